/*
 * Stand-in for the image loader's request options, under the short names that the app calls:
 * e() crops the picture to fill the view, a(int) the placeholder, b(int) the error image,
 * a(g_2) the priority.
 */
package com.a.a.g;

import com.a.a.g_2;

public class e {
    public boolean centerCrop;
    public int placeholder;
    public int error;

    public e e() {
        centerCrop = true;
        return this;
    }

    public e a(int placeholderId) {
        placeholder = placeholderId;
        return this;
    }

    public e b(int errorId) {
        error = errorId;
        return this;
    }

    /** Every load starts at once on its own thread, so the priority orders nothing here. */
    public e a(g_2 priority) {
        return this;
    }
}
