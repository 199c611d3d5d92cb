/*
 * Starts a blank activity from any context and hands the caller the created instance, for use as a
 * window-bearing, optionally themed context. A StartActivityTask registers a "gottenactivity"
 * broadcast handler and then fires the launch intent. onCreate stores itself in the static
 * instance and sends that broadcast, and the handler passes instance to setResult, which the
 * launch methods read through getWithExceptions. onDestroy clears instance, and activity results
 * reach the public onActivityResult listener on a separate thread.
 */
package com.fenvolia.common.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.fenvolia.common.TaskRunner;
import com.fenvolia.common.Worker;
import com.fenvolia.common.WorkerParams;
import com.fenvolia.common.Util;
import com.fenvolia.common.action.ActivityResultListener;
import com.fenvolia.common.action.ResultCallback;
import com.fenvolia.log.ActivityLogTabs;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

public class ActivityBlank extends Activity {

	public ActivityResultListener<Integer, Integer, Intent> onActivityResult;
	/**
	 * Shared by onCreate, onDestroy and the broadcast handler; it is null after any onDestroy, and
	 * the handler returns whatever instance holds when it runs.
	 */
	public static ActivityBlank instance;

    public static class ActivityBlankTask extends TaskRunner<ActivityBlankTask.StartActivityParams, Void, ActivityBlank, ActivityBlankTask.StartActivityTask>{
        public ActivityBlankTask(StartActivityTask taskAction) {
            super(taskAction);
        }

        public static class StartActivityTask extends Worker
        {

            public StartActivityTask(StartActivityParams params){
                super(params);
            }

            @Override
            protected boolean doOnStart(WorkerParams params) throws Exception {
                return startActivity((StartActivityParams)params);
            }

            protected boolean startActivity(final StartActivityParams params) {
                // Resolve with the instance once the activity reports it was created
                Util.runOnBroadcast(params.context, "gottenactivity", new Runnable() {
                    @Override
                    public void run() {
                        setResult(instance);
                    }
                });
                Intent intent = new Intent(params.context, ActivityBlank.class);
                // A null turnScreenOn leaves the extra out, so onCreate's default of true applies;
                // launchActivityWithTheme, which passes null, therefore still dismisses the
                // keyguard and turns the screen on.
                if (params.turnScreenOn!=null)
                    intent.putExtra("com.fenvolia.common.EXTRA_TURN_SCREEN_ON", params.turnScreenOn);
                if (params.flags!=null)
                    intent.addFlags(params.flags);
                // Required because params.context may be a service or application context, and
                // Android only starts an activity from a non-activity context with this flag.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                params.context.startActivity(intent);
                // True only means the launch was sent; the activity itself arrives later through
                // setResult.
                return true;
            }
        }

        public static class StartActivityParams extends WorkerParams
        {
            public StartActivityParams(Context context, Boolean turnScreenOn){
                this.context = context;
                this.turnScreenOn = turnScreenOn;
            }
            public StartActivityParams(Context context, Boolean turnScreenOn, Integer flags){
                this(context, turnScreenOn);
                this.flags = flags;
            }
            public Context context;
            private Boolean turnScreenOn;
            private Integer flags;
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The listener runs on a new thread, not the main thread, and the field is read when that
        // thread runs.
        new Thread(){
            @Override
            public void run() {
                if (onActivityResult!=null)
                    onActivityResult.run(requestCode, resultCode, data);
            }
        }.start();
    }

    public static ActivityBlank launchActivity(Context context, Boolean turnScreenOn, Integer theme){
        return launchActivityWithFlags(context, turnScreenOn, theme, null);
    }

    public static ActivityBlank launchActivityWithFlags(Context context, Boolean turnScreenOn, Integer theme, Integer flags) {
        ActivityBlankTask activityBlankTask = new ActivityBlankTask(new ActivityBlankTask.StartActivityTask(new ActivityBlankTask.StartActivityParams(context, turnScreenOn, flags)));
        try {
            // Yields the instance given to setResult; a failure or timeout goes to the catches
            // below, and either one makes this method return null.
            ActivityBlank activity = activityBlankTask.getWithExceptions();
            if (theme!=null&&activity!=null)
                activity.setTheme(theme);
            return activity;
        }catch (ExecutionException e){
            e.printStackTrace();
			// Only execution failures reach the log tabs; timeouts are just printed.
			ActivityLogTabs.logMessage(context, e.toString());
        }
        catch (TimeoutException e) {
            e.printStackTrace();
        }
        return null;
    }

	/**
	 * A started blank activity with the theme, to show dialogs from a context that has no window;
	 * the caller finishes it.
	 */
	public static Context themedContext(Context context, int theme){
		return launchActivityWithTheme(context, theme);
	}

	public static ActivityBlank launchActivityWithTheme(Context context, Integer theme){
		return launchActivity(context, null, theme);
	}


    /**
     * Moves the waiting launch off the caller's thread; callback runs on the new thread and
     * receives null when the launch failed.
     */
    public static void launchActivityAsync(final Context context, final Integer theme, final ResultCallback<Activity> callback) {
        new Thread(){
            @Override
            public void run() {
                Activity activity = launchActivityWithTheme(context, theme);
                callback.run(activity);
            }
        }.start();
    }

    @TargetApi(Build.VERSION_CODES.O)
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Assigned before the broadcast so the waiting handler reads this activity rather than
        // null.
        instance = this;
		Util.sendBroadcast(this,"gottenactivity");
		if (getIntent().getBooleanExtra("com.fenvolia.common.EXTRA_TURN_SCREEN_ON", true)) {
            final Window win = getWindow();
            win.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            // These extra window flags apply only together with the screen-on flags, and 0 adds
            // none.
            int flagsExtra = getIntent().getIntExtra("com.fenvolia.common.EXTRA_FLAGS", 0);
            if (flagsExtra!=0)
                win.addFlags(flagsExtra);
        }
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        // Later reads of instance then see null instead of a destroyed activity.
        instance = null;
        Util.sendBroadcast(this,"com.fenvolia.activity.ACTION_ACTIVITY_DESTROYED");
	}


    @Override
    protected void onStart() {
        super.onStart();
        setVisible(true);
    }
}
