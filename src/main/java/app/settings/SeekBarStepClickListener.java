/*
 * Maps a button click to one step on the given SeekBar. Mode 0 lowers and 1 raises brightness; 2
 * lowers and any other value raises music volume.
 */
package app.settings;

import android.view.View;
import android.widget.SeekBar;

public final class SeekBarStepClickListener implements View.OnClickListener {

    public final SeekBar seekBar;

    public final DisplayController controller;

    public final int mode;

    public SeekBarStepClickListener(DisplayController controller, SeekBar seekBar, int mode) {
        this.mode = mode;
        this.controller = controller;
        this.seekBar = seekBar;
    }

    @Override
    public final void onClick(final View v) {
        switch (mode) {
            case (0) -> controller.stepBrightness(seekBar, false);
            case (1) -> controller.stepBrightness(seekBar, true);
            case (2) -> controller.stepVolume(seekBar, false);
            default -> controller.stepVolume(seekBar, true);
        }
    }
}
