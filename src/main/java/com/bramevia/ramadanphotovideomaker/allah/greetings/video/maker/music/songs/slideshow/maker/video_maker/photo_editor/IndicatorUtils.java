/*
 * Converts between dp, sp and pixels using a Context's display metrics, and tests whether a view
 * is fully shown on screen. The check compares the view's global visible rectangle with its
 * measured size, then climbs the parent chain looking for later siblings that overlap it.
 */
package com.bramevia.ramadanphotovideomaker.allah.greetings.video.maker.music.songs.slideshow.maker.video_maker.photo_editor;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class IndicatorUtils {
    /**
     * The cast truncates, so 1.5 px becomes 1.
     */
    static int dpToPx(Context context, float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }

    static int spToPx(Context context, float spValue) {
        // Adding 0.5 before the cast rounds to nearest: scaledDensity 2.0 and 10.3 sp give 20.6 +
        // 0.5, so 21 px.
        return (int) ((context.getResources().getDisplayMetrics().scaledDensity * spValue) + 0.5f);
    }

    static int pxToSp(Context context, float pxValue) {
        // Same rounding in reverse: 21 px at scaledDensity 2.0 gives 10.5 + 0.5, so 11 sp.
        return (int) ((pxValue / context.getResources().getDisplayMetrics().scaledDensity) + 0.5f);
    }

    /**
     * Returns true when the view is clipped, sits in a non-visible parent, or overlaps a later
     * child of any ancestor; false once the chain reaches a non-ViewGroup parent.
     */
    public static boolean isViewCovered(View currentView) {
        Rect currentViewRect = new Rect();
        boolean currentViewVisible = currentView.getGlobalVisibleRect(currentViewRect);
        // A clipped view has a visible rectangle shorter than its measured size in at least one
        // dimension.
        boolean heightVisible = currentViewRect.bottom - currentViewRect.top >= currentView.getMeasuredHeight();
        boolean widthVisible = currentViewRect.right - currentViewRect.left >= currentView.getMeasuredWidth();
        boolean totalViewVisible = currentViewVisible && heightVisible && widthVisible;
        if (!totalViewVisible) {
            return true;
        }
        // Walk up the hierarchy, checking siblings drawn above each ancestor against the original view
        View ancestorView = currentView;
        ViewParent currentParent = ancestorView.getParent();
        while (currentParent instanceof ViewGroup) {
            ViewGroup currentParentViewGroup = (ViewGroup) currentParent;
            if (currentParentViewGroup.getVisibility() != View.VISIBLE) {
                return true;
            }
            for (int i = indexOfViewInParent(ancestorView, currentParentViewGroup) + 1; i < currentParentViewGroup.getChildCount(); i++) {
                Rect viewRect = new Rect();
                currentView.getGlobalVisibleRect(viewRect);
                View otherView = currentParentViewGroup.getChildAt(i);
                Rect otherViewRect = new Rect();
                otherView.getGlobalVisibleRect(otherViewRect);
                if (Rect.intersects(viewRect, otherViewRect)) {
                    return true;
                }
            }
            ancestorView = currentParentViewGroup;
            currentParent = ancestorView.getParent();
        }
        return false;
    }

    private static int indexOfViewInParent(View view, ViewGroup parent) {
        int index;
        for (index = 0; index < parent.getChildCount(); index++) {
            if (parent.getChildAt(index) == view) {
                return index;
            }
        }
        // If the view is not found, index ends equal to the child count, so the caller's scan from
        // one past it checks nothing.
        return index;
    }
}
