/*
 * Finds or attaches a headless result fragment for a request code, starts the activity through it,
 * and returns the fragment's Single. Fragments are tagged with a fixed prefix plus the request
 * code. Repeated requests with the same code therefore reuse one fragment, while different codes
 * get separate ones. Work first hops to the main thread, where fragment transactions must run, and
 * subclasses choose the fragment type through getNewFragment.
 */
package com.fenvolia.reactive.rx.activityresult;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v4.app.FragmentActivity;

import com.fenvolia.reactive.rx.util.RxSchedulers;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

public abstract class BaseActivityResultHelper<TArgs extends ActivityResultArgs, TPublish, TFragment extends ActivityResultFragment<TArgs,TPublish>> {
    private static final String TAG = "RxStartActivityForResultFragment";
    private FragmentActivity activity;

    public BaseActivityResultHelper(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Example: request code 42 gives the tag "RxStartActivityForResultFragment:42".
     */
    private static String getFragmentTag(int requestCode) {
        return TAG + ":" + requestCode;
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    protected Single<TPublish> startActivityForResult(final TArgs request) {
        // Observing on the main thread before flatMap makes the fragment lookup, the commit and
        // the launch all run there. Nothing happens until the returned Single is subscribed.
        return RxSchedulers.mainThreadObservable()
                .flatMap(new Function<Object, SingleSource<TPublish>>() {
                    @Override
                    public SingleSource<TPublish> apply(Object o) throws Exception {
                        return getFragment(request).startActivityForResult(request);
                    }
                });
    }

    protected TFragment getFragment(TArgs request) {
        TFragment resultFragment = findResultFragment(activity, request.getRequestCode());
        boolean isNewInstance = resultFragment == null;
        if (isNewInstance) {
            resultFragment = getNewFragment();
            FragmentManager fragmentManager = activity.getFragmentManager();
            // commitAllowingStateLoss lets the add succeed even after the activity has saved its
            // state. executePendingTransactions then attaches the fragment at once, so
            // startActivityForResult can be called on it immediately.
            fragmentManager
                    .beginTransaction()
                    .add(resultFragment, getFragmentTag(request.getRequestCode()))
                    .commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
        return resultFragment;
    }

    private TFragment findResultFragment(Activity activity, int requestCode) {
        // Unchecked cast: a fragment found under this tag is taken to be of the TFragment type.
        return (TFragment) findResultFragmentStatic(activity, requestCode);
    }

    public static Fragment findResultFragmentStatic(Activity activity, int requestCode) {
        return activity.getFragmentManager().findFragmentByTag(getFragmentTag(requestCode));
    }

    protected abstract TFragment getNewFragment();
}
