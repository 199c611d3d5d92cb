/*
 * Turns a fragment's activity-result callback into an RxJava Single. startActivityForResult stores
 * the arguments and creates a fresh SingleSubject. It then launches through
 * startActivityForResultSpecific, which by default builds the Intent with getIntent and takes the
 * request code from the arguments. When onActivityResult arrives for that code, an OK result with
 * data is converted by convertResults and delivered through announce; every other outcome goes to
 * onError. Subclasses supply the Intent, the conversion and the message used for a non-OK result.
 */
package com.fenvolia.reactive.rx.activityresult;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import io.reactivex.Single;
import io.reactivex.subjects.SingleSubject;

public abstract class ActivityResultFragment<TArgs extends ActivityResultArgs, TPublish> extends Fragment {

    SingleSubject<TPublish> publishSubject;
    private TArgs args;

    public SingleSubject<TPublish> getPublishSubject() {
        return publishSubject;
    }

    public Single<TPublish> startActivityForResult(TArgs args) {
        this.args = args;
        // The subject is created before the launch so the callback always finds one to complete.
        // Each call replaces the previous subject, so only the latest caller is notified.
        publishSubject = SingleSubject.create();
        startActivityForResultSpecific(args);
        return publishSubject;
    }

    protected void startActivityForResultSpecific(TArgs args) {
        startActivityForResult(getIntent(args), args.getRequestCode());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive before any request was started, or that carry another request code,
        // are ignored and leave the subject pending.
        if (args == null) {
            return;
        }

        if (requestCode != args.getRequestCode()) {
            return;
        }

        // Any result code other than RESULT_OK goes to handleResultNotOk, which subclasses may
        // override.
        if (resultCode != Activity.RESULT_OK) {
            handleResultNotOk(data);
            return;
        }
        if (data == null) {
            onError(new Exception("No result data"));
            return;
        }

        // A conversion failure becomes an error on the Single instead of propagating out of the
        // framework callback.
        try {
            announce(convertResults(data));

        } catch (Exception e) {
            onError(e);
        }

    }

    protected void handleResultNotOk(Intent data) {
        onError(new ResultNotOkException(getResultNotOkMessage()));
    }

    protected void onError(Throwable error) {
        // Guards against an error reported before startActivityForResult has created a subject.
        if (publishSubject == null) {
            return;
        }

        publishSubject.onError(error);
    }

    protected void announce(TPublish publish) {
        publishSubject.onSuccess(publish);
    }

    protected abstract TPublish convertResults(Intent data) throws Exception;

    protected abstract Intent getIntent(TArgs args);

    protected abstract String getResultNotOkMessage();

    /**
     * Default error for non-OK results, carrying the message that getResultNotOkMessage supplies.
     */
    public static class ResultNotOkException extends RuntimeException {
        public ResultNotOkException(String message) {
            super(message);
        }
    }
}
