/*
 * Static view helpers. setDimensions merges a Dimensions into a view's params and paddings, each
 * Dimensions getter taking the current value to return when it sets none. waitForOnPreDraw runs a
 * callback once, just before the view is next drawn.
 */
package com.seltadex.photofun.utils;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Helpers for views: sizes, visibility, listeners.
 */
public class UViews {

    public interface IOnPreDawListener {
        void onPreDraw(View target);
    }

    /**
     * Applies the width, height, margins and paddings that are set in the dimensions; the others
     * keep their values.
     */
    public static void setDimensions(View view, Dimensions dimensions) {
        // The view must already have layout params, which a view added to a parent gets; otherwise
        // lp is null here.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = dimensions.getWidth(lp.width);
        lp.height = dimensions.getHeight(lp.height);
        // Margins need MarginLayoutParams; with plain LayoutParams the margins in dimensions are
        // ignored.
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
            mlp.setMargins(dimensions.getLeftMargin(mlp.leftMargin), dimensions.getTopMargin(mlp.topMargin),
                    dimensions.getRightMargin(mlp.rightMargin), dimensions.getBottomMargin(mlp.bottomMargin));
        }
        view.setPadding(dimensions.getLeftPadding(view.getPaddingLeft()), dimensions.getTopPadding(view.getPaddingTop()),
                dimensions.getRightPadding(view.getPaddingRight()), dimensions.getBottomPadding(view.getPaddingBottom()));
        // The params were edited in place; setting them again makes the view lay out anew.
        view.setLayoutParams(lp);
    }

    /** Calls the listener once, at the next pre-draw of the view. */
    public static void waitForOnPreDraw(final View view, final IOnPreDawListener listener) {
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed before the callback runs, so it fires once even if the callback causes
                // another draw; returning true lets this frame draw.
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                listener.onPreDraw(view);
                return true;
            }
        });
    }

    @SuppressWarnings("deprecation")
    public static void setBackgroundDrawable(View view, Drawable drawable) {
        // setBackground exists from Jelly Bean on; older systems take the deprecated call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    public static void setOnClickListenerToViews(View.OnClickListener listener, View root, int[] ids) {
        for (int id : ids) {
            View view = root.findViewById(id);
            // Ids not found under root are skipped.
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }

    public static void makeVisible(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void makeGone(View view) {
        view.setVisibility(View.GONE);
    }
}
