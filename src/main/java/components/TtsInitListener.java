/*
 * Reads the engine from the activity's field when initialisation ends, rather than holding a
 * reference to it.
 */
package components;

import android.speech.tts.TextToSpeech;

import com.seldelin.shared.activity.BaseActivity;

import java.util.Locale;

/**
 * Sets the engine's language to the device's once text-to-speech is ready.
 */
public final class TtsInitListener implements TextToSpeech.OnInitListener {
    public final BaseActivity activity;

    public TtsInitListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInit(int status) {
        TextToSpeech textToSpeech = activity.textToSpeech;
        // On failure, or when the activity's field is null by then, the language is left as it
        // was. The device locale is read at callback time.
        if (status == TextToSpeech.SUCCESS && textToSpeech != null) {
            textToSpeech.setLanguage(Locale.getDefault());
        }
    }
}
