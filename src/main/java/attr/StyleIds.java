/*
 * Holds one int per style name as static, non-final fields of an abstract class, so values are
 * read at run time, can be reassigned, and cannot be switch case labels.
 */
package attr;

public abstract class StyleIds {
    public static int TextAppearance_Compat_Notification = 2131755445;
    public static int TextAppearance_Compat_Notification_Info = 2131755446;
    public static int TextAppearance_Compat_Notification_Line2 = 2131755448;
    public static int TextAppearance_Compat_Notification_Time = 2131755451;
    public static int TextAppearance_Compat_Notification_Title = 2131755453;
    public static int Widget_Compat_NotificationActionContainer = 2131755808;
    public static int Widget_Compat_NotificationActionText = 2131755809;
    public static int Widget_Support_CoordinatorLayout = 2131756106;
}
