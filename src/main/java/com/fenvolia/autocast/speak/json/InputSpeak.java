/*
 * Adds the text to speak and a language to the cast-device input. The language options come from a
 * text-to-speech engine that getLanguages starts, queries and shuts down. Engines from API 21 on
 * report their language set directly; older ones are probed locale by locale. Either way the list
 * is sorted by display name and formatted as "language-country:display name".
 */
package com.fenvolia.autocast.speak.json;

import android.annotation.TargetApi;
import android.speech.tts.TextToSpeech;
import android.support.annotation.Keep;

import com.fenvolia.autocast.R;
import com.fenvolia.common.App;
import com.fenvolia.common.BackgroundTask;
import com.fenvolia.common.BlockingHelper;
import com.fenvolia.common.action.ResultCallback;
import com.fenvolia.common.tasker.dynamic.IntentTaskerActionPluginDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;
import com.fenvolia.common.tasker.dynamic.TaskerInput;
import com.fenvolia.common8.AndroidVersion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

@SuppressWarnings("deprecation")
@Keep
public class InputSpeak extends InputCastDevice<InputSpeakAdvanced> {
    public static final String REPLACEMENT = "######";

    public InputSpeak(IntentTaskerActionPluginDynamic taskerAction, TaskerDynamicInput parent) {
        super(taskerAction, parent);
    }

    private String speakText;
    private String speakLanguage;

    @TaskerInput(
            Name = R.string.aa_input_speak_text,
            Description = R.string.aa_input_speak_text_description,
            Order = 10)
    public String getSpeakText() {
        return speakText;
    }

    @TaskerInput(
            Name = R.string.aa_input_speak_language,
            Description = 2131755243,
            OptionsDynamic = "getLanguages",
            Order = 5)
    public String getSpeakLanguage() {
        return speakLanguage;
    }

    /**
     * Holds the engine while its init callback runs so the callback can hand this same instance
     * back. Being transient, it stays out of the input's serialized state.
     */
    private transient TextToSpeech initTTS;

    @TargetApi(21)
    public String[] getLanguages() {

        ArrayList<Locale> supportedLanguages = new ArrayList<>();

        // Blocks until onInit fires. onInit reports whatever the status is, so an engine that
        // failed to start is returned too.
        TextToSpeech tts = (TextToSpeech) BlockingHelper.getNoExceptionsStatic(30000, new ResultCallback<BackgroundTask.Result.Caller>() {
            @Override
            public void run(final BackgroundTask.Result.Caller caller) {
                initTTS = new TextToSpeech(App.getContext(), new TextToSpeech.OnInitListener() {
                    @SuppressWarnings("unchecked")
                    public void onInit(int status) {
                        caller.setResult(initTTS);
                    }
                });
            }
        });

        if (AndroidVersion.isAtLeast(21)) {
            initSupportedLanguagesLollipop(tts, supportedLanguages);
        } else {
            //noinspection deprecation
            initSupportedLanguagesLegacy(tts, supportedLanguages);
        }
        // The engine is only needed for the list, so its service connection is released here.
        tts.shutdown();

        // Sorting by display name in the default locale lists the options alphabetically as the
        // user reads them.
        Collections.sort(supportedLanguages, new Comparator<Locale>() {
            @Override
            public int compare(Locale lhs, Locale rhs) {
                return lhs.getDisplayName().compareTo(rhs.getDisplayName());
            }
        });

        List<String> result = new ArrayList<>();
        for (Locale locale : supportedLanguages) {
            // Locale en_US gives "en-US:English (United States)"; a locale with no country gives
            // "en-:English".
            result.add(locale.getLanguage() + "-" + locale.getCountry() + ":" + locale.getDisplayName());
        }

        return result.toArray(new String[result.size()]);
    }

    @TargetApi(21)
    private void initSupportedLanguagesLollipop(TextToSpeech tts, ArrayList<Locale> supportedLanguages) {
        Set<Locale> set = tts.getAvailableLanguages();
        // An engine that failed to start has no language set.
        if (set == null)
            return;
        for (Locale language : set) {
            supportedLanguages.add(language);
        }
    }

    /**
     * Probes every locale the JVM knows and keeps only those the engine supports.
     */
    private void initSupportedLanguagesLegacy(TextToSpeech tts, ArrayList<Locale> supportedLanguages) {

        Locale[] locales = Locale.getAvailableLocales();

        for (Locale loc : locales) {
            int result;

            try {
                result = tts.isLanguageAvailable(loc);

                boolean hasVariant = loc.getVariant() != null && loc.getVariant().length() > 0;
                boolean hasCountry = loc.getCountry() != null && loc.getCountry().length() > 0;

                // A locale is kept only when the engine's answer matches its precision. A bare
                // language needs LANG_AVAILABLE, a language with a country needs
                // LANG_COUNTRY_AVAILABLE, and LANG_COUNTRY_VAR_AVAILABLE is accepted for any
                // locale. So fr_CA is dropped when the engine answers only LANG_AVAILABLE.
                boolean isSupported = (
                        (!hasVariant && !hasCountry && (result == TextToSpeech.LANG_AVAILABLE)) ||
                                (!hasVariant && hasCountry && (result == TextToSpeech.LANG_COUNTRY_AVAILABLE)) ||
                                (result == TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE)
                );

                if (isSupported) {
                    supportedLanguages.add(loc);
                }
            } catch (Exception e) {
                //ok so the language is not supported
            }
        }
    }

    public void setSpeakLanguage(String speakLanguage) {
        this.speakLanguage = speakLanguage;
    }

    public void setSpeakText(String speakText) {
        this.speakText = speakText;
    }


    /**
     * Makes the advanced screen of this input an InputSpeakAdvanced.
     */
    @Override
    protected InputSpeakAdvanced getNewAdvanced(IntentTaskerActionPluginDynamic taskerAction, TaskerDynamicInput parent) {
        return new InputSpeakAdvanced(taskerAction, parent);
    }
}
