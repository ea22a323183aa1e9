// Stand-in for SwipeRevealLayout (com.chauthai.swipereveallayout): not the library. As in the
// library, the first child is the secondary view and the second the main view drawn over it. The
// secondary view sits at the right edge; open() or a swipe to the left slides the main view aside
// to reveal it, close() or a swipe to the right slides it back.
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeRevealLayout extends FrameLayout {

    private boolean opened;
    private float downX;
    private final int touchSlop;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View secondary = getChildAt(0);
        int end = right - left - getPaddingRight();
        secondary.layout(end - secondary.getMeasuredWidth(), secondary.getTop(), end, secondary.getBottom());
        getChildAt(1).setTranslationX(opened ? -secondary.getWidth() : 0);
    }

    public boolean isOpened() {
        return opened;
    }

    public void open(boolean animation) {
        opened = true;
        slide(-getChildAt(0).getWidth(), animation);
    }

    public void close(boolean animation) {
        opened = false;
        slide(0, animation);
    }

    private void slide(float x, boolean animation) {
        View main = getChildAt(1);
        main.animate().cancel();
        if (animation) {
            main.animate().translationX(x).start();
        } else {
            main.setTranslationX(x);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = ev.getX() - downX;
            if (dx < -touchSlop) {
                open(true);
            } else if (dx > touchSlop) {
                close(true);
            }
        }
        return true;
    }
}
