package com.fenvolia.common;

import android.content.Context;
import android.util.TypedValue;

/**
 * Converts density-independent pixels to pixels of this screen.
 */
public final class Dimensions {

    private Dimensions() {
    }

    public static int toPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int dpToPx(int dp) {
        return toPx(App.getContext(), dp);
    }
}
