/*
 * Stand-in for the image loader's load priority, under the short name that the app calls.
 */
package com.a.a;

public enum g_2 {
    HIGH
}
