/*
 * Shows stored log entries grouped by category, with a spinner to pick the category and a list for
 * its entries, and offers static helpers that queue new entries as background jobs. onStart
 * registers with the EventBus and calls reloadLogs, which empties logs and the LogCache and queues
 * the job from createLoadJob. OnLogsLoaded later takes the loaded list, drops the cache and
 * redraws through refreshLogView and showLogCategory. A NewLogEvent triggers the same reload. The
 * static add paths always write to logcat, and they queue an AddLogJob only when ENABLE_LOGS
 * allows it and a JobManager exists.
 */
package com.fenvolia.log;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.birbit.android.jobqueue.JobManager;
import com.fenvolia.tracking.TaskerTracker;
import com.fenvolia.common.AdsManager;
import com.fenvolia.common.CollectionUtil;
import com.fenvolia.common.ConfigResources;
import com.fenvolia.common.JobManagerHolder;
import com.fenvolia.common.Prefs;
import com.fenvolia.common.Util;
import com.fenvolia.common.action.Filter;
import com.fenvolia.common.dialogs.ChoiceDialog;
import com.fenvolia.common.dialogs.ProgressDialogHelper;
import com.fenvolia.common.jobs.BaseJob;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityLogTabs extends FragmentActivity {
    public static String ACTION_NEW_LOG = "broadcastnewlog";
    /**
     * Intent extra holding a theme resource id. onCreate applies it before super.onCreate, and
     * without the extra the default theme stays.
     */
    public static String EXTRA_THEME = "theme";
    AdsManager adsManager;


    Spinner categorySpinner;
    ProgressDialogHelper progressDialog;
    private Handler handler;

    boolean destroyed = false;

    /**
     * Rebuilds the spinner from the category names in getLogCache and fills the list with the
     * chosen category's logs, clamping the position into range. For example, position 5 with 3
     * categories becomes 2 and -1 becomes 0. With no categories the spinner shows one disabled "No
     * Logs" item at 0.
     */
    private void showLogCategory(final int categoryItemPosition) {
        int safeCategoryItemPosition = categoryItemPosition;
        if (categoryItemPosition < 0) {
            safeCategoryItemPosition = 0;
        }
        // Set before the new adapter and selection, so the next onItemSelected call that the
        // rebuild may cause is ignored and does not start another rebuild.
        suppressSelection = true;
        ArrayList<String> categoryNames = CollectionUtil.map(getLogCache(), new Filter<LogCategory, String>() {
            private String getCategoryName(LogCategory input) {
                return input.getName();
            }

            @Override
            public String call(LogCategory input) throws Exception {
                return getCategoryName(input);
            }
        });
        if (categoryNames.size() == 0) {
            categoryNames.add("No Logs");
            categorySpinner.setEnabled(false);
        } else categorySpinner.setEnabled(true);
        // A position past the end goes to the last item. With only the "No Logs" placeholder, that
        // item is 0.
        if (categoryNames.size() <= safeCategoryItemPosition)
            safeCategoryItemPosition = categoryNames.size() - 1;
        categorySpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, categoryNames));
        categorySpinner.setSelection(safeCategoryItemPosition);
        // Recorded so the listener rebuilds only when the user picks a different position.
        shownCategoryPosition = safeCategoryItemPosition;
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // A rebuild may report the shown position once more: only another position rebuilds.
                if (suppressSelection)
                    suppressSelection = false;
                else if (position != shownCategoryPosition)
                    showLogCategory(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        LogList categoryLogs;
        // With no categories, index 0 is past the end of the cache, so the lookup falls back to
        // the name "none".
        if (safeCategoryItemPosition < getLogCache().size())
            categoryLogs = getLogsForCategory(getLogCache().get(safeCategoryItemPosition).getName());
        else
            categoryLogs = getLogsForCategory("none");
        // An empty result gets a placeholder entry, so the list shows "No Logs." and is not left
        // blank.
        if (categoryLogs.size() == 0) {
            LogEntry emptyLog = new LogEntry();
            emptyLog.setCategory("");
            emptyLog.setMessage("No Logs.");
            categoryLogs.add(emptyLog);
        }
        final ListView listView = (ListView) findViewById(ConfigResources.IdRes.listView_logs);
        final LogAdapter adapter = new LogAdapter(this, categoryLogs, new LogItemFormatter(), listView);
        listView.setAdapter(adapter);
    }

    private boolean loading = false;

    /**
     * Uses the category "Error" with no extra preference gate. Only the ENABLE_LOGS check in
     * addLog applies.
     */
    public static void logError(Context context, final String message) {
        addLogIfSettingEnabled(context, message, false, 0, "Error");
    }

    /**
     * Every message goes to logcat with the tag FENVOLIA as "category-message", even when logs are
     * disabled. A null category prints as "null-message". Storage happens only through an
     * AddLogJob queued in the background. The message is silently dropped when JobManagerHolder
     * has no JobManager.
     */
    public static void addLog(Context context, final String message, String category) {
        Log.v("FENVOLIA", category + "-" + message);
        if (isLogsEnabled(context)) {
            JobManager jobManager = JobManagerHolder.getJobManager();
            if (jobManager == null) return;
            jobManager.addJobInBackground(new AddLogJob(message, category));
        }
    }

    /**
     * A null message is dropped. When checkSetting is true, the boolean preference named by
     * settingResId, which defaults to false, must also be on.
     */
    public static void addLogIfSettingEnabled(Context context, String message, boolean checkSetting, int settingResId, String category) {
        if (message == null) return;
        if (checkSetting) {
            if (Prefs.getBooleanFromResource(context, settingResId, false))
                addLog(context, message, category);
        } else
            addLog(context, message, category);
    }

    public static void setLogsEnabled(Context context, boolean enabled) {
        Prefs.setBoolean(context, "ENABLE_LOGS", enabled);
    }

    public static void logSystem(String message, String category) {
        logSystemConfigured(message, true, category);
    }

    /**
     * Takes its context from JobManagerHolder, so callers need none. With checkBetaSetting true,
     * config_system_logs gates the message.
     */
    private static void logSystemConfigured(String message, boolean checkBetaSetting, String category) {
        addLogIfSettingEnabled(JobManagerHolder.getContext(), message, checkBetaSetting, ConfigResources.StringRes.config_system_logs, category);
    }

    /**
     * Defaults to true, so logging stays on until setLogsEnabled(false) is stored.
     */
    public static boolean isLogsEnabled(Context context) {
        return Prefs.getBoolean(context, "ENABLE_LOGS", true);
    }

    public static void deleteLogs(Context context) {
        LogStore.getInstance(context).clear();
    }

    /**
     * Logs with a null category.
     */
    public static void logMessage(Context context, String message) {
        addLog(context, message, null);
    }

    public static void log(Context context, String message) {
        logMessage(context, message);
    }

    public static void log(Context context, String message, String category) {
        addLog(context, message, category);
    }

    public static void log(String message, String category) {
        addLog(JobManagerHolder.getContext(), message, category);
    }

    public static void logWithCategory(Context context, String message, String category) {
        addLog(context, message, category);
    }

    public static void logWithContext(Context context, String message, String category) {
        addLog(context, message, category);
    }

    public static void logLicensing(Context context, String message) {
        addLogIfSettingEnabled(context, message, true, ConfigResources.StringRes.config_system_logs, "Licensing");
    }

    /**
     * Empties logs and drops the cache at once, so until the load finishes getLogCache builds from
     * the empty list. It then queues the load job, whose result arrives in OnLogsLoaded.
     */
    private void reloadLogs() {
        logs = new LogList();
        logCache = null;
        JobManagerHolder.getJobManager().addJobInBackground(createLoadJob());
    }

    /**
     * Protected so a subclass can choose how entries for a category are looked up. showLogCategory
     * calls it with a category name or "none".
     */
    protected LogList getLogsForCategory(String category) {
        return getLogCache().getLogs(category);
    }

    private LogCache logCache;

    private LogCache getLogCache() {
        // Built lazily from logs and reset to null by reloadLogs and OnLogsLoaded.
        if (logCache == null)
            logCache = new LogCache(logs);
        return logCache;
    }

    /**
     * Loaded entries. reloadLogs and OnLogsLoaded replace them, while getLogCache and the copy
     * menu action read them.
     */
    private LogList logs;

    public void clearLogs() {
        deleteLogs(this);
    }

    /**
     * Runs on the main thread. It replaces logs and resets the cache built from the old ones,
     * redraws the view and closes the progress dialog if one is open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnLogsLoaded(LogsLoadedEvent logsLoadedEvent) {
        logs = logsLoadedEvent.getLogs();
        logCache = null;
        refreshLogView();
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void OnLogsLoading(LogsLoadingEvent logsLoadingEvent) {
    }

    /**
     * Each NewLogEvent reloads everything from storage; the new entry is not simply appended.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnNewLog(NewLogEvent newLogEvent) {
        reloadLogs();
    }

    /**
     * Hook that supplies the job reloadLogs queues. A subclass can override it to load logs
     * another way.
     */
    protected BaseJob createLoadJob() {
        return new LoadLogsJob();
    }

    /**
     * Hook that runs after super.onCreate and before setContentView. It is empty here.
     */
    protected void setupBeforeContent() {

    }

    /**
     * Keeps the spinner's current position across the rebuild, and uses 0 before the spinner
     * exists. With nothing selected the spinner returns -1, which showLogCategory turns into 0.
     */
    public void refreshLogView() {
        showLogCategory((categorySpinner != null) ? categorySpinner.getSelectedItemPosition() : 0);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme has to come before super.onCreate and setContentView to affect the inflated
        // views.
        if (getIntent().hasExtra(EXTRA_THEME))
            this.setTheme(getIntent().getIntExtra(EXTRA_THEME, android.R.style.Theme_Black));
        super.onCreate(savedInstanceState);
        setupBeforeContent();
        setContentView(ConfigResources.LayoutRes.activity_log_tabs);
        categorySpinner = (Spinner) findViewById(ConfigResources.IdRes.spinner_log_categories);
        handler = new Handler();

        // EXTRA_IS_LITE defaults to false and is passed on to AdsManager.
        boolean isLite = getIntent().getBooleanExtra("EXTRA_IS_LITE", false);
        adsManager = new AdsManager(this, isLite, true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(ConfigResources.MenuRes.menu_log, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    /**
     * Read and cleared by the spinner listener built in showLogCategory.
     */
    private boolean suppressSelection = false;
    /**
     * Position last drawn by showLogCategory; it is -1 until the first draw.
     */
    private int shownCategoryPosition = -1;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == ConfigResources.IdRes.config_clear) {
            // clearLogs empties the store, and reloadLogs then reads it back so the view shows the
            // empty state.
            clearLogs();
            reloadLogs();
            return true;
        } else if (item.getItemId() == ConfigResources.IdRes.config_disable) {
            // Flips the stored ENABLE_LOGS value. This only affects later addLog calls, not the
            // entries already shown.
            boolean enabled = !isLogsEnabled(this);
            setLogsEnabled(this, enabled);
            if (enabled) Util.showToast(this, "Logs enabled");
            else
                Util.showToast(this, "Logs disabled");
            return true;
        } else if (item.getItemId() == ConfigResources.IdRes.config_copy) {
            // Builds a single text of device info, a blank line, then each loaded entry as "time -
            // category - message". Both choices below reuse it.
            final StringBuilder builder = new StringBuilder();
            Util.appendDeviceInfo(this, builder);
            builder.append("\n");
            for (LogEntry logEntry : logs) {
                builder.append(String.format("%s - %s - %s\n", logEntry.getTime(), logEntry.getCategory(), logEntry.getMessage()));
            }
            // The first runnable copies the text to the clipboard. The second starts a share
            // intent that uses the activity title as its message.
            ChoiceDialog.show(this, "Copy Log", "Copy Log to clipboard or share it?", "Clipboard", "Share", new Runnable() {
                @Override
                public void run() {
                    ClipboardManager clipboardManager = (ClipboardManager) ActivityLogTabs.this.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboardManager.setText(builder.toString());
                    Toast.makeText(ActivityLogTabs.this, "Copied logs to clipboard", Toast.LENGTH_SHORT).show();
                }
            }, new Runnable() {
                @Override
                public void run() {

                    String message = ActivityLogTabs.this.getTitle().toString();
                    String text = builder.toString();
                    Intent shareIntent = Util.getShareIntent(ActivityLogTabs.this, message, text);
                    ActivityLogTabs.this.startActivity(shareIntent);
                }
            });

            return true;
        }
        return false;
    }

    @Override
    protected void onPause() {
        adsManager.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adsManager.resume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        TaskerTracker.track(this);
        // Registering before reloadLogs lets the queued job's LogsLoadedEvent reach this activity.
        // onStop unregisters, so results posted after stop do not arrive here.
        EventBus.getDefault().register(this);
        reloadLogs();
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
