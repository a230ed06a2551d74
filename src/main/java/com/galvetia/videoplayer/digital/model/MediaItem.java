/*
 * Serializable holder for one media file's fields, moved between screens inside intents. The
 * folder list fills path, title, duration, size and folder name from MediaStore. The video list
 * rewrites path and title after a rename, and the video player sets resumePosition just before
 * saving state. Artist, album and music info are set and read by other screens, and thumbnail has
 * no setter in this class.
 */
package com.galvetia.videoplayer.digital.model;

import java.io.Serializable;

/**
 * One audio or video file as read from MediaStore. Passed between screens in the "FOLDER_ITEMS"
 * extra, so it must stay Serializable. Duration and resume position are in milliseconds.
 */
public class MediaItem implements Serializable {
    /**
     * Absolute path from the MediaStore DATA column; it also serves as the preferences key for the
     * resume position.
     */
    private String path;
    private String title;
    private String folderName;
    /**
     * Duration in milliseconds, read with getInt from the DURATION column.
     */
    private int duration;
    /**
     * File size in bytes, read with getLong from the SIZE column.
     */
    private long size;
    private String thumbnail;
    private String artist;
    private String album;
    private String musicInfo;
    /**
     * Playback position in milliseconds, written by the video player from
     * VideoView.getCurrentPosition.
     */
    private int resumePosition;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getMusicInfo() {
        return musicInfo;
    }

    public void setMusicInfo(String musicInfo) {
        this.musicInfo = musicInfo;
    }

    public int getResumePosition() {
        return resumePosition;
    }

    public void setResumePosition(int resumePosition) {
        this.resumePosition = resumePosition;
    }
}
