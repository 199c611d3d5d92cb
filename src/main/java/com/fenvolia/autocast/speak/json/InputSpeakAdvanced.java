/*
 * Extends the advanced speak screen with a manually typed language and a yes/no choice about using
 * a remote file. These sit after the inherited device-name input, which has Order 10. The
 * remote-file flag is nullable but never reads as null.
 */
package com.fenvolia.autocast.speak.json;

import com.fenvolia.autocast.R;
import com.fenvolia.common.tasker.dynamic.IntentTaskerActionPluginDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;
import com.fenvolia.common.tasker.dynamic.TaskerInput;

public class InputSpeakAdvanced extends InputCastDeviceAdvanced {
    private String speakLanguageManual;
    /**
     * Nullable so an unset value can be told apart until the first read.
     */
    private Boolean useRemoteFile;

    public InputSpeakAdvanced(IntentTaskerActionPluginDynamic taskerAction, TaskerDynamicInput parent) {
        super(taskerAction, parent);
    }

    @TaskerInput(
            Name = R.string.aa_input_speak_language_manual,
            Description = R.string.aa_input_speak_language_manual_description,
            Order = 20)
    public String getSpeakLanguageManual() {
        return speakLanguageManual;
    }

    @TaskerInput(
            Name = R.string.aa_input_use_remoterfile,
            Description = R.string.aa_input_use_remoterfile_description,
            DefaultValue = R.string.no,
            Order = 30)
    public Boolean getUseRemoteFile() {
        // The first read turns null into false and stores it, matching the DefaultValue of no.
        if (useRemoteFile==null) useRemoteFile = false;
        return useRemoteFile;
    }

    public void setSpeakLanguageManual(String speakLanguageManual) {
        this.speakLanguageManual = speakLanguageManual;
    }

    public void setUseRemoteFile(Boolean useRemoteFile) {
        this.useRemoteFile = useRemoteFile;
    }
}
