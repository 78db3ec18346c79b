/*
 * Models a span of longs written as text such as "3-7". parseRanges turns each entry into a range
 * split at the first '-' and returns the ranges sorted by start and then by end. mergeRanges
 * collapses an ArrayList of ranges in place until no two of them overlap or touch. Ranges are
 * mutable, so a merge widens the surviving object and removes the other.
 */
package app.gmail.tasks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.Set;

public final class NumberRange implements Comparable {
    public long start;
    public long end;

    public NumberRange(long start, long end) {
        this.start = start;
        this.end = end;
    }

    /**
     * Throws IllegalArgumentException for an entry without '-' and NumberFormatException from
     * Long.parseLong for a non-numeric side; an empty set gives an empty list. Example: {"7-9",
     * "1-3"} gives [1-3, 7-9] whatever the set's iteration order.
     */
    public static ArrayList parseRanges(Set ranges) {
        NumberRange[] resultRanges = new NumberRange[ranges.size()];
        int count = 0;
        Iterator it = ranges.iterator();
        while (it.hasNext()) {
            String token = (String) it.next();
            int separator = token.indexOf('-');
            if (separator == -1) {
                throw new IllegalArgumentException("InvalidRange");
            }
            resultRanges[count++] = new NumberRange(Long.parseLong(token.substring(0, separator)),
                    Long.parseLong(token.substring(separator + 1)));
        }
        Arrays.sort(resultRanges);
        ArrayList result = new ArrayList();
        for (NumberRange range : resultRanges) {
            result.add(range);
        }
        return result;
    }

    /**
     * Merges overlapping or adjacent ranges in place; a pass interrupted by a removal is started again.
     */
    public static void mergeRanges(ArrayList range) {
        boolean merged;
        do {
            merged = false;

            try {
                Iterator it = range.iterator();
                while (it.hasNext()) {
                    NumberRange original = (NumberRange) it.next();
                    Iterator it2 = range.iterator();
                    while (it2.hasNext()) {
                        NumberRange candidate = (NumberRange) it2.next();
                        if (original != candidate) {
                            boolean duplicate = (original.start <= candidate.start) && (candidate.start <= original.end);

                            long originalStart = original.start;

                            // Check if ranges overlap partially.
                            duplicate = duplicate || (originalStart <= candidate.end && candidate.end <= original.end);
                            // Check if ranges are adjacent (touching each other).
                            duplicate = duplicate || Math.abs(originalStart - candidate.end) == 1
                                    || Math.abs(original.end - candidate.start) == 1;

                            // Example: original 1-3 and candidate 4-6 touch because 4 minus 3 is
                            // 1, so original becomes 1-6 and 4-6 is removed from the list.
                            if (duplicate) {
                                // Merge candidate into original.
                                original.start = Math.min(original.start, candidate.start);
                                original.end = Math.max(original.end, candidate.end);
                                merged = true;
                                // Removing through it2 invalidates the outer iterator, so the pass
                                // ends, either by ConcurrentModificationException or by hasNext.
                                // Because merged is true, a new pass then starts with fresh
                                // iterators.
                                it2.remove();
                                merged = true;
                            }
                        }
                    }
                }
            } catch (ConcurrentModificationException e) {
            }
        } while (merged);
    }

    @Override
    public final int compareTo(Object o) {
        NumberRange comparison = (NumberRange) o;
        if (this.start < comparison.start) {
            return -1;
        } else if (this.start > comparison.start) {
            return 1;
        } else {
            // Starts are equal - compare ends.
            if (this.end < comparison.end) {
                return -1;
            } else if (this.end > comparison.end) {
                return 1;
            }
            // Equal ranges.
            return 0;
        }
    }

    @Override
    public final String toString() {
        // Produces the same "start-end" form that parseRanges reads, for example 1-6.
        return String.valueOf(start) +
                '-' +
                end;
    }
}
