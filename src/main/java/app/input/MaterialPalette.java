/*
 * Turns Material colour resource ids into colour values and picks one of them for each string key,
 * so a given key is always drawn in the same colour. The static block builds palettes for each
 * shade list and for the full colour set through createPalette, and it keeps the combined 500 to
 * 800 shades as DEFAULT. createPalette resolves every id through a ColorMapper bound to
 * BaseApplication.instance, so the first use of this class resolves every colour against whatever
 * instance is set at that moment. colorFor then hashes a key into the colour count cached in the
 * constructor.
 */
package app.input;

import com.seldelin.shared.BaseApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

import static core.MaterialColorIds.*;

public final class MaterialPalette {

    /**
     * Default palette
     */
    public static final MaterialPalette DEFAULT;

    static {
        // Every shade list here holds the same 18 hues in the same order, amber first and yellow
        // last, so an index i names the same hue in the 200 through 900 lists.
        createPalette(Arrays.asList(md_amber_200, md_blue_200, md_blue_grey_200, md_brown_200, md_cyan_200,
                md_deep_orange_200, md_deep_purple_200, md_green_200, md_indigo_200,
                md_light_blue_200, md_light_green_200, md_lime_200, md_orange_200,
                md_pink_200, md_purple_200, md_red_200, md_teal_200, md_yellow_200));
        createPalette(Arrays.asList(md_amber_400, md_blue_400, md_blue_grey_400, md_brown_400, md_cyan_400,
                md_deep_orange_400, md_deep_purple_400, md_green_400, md_indigo_400,
                md_light_blue_400, md_light_green_400, md_lime_400, md_orange_400,
                md_pink_400, md_purple_400, md_red_400, md_teal_400, md_yellow_400));
        // The 500 list is kept in a local so it can be joined into DEFAULT below; the 600, 700 and
        // 800 lists are kept for the same reason.
        List<Integer> dayThemePrimaryPalette = Arrays.asList(md_amber_500, md_blue_500, md_blue_grey_500, md_brown_500, md_cyan_500,
                md_deep_orange_500, md_deep_purple_500, md_green_500, md_indigo_500,
                md_light_blue_500, md_light_green_500, md_lime_500, md_orange_500,
                md_pink_500, md_purple_500, md_red_500, md_teal_500, md_yellow_500);
        createPalette(dayThemePrimaryPalette);
        List<Integer> purpleLightExperimentalPalette = Arrays.asList(md_amber_600, md_blue_600,
                md_blue_grey_600,
                md_brown_600, md_cyan_600, md_deep_orange_600, md_deep_purple_600,
                md_green_600, md_indigo_600, md_light_blue_600, md_light_green_600,
                md_lime_600, md_orange_600, md_pink_600, md_purple_600,
                md_red_600, md_teal_600, md_yellow_600);
        createPalette(purpleLightExperimentalPalette);
        List<Integer> purpleDarkExperimentalPalette = Arrays.asList(md_amber_700, md_blue_700,
                md_blue_grey_700,
                md_brown_700, md_cyan_700, md_deep_orange_700, md_deep_purple_700,
                md_green_700, md_indigo_700, md_light_blue_700, md_light_green_700,
                md_lime_700, md_orange_700, md_pink_700, md_purple_700, md_red_700,
                md_teal_700, md_yellow_700);
        createPalette(purpleDarkExperimentalPalette);
        List<Integer> nightThemePrimaryPalette = Arrays.asList(md_amber_800, md_blue_800, md_blue_grey_800,
                md_brown_800, md_cyan_800, md_deep_orange_800, md_deep_purple_800,
                md_green_800, md_indigo_800, md_light_blue_800, md_light_green_800,
                md_lime_800, md_orange_800, md_pink_800, md_purple_800, md_red_800,
                md_teal_800, md_yellow_800);
        createPalette(nightThemePrimaryPalette);
        createPalette(Arrays.asList(md_amber_900, md_blue_900, md_blue_grey_900,
                md_brown_900, md_cyan_900, md_deep_orange_900, md_deep_purple_900,
                md_green_900, md_indigo_900, md_light_blue_900, md_light_green_900,
                md_lime_900, md_orange_900, md_pink_900, md_purple_900, md_red_900,
                md_teal_900, md_yellow_900));

        // DEFAULT joins the 500, 600, 700 and 800 lists in that order, giving 4 × 18 = 72 colours:
        // index 0 is amber 500, index 18 is amber 600 and index 71 is yellow 800.
        List<Integer> primaryDefaultPalette = new ArrayList<>();
        primaryDefaultPalette.addAll(dayThemePrimaryPalette);
        primaryDefaultPalette.addAll(purpleLightExperimentalPalette);
        primaryDefaultPalette.addAll(purpleDarkExperimentalPalette);
        primaryDefaultPalette.addAll(nightThemePrimaryPalette);

        // DEFAULT is the only palette from this block that is stored in a field. Its colour order
        // decides which colour each key gets, so reordering the lists or adding to them changes
        // the colours of existing keys.
        DEFAULT = createPalette(primaryDefaultPalette);

        // full material color set
        createPalette(Arrays.asList(
                md_white, md_black, md_amber_50, md_amber_100, md_amber_200, md_amber_300,
                md_amber_400, md_amber_500, md_amber_600, md_amber_700, md_amber_800, md_amber_900,
                md_amber_a100, md_amber_a200, md_amber_a400, md_amber_a700, md_blue_50, md_blue_100,
                md_blue_200, md_blue_300, md_blue_400, md_blue_500, md_blue_600, md_blue_700,
                md_blue_800, md_blue_900, md_blue_a100, md_blue_a200, md_blue_a400, md_blue_a700,
                md_blue_grey_50, md_blue_grey_100, md_blue_grey_200, md_blue_grey_300,
                md_blue_grey_400, md_blue_grey_500, md_blue_grey_600, md_blue_grey_700,
                md_blue_grey_800, md_blue_grey_900, md_brown_50, md_brown_100, md_brown_200,
                md_brown_300, md_brown_400, md_brown_500, md_brown_600, md_brown_700, md_brown_800,
                md_brown_900, md_cyan_50, md_cyan_100, md_cyan_200, md_cyan_300, md_cyan_400,
                md_cyan_500, md_cyan_600, md_cyan_700, md_cyan_800, md_cyan_900, md_cyan_a100,
                md_cyan_a200, md_cyan_a400, md_cyan_a700, md_deep_orange_50, md_deep_orange_100,
                md_deep_orange_200, md_deep_orange_300, md_deep_orange_400, md_deep_orange_500,
                md_deep_orange_600, md_deep_orange_700, md_deep_orange_800, md_deep_orange_900,
                md_deep_orange_a100, md_deep_orange_a200, md_deep_orange_a400, md_deep_orange_a700,
                md_deep_purple_50, md_deep_purple_100, md_deep_purple_200, md_deep_purple_300,
                md_deep_purple_400, md_deep_purple_500, md_deep_purple_600, md_deep_purple_700,
                md_deep_purple_800, md_deep_purple_900, md_deep_purple_a100, md_deep_purple_a200,
                md_deep_purple_a400, md_deep_purple_a700, md_green_50, md_green_100, md_green_200,
                md_green_300, md_green_400, md_green_500, md_green_600, md_green_700, md_green_800,
                md_green_900, md_green_a100, md_green_a200, md_green_a400, md_green_a700, md_grey_50,
                md_grey_100, md_grey_200, md_grey_300, md_grey_400, md_grey_500, md_grey_600,
                md_grey_700, md_grey_800, md_grey_900, md_indigo_50, md_indigo_100, md_indigo_200,
                md_indigo_300, md_indigo_400, md_indigo_500, md_indigo_600, md_indigo_700,
                md_indigo_800, md_indigo_900, md_indigo_a100, md_indigo_a200, md_indigo_a400,
                md_indigo_a700, md_light_blue_50, md_light_blue_100, md_light_blue_200,
                md_light_blue_300, md_light_blue_400, md_light_blue_500, md_light_blue_600,
                md_light_blue_700, md_light_blue_800, md_light_blue_900, md_light_blue_a100,
                md_light_blue_a200, md_light_blue_a400, md_light_blue_a700, md_light_green_50,
                md_light_green_100, md_light_green_200, md_light_green_300, md_light_green_400,
                md_light_green_500, md_light_green_600, md_light_green_700, md_light_green_800,
                md_light_green_900, md_light_green_a100, md_light_green_a200, md_light_green_a400,
                md_light_green_a700, md_lime_50, md_lime_100, md_lime_200, md_lime_300, md_lime_400,
                md_lime_500, md_lime_600, md_lime_700, md_lime_800, md_lime_900, md_lime_a100,
                md_lime_a200, md_lime_a400, md_lime_a700, md_orange_50, md_orange_100,
                md_orange_200, md_orange_300, md_orange_400, md_orange_500, md_orange_600,
                md_orange_700, md_orange_800, md_orange_900, md_orange_a100, md_orange_a200,
                md_orange_a400, md_orange_a700, md_pink_50, md_pink_100, md_pink_200, md_pink_300,
                md_pink_400, md_pink_500, md_pink_600, md_pink_700, md_pink_800, md_pink_900,
                md_pink_a100, md_pink_a200, md_pink_a400, md_pink_a700, md_purple_50,
                md_purple_100, md_purple_200, md_purple_300, md_purple_400, md_purple_500,
                md_purple_600, md_purple_700, md_purple_800, md_purple_900, md_purple_a100,
                md_purple_a200, md_purple_a400, md_purple_a700, md_red_50, md_red_100,
                md_red_200, md_red_300, md_red_400, md_red_500, md_red_600, md_red_700,
                md_red_800, md_red_900, md_red_a100, md_red_a200, md_red_a400, md_red_a700,
                md_teal_50, md_teal_100, md_teal_200, md_teal_300, md_teal_400, md_teal_500,
                md_teal_600, md_teal_700, md_teal_800, md_teal_900, md_teal_a100, md_teal_a200,
                md_teal_a400, md_teal_a700, md_yellow_50, md_yellow_100, md_yellow_200,
                md_yellow_300, md_yellow_400, md_yellow_500, md_yellow_600, md_yellow_700,
                md_yellow_800, md_yellow_900, md_yellow_a100, md_yellow_a200, md_yellow_a400,
                md_yellow_a700));
    }

    /**
     * Resolves each id in list order with a new ColorMapper built on BaseApplication.instance and
     * collects the results, so the palette's colours keep the order of the given ids.
     */
    public static MaterialPalette createPalette(List<Integer> colorIds) {
        var application = BaseApplication.instance;
        final List<Integer> colors = (List<Integer>) StreamUtils.toStream(colorIds).map(new ColorMapper(application))
                .collect(Collectors.toList());
        return new MaterialPalette(colors);
    }

    /**
     * Resolved colour values in palette order; colorFor indexes into this list.
     */
    public final List<Integer> colors;
    /**
     * Size is read once in the constructor, and colorFor takes the modulo by it. With an empty
     * list, a null key throws IndexOutOfBoundsException and any other key throws
     * ArithmeticException from the modulo by zero.
     */
    public final int count;

    public MaterialPalette(List<Integer> colors) {
        // The caller's list is stored by reference, so a later change to it also changes this
        // palette while count stays the same.
        this.colors = colors;
        this.count = colors.size();
        new Random(System.currentTimeMillis());
    }

    /**
     * Maps a key to a colour by its string hash modulo the palette size. For example, a hash of
     * -100 with 72 colours gives -100 % 72 = -28, and abs 28, so index 28. The same key gets the
     * same colour only while the list and its order stay unchanged.
     */
    public final int colorFor(String key) {
        // A null key takes index 0, which is amber 500 in DEFAULT. For other keys, abs is taken
        // after the modulo, so the index stays below count even for a hash of Integer.MIN_VALUE,
        // whose own abs would still be negative: MIN_VALUE % 72 = -56, and abs gives 56.
        if (key == null) {
            return colors.get(0); // Default color is at index zero
        }
        // The same key always maps to the same color
        return colors.get(Math.abs(key.hashCode() % count));
    }
}
