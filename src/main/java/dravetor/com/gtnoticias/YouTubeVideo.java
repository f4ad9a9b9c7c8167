/*
 * Holds one video's id, title, description, thumbnail, date, views and likes. Because it is
 * Serializable, it can be put in a Bundle.
 */
package dravetor.com.gtnoticias;

import java.io.Serializable;
import java.util.Date;

public class YouTubeVideo implements Serializable {
    private String videoId, title, description, thumbnail;
    private Date date;
    /**
     * Views and likes are int, so counts above Integer.MAX_VALUE cannot be held.
     */
    private int views, likes;

    public YouTubeVideo(String videoId, String title, String description, String thumbnail, Date date, int views, int likes) {
        this.videoId = videoId;
        this.title = title;
        this.description = description;
        this.thumbnail = thumbnail;
        this.date = date;
        this.views = views;
        this.likes = likes;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public int getViews() {
        return views;
    }

    public int getLikes() {
        return likes;
    }
}
