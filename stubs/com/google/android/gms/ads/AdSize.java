// Stand-in of Google Mobile Ads' AdSize: the standard 320x50 dp banner.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    /**
     * Only BANNER exists, and only its height is kept.
     */
    public static final AdSize BANNER = new AdSize(50);

    private final int mHeightDp;

    private AdSize(int heightDp) {
        mHeightDp = heightDp;
    }

    public int getHeightInPixels(Context context) {
        return Math.round(mHeightDp * context.getResources().getDisplayMetrics().density);
    }
}
