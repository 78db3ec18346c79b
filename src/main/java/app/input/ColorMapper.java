/*
 * Maps a color resource id to its resolved color value with the alpha forced to 255 by ColorUtil.
 */
package app.input;

import android.app.Application;

import com.seldelin.shared.BaseApplication;

import graphics.ColorUtil;

import java.util.function.Function;

public final class ColorMapper implements Function {
    public final Application application;

    public ColorMapper(BaseApplication application) {
        this.application = application;
    }

    @Override
    public final Object apply(Object firstColor) {
        Application application = this.application;
        Integer colorRes = (Integer) firstColor;
        return ColorUtil.withAlpha(application.getResources().getColor(colorRes.intValue()), 255);
    }
}
