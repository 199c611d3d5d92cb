/*
 * Stores, in the app's preferences through the application context, whether the Speak screen's
 * one-time choice between Google Drive and local streaming has been made.
 */
package com.fenvolia.autocast.activity;

import com.fenvolia.common.App;
import com.fenvolia.common.Prefs;

/**
 * Whether the Speak screen has asked, once, to stream through Google Drive or locally.
 */
public final class DriveChoiceState {
    private static final String KEY_CHOICE_MADE = "speakDriveChoiceMade";

    private DriveChoiceState() {
    }

    public static boolean isChoiceMade() {
        // False on a fresh install until setChoiceMade(true) is stored, which is what makes the
        // question appear once.
        return Prefs.getBoolean(App.getContext(), KEY_CHOICE_MADE, false);
    }

    public static void setChoiceMade(boolean choiceMade) {
        Prefs.setBoolean(App.getContext(), KEY_CHOICE_MADE, choiceMade);
    }
}
