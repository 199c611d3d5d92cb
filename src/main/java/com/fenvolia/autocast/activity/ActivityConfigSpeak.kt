/*
 * Configuration screen for a speak plugin action: it builds IntentSpeak objects and reports a
 * result as valid only when its speak text is not empty. The base class's hooks are routed through
 * protected helpers. On creation it links a toggle to a stored remote-file setting. It then asks
 * once, in the background, whether to use Google Drive, and afterwards syncs the toggle again on
 * the main thread.
 */
package com.fenvolia.autocast.activity

import android.content.Intent
import android.os.Bundle
import android.preference.Preference
import android.preference.TwoStatePreference
import com.fenvolia.autocast.SpeakSettings
import com.fenvolia.autocast.intent.IntentSpeak
import com.fenvolia.autocast.speak.json.InputSpeak
import com.fenvolia.common.Util
import com.fenvolia.common.tasker.IntentTaskerPlugin
import com.fenvolia.common.tasker.TaskerVariableClass
import com.fenvolia.reactive.rx.util.DialogRx
import com.fenvolia.reactive.rx.util.RxSchedulers

class ActivityConfigSpeak : ActivityConfigPlugin<IntentSpeak, InputSpeak>() {
    /**
     * Drive sign-in blocks while it waits, so it is handed to a background thread instead of
     * running on the caller's thread.
     */
    private fun signInToDriveClients() {
        RxSchedulers.runInBackground(DriveSignInAction)
    }

    protected fun newSpeakIntent() = IntentSpeak(this)

    protected fun newSpeakIntent(intent: Intent) = IntentSpeak(this, intent)

    /**
     * This only delegates to the base implementation, so the speak screen adds no variable names
     * of its own.
     */
    protected fun fillSpeakVarNames(taskerIntent: IntentSpeak, list: ArrayList<TaskerVariableClass>) {
        super.fillManualVarNames(taskerIntent, list)
    }

    protected fun isSpeakTextValid(taskerIntent: IntentSpeak): Boolean {
        // Empty speak text makes the configuration invalid.
        return Util.isNotEmpty(taskerIntent.getInput(false).speakText)
    }

    override fun fillManualVarNames(plugin: IntentSpeak, list: ArrayList<TaskerVariableClass>) =
            fillSpeakVarNames(plugin, list)

    override fun instantiateTaskerIntent() = newSpeakIntent()

    override fun instantiateTaskerIntent(intent: Intent) = newSpeakIntent(intent)

    override fun isResultValid(plugin: IntentSpeak) = isSpeakTextValid(plugin)

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The key must match the key of the remote-file toggle preference.
        val remoteFilePreference = getInputPreference("useRemoteFile", TwoStatePreference::class.java)
        // For new configurations, syncs the preference with the stored setting
        val remoteFileObserver = {
            RxSchedulers.runOnMainThread {
                // Only a new configuration takes the stored setting, so an edited configuration
                // keeps the value it was loaded with.
                if (IntentTaskerPlugin.isNew(intent)) {
                    remoteFilePreference.isChecked = SpeakSettings.isRemoteFileEnabled()
                    if (remoteFilePreference.isChecked) {
                        signInToDriveClients()
                    }
                }
            }
        }
        // It runs once right away, so the toggle shows the stored setting before the dialog flow
        // finishes.
        remoteFileObserver()
        remoteFilePreference.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { preference, newValue ->
            val isSet = newValue as Boolean
            if (isSet) {
                signInToDriveClients()
            }
            // The change is written to the shared setting, not only to this configuration, and
            // returning true lets the toggle accept the new value.
            SpeakSettings.setRemoteFileEnabled(isSet)
            true
        }
        // Runs in the background because the dialogs block on blockingGet() until answered.
        RxSchedulers.runInBackground {
            // Choosing either option records the choice, so the dialog appears only until one is
            // made. If a dialog throws, the flag stays unset and the question is asked again next
            // time.
            if (!DriveChoiceState.isChoiceMade()) {
                try {
                    val googleDrive = DialogRx.showTwoChoicesDialog(this@ActivityConfigSpeak, "Use Google Drive?", "You can use Google Drive to stream the speech, or stream it locally.\n\n- Google Drive is more reliable and works on more network types.\n- Local Streaming is potentially faster.\n\nYou can change this setting under Advanced at any time.\n\nWhich one do you want to try?", "Google Drive", "Local").blockingGet()
                    if (googleDrive) {
                        DialogRx.showInfoDialog(this@ActivityConfigSpeak, "Using Google Drive", "A file with the name 'speak.wav' will be created on the root of you Google Drive so that it can be streamed from there.\n\nYou can move it to a different folder if you like.").blockingGet()
                        signInToDriveClients()
                        SpeakSettings.setRemoteFileEnabled(true)
                    }
                    DriveChoiceState.setChoiceMade(true)
                } catch (e: Throwable) {
                    DialogRx.handleError(e)
                }
            }
            // It runs again after the dialogs, because choosing Google Drive may have just turned
            // the setting on. This happens whether or not the dialogs were shown.
            remoteFileObserver()
        }
    }
}
