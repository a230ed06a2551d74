/*
 * Stand-in for the support library's Toolbar: the framework's android.widget.Toolbar, which keeps
 * its title view in field mTitleTextView once a title is set.
 */
package android.support.v7.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class Toolbar extends android.widget.Toolbar {
    private TextView mTitleTextView;

    public Toolbar(Context context) {
        super(context);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Toolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Only takes a child whose text equals the title; the support library's Toolbar creates
        // and keeps that view itself.
        if (mTitleTextView == null && !TextUtils.isEmpty(title)) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof TextView && TextUtils.equals(((TextView) child).getText(), title)) {
                    mTitleTextView = (TextView) child;
                }
            }
        }
    }
}
