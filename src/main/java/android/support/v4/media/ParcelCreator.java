/*
 * Builds parcelable model objects by kind code. createFromParcel and newArray switch on the same
 * codes, so an instance must be created with a code that both methods handle.
 */
package android.support.v4.media;

import android.os.Parcel;
import android.os.Parcelable;

import com.seldelin.messages.gmail.provider.model.GMailAttachment;
import com.seldelin.messages.gmail.provider.model.GMailReceiver;
import com.seldelin.messages.gmail.provider.model.OutboxMessage;
import com.seldelin.shared.navigation.NavigationItem;

/**
 * The parcel creators of the app's parcelable types, one per kind.
 */
@SuppressWarnings("rawtypes")
public final class ParcelCreator implements Parcelable.Creator {
    public final int kind;

    /**
     * kind is not checked here; an unsupported value fails only later, when either method is
     * called.
     */
    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel in) {
        // Each case reads the object through its type's Parcel constructor. Codes 13 to 16 are the
        // only ones accepted.
        switch (kind) {
            case 13:
                return new GMailAttachment(in);
            case 14:
                return new GMailReceiver(in);
            case 15:
                return new OutboxMessage(in);
            case 16:
                return new NavigationItem(in);
            default:
                // An unknown kind throws instead of returning null, and the message names the bad
                // code.
                throw new IllegalStateException("kind " + kind);
        }
    }

    @Override
    public Object[] newArray(int size) {
        switch (kind) {
            case 13:
                return new GMailAttachment[size];
            case 14:
                return new GMailReceiver[size];
            case 15:
                return new OutboxMessage[size];
            case 16:
                return new NavigationItem[size];
            default:
                throw new IllegalStateException("kind " + kind);
        }
    }
}
