/*
 * Shows an "updated" notice after an app update and can open the changelog web page. showChangelog
 * hands Util.runIfAppUpdated a ShowChangelogRunnable, which calls showUpdatedDialog. In that
 * dialog the first runnable is empty and the second opens the changelog page.
 */
package com.fenvolia.common.dialogs;

import android.app.Activity;

import com.fenvolia.common.R;
import com.fenvolia.common.Util;

import java.text.MessageFormat;

public class ChangelogDialog {
    public static void showChangelog(Activity context){
        Util.runIfAppUpdated(context, new ShowChangelogRunnable(context));
    }

    static final void showUpdatedDialog(final Activity context) {
        ConfirmDialog.showDialog(context, context.getString(R.string.updated_exclamation), MessageFormat.format(context.getString(R.string.x_has_been_updated), Util.getAppName()), context.getString(R.string.got_it), context.getString(R.string.whatsnew), new Runnable() {
            @Override
            public void run() {

            }
        }, new Runnable() {
            @Override
            public void run() {
                openChangelog(context, context.getString(R.string.whatsnew));
            }
        });
    }

    public static void openChangelog(Activity context, String title) {
        // Appends #latest to the changelog URL so the page opens at that anchor; the false flag is
        // passed through as is.
        WebPageDialog.show(context, title, Util.getWebsiteUrl("changelog") + "#latest", false);
    }

}
