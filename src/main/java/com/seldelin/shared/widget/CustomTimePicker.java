/*
 * TimePicker subclass whose three constructors all call initialize. On the first call for an
 * instance, initialize applies a TimePickerConsumer built with 0 to every TimePickerView constant.
 * On every call it applies a consumer built with 1 to each entry of the views list. TimePickerView
 * names framework views by their resource id names so they can be looked up inside a picker.
 */
package com.seldelin.shared.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

import app.messages.actions.StreamUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

public class CustomTimePicker extends TimePicker {

    public final ArrayList<Object> views = new ArrayList<>();
    public static Field primarySpinnerField;
    public static Field secondarySpinnerField;

    public static Class timePickerClass;

    public CustomTimePicker(final Context context) {
        super(context);
        initialize();
    }

    public CustomTimePicker(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public CustomTimePicker(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    public boolean initialized = false;

    public final void initialize() {
        // The flag keeps the pass over the constants from running again when initialize is called
        // more than once, while the pass over views repeats each time.
        if (!initialized) {
            Arrays
                .stream(TimePickerView.values())
                .forEach(new TimePickerConsumer(this, 0));

            initialized = true;
        }

        StreamUtils
            .toStream(views)
            .forEach(new TimePickerConsumer(this, 1));
    }

    public enum TimePickerView {
        AM_LABEL("am_label"),
        AMPM_LAYOUT("ampm_layout"),
        HOURS("hours"),
        INPUT_HEADER("input_header"),
        INPUT_MODE("input_mode"),
        MINUTES("minutes"),
        PM_LABEL("pm_label"),
        RADIAL_PICKER("radial_picker"),
        SEPARATOR("separator"),
        TIME_HEADER("time_header"),
        TOGGLE_MODE("toggle_mode");

        private final String viewName;

        private TimePickerView(final String name) {
            viewName = name;
        }

        public static String getViewName(final TimePickerView value) {
            return value.viewName;
        }

        public View getView(final View view) {
            // The id is looked up by name in the "android" package of the system resources. A
            // result of 0 means no such id exists on this platform, and then null is returned
            // without searching.
            final int id = Resources.getSystem().getIdentifier(viewName, "id", "android");
            if (id != 0)
                return view.findViewById(id);

            return null;
        }
    }
}
