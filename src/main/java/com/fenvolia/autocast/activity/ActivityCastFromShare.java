/*
 * Accepts content shared from other apps and forwards it to a best-guess cast action, then closes
 * at once. onCreate collects text, a data URI, or one or more stream paths, and derives a type
 * hint from the MIME type. It fires an IntentCastBestGuess with those values and ignores the
 * result. onStart reports the launch to TaskerTracker.
 */
package com.fenvolia.autocast.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.fenvolia.autocast.intent.IntentCastBestGuess;
import com.fenvolia.autocast.scraper.PreferredContentType;
import com.fenvolia.common.UriUtil;
import com.fenvolia.common.Util;
import com.fenvolia.common.action.ResultCallback;
import com.fenvolia.common.tasker.ActionFireResult;
import com.fenvolia.tracking.TaskerTracker;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivityCastFromShare extends Activity {


    /**
     * Built lazily by the synchronized contentTypeMap; it maps a MIME substring to a preferred
     * content type.
     */
    private static HashMap<String, PreferredContentType> contentTypes;

    private static synchronized HashMap<String, PreferredContentType> contentTypeMap() {
        if (contentTypes == null) {
            contentTypes = new HashMap<>();
            contentTypes.put("image", PreferredContentType.Image);
            contentTypes.put("video", PreferredContentType.Video);
            contentTypes.put("audio", PreferredContentType.Audio);
        }

        return contentTypes;
    }


    /**
     * Converts each shared stream URI to a path and joins them with "=:="; for example, "/a.jpg"
     * and "/b.jpg" become "/a.jpg=:=/b.jpg".
     */
    public String getSharedStreams(Context context, Intent intent) {
        ArrayList<Uri> uriList = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        ArrayList<String> paths = new ArrayList<String>();
        for (Uri uri : uriList)
            paths.add(UriUtil.getPath(context, uri));
        return Util.join(paths, "=:=");
    }

    /**
     * Returns existing unchanged when the intent has no single stream extra.
     */
    public String getSharedStream(Context context, Intent intent, String existing) {
        Uri uri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (uri != null)
            return UriUtil.getPath(context, uri);
        return existing;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String fullData = null;
        // Order of precedence: EXTRA_TEXT, then the data URI, then the single stream for
        // ACTION_SEND; ACTION_SEND_MULTIPLE overrides all of these with the joined stream paths.
        String data = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (data == null) {
            data = intent.getDataString();
        }
        String action = intent.getAction();
        if (data == null && Intent.ACTION_SEND.equals(action)) {
            data = getSharedStream(this, intent, data);
        }

        if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
            data = getSharedStreams(this, intent);
        }
        fullData = data;

        String dataType = null;

        //See what's the content type based on the mime
        String mime = intent.getType();
        if (mime != null) {
            // This uses substring matching, so "video/mp4" contains "video", maps to Video and
            // then to that type's element id. If several keys matched, the last one in HashMap
            // iteration order would win.
            for (String mimeType : contentTypeMap().keySet()) {
                if (mime.contains(mimeType)) {
                    PreferredContentType contentType = contentTypeMap().get(mimeType);
                    // The lookup can return null, which leaves the guess type unset.
                    dataType = IntentCastBestGuess.getElementIdByType().get(contentType);
                }
            }
        }

        IntentCastBestGuess guess = new IntentCastBestGuess(this);
        guess.setBestGuessValue(fullData);
        if (dataType != null)
            guess.setBestGuessType(dataType);
        // The callback is empty and finish follows immediately, so the activity never waits for
        // the action's outcome.
        guess.fire(new ResultCallback<ActionFireResult>() {
            @Override
            public void run(ActionFireResult result) {

            }
        });
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        TaskerTracker.track(this);
    }
}
