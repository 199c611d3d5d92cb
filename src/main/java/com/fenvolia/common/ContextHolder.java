package com.fenvolia.common;

import android.content.Context;

/**
 * Gives code that has no Context the running application's one.
 */
public class ContextHolder {
    public static Context getContext() {
        return App.getContext();
    }
}
