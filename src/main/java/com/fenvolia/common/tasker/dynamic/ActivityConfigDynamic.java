/*
 * Builds a preference screen for configuring a dynamic Tasker action plugin from the input object
 * its intent carries, and writes the edited values back into that input when variables are
 * collected. fillPreferences empties the input category, the editors and the browse helpers, then
 * walks the input's methods. For each method it asks TaskerFieldEditors for an editor, records the
 * preference in prefTags and recurses into preferences that are groups. Generated inputs are built
 * off the main thread and added on it, tagged as generated so the next reload strips them, and may
 * be nested under screens built from a path. Text fields get at most one file, color, sound or
 * vibration helper, and every helper receives every activity result.
 */
package com.fenvolia.common.tasker.dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;

import com.fenvolia.common.BackgroundTask2;
import com.fenvolia.common.CollectionUtil;
import com.fenvolia.common.ConfigResources;
import com.fenvolia.common.Util;
import com.fenvolia.common.action.Filter;
import com.fenvolia.common.action.ResultCallback;
import com.fenvolia.common.activity.BrowseForFiles;
import com.fenvolia.common.activity.ColorPickerHelper;
import com.fenvolia.common.activity.BrowseForSound;
import com.fenvolia.common.activity.VibrationPatternHelper;
import com.fenvolia.common.billing.LiteCheck;
import com.fenvolia.common.billing.PreferenceActivitySingleInAppFullVersion;
import com.fenvolia.common.tasker.TaskerPlugin;
import com.fenvolia.common.tasker.TaskerVariableClass;
import com.fenvolia.common.tasker.dynamic.editor.TaskerFieldEditorBase;
import com.fenvolia.common.tasker.dynamic.editor.TaskerFieldEditors;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The fill methods need onCreate to have run first, because onCreate looks up
 * preferenceCategoryInputFields; input holds the TInput being edited and is replaced only by a
 * non-null fillPreferences call.
 */
public abstract class ActivityConfigDynamic<TIntent extends IntentTaskerActionPluginDynamic<TInput>, TInput extends TaskerDynamicInput> extends PreferenceActivitySingleInAppFullVersion<TIntent> {
    
    /**
     * Strategy for addFromDynamicInputs. get picks the editor for one entry, and a null editor
     * skips that entry. addPreference decides where the preference goes, and populate may adjust
     * the tag stored in prefTags. By default the preference goes into the given group and the tag
     * is left unchanged.
     */
    private abstract class FieldEditorGetter<TDynamicInput extends TaskerDynamicInput.TaskerDynamicInputBase> {
        protected abstract TaskerFieldEditorBase get(TDynamicInput input, TaskerDynamicInput actionInput);

        protected void addPreference(TDynamicInput input, PreferenceGroup preferenceGroup, Preference preference) {
            preferenceGroup.addPreference(preference);
        }

        protected DynamicPreferenceTag populate(DynamicPreferenceTag preferenceTag) {
            return preferenceTag;
        }
    }

    /**
     * Refuses any path whose key Util.isNotEmpty rejects, returning false instead of throwing, so
     * findForPath is never given a level without a key.
     */
    public static class PreferencePaths extends ArrayList<PreferencePath> {
        @Override
        public boolean add(PreferencePath preferencePath) {
            if (!Util.isNotEmpty(preferencePath.getKey())) return false;
            return super.add(preferencePath);
        }
    }

    /**
     * One level of a path for findForPath: key is set on the created screen and used to find it
     * again, and title is its caption. The one-argument constructor uses the key as the title too.
     */
    public static class PreferencePath {
        private String key;

        public PreferencePath(String key) {
            this(key, key);
        }

        public PreferencePath(String key, String title) {
            this.key = key;
            this.title = title;
        }

        public String getKey() {
            return key;
        }

        public PreferencePath setKey(String key) {
            this.key = key;
            return this;
        }

        private String title;

        public String getTitle() {
            return title;
        }

        public PreferencePath setTitle(String title) {
            this.title = title;
            return this;
        }
    }

    /**
     * Incremented once per helper in addEditTextProperties, so helpers get distinct codes. Neither
     * fillPreferences nor clearBrowsers resets it, so codes keep growing across refills.
     */
    private int requestCode = 0;
    private ArrayList<BrowseForFiles> browseForFiles = new ArrayList<BrowseForFiles>();
    private ArrayList<ColorPickerHelper> browseForColors = new ArrayList<ColorPickerHelper>();
    private ArrayList<BrowseForSound> browseForSounds = new ArrayList<BrowseForSound>();
    private ArrayList<VibrationPatternHelper> browseForVibrations = new ArrayList<VibrationPatternHelper>();
    private TaskerFieldEditors fieldEditors = new TaskerFieldEditors();
    /**
     * Keyed by preference key, so a later tag with the same key replaces the earlier one.
     * fillPreferences does not clear this map, so tags from earlier fills remain.
     */
    private HashMap<String, DynamicPreferenceTag> prefTags = new HashMap<String, DynamicPreferenceTag>();
    /**
     * The last list built by reloadGeneratedInputs, which setExtraStringBlurb hands to the intent.
     * It stays null until the first generation has run on the main thread.
     */
    ArrayList<TaskerDynamicInput.TaskerDynamicGeneratedInput> generatedInputs;

    protected void addPreferenceToRoot(Preference preference) {
        getPreferenceScreen().addPreference(preference);
    }

    /**
     * Each entry's preference is added after any of its children, and a group entry's children go
     * under that entry's ObjectKey.
     */
    private <TDynamicInput extends TaskerDynamicInput.TaskerDynamicInputBase> void addFromDynamicInputs(final TaskerDynamicInput input, final PreferenceGroup preferenceGroup, final String objectKey, final ArrayList<TDynamicInput> inputMethods, final FieldEditorGetter<TDynamicInput> fieldEditorGetter) {

        new BackgroundTask2().setSynchronous(true).run(new Runnable() {
            @Override
            public void run() {
                for (TDynamicInput taskerDynamicInput : inputMethods) {
                    TaskerFieldEditorBase fieldEditor = fieldEditorGetter.get(taskerDynamicInput, input);
                    // A null editor means this entry gets no preference and no saved value.
                    if (fieldEditor == null) continue;
                    TaskerInput taskerInput = taskerDynamicInput.getTaskerInput();
                    // Group inputs get a preference but no editor in fieldEditors, so
                    // fillInputFromPreferences saves only the editors of their children, which are
                    // added during recursion.
                    if (!TaskerDynamicInput.isGroup(taskerInput)) {
                        fieldEditors.add(fieldEditor);
                    }
                    Preference preference = fieldEditor.getPreference(objectKey);
                    if (preference == null) continue;
                    // populate lets the generated getter flag this tag, which is how
                    // removeGeneratedPrefs later finds the preference.
                    prefTags.put(preference.getKey(), fieldEditorGetter.populate(new DynamicPreferenceTag(preference)));
                    if (isGroup(preference)) {
                        // The value must be a TaskerDynamicInput, or the cast throws
                        // ClassCastException.
                        TaskerDynamicInput value = (TaskerDynamicInput) taskerDynamicInput.getValue();
                        taskerDynamicInput.setValue(value);
                        fillPreferences(value, (PreferenceGroup) preference, taskerInput.ObjectKey());
                    }

                    fieldEditorGetter.addPreference(taskerDynamicInput, preferenceGroup, preference);
                }
            }
        });

    }

    /**
     * Emptying these lists stops old preferences from receiving activity results after a refill.
     */
    private void clearBrowsers() {
        browseForColors.clear();
        browseForFiles.clear();
        browseForVibrations.clear();
        browseForSounds.clear();
    }

    @Override
    protected void doBeforeExit(TIntent input) {
        super.doBeforeExit(input);

    }

    protected void doForFieldEditors(ResultCallback<TaskerFieldEditorBase> resultCallback) {
        for (TaskerFieldEditorBase fieldEditor : fieldEditors) {
            resultCallback.run(fieldEditor);
        }

    }

    /**
     * Iterates a HashMap key set, so callbacks come in no defined order.
     */
    protected void doForNotGeneratedPreferences(ResultCallback<Preference> resultCallback) {
        for (String prefKey : prefTags.keySet()) {
            DynamicPreferenceTag preference = prefTags.get(prefKey);
            if (preference.isGenerated()) continue;
            resultCallback.run(preference.getPreference());
        }
    }

    /**
     * Order matters: super runs first, then fillInputFromPreferences writes the editor values into
     * input and the intent, so the output providers read current values. Each provider contributes
     * both the prefixed list from getVars and the entries from addVars.
     */
    @Override
    protected void fillManualVarNames(TIntent intent, ArrayList<TaskerVariableClass> vars) {
        super.fillManualVarNames(intent, vars);
        fillInputFromPreferences(intent);
        for (TaskerDynamicOutputProvider outputVars : intent.getOutputProviders()) {
            vars.addAll(getVars(getVarNamePrefix(), outputVars.getOuputClass(input), outputVars.getOutputClassMultiple(input), null, outputVars.getInputWithVariableName(input)));
            addVars(outputVars.getOuputClass(input), vars, outputVars.getOutputClassMultiple(input));
        }

        // When no input was filled, only the provider variables are added.
        if (input != null)
            input.addTaskerVariablesForActivity(vars);

    }

    /**
     * Subclasses return false to skip the automatic fill in onCreate and call fillPreferences
     * themselves.
     */
    protected boolean fillPreferenceByDefault() {
        return true;
    }

    /**
     * Replaces the current input with the intent's input and rebuilds the screen from it.
     */
    protected void fillPreferences() {
        input = getTaskerIntent().getInput(false);
        fillPreferences(input);
    }

    /**
     * The screen, editors and helpers are cleared even when inputToFill is null. In that case the
     * category is left empty and the previous input field is kept.
     */
    public void fillPreferences(TInput inputToFill) {
        preferenceCategoryInputFields.removeAll();
        fieldEditors.clear();
        clearBrowsers();
        resetOnClickListeners();
        if (inputToFill == null) return;
        input = inputToFill;
        fillPreferencesForDefautGroup(input);
    }

    /**
     * Does nothing before any input has been filled. Otherwise every editor writes its value into
     * input, which is then stored in the intent.
     */
    private void fillInputFromPreferences(TIntent intent) {
        if (input == null) return;
        input.resetSeparator();
        for (TaskerFieldEditorBase fieldEditor : fieldEditors) {
            fieldEditor.setInputValue();
        }

        // The flag is true only when the host's extras do not report support for JSON key
        // encoding.
        intent.setInput(input, !TaskerPlugin.hostSupportsKeyEncoding(getIntent().getExtras(), TaskerPlugin.Encoding.JSON));
        intent.setVariablesToReplaceFromKeys();
    }

    /**
     * Uses the default placement and tag, so preferences from input methods are never flagged as
     * generated.
     */
    private void fillPreferences(TaskerDynamicInput input, PreferenceGroup preferenceGroup, String objectKey) {
        if (input == null) return;
        addFromDynamicInputs(input, preferenceGroup, objectKey, input.getInputMethods(this), new FieldEditorGetter<TaskerDynamicInput.TaskerDynamicInputMethod>() {
            @Override
            public TaskerFieldEditorBase get(TaskerDynamicInput.TaskerDynamicInputMethod taskerDynamicInputMethod, TaskerDynamicInput dynamicInput) {
                return TaskerFieldEditors.getFieldEditor(ActivityConfigDynamic.this, taskerDynamicInputMethod, dynamicInput);
            }
        });
    }

    /**
     * The input's own methods are added first. When called on the main thread, generated inputs
     * arrive later from a worker, so they end up after them.
     */
    private void fillPreferencesForDefautGroup(TaskerDynamicInput input) {
        fillPreferences(input, preferenceCategoryInputFields, null);
        reloadGeneratedInputs(input, preferenceCategoryInputFields, null);
    }

    /**
     * Walks the path from preferenceGroup and reuses any preference findPreference finds by key,
     * searching nested groups too. Each missing level becomes a new PreferenceScreen tagged as
     * generated. Example: for path [a, b] on a screen holding a but not b, a is reused, b is
     * created inside a, and b is returned. An existing non-group preference with a path key makes
     * the cast throw.
     */
    private PreferenceGroup findForPath(PreferenceGroup preferenceGroup, PreferencePaths pathparts) {
        PreferenceGroup current = preferenceGroup;
        for (PreferencePath path : pathparts) {
            PreferenceGroup fromPath = (PreferenceGroup) current.findPreference(path.getKey());
            if (fromPath == null) {
                fromPath = getPreferenceManager().createPreferenceScreen(context);
                fromPath.setKey(path.getKey());
                fromPath.setTitle(path.getTitle());
                prefTags.put(path.getKey(), new DynamicPreferenceTag(fromPath).setGenerated(true));
                current.addPreference(fromPath);
            }
            current = fromPath;
        }
        return current;
    }

    /**
     * Uppercases only the first character, so "volume" becomes "Volume". An empty string throws
     * StringIndexOutOfBoundsException.
     */
    public static String fixInputFieldName(String inputFieldName) {
        return inputFieldName.substring(0, 1).toUpperCase() + inputFieldName.substring(1, inputFieldName.length());
    }

    /**
     * Collects the keys removeGeneratedPrefs matches against; null tags are skipped.
     */
    private ArrayList<String> getGeneratedPrefKeys() {
        ArrayList<String> result = new ArrayList<String>();
        for (String prefKey : prefTags.keySet()) {
            DynamicPreferenceTag preference = prefTags.get(prefKey);
            if (preference == null || !preference.isGenerated()) continue;
            result.add(prefKey);
        }
        return result;
    }
    /**
     * Found in onCreate under the key from config_InputFields and null before that. Input-method
     * preferences, and generated ones without a path, go here.
     */
    PreferenceGroup preferenceCategoryInputFields;

    /**
     * True for any PreferenceGroup subclass, such as categories and screens.
     */
    private boolean isGroup(Preference preference) {
        return PreferenceGroup.class.isAssignableFrom(preference.getClass());
    }

    /**
     * Generated preferences are removed from the whole screen, not just preferenceGroup, before
     * new ones are built.
     */
    private void reloadGeneratedInputs(final TaskerDynamicInput input, final PreferenceGroup preferenceGroup, final String objectKey) {
        removeGeneratedPrefs(getPreferenceScreen());
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                final ArrayList<TaskerDynamicInput.TaskerDynamicGeneratedInput> inputs = input.getGeneratedInputs(ActivityConfigDynamic.this, true);
                // Only the generating is off the main thread; the editors, tags and preferences are
                // changed on the main thread, where saving and refilling read them.
                Util.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        generatedInputs = inputs;
                        addFromDynamicInputs(input, preferenceGroup, objectKey, generatedInputs, new FieldEditorGetter<TaskerDynamicInput.TaskerDynamicGeneratedInput>() {
                            @Override
                            protected void addPreference(TaskerDynamicInput.TaskerDynamicGeneratedInput taskerDynamicGeneratedInput, PreferenceGroup group, Preference preference) {

                                // Inputs without a path go into the given group; the rest go under
                                // screens built from the screen root.
                                PreferencePaths path = taskerDynamicGeneratedInput.getPath();
                                if (Util.isEmpty(path))
                                    super.addPreference(taskerDynamicGeneratedInput, group, preference);
                                else {
                                    super.addPreference(taskerDynamicGeneratedInput, findForPath(getPreferenceScreen(), path), preference);
                                }
                            }

                            @Override
                            public TaskerFieldEditorBase get(TaskerDynamicInput.TaskerDynamicGeneratedInput taskerDynamicInputMethod, TaskerDynamicInput dynamicInput) {
                                return TaskerFieldEditors.getFieldEditor(ActivityConfigDynamic.this, taskerDynamicInputMethod, dynamicInput);
                            }

                            @Override
                            protected DynamicPreferenceTag populate(DynamicPreferenceTag preferenceTag) {
                                // Flags every generated preference, so the next reload removes it.
                                return super.populate(preferenceTag).setGenerated(true);
                            }
                        });
                    }
                });
            }
        };
        // Generating inputs may be slow, so keep it off the main thread
        if (Util.isMainThread())
            new Thread() {
                @Override
                public void run() {
                    runnable.run();
                }
            }.start();
        else
            runnable.run();
    }

    /**
     * Depth first. When a match is removed, prefCount and i are both decremented so the preference
     * that shifts into slot i is still checked. Example: with three preferences and a match at
     * index 1, the count drops to 2 and i returns to 1 for the one formerly at index 2. A
     * generated group is removed whole without descending into it.
     */
    private void removeGeneratedPrefs(PreferenceGroup preferenceGroup) {
        ArrayList<String> generatedPrefKeys = getGeneratedPrefKeys();
        int prefCount = preferenceGroup.getPreferenceCount();
        for (int i = 0; i < prefCount; i++) {
            Preference preference = preferenceGroup.getPreference(i);
            if (generatedPrefKeys.contains(preference.getKey())) {
                preferenceGroup.removePreference(preference);
                prefCount--;
                i--;
            } else if (isGroup(preference))
                removeGeneratedPrefs((PreferenceGroup) preference);

        }

    }

    /**
     * Adds the tag icon, then attaches at most one helper, chosen in the order file, color, sound,
     * vibration. Each helper takes the next request code, so an input that is both file and color
     * gets only the file helper.
     */
    public void addEditTextProperties(EditTextPreference dynamicEditTextPreference, TaskerInput taskerInput) {
        context.addTagIconToPreferenceDialog(dynamicEditTextPreference);
        if (taskerInput.IsFile()) {
            browseForFiles.add(new BrowseForFiles(context, requestCode++, dynamicEditTextPreference, taskerInput.IsFileMultiple(), taskerInput.FileType(), taskerInput.IsFileIpack(), null, taskerInput.IsFileURL(), false, taskerInput.IsFileLocal(), taskerInput.IsFileIpack()));
        } else if (taskerInput.IsColor()) {
            browseForColors.add(new ColorPickerHelper(context, requestCode++, dynamicEditTextPreference, taskerInput.HasColorTransparency()));
        } else if (taskerInput.IsSound()) {
            browseForSounds.add(new BrowseForSound(context, requestCode++, dynamicEditTextPreference));
        } else if (taskerInput.IsVibration()) {
            browseForVibrations.add(new VibrationPatternHelper(context, requestCode++, dynamicEditTextPreference));
        }
    }

    @Override
    protected boolean getAutoVariablesToReplaceFromKeys() {
        return false;
    }

    public EditTextPreference getDynamicEditTextPreference(String inputname) {
        return getInputPreference(inputname, EditTextPreference.class);
    }

    /**
     * The key is the input name with its first letter uppercased, so "path" looks up "Path". cls
     * only fixes T, and because the cast is unchecked a mismatched type fails where the caller
     * uses the result.
     */
    public <T extends Preference> T getInputPreference(PreferenceGroup root, String inputname, Class<T> cls) {
        if (inputname == null) return null;
        inputname = fixInputFieldName(inputname);
        return (T) root.findPreference(inputname);
    }

    /**
     * Same lookup, but searches the activity's whole preference hierarchy.
     */
    public <T extends Preference> T getInputPreference(String inputname, Class<T> cls) {
        if (inputname == null) return null;
        inputname = fixInputFieldName(inputname);
        return (T) findPreference(inputname);
    }

    @Override
    protected int getLayoutId() {
        return ConfigResources.LayoutRes.config_dynamic;
    }

    /**
     * Returns the highest getMinimumApi among the output providers. It falls back to super when
     * there is no intent or CollectionUtil.max yields null.
     */
    @Override
    protected int getMinAndroidVersion() {
        IntentTaskerActionPluginDynamic intent = getTaskerIntent();
        if (intent == null)
            return super.getMinAndroidVersion();

        Integer minApi = CollectionUtil.max(intent.getOutputProviders(), new Filter<TaskerDynamicOutputProvider, Integer>() {
            @Override
            public Integer call(TaskerDynamicOutputProvider taskerDynamicOutputProvider) throws Exception {
                return taskerDynamicOutputProvider.getMinimumApi();
            }
        });
        return minApi != null ? minApi : super.getMinAndroidVersion();
    }

    public PreferenceGroup getPreferenceCategoryInputFields() {
        return preferenceCategoryInputFields;
    }

    @Override
    protected String getVarNamePrefix() {
        return getString(ConfigResources.StringRes.config_Var_Prefix);
    }

    @Override
    protected boolean isLite() {
        return LiteCheck.isLite(this);
    }

    @Override
    public void isLiteWithCheck(final ResultCallback<Boolean> resultCallback) {
        // A full version answers false at once; otherwise the lite state is refreshed with the
        // public key and reported through the callback.
        if (!isLite()) resultCallback.run(false);
        else
            LiteCheck.refreshLiteWithCallback(this, getPublicKey(), resultCallback);

    }

    @Override
    protected boolean isResultValid(TIntent intent) {
        return true;
    }

    @Override
    protected int isSynchronous(TIntent intent) {
        return 60000;
    }

    @Override
    protected void notifyException(Throwable throwable) {
        Util.notifyException(this.context, throwable);
    }

    @Override
    protected boolean offerTrial() {
        return false;
    }

    /**
     * Every result goes to every helper; the distinct request codes from addEditTextProperties are
     * what tell results apart.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (BrowseForFiles browse : browseForFiles) {
            browse.onActivityResult(requestCode, resultCode, data);
        }
        for (ColorPickerHelper browse : browseForColors) {
            browse.onActivityResult(requestCode, resultCode, data);
        }
        for (BrowseForSound browse : browseForSounds) {
            browse.onActivityResult(requestCode, resultCode, data);
        }
        for (VibrationPatternHelper browse : browseForVibrations) {
            browse.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before fillPreferences, which clears and fills this category.
        preferenceCategoryInputFields = (PreferenceGroup) findPreference(getString(ConfigResources.StringRes.config_InputFields));
        if (fillPreferenceByDefault())
            fillPreferences();

    }

    /**
     * Only file browsers receive permission results.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (BrowseForFiles browse : browseForFiles) {
            browse.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Always reloads into the input category with no object key.
     */
    public void reloadGeneratedInputs(final TaskerDynamicInput input) {
        new BackgroundTask2().run(new Runnable() {
            @Override
            public void run() {
                reloadGeneratedInputs(input, preferenceCategoryInputFields, null);
            }
        });
    }

    protected void removePreferenceFromDyamicInput(boolean appendSettings, String... names) {
        removePreferenceFromPreferenceGroup(appendSettings, preferenceCategoryInputFields, names);
    }

    /**
     * When appendSettings is true, "Settings" is appended before capitalizing, so "sound" becomes
     * the key "SoundSettings". Names with no matching preference are skipped.
     */
    protected void removePreferenceFromPreferenceGroup(boolean appendSettings, PreferenceGroup group, String... names) {
        for (String name : names) {
            if (appendSettings) name = name + "Settings";

            Preference preferenceEditText = getInputPreference(group, name, Preference.class);
            if (preferenceEditText != null) group.removePreference(preferenceEditText);
        }
    }

    protected void removePreferenceFromRoot(Preference preference) {
        if (preference == null) return;
        getPreferenceScreen().removePreference(preference);
    }

    protected void removePreferenceFromRoot(boolean appendSettings, String... keys) {
        removePreferenceFromPreferenceGroup(appendSettings, getPreferenceScreen(), keys);
    }

    /**
     * Stores the generated inputs on the intent before super builds the blurb. They are null if
     * generation has not finished.
     */
    @Override
    protected void setExtraStringBlurb(TIntent intent) {
        intent.setGeneratedInputs(generatedInputs);
        super.setExtraStringBlurb(intent);
    }

    @Override
    protected boolean shouldCloseAfterAds() {
        return false;
    }

    @Override
    protected boolean shouldFinishWithTaskerIntentAfterAds() {
        return false;
    }

    @Override
    protected boolean shouldPurchaseThroughAutoApps() {
        return true;
    }

    /**
     * Marks whether a preference came from generated inputs or path screens rather than from the
     * input's own methods; it is not generated by default.
     */
    private static class DynamicPreferenceTag {
        public DynamicPreferenceTag(Preference preference) {
            this.preference = preference;
        }

        Preference preference;
        boolean isGenerated;

        public Preference getPreference() {
            return preference;
        }

        public boolean isGenerated() {
            return isGenerated;
        }

        public DynamicPreferenceTag setGenerated(boolean generated) {
            isGenerated = generated;
            return this;
        }
    }

    /**
     * Set by fillPreferences and read when saving values and collecting variables, so it stays
     * null until a non-null input is filled.
     */
    TInput input;



}
