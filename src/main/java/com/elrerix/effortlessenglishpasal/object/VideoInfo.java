/*
 * Holds one video's thumbnail url, title, display date and id, plus a favorite flag, which is the
 * only field that can change after construction.
 */
package com.elrerix.effortlessenglishpasal.object;

/**
 * One video of a playlist, of the favorites or of the history.
 */
public class VideoInfo {
    private String url;
    private String title;
    private String date;
    private String videoId;
    /**
     * setFavorite changes only this object; nothing here writes the flag to the database.
     */
    private boolean favorite;

    public VideoInfo(String url, String title, String date, String videoId, boolean favorite) {
        this.url = url;
        this.title = title;
        this.date = date;
        this.videoId = videoId;
        this.favorite = favorite;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getVideoId() {
        return videoId;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }
}
