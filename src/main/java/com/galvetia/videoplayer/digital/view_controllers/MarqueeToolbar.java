/*
 * A Toolbar whose title scrolls as a marquee. Either setTitle call first lets the base class set
 * the title, then uses reflection to find the base class's private title TextView and switch it to
 * endless marquee scrolling. It then selects that view so scrolling starts.
 */
package com.galvetia.videoplayer.digital.view_controllers;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.lang.reflect.Field;

public class MarqueeToolbar extends Toolbar {


    /**
     * Stays null until setupMarquee succeeds; startMarquee checks for this.
     */
    TextView titleView;

    /**
     * Stays false until reflection succeeds, so setup is not repeated after that.
     */
    boolean marqueeReady = false;

    public MarqueeToolbar(Context context) {
        super(context);
    }

    public MarqueeToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Any of the three caught failures returns false. A missing field, denied access, or no title
     * view yet (which ends in a NullPointerException) all count, leaving the next setTitle to
     * retry.
     */
    private boolean setupMarquee() {
        try {
            Field titleTextView = Toolbar.class.getDeclaredField("mTitleTextView");
            titleTextView.setAccessible(true);
            titleView = (TextView) titleTextView.get(this);
            titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            // A repeat limit of -1 makes the marquee repeat forever.
            titleView.setMarqueeRepeatLimit(-1);
            return true;
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A marquee TextView only scrolls while selected.
     */
    public void startMarquee() {
        if (titleView != null)
            titleView.setSelected(true);
    }

    @Override
    public void setTitle(int resId) {
        // Setup runs after super.setTitle, which creates the title view on the first title. A
        // failed attempt is retried on every later call until it succeeds.
        super.setTitle(resId);
        if (!marqueeReady) {
            marqueeReady = setupMarquee();
        }
        startMarquee();
    }


    /**
     * Same setup-then-start order as the resource-id overload.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (!marqueeReady) {
            marqueeReady = setupMarquee();
        }
        startMarquee();
    }
}
