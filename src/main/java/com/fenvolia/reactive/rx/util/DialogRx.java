/*
 * Wraps callback-based dialogs and pickers as RxJava Singles. Each dialog method returns a Single
 * whose subscription shows the dialog on the main thread. Button callbacks call onSuccess, and
 * cancellation emits a CancelledException through emitCancelled. The choosing methods map domain
 * items to ChoiceItems, show a list, and map the picked ChoiceItem back to the original item by
 * id. handleError and the consumer factories give subscribers a shared error path that ignores
 * cancellations and toasts other messages.
 */
package com.fenvolia.reactive.rx.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import com.fenvolia.common.App;
import com.fenvolia.common.AppInfo;
import com.fenvolia.common.AppList;
import com.fenvolia.common.TextToSpeechHelper;
import com.fenvolia.common.Util;
import com.fenvolia.common.action.ValueFunction;
import com.fenvolia.common.dialogs.AlertDialogHelper;
import com.fenvolia.common.dialogs.AutoDialog;
import com.fenvolia.common.dialogs.ChoiceDialog;
import com.fenvolia.common.dialogs.Dialog3Choices;
import com.fenvolia.common.dialogs.InstructionsDialog;
import com.fenvolia.common.dialogs.ProgressDialogHelper;
import com.fenvolia.common.dialogs.SimpleAlertDialog;
import com.fenvolia.common.dialogs.TextInputDialog;
import com.fenvolia.common.dialogs.TwoChoicesDialog;
import com.fenvolia.common.dialogs.choice.AppChoiceItem;
import com.fenvolia.common.dialogs.choice.AppIconUri;
import com.fenvolia.common.dialogs.choice.ChoiceItem;
import com.fenvolia.common.dialogs.choice.ChoiceItems;
import com.fenvolia.common.dialogs.choice.IconPackIconUri;
import com.fenvolia.common.dialogs.choice.ListChoiceDialog;
import com.fenvolia.common.iconpack.IconPack;
import com.fenvolia.common.iconpack.IconPackManager;
import com.fenvolia.common8.AndroidVersion;
import com.fenvolia.common8.NotificationInfo;
import com.fenvolia.reactive.rx.errors.CancelledException;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleSource;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class DialogRx {
    /**
     * The second callback ends the Single with CancelledException rather than with false.
     */
    public static Single<Boolean> showConfirmDialog(Context context, String title, String message) {
        // subscribeOn runs the create body, and so the dialog display, on the main thread
        // whichever thread subscribes.
        return Single.<Boolean>create(emitter -> AutoDialog.showDialog(context, title, message, () -> emitter.onSuccess(true), () -> emitCancelled(emitter)))
                .subscribeOn(RxSchedulers.mainThreadScheduler());
    }

    /**
     * Each of the three buttons maps to its ThreeChoices constant; the fourth callback cancels.
     */
    public static Single<ThreeChoices> showThreeChoicesDialog(Context context, String title, String message, String textOne, String textTwo, String textThree) {
        return Single.<ThreeChoices>create(emitter -> {
                    Dialog3Choices.show(context, title, message, textOne, textTwo, textThree, () -> emitter.onSuccess(ThreeChoices.one), () -> emitter.onSuccess(ThreeChoices.two), () -> emitter.onSuccess(ThreeChoices.three), () -> emitCancelled(emitter));

                }
        ).subscribeOn(RxSchedulers.mainThreadScheduler());
    }

    /**
     * Unlike showConfirmDialog, the second button emits false; only the third callback emits
     * CancelledException.
     */
    public static Single<Boolean> showTwoChoicesDialog(Context context, String title, String message, String buttonOne, String buttonTwo) {
        return Single.<Boolean>create(emitter -> TwoChoicesDialog.show(context, title, message, buttonOne, buttonTwo, () -> emitter.onSuccess(true), () -> emitter.onSuccess(false), () -> emitCancelled(emitter))).subscribeOn(RxSchedulers.mainThreadScheduler());
    }

    public static Single<Boolean> showInfoDialog(Context context, String title, String message) {
        return Single.<Boolean>create(emitter -> SimpleAlertDialog.showDialog(context, title, message, () -> emitter.onSuccess(true), () -> emitCancelled(emitter))
        ).subscribeOn(RxSchedulers.mainThreadScheduler());
    }

    /**
     * Only two callbacks are passed, giving true or false; no path here emits CancelledException.
     */
    public static Single<Boolean> showAlertDialog(Activity activity, String title, String message, boolean showNegative) {
        return Single.create((SingleEmitter<Boolean> emitter) ->
                AlertDialogHelper.show(activity, title, message, showNegative, () -> emitter.onSuccess(true), () -> emitter.onSuccess(false))
        ).subscribeOn(RxSchedulers.mainThreadScheduler());
    }

    /**
     * Ready-made failed Single, used wherever a choice is aborted or nothing is left to choose.
     */
    public static <T> Single<T> cancelled() {
        return Single.error(DialogRx.newCancelledException());
    }

    public static void emitCancelled(SingleEmitter emitter) {
        // Skips the error once the subscriber has disposed; otherwise RxJava would route the error
        // to its global error handler.
        if (!emitter.isDisposed())
            emitter.onError(newCancelledException());
    }

    public static CancelledException newCancelledException() {
        return new CancelledException();
    }

    public static Single<String> showInputDialog(Context context, String title, String message, String placeholder) {
        // The entered text reaches the subscriber through StringEmitterCallback, which casts the
        // dialog's value to String.
        return Single.<String>create(emitter -> TextInputDialog.showInputDialog(context, title, message, placeholder, StringEmitterCallback.create(emitter), () -> emitCancelled(emitter)))
                .subscribeOn(RxSchedulers.mainThreadScheduler());
    }

    /**
     * Items whose mapped id is empty are left out of the list. A mapper exception fails the whole
     * Single before any dialog appears.
     */
    public static <T> Single<T> chooseItem(Activity context, ChoiceRequest<T> request) {
        ChoiceItems itemChoices = new ChoiceItems();
        ValueFunction<T, ChoiceItem> itemMapper = request.getItemMapper();
        String title = request.getTitle();
        Collection<T> items = request.getItems();
        for (T item : items) {
            try {
                ChoiceItem itemChoice = itemMapper.call(item);
                if (!Util.isNotEmpty(itemChoice.getId())) continue;
                itemChoices.add(itemChoice);
            } catch (Exception e) {
                return Single.error(e);
            }
        }
        itemChoices.setSelectFirst(request.getSelectFirst());
        return showItemsDialog(context, title, itemChoices, request.getSelectedIndex())
                .flatMap(selectedItem -> {
                    for (T item : items) {
                        ChoiceItem itemChoice = itemMapper.call(item);
                        if (Util.isNotEmpty(itemChoice.getId()) && itemChoice.getId().equals(selectedItem.getId()))
                            return Single.just(item);
                    }
                    return cancelled();
                });
    }

    /**
     * Null or empty input cancels at once, and a single item is emitted without showing a dialog.
     * For example, a list holding one locale yields that locale directly.
     */
    public static <T> Single<T> chooseFromCollection(Activity activity, String title, boolean addCustomOption, Collection<T> items, ValueFunction<T, ChoiceItem> itemToListItem) {
        if (items == null || items.size() == 0) {
            return cancelled();
        }
        if (items.size() == 1) {
            return Single.just(items.iterator().next());
        }
        ChoiceItems choices = new ChoiceItems();

        for (T item : items) {
            try {
                choices.add(itemToListItem.call(item));
            } catch (Exception e) {
                return Single.error(e);
            }
        }

        return showListDialog(activity, title, addCustomOption, choices)
                .flatMap(selectedItem -> {
                    for (T item : items) {
                        ChoiceItem choice = itemToListItem.call(item);
                        // Unlike chooseItem, ids are not checked for emptiness here, so the mapper
                        // must give every item a non-null id.
                        if (choice.getId().equals(selectedItem.getId()))
                            return Single.just(item);
                    }
                    return cancelled();
                });
    }

    public static Single<ChoiceItem> showItemsDialog(Activity activity, String title, ChoiceItems choices, Integer selected) {
        // A null choice from the dialog means it closed without a pick, and it becomes
        // CancelledException.
        return Single.<ChoiceItem>create(emitter -> ChoiceDialog.show(activity, title, choices, selected, choice -> {
            if (choice != null) {
                emitter.onSuccess(choice);
            } else {
                emitCancelled(emitter);
            }
        })).subscribeOn(RxSchedulers.mainThreadScheduler());
    }

    public static Single<ChoiceItem> showListDialog(Activity activity, String title, boolean addCustomOption, ChoiceItems choices) {
        // Same null-means-cancelled rule as showItemsDialog; the trailing true is passed on to
        // ListChoiceDialog as it is.
        return Single.<ChoiceItem>create(emitter -> ListChoiceDialog.show(activity, title, choices, choice -> {
            if (choice != null) {
                emitter.onSuccess(choice);
            } else {
                emitCancelled(emitter);
            }
        }, true)).subscribeOn(RxSchedulers.mainThreadScheduler());
    }

    /**
     * When InstructionsDialog.shouldShow declines for this activity and title, the Single succeeds
     * with Ok at once and nothing is shown.
     */
    public static Single<DialogButton> showCustomDialog(DialogRequest request) {
        if (!InstructionsDialog.shouldShow(request.getActivity(), request.getTitle()))
            return Single.just(DialogButton.Ok);

        boolean showCloseButton = request.isShowCloseButton();
        return Single.<DialogButton>create(emitter -> {
            InstructionsDialog dialog;
            // If showCloseButton is false, null is passed as the close action. Cancelling gives
            // Close when closeOnCancel is set, and CancelledException otherwise.
            dialog = new InstructionsDialog(request.getActivity(), request.getTitle(), request.getMessage(), request.getCloseText(), request.isCancelable(), showCloseButton ? () -> emitter.onSuccess(DialogButton.Close) : null, () -> emitter.onSuccess(DialogButton.Ok), () -> {
                if (request.isCloseOnCancel())
                    emitter.onSuccess(DialogButton.Close);
                else
                    emitCancelled(emitter);
            }, request.getOkText(), request.getCancelText());

            dialog.show();
        }).subscribeOn(RxSchedulers.mainThreadScheduler());
    }

    /**
     * For subscribe with a BiConsumer: only the error half is acted on, and success values are
     * ignored.
     */
    public static <T> BiConsumer<T, Throwable> errorBiConsumer() {
        return (t, throwable) -> {
            if (throwable != null)
                handleError(throwable);
        };
    }

    /**
     * No-op success consumer, for subscriptions that care only about the error path.
     */
    public static <T> Consumer<T> emptyConsumer() {
        return t -> {
        };
    }

    /**
     * Single-argument counterpart of errorBiConsumer, for the separate onError slot of subscribe.
     */
    public static Consumer<Throwable> errorConsumer() {
        return t -> handleError(t);
    }

    /**
     * Returns true when there is nothing to report, meaning a null or a cancellation. Otherwise it
     * logs the stack trace and shows a toast, but only when the message is non-empty, and returns
     * false either way.
     */
    public static boolean handleError(Throwable throwable) {
        if (throwable == null)
            return true;
        if (throwable instanceof CancelledException)
            return true;
        String msg = throwable.getMessage();
        if (Util.isNotEmpty(msg)) {
            Log.e("RxError", Log.getStackTraceString(throwable));
            Util.showToast(App.getContext(), msg);
        }
        return false;
    }

    public static Single<IconPack.IconEntry> chooseIconPack(Activity activity) {
        // The progress dialog appears as soon as this is called, before any subscription.
        // doFinally dismisses it once pack loading succeeds, fails or is disposed.
        ProgressDialogHelper dialog = ProgressDialogHelper.showProgress(activity, "Loading available icon packs...");
        return loadIconPacks(activity)
                .doFinally(dialog::dismiss)
                .flatMap(iconPack -> loadIcons(activity, iconPack));
    }

    public static Single<IconPack> loadIconPacks(Activity activity) {
        // The packs are collected into a list first so that their count can decide whether the
        // user is asked.
        return IconPackManager.getInstance().getIconPacksAsync(false)
                .toList()
                .flatMap(iconPacks -> {
                    // A single pack is used directly; with none, chooseFromCollection cancels.
                    if (iconPacks.size() == 1)
                        return Single.just(iconPacks.get(0));
                    return chooseFromCollection(activity, "Choose Icon Pack", false, iconPacks, iconPack -> new ChoiceItem(iconPack.packageName, iconPack.label, AppIconUri.create(iconPack.packageName).toString()));
                });
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static Single<Locale> chooseSpeechLanguage(final Activity activity) {
        return TextToSpeechHelper.getTextToSpeech(activity).flatMap(
                (Function<TextToSpeech, SingleSource<? extends Locale>>) textToSpeech -> {
                    List<Locale> locales = new ArrayList<>();
                    // getAvailableLanguages() needs API 21, so older versions probe each locale
                    if (AndroidVersion.isOlderThan(Build.VERSION_CODES.LOLLIPOP)) {
                        for (Locale locale : Locale.getAvailableLocales()) {
                            // On older versions only locales supported down to the variant level
                            // are offered.
                            if (textToSpeech.isLanguageAvailable(locale) ==
                                    TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE) {
                                locales.add(locale);
                            }
                        }
                    } else {
                        // On newer versions the engine's own set of languages is used as it is.
                        Set<Locale> availableLanguages = textToSpeech.getAvailableLanguages();
                        locales.addAll(availableLanguages);
                    }
                    return chooseLanguage(activity, locales);
                }
        );
    }

    public static Single<Locale> chooseLanguage(Activity activity, List<Locale> locales) {
        // Sorts the caller's list in place by display name, so the dialog lists languages
        // alphabetically in the default locale's wording.
        Collections.sort(locales, new Comparator<Locale>() {
            @Override
            public int compare(Locale o1, Locale o2) {
                return o1.getDisplayName().compareTo(o2.getDisplayName());
            }
        });

        // locale.toString() is the id matched after the pick, for example "en_US".
        return chooseFromCollection(activity, "Choose Language", false, locales, locale -> new ChoiceItem(locale.toString(), locale.getDisplayName(), null));
    }

    public static Single<NotificationChannel> chooseNotificationChannel(Activity activity) {
        final List<NotificationChannel> notificationChannels = NotificationInfo.getNotificationChannels();
        // With no channels the user is told one will be created. A new channel object with
        // DEFAULT_NOTIFICATION_CHANNEL_ID and low importance is emitted, and it is not registered
        // here.
        if (notificationChannels == null || notificationChannels.size() == 0) {
            Util.showToast(activity, "No notification channels exist yet. A new one will be created for you.");
            return Single.just(new NotificationChannel(NotificationInfo.DEFAULT_NOTIFICATION_CHANNEL_ID, "Something", NotificationManager.IMPORTANCE_LOW));
        }
        return chooseFromCollection(activity, "Notification Channel", false, notificationChannels, new ValueFunction<NotificationChannel, ChoiceItem>() {
            @Override
            public ChoiceItem call(NotificationChannel channel) throws Exception {
                return new ChoiceItem(channel.getId(), channel.getName().toString(), null);
            }
        });
    }

    private static Single<IconPack.IconEntry> loadIcons(Activity activity, final IconPack iconPack) {
        ProgressDialogHelper dialog = ProgressDialogHelper.showProgress(activity, "Loading icons in " + iconPack.label + "...");
        // doFinally dismisses this progress dialog once the icon stream completes, fails or is
        // disposed, independently of the later choice.
        return iconPack.loadIcons()
                .doFinally(dialog::dismiss)
                .toList()
                .flatMap(icons -> {
                    // Each icon's drawable name serves as both id and label, so entries with equal
                    // names resolve to the first one; the first item is preselected.
                    ChoiceRequest<IconPack.IconEntry> choiceRequest = new ChoiceRequest<IconPack.IconEntry>("Icon", icons, iconEntry -> {
                        String drawable = iconEntry.getDrawable();
                        return new ChoiceItem(drawable, drawable, IconPackIconUri.create(iconPack.packageName, drawable).toString());
                    }).setSelectFirst(true);
                    return chooseItem(activity, choiceRequest);
                });


    }


    public static Single<AppInfo> chooseInstalledApp(Activity activity, DialogOptions options) {
        ProgressDialogHelper dialog = ProgressDialogHelper.showProgress(activity, "Getting installed apps...");
        // The app list is read on the io scheduler, and chooseItem moves its dialog back to the
        // main thread through the subscribeOn in showItemsDialog.
        return RxSchedulers.ioObservable()
                .doFinally(dialog::dismiss)
                .flatMap(ignored -> {
                    final AppList apps = Util.getInstalledApps(activity, options.getCancelable(), options.getDismissable());
                    dialog.dismiss();
                    ChoiceRequest<AppInfo> choiceRequest = new ChoiceRequest<AppInfo>("Select App", apps, app -> new AppChoiceItem(app.getPackageName(), app.getAppName())).setSelectFirst(true);
                    return chooseItem(activity, choiceRequest);
                });

    }


    /**
     * From here to selectIconPackIcon, each method forwards its arguments unchanged to one of the
     * methods above.
     */
    public static Single<Boolean> showDialog(Context context, String title, String message) {
        return showInfoDialog(context, title, message);
    }

    public static Single<Boolean> confirm(Context context, String title, String message, String yes, String no) {
        return showTwoChoicesDialog(context, title, message, yes, no);
    }

    public static Single<String> inputText(Activity activity, String title, String message, String placeholder) {
        return showInputDialog(activity, title, message, placeholder);
    }

    public static CancelledException cancelledException() {
        return newCancelledException();
    }

    public static void showError(Throwable throwable) {
        handleError(throwable);
    }

    public static Single<Locale> pickLanguage(Activity activity) {
        return chooseSpeechLanguage(activity);
    }

    public static Single<NotificationChannel> pickNotificationChannel(Activity activity) {
        return chooseNotificationChannel(activity);
    }

    public static Single<IconPack> pickIconPack(Activity activity) {
        return loadIconPacks(activity);
    }

    public static Single<AppInfo> selectApp(Activity activity, AppSelectionArgs args) {
        return chooseInstalledApp(activity, args);
    }

    public static Single<IconPack.IconEntry> selectIconPackIcon(Activity activity) {
        return chooseIconPack(activity);
    }

    /**
     * Lets the user pick one of the items (a list dialog); the picked item itself is emitted.
     */
    public static <T extends ChoiceItem> Single<T> chooseItem(Activity activity, String title, boolean addCustomOption, List<T> items) {
        ChoiceItems choices = new ChoiceItems();
        choices.addAll(items);
        // The picked choice is mapped back by its position in the list. If indexOf does not find
        // it, it returns -1, items.get throws, and map turns that into an error.
        return showListDialog(activity, title, addCustomOption, choices).map(choice -> items.get(choices.indexOf(choice)));
    }

    /**
     * The options of an app pick (dismissable, cancelable).
     */
    public static class AppSelectionArgs extends DialogOptions {
        public AppSelectionArgs(boolean dismissable, boolean cancelable) {
            super(dismissable, cancelable);
        }
    }

    public enum ThreeChoices {one, two, three}

    /**
     * Describes a chooseItem call: the title, the source items, the mapper to ChoiceItems, and
     * whether the first entry is preselected. setSelectFirst returns this so calls can be chained.
     */
    public static class ChoiceRequest<T> {
        private String title;
        private Collection<T> items;
        private ValueFunction<T, ChoiceItem> itemMapper;
        private boolean selectFirst;
        private int selectedIndex;

        public ChoiceRequest(String title, Collection<T> items, ValueFunction<T, ChoiceItem> itemMapper) {
            this.title = title;
            this.items = items;
            this.itemMapper = itemMapper;
        }

        public String getTitle() {
            return title;
        }

        public Collection<T> getItems() {
            return items;
        }

        public ValueFunction<T, ChoiceItem> getItemMapper() {
            return itemMapper;
        }

        public boolean getSelectFirst() {
            return selectFirst;
        }

        public ChoiceRequest<T> setSelectFirst(boolean selectFirst) {
            this.selectFirst = selectFirst;
            return this;
        }

        public int getSelectedIndex() {
            return selectedIndex;
        }
    }

    /**
     * Options for showCustomDialog. The constructor sets only the activity, title and close text.
     * The other fields keep Java defaults of false or null, except showCloseButton, which starts
     * as true.
     */
    public static class DialogRequest {

        private boolean closeOnCancel;
        private String cancelText;
        private boolean cancelable;
        private boolean showCloseButton = true;
        private Activity activity;
        private String title;
        private String message;
        private String closeText;
        private String okText;

        public DialogRequest(Activity activity, String title, String closeText) {
            this.activity = activity;
            this.title = title;
            this.closeText = closeText;
        }

        public String getOkText() {
            return okText;
        }

        public String getCancelText() {
            return cancelText;
        }

        public Activity getActivity() {
            return activity;
        }

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }

        public String getCloseText() {
            return closeText;
        }

        public boolean isCancelable() {
            return cancelable;
        }

        public boolean isCloseOnCancel() {
            return closeOnCancel;
        }

        public boolean isShowCloseButton() {
            return showCloseButton;
        }
    }

    public enum DialogButton {Ok, Close}

    /**
     * Two flags that chooseInstalledApp passes on to Util.getInstalledApps.
     */
    public static class DialogOptions {
        private boolean dismissable;
        private boolean cancelable;

        public DialogOptions(boolean dismissable, boolean cancelable) {
            this.dismissable = dismissable;
            this.cancelable = cancelable;
        }

        public boolean getDismissable() {
            return dismissable;
        }

        public boolean getCancelable() {
            return cancelable;
        }
    }


}
