/*
 * Specialises the base helper for plain ActivityResultArgs. The helper creates a
 * DefaultActivityResultFragment linked back to itself, and that fragment delegates Intent building
 * and result conversion to the helper's abstract createIntent and convertResult. Subclasses
 * therefore implement only those two methods, and a non-OK result is reported with the message
 * "Cancelled".
 */
package com.fenvolia.reactive.rx.activityresult;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

public abstract class ActivityResultHelper<TPublish>
        extends BaseActivityResultHelper<ActivityResultArgs, TPublish, ActivityResultHelper.DefaultActivityResultFragment<TPublish>> {


    public ActivityResultHelper(FragmentActivity activity) {
        super(activity);
    }

    /**
     * The helper must be set before the fragment launches anything, because its getIntent and
     * convertResults dereference it.
     */
    protected DefaultActivityResultFragment<TPublish> createFragment() {
        DefaultActivityResultFragment<TPublish> fragment = newResultFragment();
        fragment.setHelper(this);
        return fragment;
    }

    /**
     * Hook for supplying a fragment subclass; createFragment still attaches the helper to whatever
     * this returns.
     */
    protected DefaultActivityResultFragment<TPublish> newResultFragment() {
        return new DefaultActivityResultFragment<TPublish>();
    }

    @Override
    protected DefaultActivityResultFragment<TPublish> getNewFragment() {
        return createFragment();
    }

    public static class DefaultActivityResultFragment<TPublish> extends ActivityResultFragment<ActivityResultArgs, TPublish> {
        private ActivityResultHelper<TPublish> helper;

        @Override
        protected Intent getIntent(ActivityResultArgs args) {
            return helper.createIntent(args);
        }

        @Override
        protected TPublish convertResults(Intent data) throws Exception {
            return helper.convertResult(data);
        }

        public void setHelper(ActivityResultHelper<TPublish> helper) {
            this.helper = helper;
        }

        @Override
        protected String getResultNotOkMessage() {
            return "Cancelled";
        }
    }

    protected abstract Intent createIntent(ActivityResultArgs args);

    protected abstract TPublish convertResult(Intent data) throws Exception;
}
