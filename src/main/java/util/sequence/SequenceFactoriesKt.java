package util.sequence;

import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

public abstract class SequenceFactoriesKt {
    public static final <T> Sequence asSequence(Iterator<? extends T> it) {
        Intrinsics.checkNotNullParameter(it, "<this>");
        // The shared iterator makes this sequence single-use, so it goes through constrainOnce.
        return constrainOnce(new IteratorSequence(it));
    }

    public static final <T> Sequence constrainOnce(Sequence sequence) {
        Intrinsics.checkNotNullParameter(sequence, "<this>");
        // A sequence that is already a ConstrainedOnceSequence is returned as is, so it is never wrapped twice.
        if (!(sequence instanceof ConstrainedOnceSequence)) {
            return new ConstrainedOnceSequence(sequence);
        }
        return sequence;
    }
}
