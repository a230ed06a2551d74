/*
 * Holds a folder's label and its file count, fixed at construction. The folder list builds one per
 * directory group and its adapter reads both values.
 */
package com.galvetia.videoplayer.digital.model;

/**
 * One media folder in the folder list: its name and how many files of the listed kind it holds.
 */
public class Folder {
    private String name;
    private int fileCount;

    public Folder(String name, int fileCount) {
        this.name = name;
        this.fileCount = fileCount;
    }

    public String getName() {
        return name;
    }

    public int getFileCount() {
        return fileCount;
    }
}
