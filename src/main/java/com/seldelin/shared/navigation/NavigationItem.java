/*
 * Holds one navigation entry: an icon resource, the full class name of a fragment, a visibility
 * flag and a mutable label and icon. It writes itself to a Parcel and reads itself back.
 */
package com.seldelin.shared.navigation;

import checks.NullChecks;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.ParcelCreator;

public class NavigationItem implements Parcelable {
    public static final Parcelable.Creator<NavigationItem> CREATOR = new ParcelCreator(16);

    public final int iconResId;
    public final String fragmentClassName;
    public final boolean visible;
    public String label;
    public Drawable icon;

    /**
     * A non-null fragmentClassName without a dot, such as "Home", throws a RuntimeException; null
     * passes the check.
     */
    public NavigationItem(int iconResId, String fragmentClassName, boolean visible) {
        this.iconResId = iconResId;
        if (fragmentClassName != null
                && !fragmentClassName.contains("."))
            throw new RuntimeException(NullChecks.concat("NavigationItem: ", fragmentClassName, " does not contains any dot. It's likely NOT a FULL name!"));
        this.fragmentClassName = fragmentClassName;
        this.visible = visible;
    }

    /**
     * Reads fields in the order writeToParcel writes them; icon is not parcelled, so it is null
     * afterwards, and any nonzero byte means visible.
     */
    public NavigationItem(Parcel in) {
        iconResId = in.readInt();
        fragmentClassName = in.readString();
        visible = in.readByte() != 0;
        label = in.readString();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(iconResId);
        dest.writeString(fragmentClassName);
        dest.writeByte((byte) (visible ? 1 : 0));
        dest.writeString(label);
    }
}
