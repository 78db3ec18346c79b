/*
 * Builds a lookup table from each OutboxMessage.Type constant's ordinal to a fixed case number:
 * WRITE is 1, REPLY is 2 and FORWARD is 3. Code that switches on these numbers therefore stays
 * correct if the enum's declaration order changes.
 */
package com.seldelin.messages.gmail.provider.model;

public abstract class OutboxMessageTypeSwitchMap {
    /**
     * The array is sized to the enum's constant count, and any slot never assigned stays 0, which
     * matches none of the three case numbers.
     */
    public static final int[] $SwitchMap$com$seldelin$messages$gmail$provider$model$OutboxMessage$Type = new int[OutboxMessage.Type.values().length];

    static {
        // Each assignment is guarded on its own, so one constant missing at run time
        // (NoSuchFieldError) still leaves the others filled.
        try {
            $SwitchMap$com$seldelin$messages$gmail$provider$model$OutboxMessage$Type[OutboxMessage.Type.WRITE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$seldelin$messages$gmail$provider$model$OutboxMessage$Type[OutboxMessage.Type.REPLY.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$seldelin$messages$gmail$provider$model$OutboxMessage$Type[OutboxMessage.Type.FORWARD.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
