package com.galvetia.videoplayer.digital.model;

/**
 * One media folder in the folder list: its name and how many files of the listed kind it holds.
 */
public class Folder {
    private String name;
    private int videoCount;

    public Folder(String name, int videoCount) {
        this.name = name;
        this.videoCount = videoCount;
    }

    public String getName() {
        return name;
    }

    public int getVideoCount() {
        return videoCount;
    }
}
