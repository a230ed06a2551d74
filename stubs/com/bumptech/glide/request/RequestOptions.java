/*
 * Stand-in for the image loader's request options: centerCrop() crops the picture to fill the
 * view, placeholder(int) and error(int) set those images, priority(Priority) the priority.
 */
package com.bumptech.glide.request;

import com.bumptech.glide.Priority;

public class RequestOptions {
    public boolean centerCrop;
    public int placeholder;
    public int error;

    public RequestOptions centerCrop() {
        centerCrop = true;
        return this;
    }

    public RequestOptions placeholder(int placeholderId) {
        placeholder = placeholderId;
        return this;
    }

    public RequestOptions error(int errorId) {
        error = errorId;
        return this;
    }

    /** Every load starts at once on its own thread, so the priority orders nothing here. */
    public RequestOptions priority(Priority priority) {
        return this;
    }
}
