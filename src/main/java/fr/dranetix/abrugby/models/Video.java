/*
 * Holds one video's metadata: creation date, small and large thumbnail URLs, description,
 * duration, title and a string id_video. Values come from the full constructor or from the no-arg
 * constructor followed by setters, and none is checked.
 */
package fr.dranetix.abrugby.models;

import java.util.Date;

/**
 *
 * Model to represent videos
 *
 */
public class Video {
    /**
     * A java.util.Date kept by reference, so changing the object returned by getCreated_time
     * changes this instance.
     */
    private Date created_time;
    private String thumbnail_small_url;
    private String thumbnail_large_url;
    private String description;
    /**
     * A plain int with no unit enforced here.
     */
    private int duration;
    private String title;
    /**
     * Kept as a String, not a number, so ids that are not numeric are stored unchanged.
     */
    private String id_video;

    /**
     * Parameter order: date, small thumbnail, large thumbnail, description, duration, title, id.
     * Several neighbouring Strings mean a swap would still compile.
     */
    public Video(Date created_time, String thumbnail_small_url, String thumbnail_large_url, String description, int duration, String title, String id_video) {
        this.created_time = created_time;
        this.thumbnail_small_url = thumbnail_small_url;
        this.thumbnail_large_url = thumbnail_large_url;
        this.description = description;
        this.duration = duration;
        this.title = title;
        this.id_video = id_video;
    }


    /**
     * Leaves duration at 0 and every object field null.
     */
    public Video() {}

    public Date getCreated_time() {
        return created_time;
    }

    @Override
    public String toString() {
        // Unlike the other strings, id_video is printed without quotes.
        return "Video{" +
                "created_time=" + created_time +
                ", thumbnail_small_url='" + thumbnail_small_url + '\'' +
                ", thumbnail_large_url='" + thumbnail_large_url + '\'' +
                ", description='" + description + '\'' +
                ", duration=" + duration +
                ", title='" + title + '\'' +
                ", id_video=" + id_video +

                '}';
    }

    public void setCreated_time(Date created_time) {
        this.created_time = created_time;
    }

    public String getThumbnail_small_url() {
        return thumbnail_small_url;
    }

    public void setThumbnail_small_url(String thumbnail_small_url) {
        this.thumbnail_small_url = thumbnail_small_url;
    }

    public String getThumbnail_large_url() {
        return thumbnail_large_url;
    }

    public void setThumbnail_large_url(String thumbnail_large_url) {
        this.thumbnail_large_url = thumbnail_large_url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getId_video() {
        return id_video;
    }

    public void setId_video(String id_video) {
        this.id_video = id_video;
    }


}
