package com.fenvolia.common.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.preference.EditTextPreference;

import com.fenvolia.common.App;
import com.fenvolia.common.BitmapLoader;
import com.fenvolia.common.ConfigResources;
import com.fenvolia.common.Dimensions;
import com.fenvolia.common.Util;
import com.fenvolia.common.dialogs.model.DialogListItem;
import com.fenvolia.common.dialogs.model.DialogListItems;
import com.fenvolia.common.tasker.PreferenceActivitySingle;
import com.fenvolia.common8.AndroidVersion;
import com.fenvolia.reactive.rx.errors.CancelledException;
import com.fenvolia.reactive.rx.util.DialogRx;
import com.fenvolia.reactive.rx.activityresult.ActivityResultKt;
import com.fenvolia.reactive.rx.activityresult.ActivityResultRequest;
import com.fenvolia.reactive.rx.activityresult.IntentActivityStarter;
import com.fenvolia.reactive.rx.util.RxUtilsKt;

import io.reactivex.Single;
import io.reactivex.subjects.CompletableSubject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

/**
 * Picks one or more file paths for a preference. getLabel stores the resulting list in the
 * preference as a single joined string.
 */
public final class BrowseForFiles extends BrowseForRx<List<String>> {
    /**
     * Read back through getCacheFiles; the short constructor also uses its value for showUrl and
     * showIpackIcons.
     */
    private final boolean cacheFiles;
    private final boolean multiSelect;
    /**
     * Completed or failed by onRequestPermissionsResult; it is not assigned in this class, so it
     * must be set before a matching permission result arrives.
     */
    public CompletableSubject subject;
    /**
     * This and the other show flags below each add one entry to the source chooser built by
     * buildIconOptions; a false flag hides that source.
     */
    private final boolean showUrl;
    private final boolean showIpackIcons;
    /**
     * MIME type handed to the content picker intent; it must not be null, since createPicker calls
     * equals on it.
     */
    private final String type;
    private final boolean showFiles;
    private final boolean showAppIcons;
    private final boolean showIconPacks;
    /**
     * Optional callback that takes priority over the inherited override setting; a null callback
     * or a null result falls back to that setting.
     */
    private final Function0<Boolean> overrideCheck;


    @Override
    public String getHelpMessage() {
        return "Need help selecting a file?";
    }

    @Override
    protected boolean isOverrideEnabled() {
        if (overrideCheck != null){
            Boolean overrideCheckResult = overrideCheck.invoke();
            if (overrideCheckResult != null){
                return overrideCheckResult;
            }
        }
        return super.isOverrideEnabled();
    }

    /**
     * Joins with Util.join, while createPicker reads the stored text back with Util.splitToList,
     * so add-or-replace and image preselection depend on these two matching.
     */
    @Override
    public String getLabel(List<String> object) {
        return companion.joinPaths(object);
    }

    public BrowseForFiles(PreferenceActivitySingle<?> context, int requestCode, EditTextPreference prefsPlug, boolean multiSelect, String type, boolean cacheFiles) {
        // In this overload cacheFiles also sets showUrl and showIpackIcons. Files are always on,
        // and app icons and icon packs are off.
        this(context, requestCode, prefsPlug, multiSelect, type, cacheFiles, null, cacheFiles, false, true, cacheFiles, false);
    }

    /**
     * Same as the full constructor with showIconPacks set to false.
     */
    public BrowseForFiles(PreferenceActivitySingle<?> context, int requestCode, EditTextPreference prefsPlug, boolean multiSelect, String type, boolean cacheFiles, Function0<Boolean> overrideCheck, boolean showUrl, boolean showAppIcons, boolean showFiles, boolean showIpackIcons) {
        this(context, requestCode, prefsPlug, multiSelect, type, cacheFiles, overrideCheck, showUrl, showAppIcons, showFiles, showIpackIcons, false);
    }

    public BrowseForFiles(PreferenceActivitySingle<?> context, int requestCode, EditTextPreference prefsPlug, boolean multiSelect, String type, boolean cacheFiles, Function0<Boolean> overrideCheck, boolean showUrl, boolean showAppIcons, boolean showFiles, boolean showIpackIcons, boolean showIconPacks) {
        super(context, requestCode, prefsPlug);
        this.multiSelect = multiSelect;
        this.type = type;
        this.cacheFiles = cacheFiles;
        this.overrideCheck = overrideCheck;
        this.showUrl = showUrl;
        this.showAppIcons = showAppIcons;
        this.showFiles = showFiles;
        this.showIpackIcons = showIpackIcons;
        this.showIconPacks = showIconPacks;
    }

    /**
     * The list is built inside a callable given to fromCallableOnBackground, and each step inside
     * waits on its dialog or picker through blockingGetSingle, one after another.
     */
    @Override
    public Single<List<String>> createPicker() {
        return RxUtilsKt.fromCallableOnBackground(new Function0<List<String>>() {
            @Override
            public List<String> invoke() {
                ArrayList<String> results = new ArrayList<>();
                // Only multi-select image picks use the multi-image screen, which receives the
                // paths already stored in the preference; a null model list leaves results empty
                // and ends in the cancel below.
                if (multiSelect && BrowseForFiles.this.type.equals("image/*")) {
                    ImageSelectModels imageSelectModels = ActivitySelectImages.companion.selectImages(Util.splitToList(getPreference().getText()));
                    if (imageSelectModels != null) {
                        for (ImageSelectModel imageSelectModel : imageSelectModels) {
                            results.add(imageSelectModel.getPath());
                        }
                    }
                } else {
                    // pickPath joins everything the chosen source returned into one string, so
                    // several picked files still land in results as a single entry; on failure it
                    // shows the error and returns null.
                    String singlePath = companion.pickPath(context, type, multiSelect, showAppIcons, showUrl, showFiles, showIpackIcons, showIconPacks);
                    if (singlePath != null) {
                        results.add(singlePath);
                    }
                    boolean add = false;
                    // The prompt appears only when something is stored and multiSelect is on;
                    // otherwise add stays false and the new pick replaces the stored value.
                    if (BrowseForFiles.hasPreferenceText(BrowseForFiles.this) && multiSelect) {
                        add = RxUtilsKt.blockingGetSingle(DialogRx.confirm(context, context.getString(ConfigResources.StringRes.add_or_replace), "Add file or replace existing files?", context.getString(ConfigResources.StringRes.add), context.getString(ConfigResources.StringRes.replace)));
                    }
                    if (add) {
                        List<String> existingPaths = Util.splitToList(getPreference().getText());
                        // Existing paths go in front, so stored [a, b] plus a new pick c gives [a,
                        // b, c]; if the pick returned null, results holds just [a, b].
                        results.addAll(0, existingPaths);
                    }
                }
                // An empty list, from a cancelled pick or no selected images, is thrown as the
                // cancelled exception instead of being returned.
                if (results.size() == 0) {
                    throw sneakyThrow(companion.getCancelledException());
                }
                return CollectionsKt.toList(results);
            }
        });
    }

    @Override
    public String getTitle(){
        return "Find files";
    }

    /**
     * Passes the result unchanged to handleActivityResult from the base class.
     */
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handles only this picker's request code: subject completes when Util.checkPermissionResults
     * reports a grant and fails with a SecurityException otherwise. Any other code returns false
     * without touching subject.
     */
    public final boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean granted = false;
        if (requestCode == this.requestCode) {
            granted = Util.checkPermissionResults(context, requestCode, this.requestCode, permissions, grantResults, true);
            if (granted) {
                subject.onComplete();
            } else {
                subject.onError(new SecurityException("File Access is needed."));
            }
        }
        return granted;
    }

    public final boolean getMultiSelect() {
        return multiSelect;
    }

    public final String getType() {
        return type;
    }

    public final boolean getCacheFiles() {
        return cacheFiles;
    }

    public final boolean getShowUrl() {
        return showUrl;
    }

    public final boolean getShowFiles() {
        return showFiles;
    }

    public final boolean getShowIpackIcons() {
        return showIpackIcons;
    }

    /**
     * Single shared holder of the helper steps, also reached from the mapper and lambda classes in
     * this package.
     */
    public static final Companion companion = new Companion();

    /**
     * Returns the joined picked paths, or null when the pick fails or is cancelled, because
     * pickSingle catches every error.
     */
    public static final String browseFile(Activity context, boolean multiSelect, String type) {
        return companion.browseFile(context, multiSelect, type);
    }

    /**
     * Delegates to the instance method; createPicker calls it with BrowseForFiles.this.
     */
    private static boolean hasPreferenceText(BrowseForFiles browseForFiles) {
        return browseForFiles.hasPreferenceText();
    }

    /**
     * False when there is no preference, its text is null, or the text is empty.
     */
    public boolean hasPreferenceText() {
        EditTextPreference preference = getPreference();
        CharSequence charSequence = preference != null ? preference.getText() : null;
        return charSequence != null && charSequence.length() != 0;
    }

    // Throws any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so nothing is checked at runtime; the declared
        // RuntimeException return only lets callers write throw sneakyThrow(...) so the compiler
        // sees that path end.
        throw (T) thrown;
    }


    /**
     * Holds the pick steps; several of them wait on dialogs through blockingGetSingle, so callers
     * such as createPicker must call them where blocking is allowed.
     */
    public static final class Companion {

        private Companion() {
        }

        @TargetApi(value = Build.VERSION_CODES.JELLY_BEAN_MR2)
        public final Single<List<String>> pickFiles(int requestCode, final String type, final boolean multiSelect, final boolean resolveUris) {
            // The permission check throws at call time, before any Single exists, so the caller
            // gets the cancelled exception directly rather than as an error signal.
            if (!hasStoragePermission()) {
                throw sneakyThrow(companion.getCancelledException());
            }
            // GET_CONTENT with the MIME type set lets any app that can return content of that type
            // answer the request.
            final Intent intent = new Intent("android.intent.action.GET_CONTENT");
            // ALLOW_MULTIPLE is added only from API 18 on; older versions get a single-item
            // request whatever multiSelect says.
            if (AndroidVersion.isAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR2)) {
                intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", multiSelect);
            }
            intent.setType(type);
            // ClipDataUriExtractor turns the returned intent into URI strings, and UriPathFixer
            // then resolves content URIs to paths only when resolveUris is true.
            return ActivityResultKt.startActivityForResult(new ActivityResultRequest<ArrayList<String>>(requestCode, new IntentActivityStarter(intent), ClipDataUriExtractor.INSTANCE)).map(new UriPathFixer(resolveUris));
        }

        private String getReadPermission() {
            return "android.permission.READ_EXTERNAL_STORAGE";
        }

        /**
         * Uses request code 23123 and resolveUris true; any failure, cancel included, is caught
         * and yields null.
         */
        public final String pickSingle(Activity context, String type, boolean multiSelect) {
            String singlePath = null;
            try {
                singlePath = joinPaths(RxUtilsKt.blockingGetSingle(pickFiles(23123, type, multiSelect, true)));
            } catch (Throwable e) {
            }
            return singlePath;
        }

        /**
         * Unlike pickSingle, this goes through the source chooser instead of straight to the
         * content picker, and it shows the error through DialogRx.showError before returning null.
         */
        public final String pickPath(Activity context, String type, boolean multiSelect, boolean showAppIcons, boolean showUrl, boolean showFiles, boolean showIpackIcons, boolean showIconPacks) {
            String singlePath = null;
            try {
                singlePath = joinPaths(browseFiles(context, type, multiSelect, showAppIcons, showUrl, showFiles, showIpackIcons, showIconPacks));
            } catch (Throwable e) {
                DialogRx.showError(e);
            }
            return singlePath;
        }

        public final String browseFile(Activity context, boolean multiSelect, String type) {
            return pickSingle(context, type, multiSelect);
        }

        public static Single browseAsync$default(Companion receiver, Activity activity, String type, boolean multiSelect, int mask, Object unused) {
            if ((mask & 2) != 0) {
                type = "image/*";
            }
            if ((mask & 4) != 0) {
                multiSelect = true;
            }
            return receiver.browseAsync(activity, type, multiSelect);
        }

        /**
         * defer postpones the blocking browseFiles call until subscription and repeats it for each
         * subscriber; all five sources are offered.
         */
        public final Single<List<String>> browseAsync(final Activity context, final String type, final boolean multiSelect) {
            return Single.defer(new LoadFilesLambda(context, type, multiSelect)::invoke);
        }

        /**
         * Checks READ_EXTERNAL_STORAGE against the application context from App, not against an
         * activity.
         */
        public final boolean hasStoragePermission() {
            Context context = App.getContext();
            return Util.hasPermissions(context, new String[]{getReadPermission()});
        }

        /**
         * Here type is the id of the chosen chooser entry, not a MIME type, and must match an id
         * set in buildIconOptions; any other value ends in the cancelled exception.
         */
        private List<String> listForType(Activity context, String type, boolean multiSelect, Function0<? extends Single<List<String>>> loadFiles) {

            ArrayList<String> obtainedFilePaths = new ArrayList<>();
            switch (type) {
                case "appicons":
                    obtainedFilePaths.addAll(selectAppIcons(context));
                    // Mask 5 sets bits 1 and 4, so replaceContent becomes true and toJavaFiles
                    // false, while decodeSpaces takes the multiSelect argument; every branch makes
                    // this same call.
                    return postProcessPaths$default(this, obtainedFilePaths, false, multiSelect, false, 5, null);
                case "ipackicons":
                    obtainedFilePaths.addAll(selectIpackIcon(context));
                    return postProcessPaths$default(this, obtainedFilePaths, false, multiSelect, false, 5, null);
                case "iconpackicons":
                    obtainedFilePaths.addAll(selectIconPack(context));
                    return postProcessPaths$default(this, obtainedFilePaths, false, multiSelect, false, 5, null);
                case "files":
                    // Only this branch invokes loadFiles, which opens the content picker and
                    // blocks until it returns.
                    obtainedFilePaths.addAll(RxUtilsKt.blockingGetSingle(loadFiles.invoke()));
                    return postProcessPaths$default(this, obtainedFilePaths, false, multiSelect, false, 5, null);
                case "url":
                    obtainedFilePaths.addAll(enterUrl(context));
                    return postProcessPaths$default(this, obtainedFilePaths, false, multiSelect, false, 5, null);
            }
            throw sneakyThrow(companion.getCancelledException());
        }

        /**
         * listForType receives false for multiSelect, so decodeSpaces stays off on this path; the
         * caller's multiSelect still reaches the content picker through ContentPickLambda.
         */
        final List<String> browseFiles(Activity context, String type, boolean multiSelect,boolean showAppIcons, boolean showUrl, boolean showFiles, boolean showIpackIcons, boolean showIconPacks) {
            DialogListItem chosenOption = RxUtilsKt.blockingGetSingle(chooseOption(context, buildIconOptions(showAppIcons, showUrl, showFiles, showIpackIcons, showIconPacks)));
            String typeOfFile = chosenOption.getId();
            return listForType(context, typeOfFile, false, new ContentPickLambda(type, multiSelect));
        }

        private Single<DialogListItem> chooseOption(Activity context, DialogListItems items) {
            Single<DialogListItem> observable;
            // When only one source is offered it is taken without showing the dialog.
            if (items.size() == 1) {
                observable = Single.just(items.get(0));
            } else {
                observable = DialogRx.chooseItem(context, "Browsing for files...", false, items);
            }
            return observable;
        }

        private String joinPaths(List<String> object) {
            return Util.join(object);
        }


        /**
         * Each source helper returns a one-element mutable list, which listForType then copies in
         * with addAll.
         */
        private ArrayList<String> selectAppIcons(Activity context) {
            String iconPath = RxUtilsKt.blockingGetSingle(DialogRx.selectApp(context, new DialogRx.AppSelectionArgs(false, false))).getIconPath();
            return new ArrayList(Arrays.asList(new String[]{iconPath}));
        }

        private ArrayList<String> selectIpackIcon(Activity context) {
            // The chooser lets the user choose among apps that handle the icon-select action; this
            // request uses request code 0.
            Intent ipack = Intent.createChooser(new Intent("net.dinglisch.android.ipack.actions.ICON_SELECT"), "Choose An Ipack");
            // IpackIntentMapper turns a result without data into the cancelled exception.
            String path = RxUtilsKt.blockingGetSingle(ActivityResultKt.startActivityForResult(new ActivityResultRequest<String>(0, new IntentActivityStarter(ipack), IpackIntentMapper.INSTANCE)));
            return new ArrayList(Arrays.asList(new String[]{path}));
        }

        private ArrayList<String> selectIconPack(Activity context) {
            String path = RxUtilsKt.blockingGetSingle(DialogRx.selectIconPackIcon(context)).getIconPath();
            return new ArrayList(Arrays.asList(new String[]{path}));
        }

        /**
         * Mask bit 1 forces replaceContent true, bit 2 decodeSpaces false and bit 4 toJavaFiles
         * false; listForType's mask 5 fixes the first and third and keeps its own decodeSpaces
         * argument.
         */
        static List<String> postProcessPaths$default(Companion receiver, ArrayList<String> obtainedFilePaths, boolean replaceContent, boolean decodeSpaces, boolean toJavaFiles, int mask, Object unused) {
            if ((mask & 1) != 0) {
                replaceContent = true;
            }
            if ((mask & 2) != 0) {
                decodeSpaces = false;
            }
            if ((mask & 4) != 0) {
                toJavaFiles = false;
            }
            return receiver.postProcessPaths(obtainedFilePaths, replaceContent, decodeSpaces, toJavaFiles);
        }

        /**
         * With replaceContent false the input list itself is returned untouched; otherwise three
         * passes build new lists that resolve content paths, optionally convert to file paths, and
         * optionally decode.
         */
        private List<String> postProcessPaths(ArrayList<String> obtainedFilePaths, boolean replaceContent, boolean decodeSpaces, boolean toJavaFiles) {
            List<String> filesPaths;
            if (!replaceContent) {
                filesPaths = obtainedFilePaths;
            } else {
                Iterable<String> paths = obtainedFilePaths;
                // collectionSizeOrDefault uses the source size as the initial capacity, or 10 when
                // the source is not a Collection.
                Collection<String> resolvedPaths = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(paths, 10));
                for (String path : paths) {
                    String contentPath = BitmapLoader.resolveContentPath(App.getContext(), path);
                    // A path that resolveContentPath cannot resolve is kept as it was.
                    String resolvedPath = contentPath != null ? contentPath : path;
                    resolvedPaths.add(resolvedPath);
                }
                Collection<String> convertedPaths = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(resolvedPaths, 10));
                for (String path : resolvedPaths) {
                    String convertedPath = toJavaFiles ? BitmapLoader.toFilePath(path) : path;
                    convertedPaths.add(convertedPath);
                }
                Collection<String> fixedPaths = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(convertedPaths, 10));
                for (String path : convertedPaths) {
                    String fixedFilePath = null;
                    if (decodeSpaces) {
                        // A null decode result keeps the undecoded path, so this pass drops no
                        // entries.
                        fixedFilePath = Util.decodePath(path);
                        if (fixedFilePath == null) {
                            fixedFilePath = path;
                        }
                    } else {
                        fixedFilePath = path;
                    }
                    fixedPaths.add(fixedFilePath);
                }
                filesPaths = (List<String>) fixedPaths;
            }
            return filesPaths;
        }



        /**
         * Each flag adds its own entry: App Icons, Ipack Icons, Icon Pack Icons, Files and the
         * direct URL entry. Each id must match a case in listForType.
         */
        private DialogListItems buildIconOptions(boolean showAppIcons, boolean showUrl, boolean showFiles, boolean showIpackIcons, boolean showIconPacks) {
            DialogListItems options = new DialogListItems();
            // 32 dp converted to pixels, used as the icon width of every entry.
            Integer width = Dimensions.dpToPx(32);
            // The order of these checks sets the order of entries in the chooser.
            if (showAppIcons){
                options.add(new DialogListItem("appicons", "App Icons", ConfigResources.DrawableRes.browse_files_apps, width));
            }
            if (showIpackIcons){
                options.add(new DialogListItem("ipackicons", "Ipack Icons", ConfigResources.DrawableRes.browse_files_ipack, width));
            }
            if (showIconPacks){
                options.add(new DialogListItem("iconpackicons", "Icon Pack Icons", ConfigResources.DrawableRes.browse_files_icon_pack, width));
            }
            if (showFiles){
                options.add(new DialogListItem("files", "Files", ConfigResources.DrawableRes.browse_files_file, width));
            }
            if (showUrl){
                options.add(new DialogListItem("url", App.getContext().getString(ConfigResources.StringRes.direct_url), ConfigResources.DrawableRes.browse_files_url, width));
            }
            return options;
        }

        private ArrayList<String> enterUrl(Activity context) {
            Context applicationContext = App.getContext();
            String title = applicationContext.getString(ConfigResources.StringRes.direct_url);
            // The typed text is returned as the path without checking that it is a URL.
            String path = RxUtilsKt.blockingGetSingle(DialogRx.inputText(context, title, "Insert a direct URL for the file", null));
            return new ArrayList(Arrays.asList(new String[]{path}));
        }

        /**
         * The shared cancel signal thrown by createPicker, listForType, pickFiles and the result
         * mappers when nothing usable was picked.
         */
        public final CancelledException getCancelledException() {
            return DialogRx.cancelledException();
        }

        @TargetApi(value = Build.VERSION_CODES.JELLY_BEAN_MR2)
        public static Single pickFiles$default(Companion receiver, int requestCode, String type, boolean multiSelect, boolean resolveUris, int mask, Object unused) {
            if ((mask & 2) != 0) {
                type = "*/*";
            }
            if ((mask & 4) != 0) {
                multiSelect = false;
            }
            if ((mask & 8) != 0) {
                resolveUris = true;
            }
            return receiver.pickFiles(requestCode, type, multiSelect, resolveUris);
        }

    }


}
