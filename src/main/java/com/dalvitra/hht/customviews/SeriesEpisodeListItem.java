/*
 * A list row for one series episode, inflated into this LinearLayout by the constructor.
 * setGsonContent fills it from a content object: it parses the release date, builds a length and
 * release-year line, and passes the title, days left, watch position, playability and first banner
 * image to the setters, which also work alone. The detail block's orientation is set in three
 * places: the constructor on phones, setDayLeft on tablets, and a posted check when the days-left
 * text wraps. showProgressBar and hideProgressBar swap a loading indicator with the play icon.
 */
package com.dalvitra.hht.customviews;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvitra.hht.R;
import com.dalvitra.hht.utils.Core;
import com.dalvitra.hht.utils.GetGlide;
import com.dalvitra.hht.utils.GsonData;
import com.dalvitra.hht.utils.LogMe;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SeriesEpisodeListItem extends LinearLayout {

    SeekBar seekbar;
    View seekbarContainer;

    View itemProgressBar;

    ImageView thumb;
    TextView title;
    SimpleDateFormat readDateFormat;
    TextView description;
    View dayLeftBox;
    TextView dayLeftText;
    View playIcon;
    int dayLeft;
    int seekPos;
    int runtime;
    boolean isPlayable;

    /**
     * The content last passed to setGsonContent; getGsonContent returns it.
     */
    GsonData.Content gsonContent;

    SimpleDateFormat showDateFormat;

    boolean fullDescriptionIsShown;

    public SeriesEpisodeListItem(Context context) {
        super(context);

        initInflate();
        initInstances();
    }

    private void initInflate() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.series_episode_list_item, this);
    }

    private void initInstances() {
        // Release dates are parsed as year-month-day plus hour and minute; only the month and year
        // are shown.
        readDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm");
        showDateFormat = new SimpleDateFormat("MMM yyyy");
        fullDescriptionIsShown = false;

        thumb = (ImageView) findViewById(R.id.episodeThumb);
        title = (TextView) findViewById(R.id.episodeTitle);
        description = (TextView) findViewById(R.id.episodeDescription);
        dayLeftBox = findViewById(R.id.episodeDayLeft);
        dayLeftText = (TextView) findViewById(R.id.episodeDayLeftText);
        playIcon = findViewById(R.id.episodeOverlayPlayButton);
        seekbarContainer = findViewById(R.id.episodeContinueSeekbarContainer);
        seekbar = (SeekBar) findViewById(R.id.episodeContinueSeekbar);
        itemProgressBar = findViewById(R.id.episodeProgressbar);

        seekbar.setEnabled(false);
        // the seekbar only shows progress; user changes are reverted
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Taken when a touch starts, so a user drag snaps back to the value shown before it.
            int originalProgress;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    seekBar.setProgress(originalProgress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                originalProgress = seekBar.getProgress();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Tablets keep the layout's own orientation until setDayLeft sets it to horizontal.
        if (!Core.Instance().isTablet())
            ((LinearLayout) findViewById(R.id.episodeSeeDetail)).setOrientation(LinearLayout.VERTICAL);
    }

    public void setGsonContent(GsonData.Content content) {
        this.gsonContent = content;

        // If parsing fails, d is set to null, so "-" is shown. A null release
        // date leaves d null and shows "-".
        Date d = new Date();
        try {
            d = readDateFormat.parse(gsonContent.getReleaseDate());
        } catch (ParseException e) {
            d = null;
            Log.e("Content", "contentId: " + gsonContent.getId() + " release date cannot be parsed", e);
        } catch (NullPointerException nullEx) {
            d = null;
            Log.e("Content", "contentId: " + gsonContent.getId() + " release date is null");
        }

        // Minutes come from the runtime by integer division: 2750 gives 45.
        String genreDuration = "" + getResources().getString(R.string.movie_info_page_episode_length);
        genreDuration += " " + gsonContent.getRuntime() / 60 + " ";
        genreDuration += getResources().getString(R.string.movie_info_page_episode_minute);
        genreDuration += " | ";

        genreDuration += getResources().getString(R.string.movie_info_page_episode_year);
        if (d != null)
            genreDuration += ": " + getReleasedYearString(d);
        else
            genreDuration += ": -";

        setTitle(gsonContent.getTitle());
        setDescription(genreDuration);
        setDayLeft(gsonContent.getExpireInDay());
        setSeekPos(gsonContent.getSeek(), gsonContent.getRuntime());
        setPlayable(gsonContent.isPlayable());
        // The content needs at least one banner; banner 0 supplies the thumbnail.
        setImageUrl(gsonContent.getBanners().get(0).getImgUrl());
    }


    /**
     * Formats the date as month and year. In Thai, the year after the space gets 543 added, so a
     * year Y shows as Y + 543.
     */
    private String getReleasedYearString(Date d) {
        String y;

        if (Core.Instance().appLangIsThai()) {
            // Buddhist era year
            String[] dates = showDateFormat.format(d).split(" ");
            int year = Integer.parseInt(dates[1]) + 543;
            y = dates[0] + " " + year;
        } else {
            y = showDateFormat.format(d);
        }
        return y;
    }

    public GsonData.Content getGsonContent() {
        return gsonContent;
    }


    public void setTitle(String i) {
        title.setText(i);
    }

    public String getTitle() {
        return title.getText().toString();
    }

    public void setDescription(String i) {
        description.setText(i);
    }

    public String getDescription() {
        return description.getText().toString();
    }

    /**
     * On tablets the block is reset to horizontal on each call; the posted check below may then
     * switch it to vertical.
     */
    public void setDayLeft(int i) {
        if (Core.Instance().isTablet())
            ((LinearLayout) findViewById(R.id.episodeSeeDetail)).setOrientation(LinearLayout.HORIZONTAL);

        this.dayLeft = i;
        // The plural suffix is used only above 1, so 0 and 1 use the singular word.
        dayLeftText.setText(getResources().getString(R.string.movie_info_page_episode_day_prefix) + " " + dayLeft + " " + ((dayLeft > 1) ? getResources().getString(R.string.movie_info_page_episode_day_posfix_days) : getResources().getString(R.string.movie_info_page_episode_day_posfix_day)));
        // Zero or negative days remove the box from the layout.
        dayLeftBox.setVisibility((dayLeft > 0) ? VISIBLE : GONE);

        // Posting defers the line count check until after layout, when the wrapped line count is
        // known.
        dayLeftBox.post(new Runnable() {
            @Override
            public void run() {
                if (dayLeftText.getLineCount() > 1)
                    ((LinearLayout) findViewById(R.id.episodeSeeDetail)).setOrientation(LinearLayout.VERTICAL);
            }
        });
    }

    public int getDayLeft() {
        return dayLeft;
    }


    public ImageView getThumbImageView() {
        return thumb;
    }

    /**
     * When Core reports the URL as null, nothing loads and the thumbnail keeps its current image.
     */
    public void setImageUrl(final String url) {
        if (!Core.Instance().isThisStringNull(url)) {
            GetGlide.show(getContext(), url, thumb, false);
        } else {
            LogMe.w("EpisodeItem", "imgUrl is null");
        }
    }


    /**
     * The long position is cast to int before use.
     */
    public void setSeekPos(long i, int runtime) {
        setSeekPos((int) i, runtime);
    }

    public void setSeekPos(int i, int runtime) {
        this.seekPos = i;
        this.runtime = runtime;

        // Max is at least 1, so a runtime of 0 or less still gives a range; progress shows seekPos
        // against runtime.
        seekbar.setMax((this.runtime > 0) ? this.runtime : 1);
        seekbar.setProgress(seekPos);

        // The bar appears only past position 1; INVISIBLE keeps its space in the row.
        if (seekPos > 1) {
            seekbarContainer.setVisibility(VISIBLE);
        } else {
            seekbarContainer.setVisibility(INVISIBLE);
        }
    }

    public int getSeekPos() {
        return seekPos;
    }


    public void setPlayable(boolean isPlayable) {
        this.isPlayable = isPlayable;
        // INVISIBLE rather than GONE leaves the row layout unchanged.
        playIcon.setVisibility(isPlayable ? VISIBLE : View.INVISIBLE);
    }

    public boolean isPlayable() {
        return isPlayable;
    }


    public void showProgressBar() {
        itemProgressBar.setVisibility(VISIBLE);
        playIcon.setVisibility(GONE);
    }

    /**
     * Shows the play icon whatever isPlayable holds.
     */
    public void hideProgressBar() {
        itemProgressBar.setVisibility(GONE);
        playIcon.setVisibility(VISIBLE);
    }
}
