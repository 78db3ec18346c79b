package util.sequence;

import java.util.Iterator;

import util.sequence.a_2;

import v7.i_2;

public abstract class SequenceFactoriesKt extends a6.a_2 {
    public static final <T> Sequence asSequence(Iterator<? extends T> it) {
        i_2.checkNotNullParameter(it, "<this>");
        // The shared iterator makes this sequence single-use, so it goes through constrainOnce.
        return constrainOnce(new IteratorSequence(it));
    }

    public static final <T> Sequence constrainOnce(Sequence sequence) {
        i_2.checkNotNullParameter(sequence, "<this>");
        // A sequence that is already an a_2 is returned as is, so it is never wrapped twice.
        if (!(sequence instanceof a_2)) {
            return new a_2(sequence);
        }
        return sequence;
    }
}
