/*
 * Removes the current title from the user's list in the background. viewSwitcher4 shows child 0
 * during the call and child 1 afterwards. doInBackground parses the server response into data and
 * reports 0 or -1. onPostExecute either resets the heart button, label, bar and inMyList flag to
 * the not-in-list state or shows an error dialog.
 */
package com.dalvitra.hht;

import android.app.AlertDialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.dalvitra.hht.utils.Core;
import com.dalvitra.hht.utils.GsonData;
import com.dalvitra.hht.utils.LogMe;

class RemoveFromMyListTask extends CustomAsync {
    /**
     * Parsed response, written on the background thread and read afterwards for the error message;
     * it stays null when the call or the parse throws.
     */
    GsonData data;
    final MovieDetail detail;

    RemoveFromMyListTask(MovieDetail detail) {
        this.detail = detail;
    }

    @Override
    protected void onPreExecute() {
        ((ViewSwitcher)detail.findViewById(R.id.viewSwitcher4)).setDisplayedChild(0);
    }

    @Override
    protected Integer doInBackground(Void... arg0) {

        try {
            data = GsonData.parse().fromJson(Core.Instance().removeContentFromMyListByIdForGSON(detail.contentId+""), GsonData.class);
            // 0 is returned once the response parses, whatever the parsed data contains; only an
            // exception leads to -1.
            return 0;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    protected void onPostExecute(Integer success) {
        ((ViewSwitcher)detail.findViewById(R.id.viewSwitcher4)).setDisplayedChild(1);

        try {
            if (success == 0) {
                LogMe.d("debug", "removeFromPlaylist id=" + detail.contentId + " success");
                ((ImageView) detail.findViewById(R.id.myListButton)).setImageResource(R.drawable.add_to_my_theater_heart);
                TextView inMyList = (TextView) detail.findViewById(R.id.inMyListText);
                inMyList.setText(detail.getResources().getString(R.string.movie_info_page_add_to_my_list));
                inMyList.setVisibility(View.VISIBLE);
                ((FrameLayout) detail.findViewById(R.id.favLayout)).animate().translationX(0).start();
                ((ImageView) detail.findViewById(R.id.favBar)).setImageResource(R.drawable.add_to_my_theater_bar);
                // Changed only on success, so after a failure inMyList keeps its previous value.
                detail.inMyList = false;
            } else
                new AlertDialog.Builder(detail)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(detail.getResources().getString(R.string.movie_info_page_add_to_my_list))
                        .setMessage("Cannot remove from My Theater :" + (data != null ? data.getMessage() : ""))
                        .setPositiveButton("OK", null)
                        .show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
