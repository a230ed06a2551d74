/*
 * Stand-in for the image loader's load priority.
 */
package com.bumptech.glide;

public enum Priority {
    /**
     * Only HIGH here; the library also has IMMEDIATE, NORMAL and LOW.
     */
    HIGH
}
