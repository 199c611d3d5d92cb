/*
 * Offers one static entry point that turns an ActivityResultRequest into a Single of its converted
 * result. It passes a LaunchInActivity function to RxActivityLauncher.withActivity. When invoked
 * with an ActivityBlankRx, that function builds an anonymous ActivityResultHelper on the activity.
 * The helper creates the Intent from the request's ActivityStarter, starts it with the request
 * code, and converts the returned Intent with the request's conversion function.
 */
package com.fenvolia.reactive.rx.activityresult;

import android.content.Intent;
import android.os.Bundle;

import com.fenvolia.reactive.ActivityBlankRx;
import com.fenvolia.reactive.RxActivityLauncher;

import io.reactivex.Single;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ActivityResultKt {
    public static final <TResult> Single<TResult> startActivityForResult(final ActivityResultRequest<? extends TResult> args) {
        Intrinsics.checkNotNullParameter(args, "args");
        // Runs inside the blank activity and starts the requested activity from there
        final class LaunchInActivity extends Lambda<Object> implements Function1<Object, Object> {
            /**
             * The arity of 1 matches Function1; invoke casts its single argument to
             * ActivityBlankRx, so the caller must pass that type.
             */
            LaunchInActivity() {
                super(1);
            }

            public final Single<TResult> launch(final ActivityBlankRx activity) {
                Intrinsics.checkNotNullParameter(activity, "activity");
                return (new ActivityResultHelper<TResult>(activity) {
                    @Override
                    protected Intent createIntent(ActivityResultArgs resultArgs) {
                        ActivityStarter activityStarter = args.getActivityStarter();
                        Intent intent;
                        // A ClassActivityStarter yields an explicit Intent for its class, with any
                        // extras copied in. An IntentActivityStarter hands back its own Intent.
                        // Any other starter type fails with NoWhenBranchMatchedException.
                        if (activityStarter instanceof ClassActivityStarter) {
                            ClassActivityStarter classStarter = (ClassActivityStarter) activityStarter;
                            intent = new Intent(activity, classStarter.getActivityClass());
                            Bundle bundle = classStarter.getExtras();
                            if (bundle != null) {
                                intent.putExtras(bundle);
                            }
                        } else {
                            if (!(activityStarter instanceof IntentActivityStarter)) {
                                throw new NoWhenBranchMatchedException();
                            }

                            intent = ((IntentActivityStarter) activityStarter).getIntent();
                        }

                        return intent;

                    }

                    @Override
                    protected TResult convertResult(Intent data) {
                        Intrinsics.checkNotNullParameter(data, "intent");
                        return args.getConvertResults().invoke(data);
                    }

                    public final Single<TResult> startForResult() {
                        // Only the request code travels in ActivityResultArgs; the starter and the
                        // converter are read from the captured request when the fragment calls
                        // back.
                        return startActivityForResult(new ActivityResultArgs(args.getRequestCode()));
                    }
                }).startForResult();
            }

            @Override
            public Object invoke(Object o) {
                return launch((ActivityBlankRx) o);
            }
        }
        return RxActivityLauncher.withActivity((Function1) new LaunchInActivity());
    }


}
