/*
 * Holds one int per attribute name as static fields of an abstract class, which cannot be
 * instantiated directly, so code reads them as AttrIds.name. The fields are not final, so each
 * value is read at run time and can be reassigned by any code that can see the class. For the same
 * reason none of them is a compile-time constant, and none can serve as a switch case label.
 */
package attr;

public abstract class AttrIds {
    public static int alpha = 2130903090;
    public static int coordinatorLayoutStyle = 2130903356;
    public static int font = 2130903543;
    public static int fontProviderAuthority = 2130903551;
    public static int fontProviderCerts = 2130903552;
    public static int fontProviderFetchStrategy = 2130903553;
    public static int fontProviderFetchTimeout = 2130903554;
    public static int fontProviderPackage = 2130903555;
    public static int fontProviderQuery = 2130903556;
    public static int fontStyle = 2130903558;
    public static int fontVariationSettings = 2130903559;
    public static int fontWeight = 2130903560;
    public static int keylines = 2130903656;
    public static int layout_anchor = 2130903667;
    public static int layout_anchorGravity = 2130903668;
    public static int layout_behavior = 2130903669;
    public static int layout_dodgeInsetEdges = 2130903718;
    public static int layout_insetEdge = 2130903728;
    public static int layout_keyline = 2130903729;
    public static int statusBarBackground = 2130904106;
    public static int ttcIndex = 2130904302;
}
