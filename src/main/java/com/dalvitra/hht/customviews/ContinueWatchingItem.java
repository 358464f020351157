/*
 * Holds one resume-list entry: content id, name, image and poster URLs, DRM type, runtime, seek
 * time and a playable flag. The constructor fixes every field, and only the seek time can change
 * afterwards.
 */
package com.dalvitra.hht.customviews;

public class ContinueWatchingItem
{

    private int contentId;
    private String name;
    private String imageUrl;
    private String posterUrl;
    private int drmType;
    private int runtime;
    private int seektime;
    private boolean playable;

    public ContinueWatchingItem(int contentId, String name, String imageUrl, String posterUrl, int drmType, int runtime, int seektime, boolean playable)
    {
        this.contentId = contentId;
        this.name = name;
        this.imageUrl = imageUrl;
        this.posterUrl = posterUrl;
        this.drmType = drmType;
        this.runtime = runtime;
        this.seektime = seektime;
        this.playable = playable;
    }

    public int getContentId()
    {
        return contentId;
    }

    public String getName()
    {
        return name;
    }

    public String getImageUrl()
    {
        return imageUrl;
    }

    public int getRuntime()
    {
        return runtime;
    }

    public boolean isPlayable()
    {
        return playable;
    }

    public int getSeektime()
    {
        return seektime;
    }

    /**
     * Stores the value as given, so the resume position can move while the other fields stay as
     * constructed.
     */
    public void setSeektime(int seektime)
    {
        this.seektime = seektime;
    }

}
