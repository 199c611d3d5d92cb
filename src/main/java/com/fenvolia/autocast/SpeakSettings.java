/*
 * Keeps the Speak settings in the app's preferences through Prefs, always using the application
 * context, so any code can read or change them without passing a context.
 */
package com.fenvolia.autocast;

import com.fenvolia.common.App;
import com.fenvolia.common.Prefs;

/**
 * App-wide Speak settings: whether new Speak actions use a remote (Google Drive) file, and the id
 * of the Drive file that the speech is uploaded to.
 */
public final class SpeakSettings {
    private static final String KEY_REMOTE_FILE = "speakUseRemoteFile";
    private static final String KEY_DRIVE_FILE_ID = "speakDriveFileId";

    /**
     * Private so the class is never instantiated; only the static accessors are used.
     */
    private SpeakSettings() {
    }

    public static boolean isRemoteFileEnabled() {
        // False until setRemoteFileEnabled(true) has been stored.
        return Prefs.getBoolean(App.getContext(), KEY_REMOTE_FILE, false);
    }

    public static void setRemoteFileEnabled(boolean enabled) {
        Prefs.setBoolean(App.getContext(), KEY_REMOTE_FILE, enabled);
    }

    public static String getDriveFileId() {
        // What comes back when no id was ever stored depends on Prefs.getString.
        return Prefs.getString(App.getContext(), KEY_DRIVE_FILE_ID);
    }

    public static void setDriveFileId(String fileId) {
        Prefs.setString(App.getContext(), KEY_DRIVE_FILE_ID, fileId);
    }
}
