/*
 * A Consumer used in forEach passes over the picker's parts. It writes into picker.views and reads
 * picker.isEnabled, so the collecting pass must run before the enabling pass can reach any view.
 */
package com.seldelin.shared.widget;

import android.view.View;

import java.util.function.Consumer;

/**
 * The passes of CustomTimePicker over the framework's time picker parts. Mode 0: each
 * TimePickerView found in the picker is kept in its views list.
 * Mode 1: each kept view follows the picker's enabled state.
 */
public final class TimePickerConsumer implements Consumer<Object> {
    public final CustomTimePicker picker;
    public final int mode;

    public TimePickerConsumer(CustomTimePicker picker, int mode) {
        this.picker = picker;
        this.mode = mode;
    }

    @Override
    public void accept(Object item) {
        // Any mode other than 0 treats the item as a View, so mode 1 and every other value behave
        // the same.
        switch (mode) {
            case 0: {
                View view = ((CustomTimePicker.TimePickerView) item).getView(picker);
                // A part that yields no view is skipped, so the list holds only non-null views.
                if (view != null) picker.views.add(view);
                break;
            }
            default:
                ((View) item).setEnabled(picker.isEnabled());
                break;
        }
    }
}
