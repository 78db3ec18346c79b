/*
 * Reports whether the stored index is even, and every kind gives the same answer. Java's remainder
 * keeps the sign, so -3 % 2 is -1 and gives false, while -2 and 0 both give true.
 */
package app.messages.actions;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import selector.ContactsAdapter;

public final class EvenIndexSupplier implements BooleanSupplier {
    public final int kind;
    public final int index;

    public EvenIndexSupplier(int index, int kind) {
        this.kind = kind;
        this.index = index;
    }

    @Override
    public final boolean getAsBoolean() {
        int kind = this.kind;
        int index = this.index;
        switch (kind) {
            case 0:
                return index % 2 != 0 ? false : true;
            default:
                ArrayList items = ContactsAdapter.items;
                return index % 2 != 0 ? false : true;
        }
    }
}
