/*
 * Sends a configured screen to a cast receiver and keeps the page fed with values. startSession
 * runs on a background thread: it reads each field's configured value for the selected screen,
 * turns local paths into URLs served from this device, passes them through the scrapers, and
 * queues one RequestSetValues for sending. Media and subtitle fields are held back. A subscription
 * on the message channel sends them once the receiver reports RequestLoadingSubPageDone, using the
 * hasMedia and hasSubtitles flags set during the first pass. addKeysToList and setExtraStringBlurb
 * walk the same screen fields to register config keys and to build the summary text.
 */
package com.fenvolia.autocast.intent;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.cast.RemoteMediaPlayer;
import com.fenvolia.autocast.AutoCastHelper;
import com.fenvolia.autocast.R;
import com.fenvolia.autocast.activity.ActivityConfigCastScreen;
import com.fenvolia.autocast.cast.CastConfig;
import com.fenvolia.autocast.cast.ConnectionArgs;
import com.fenvolia.autocast.cast.MessageChannel;
import com.fenvolia.autocast.request.MediaFields;
import com.fenvolia.autocast.request.NotificationFields;
import com.fenvolia.autocast.request.RequestLoadingSubPageDone;
import com.fenvolia.autocast.request.RequestSetSubtitle;
import com.fenvolia.autocast.request.RequestSetValues;
import com.fenvolia.autocast.request.RequestSubscription;
import com.fenvolia.autocast.request.ValueToSet;
import com.fenvolia.autocast.request.VoiceFields;
import com.fenvolia.autocast.scraper.ExtensionScraper;
import com.fenvolia.autocast.scraper.HostScraper;
import com.fenvolia.autocast.scraper.ScrapeResult;
import com.fenvolia.autocast.screen.Screen;
import com.fenvolia.autocast.screen.ScreenField;
import com.fenvolia.autocast.screen.ScreenValue;
import com.fenvolia.autocast.screen.Screens;
import com.fenvolia.common.BackgroundTask2;
import com.fenvolia.common.BitmapLoader;
import com.fenvolia.common.IntentFactory;
import com.fenvolia.common.Util;
import com.fenvolia.common.action.ResultCallback;
import com.fenvolia.common.tasker.ActionFireResult;
import com.fenvolia.common8.NotificationInfo;
import com.fenvolia.reactive.rx.util.RxSchedulers;

import java.util.ArrayList;

public class IntentCastScreen extends IntentCastBase {

    /**
     * Holds the player made by the last createMediaPlayer call. Because it is static, every
     * instance of this class shares it, and each call replaces it.
     */
    private static RemoteMediaPlayer mediaPlayer;
    /**
     * Created lazily by getNotificationCallback. Both scrapers then receive this same instance.
     */
    ResultCallback<ScrapeResult> notificationCallback = null;
    /**
     * Creates a new player, stores it in the static field, and returns it.
     */
    static RemoteMediaPlayer createMediaPlayer() {
        mediaPlayer = new RemoteMediaPlayer();
        return mediaPlayer;
    }
    public IntentCastScreen(Context context) {
        super(context);
    }

    private HostScraper hostScraper;
    private ExtensionScraper extensionScraper;
    /**
     * Filled on the first getIpAddress call and not changed afterwards. Later URLs keep using the
     * address found at that time.
     */
    private String ipAddress;
    /**
     * Created on first use. It shares the same notification callback as the extension scraper, so
     * either scraper's progress text updates the foreground notification.
     */
    private HostScraper getHostScraper() {
        if (hostScraper == null)
            hostScraper = new HostScraper(context, getNotificationCallback());
        return hostScraper;


    }
    /**
     * Lazily created the same way as the host scraper, with the shared notification callback.
     */
    private ExtensionScraper getExtensionScraper() {
        if (extensionScraper == null)
            extensionScraper = new ExtensionScraper(context, getNotificationCallback());
        return extensionScraper;


    }



    public IntentCastScreen(Context context, Intent intent) {
        super(context, intent);
    }
    /**
     * Sent to the receiver as the VoiceFields text and shown as the "Say" line in the summary.
     */
    public String getSayText() {
        return getTaskerValue(R.string.config_SayText);
    }

    /**
     * Written during the first field pass and read again inside the page-loaded subscription,
     * which runs later. Both flags are instance fields so the anonymous callbacks can change them.
     */
    boolean hasMedia = false;
    boolean hasSubtitles = false;
    @Override
    protected void startSession(final CastConfig input, ConnectionArgs connection, final ResultCallback<ActionFireResult> resultCallback) {
        RxSchedulers.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    // Read once and captured by every callback below, so the demo substitution
                    // applies to the whole session.
                    final boolean lite = AutoCastHelper.isLite(context);
                    // The lite version replaces images and text with demo values
                    if (lite) {
                        String liteMessage = "Using lite version: Changing Video, Audio, Image and Text to demo values.\nOpen AutoCast to unlock!";
                        Util.showMessage(context, liteMessage);
                        new NotificationInfo(context).setTitle("Lite Version").setText(liteMessage).setAction(IntentFactory.fromAction("com.example.autocast.unlock")).setId("AutoCastLite").notifyAutomaticType();
                    } else {
                        // Uses the same id as the notification posted above, so a non-lite session
                        // clears the notice left by an earlier lite one.
                        NotificationInfo.cancelNotification(context, "AutoCastLite");
                    }
                    // Reset on every session so media or subtitles seen in an earlier run cannot by
                    // themselves trigger the page-loaded subscription below.
                    hasMedia = false;
                    hasSubtitles = false;
                    // Collects every non-media value in this method. It is final so the inner
                    // callbacks can add to it.
                    final RequestSetValues values = new RequestSetValues();
                    final Screen screen = getScreen();

                    // These are the same IP and port that resolveUrl puts into URLs for local
                    // files.
                    values.setIp(getIpAddress());
                    values.setPort(1819);
                    values.setId(getScreenId());
                    if (screen != null) {
                        String id = screen.getId();
                        if ("media".equals(id)) {
                        }
                        if (!"media".equals(id) && !"homescreen".equals(id) && !"anypage".equals(id) && !"none".equals(id)) {
                        }
                        // With no screen selected, the request carries no URL.
                        values.setUrl(screen.getScreenDescription().getUrl());
                    }
                    // The first callback gets each ScreenField and the second each ScreenValue of
                    // the screen.
                    Screens.doForScreen(screen, new ResultCallback<ScreenField>() {
                        @Override
                        public void run(ScreenField field) {
                            String value = getTaskerValueCheckTaskerVar(field.getId());
                            // Set whenever a subtitle is configured, even if the field's own value
                            // is null. That alone is enough to register the subscription.
                            if (getTaskerValue(field.getSubtitlesKey()) != null) {
                                hasSubtitles = true;
                            }
                            // A field with no configured value is skipped, and nothing is sent for
                            // it.
                            if (value != null) {
                                // Non-media fields are sent now with the values request. Media
                                // fields only raise hasMedia, and their URL is sent after the page
                                // loads.
                                if (!field.isMedia()) {
                                    ValueToSet javascriptValuesToSet = new ValueToSet().setId(field.getId());
                                    if (field.isImage()) {
                                        String imageUrls = value;
                                        if (lite) {
                                            imageUrls = "http://demo.example/slides/1.jpg,"
                                                    + "http://demo.example/slides/2.jpg,"
                                                    + "http://demo.example/slides/3.jpg,"
                                                    + "http://demo.example/slides/4.jpg,"
                                                    + "http://demo.example/slides/5.jpg,"
                                                    + "http://demo.example/slides/6.jpg,"
                                                    + "http://demo.example/slides/7.jpg,"
                                                    + "http://demo.example/slides/8.jpg,"
                                                    + "http://demo.example/slides/9.jpg,"
                                                    + "http://demo.example/slides/10.jpg";
                                        }
                                        // When the extension scraper returns null, the raw value is
                                        // taken as the list via Util.toList. The comma-joined demo
                                        // string is passed the same way.
                                        ArrayList<String> imageUrlsToLoad = resolvePages(imageUrls);
                                        // Each item goes from a local path, to an http URL on this
                                        // device, to the host scraper's result, in that order.
                                        for (String item : imageUrlsToLoad == null ? Util.toList(imageUrls) : imageUrlsToLoad) {
                                            String localPath = resolveLocalPath(item);
                                            String url = resolveUrl(localPath);
                                            String cleanUrl = resolveScraped(url);
                                            javascriptValuesToSet.addValue(cleanUrl);
                                        }
                                        // Missing or unparsable timings fall back to 5 for the
                                        // slideshow and 3 for the transition.
                                        Integer slideShowTime = Util.parseInt(getTaskerValue(field.getSlideshowTimeKey()), 5);
                                        Integer transitionTime = Util.parseInt(getTaskerValue(field.getTransitionTimeKey()), 3);
                                        // The image URLs travel as the added values, while the
                                        // main value carries the timings. With the defaults it is
                                        // "5|3".
                                        String slideShowInfo = slideShowTime.toString() + "|" + transitionTime.toString();
                                        javascriptValuesToSet.setValue(slideShowInfo);
                                    } else if (lite) {
                                        // In lite mode every text value is prefixed. For example,
                                        // "Hello" is sent as "AutoCast Demo Hello".
                                        String liteValue = "AutoCast Demo " + value;
                                        javascriptValuesToSet.setValue(liteValue);
                                    } else {
                                        javascriptValuesToSet.setValue(value);
                                    }
                                    values.addValuesToSet(javascriptValuesToSet);
                                } else {
                                    hasMedia = true;
                                }
                            }
                        }
                    }, new ResultCallback<ScreenValue>() {
                        @Override
                        public void run(ScreenValue field) {
                            // In lite mode no ScreenValue entries are sent at all.
                            if (!lite) {
                                if (field.hasNoType()) {
                                    values.addJavascriptValuesToSet(new ValueToSet().setId(field.getId()).setValue(getTaskerValue(field.getId())));
                                } else if (field.isBoolean()) {
                                    // Boolean values are read with a default of false, while
                                    // untyped ones are sent as the raw string.
                                    values.addJavascriptValuesToSet(new ValueToSet().setId(field.getId()).setValue(getTaskerValue(field.getId(), false)));
                                }
                            }
                        }
                    });
                    values.setFreeForm(getFreeFormCommand());
                    String iconPath = getNotificationIcon2();
                    // The icon takes the same local-path and URL conversion as images, but is not
                    // scraped.
                    String iconTaskerFile = BitmapLoader.getLocalFilePath(context, iconPath);
                    String iconUrl = resolveUrl(iconTaskerFile);
                    values.setNotificationFields(context, new NotificationFields().setTitle(getNotificationTitle2()).setText(getNotificationText2()).setIcon(iconUrl).setTimeout(getNotificationTimeout()));
                    values.setVoiceFields(new VoiceFields().setText(getSayText()));
                    // The result is reported before any request is sent, so a later send failure
                    // does not change it.
                    resultCallback.run(new ActionFireResult(true));
                    // Media and subtitles can only be set once the receiver has loaded the page
                    if (hasMedia || hasSubtitles) {
                        MessageChannel channel = getMessageChannel();
                        // With no channel, the media and subtitles cannot be delivered, so failure
                        // is reported. The values request below is still sent.
                        if (channel != null) {
                            channel.addSubscription(new RequestSubscription(RequestLoadingSubPageDone.class, new ResultCallback<RequestLoadingSubPageDone>() {
                                @Override
                                public void run(final RequestLoadingSubPageDone data) {
                                    // This second pass re-reads the configured values when the
                                    // receiver signals that loading is done, not when the session
                                    // started.
                                    Screens.doForScreen(screen, new ResultCallback<ScreenField>() {
                                        @Override
                                        public void run(final ScreenField field) {
                                            String type = field.getType();
                                            // Only media fields with a type go on. Everything else
                                            // was already covered by the values request.
                                            if (type == null || !field.isMedia()) {
                                                return;
                                            }
                                            String value = getTaskerValue(field.getId());
                                            String subtitleValue = getTaskerValue(field.getSubtitlesKey());
                                            // A subtitle is sent whenever one is configured, even
                                            // when hasMedia is false. Its value goes through
                                            // resolveUrl only, with no local-path lookup and no
                                            // scraping.
                                            if (subtitleValue != null) {
                                                String resolvedUrl = resolveUrl(subtitleValue);
                                                sendRequest(new RequestSetSubtitle().setPath(resolvedUrl).setElementId(field.getId()));
                                            }
                                            // Reads the flag as it stands when the callback runs,
                                            // not a copy taken at subscription time.
                                            if (hasMedia) {

                                                if (value == null)
                                                    return;
                                                // The local-path lookup runs on the callback's
                                                // thread. The URL rewrite, scraping and sending run
                                                // in the background task.
                                                final String localPath = resolveLocalPath(value);
                                                // URL resolution, scraping and the send run through
                                                // RxSchedulers instead of directly inside the
                                                // subscription callback.
                                                RxSchedulers.runInBackground(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        String mediaUrl = resolveUrl(localPath);
                                                        String cleanUrl = resolveScraped(mediaUrl);

                                                        MediaFields videoFields = new MediaFields();
                                                        videoFields.setPlay(true);
                                                        videoFields.setMediaUrl(cleanUrl);
                                                        // The fallback of -1 leaves the volume unset. A
                                                        // value of "75" becomes 0.75, since the receiver
                                                        // gets a 0 to 1 fraction.
                                                        Integer volume = Util.parseInt(getTaskerValue(field.getVolumeKey()), -1);
                                                        if (volume > -1) {
                                                            videoFields.setVolume(volume.doubleValue() / 100);
                                                        }
                                                        // A position of zero, or one that is missing or
                                                        // unparsable, is not sent, so playback starts from
                                                        // the receiver's default.
                                                        Integer position = Util.parseInt(getTaskerValue(field.getPositionKey()), 0);
                                                        if (position > 0) {
                                                            videoFields.setPosition(position);
                                                        }
                                                        // Play is already true, so it is only overwritten
                                                        // when auto play is configured off. Auto play
                                                        // defaults to true.
                                                        boolean autoPlay = getTaskerValue(field.getAutoPlayKey(), true);
                                                        if (!autoPlay) {
                                                            videoFields.setPlay(autoPlay);
                                                        }
                                                        videoFields.setId(field.getId());
                                                        sendRequest(videoFields);
                                                    }
                                                });


                                            }
                                        }
                                    }, new ResultCallback<ScreenValue>() {
                                        @Override
                                        public void run(ScreenValue field) {
                                        }
                                    });
                                }
                            }));
                        } else {
                            resultCallback.run(new ActionFireResult(false));
                        }
                    }
                    // Reached on every path that gets this far, including the missing-channel
                    // case, so the non-media values are always queued for sending.
                    new BackgroundTask2().execute(new Runnable() {
                        @Override
                        public void run() {
                            sendRequest(values);
                        }
                    });
                } catch (Exception e) {
                    // Only exceptions thrown while building the request land here. Failures inside
                    // the later background tasks and subscription callbacks run elsewhere and are
                    // not caught by this block.
                    resultCallback.run(new ActionFireResult(false));
                    AutoCastHelper.handleException(context, e);
                }
            }
        });
    }

    public void deliverValue(String data, final ResultCallback<String> resultCallback) {
        // Hands the data straight back to the callback on the calling thread, unchanged.
        resultCallback.run(data);
    }

    @Override
    protected void addKeysToList() {
        super.addKeysToList();
        addStringKey(R.string.config_SayText);
        addStringKey(R.string.config_FreeFormCommand);
        addStringKey(R.string.config_ScreenNotificationTimeout);
        addStringKey(R.string.config_ScreenId);
        addStringKey(R.string.config_ScreenNotificationTitle);
        addStringKey(R.string.config_ScreenNotificationText);
        addStringKey(R.string.config_ScreenNotificationIcon);

        // Walks every screen, not just the selected one, so keys exist for whichever screen is
        // chosen later.
        Screens.doForScreens(context, new ResultCallback<ScreenField>() {

            @Override
            public void run(ScreenField field) {
                addStringKey(field.getId());
                // Media fields add their volume, position and auto play keys, and a subtitle key
                // for video only. Image fields add their two timing keys.
                if (field.isMedia()) {
                    if (field.isVideo())
                        addStringKey(field.getSubtitlesKey());
                    addStringKey(field.getVolumeKey());
                    addStringKey(field.getPositionKey());
                    addBooleanKey(field.getAutoPlayKey());
                } else if (field.isImage()) {
                    addStringKey(field.getSlideshowTimeKey());
                    addStringKey(field.getTransitionTimeKey());
                }
            }

        }, new ResultCallback<ScreenValue>() {
            @Override
            public void run(ScreenValue field) {
                // Mirrors the ScreenValue types that startSession sends: untyped values as
                // strings, boolean values as booleans.
                if (field.hasNoType()) {
                    addStringKey(field.getId());
                } else if (field.isBoolean()) {
                    addBooleanKey(field.getId());
                }
            }
        });
    }

    @Override
    protected void onSessionResumed(CastConfig input, ConnectionArgs connection, ResultCallback<ActionFireResult> resultCallback) {
        // Resuming rebuilds and resends everything, exactly like a new session.
        startSession(input, connection, resultCallback);
    }

    @Override
    protected void resumeCasting(final ResultCallback<ActionFireResult> resultCallback) {
        // Resuming and starting both go straight to connectCastDevice.
        startCasting(resultCallback);
    }

    @Override
    protected void startCasting(ResultCallback<ActionFireResult> resultCallback) {
        connectCastDevice(resultCallback);
    }

    @Override
    protected boolean shouldKeepRunning() {
        return true;
    }

    public void setScreenId(String id) {
        // Stores the id that getScreen, getScreenId and the values request read.
        setTaskerValue(R.string.config_ScreenId, id);
    }

    // Local files are served over HTTP from this device on port 1819
    public String resolveUrl(String input) {
        if (input != null && (input.startsWith("file://") || input.startsWith("/"))) {
            String file = input.replace("file://", "");
            return "http://" + getIpAddress() + ":1819" + file;
        }
        return input;
    }

    public ArrayList<String> resolvePages(String url) {
        // A null result makes the caller fall back to the raw value.
        return getExtensionScraper().scrape(url);
    }

    public String resolveScraped(String url) {
        // Passes the URL to the lazily created host scraper and returns its result as the URL to
        // send.
        return getHostScraper().scrape(url);
    }

    public String resolveLocalPath(String input) {
        // Falls back to the input when BitmapLoader finds no local file, so ordinary URLs pass
        // through unchanged.
        String output = BitmapLoader.getLocalFilePath(context, input);
        if (output != null)
            return output;
        return input;
    }
    @Override
    protected Class<?> getConfigActivity() {
        return ActivityConfigCastScreen.class;
    }

    @Override
    protected String getDefaultNotificationTitle() {
        return "AutoCast Casting Screen";
    }

    @Override
    public Boolean getPersistentNotification() {
        return true;
    }

    @Override
    public String getServiceName() {
        return "Casting Screen";
    }

    @Override
    public boolean isStarting() {
        return true;
    }
    /**
     * Passed to NotificationFields as the raw configured string, with no parsing here.
     */
    public String getNotificationTimeout() {
        return getTaskerValue(R.string.config_ScreenNotificationTimeout);
    }

    public String getNotificationTitle2() {
        return getTaskerValue(R.string.config_ScreenNotificationTitle);
    }

    public String getNotificationText2() {
        return getTaskerValue(R.string.config_ScreenNotificationText);
    }

    /**
     * A path, not a URL. startSession converts it before sending.
     */
    public String getNotificationIcon2() {
        return getTaskerValue(R.string.config_ScreenNotificationIcon);
    }

    public String getFreeFormCommand() {
        return getTaskerValue(R.string.config_FreeFormCommand);
    }

    public String getScreenId() {
        return getTaskerValue(R.string.config_ScreenId);
    }

    public Screen getScreen() {
        // Returns null when no screen id is configured, before Screens is consulted.
        String screenId = getScreenId();
        if (screenId == null)
            return null;
        return Screens.getScreen(context, screenId);
    }

    /**
     * Returns null when no screen is selected or none is found for the id.
     */
    public String getScreenName() {
        Screen screen = getScreen();
        if (screen != null)
            return screen.getName();
        else
            return null;
    }

    @Override
    public void setExtraStringBlurb() {
        super.setExtraStringBlurb();
        final StringBuilder builder = new StringBuilder(getExtraStringBlurb());
        appendIfNotNull(builder, "Screen", getScreenName());
        appendIfNotNull(builder, "Free Form Data", getFreeFormCommand());
        appendIfNotNull(builder, "Say", getSayText());
        appendIfNotNull(builder, "Screen Notification Title", getNotificationTitle2());
        appendIfNotNull(builder, "Screen Notification Text", getNotificationText2());
        appendIfNotNull(builder, "Screen Notification Icon", getNotificationIcon2());
        appendIfNotNull(builder, "Screen Notification Time Out", getNotificationTimeout());
        Screens.doForScreen(getScreen(), new ResultCallback<ScreenField>() {
            @Override
            public void run(ScreenField field) {
                String value = getTaskerValue(field.getId());
                appendIfNotNull(builder, field.getName(), value);
                if (field.isMedia()) {
                    String volumeValue = getTaskerValue(field.getVolumeKey());
                    String positionValue = getTaskerValue(field.getPositionKey());
                    // Read with the same default of true as startSession. Being a primitive, it is
                    // never null, so the AutoPlay line is always appended.
                    boolean isPlay = getTaskerValue(field.getAutoPlayKey(), true);
                    if (field.isVideo()) {
                        String subtitlesValue = getTaskerValue(field.getSubtitlesKey());
                        appendIfNotNull(builder, field.getName() + " Subtitles", subtitlesValue);
                    }
                    appendIfNotNull(builder, field.getName() + " Volume", volumeValue);
                    appendIfNotNull(builder, field.getName() + " Position", positionValue);
                    appendIfNotNull(builder, field.getName() + " AutoPlay", isPlay);
                } else if (field.isImage()) {
                    String slideshowTimeValue = getTaskerValue(field.getSlideshowTimeKey());
                    appendIfNotNull(builder, field.getName() + " Slideshow Time", slideshowTimeValue);
                    String transitionTimeValue = getTaskerValue(field.getTransitionTimeKey());
                    appendIfNotNull(builder, field.getName() + " Transition Time", transitionTimeValue);
                }
            }
        }, new ResultCallback<ScreenValue>() {
            @Override
            public void run(ScreenValue field) {
                if (field.hasNoType()) {
                    String value = getTaskerValue(field.getId());
                    appendIfNotNull(builder, field.getName(), value);
                } else if (field.isBoolean()) {
                    // Defaults to false, matching how startSession sends boolean values, so a
                    // value that was never set still appears as false.
                    boolean isPlay = getTaskerValue(field.getId(), false);
                    appendIfNotNull(builder, field.getName(), isPlay);
                }
            }
        });
        super.setExtraStringBlurb(builder.toString());
    }

    public ResultCallback<ScrapeResult> getNotificationCallback() {
        if (notificationCallback == null) {
            // Each scraper progress result replaces the foreground notification text. Null is
            // passed as the first argument of updateForegroundNotification.
            notificationCallback = new ResultCallback<ScrapeResult>() {
                @Override
                public void run(ScrapeResult result) {
                    updateForegroundNotification(null, result.getText());
                }
            };
        }
        return notificationCallback;
    }

    public String getIpAddress() {
        // Looked up once through Util and then reused for every URL and for the values request.
        if (ipAddress == null)
            ipAddress = Util.getIpAddress(context);
        return ipAddress;
    }
}
