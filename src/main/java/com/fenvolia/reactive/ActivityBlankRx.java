/*
 * start() stores a fresh SingleSubject in a static field, then launches this activity in a new
 * task from the app context. onCreate takes the subject, clears the field and emits itself. Starts
 * must not overlap: a second start before the first onCreate replaces the subject, so the first
 * Single never emits.
 */
package com.fenvolia.reactive;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.fenvolia.common.App;

import io.reactivex.Single;
import io.reactivex.subjects.SingleSubject;

/**
 * An empty activity that background code starts to get an activity to host a dialog or an
 * activity-for-result flow. start() emits it once it is created; close() finishes it.
 */
public class ActivityBlankRx extends FragmentActivity {
    /**
     * Lets Java callers use the Kotlin-style call ActivityBlankRx.Companion.start().
     */
    public static final Companion Companion = new Companion();
    private static SingleSubject<ActivityBlankRx> pending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing the field before emitting means a recreated instance, e.g. after rotation,
        // emits nothing.
        SingleSubject<ActivityBlankRx> subject = pending;
        pending = null;
        if (subject != null) subject.onSuccess(this);
    }

    public void close() {
        finish();
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The Single emits from onCreate, so on the main thread.
         */
        public Single<ActivityBlankRx> start() {
            SingleSubject<ActivityBlankRx> subject = SingleSubject.create();
            pending = subject;
            App context = App.getInstance();
            // NEW_TASK is required because the app context is not an activity.
            context.startActivity(new Intent(context, ActivityBlankRx.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return subject;
        }
    }
}
