/*
 * Checks IntRange, IntProgression and IntProgressionIterator. It covers equality and hashing of
 * empty and non-empty ranges, the values a step yields, and how the iterator behaves at its end.
 */
package app.range;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.Test;

public class IntRangeTest {

    /**
     * Collects, in order, the values a for-each over the progression yields.
     */
    private static List<Integer> values(Iterable<Integer> progression) {
        List<Integer> out = new ArrayList<>();
        for (Integer i : progression) {
            out.add(i);
        }
        return out;
    }

    @Test
    public void emptyRangesAreEqualWithOneHashWhateverTheirBounds() {
        // Start 5 is above end 2 with step 1, so the range holds nothing.
        IntRange a = new IntRange(5, 2, 1);
        assertTrue(a.isEmpty());
        assertEquals(IntRange.EMPTY, a);
        // Every empty range hashes to -1, which keeps hashCode consistent with equals for empty
        // ranges with differing bounds.
        assertEquals(-1, a.hashCode());
        assertEquals(IntRange.EMPTY.hashCode(), a.hashCode());
        assertTrue(values(a).isEmpty());
        assertFalse(a.contains(3));
    }

    @Test
    public void nonEmptyRangesCompareTheirBounds() {
        assertEquals(new IntRange(1, 3, 1), new IntRange(1, 3, 1));
        assertNotEquals(new IntRange(1, 3, 1), new IntRange(1, 4, 1));
        assertNotEquals(new IntRange(1, 3, 1), IntRange.EMPTY);
        // 34 is 31 * 1 + 3 for bounds 1 and 3.
        assertEquals(34, new IntRange(1, 3, 1).hashCode());
        assertEquals("1..3", new IntRange(1, 3, 1).toString());
        assertTrue(new IntRange(1, 3, 1).contains(3));
        assertFalse(new IntRange(1, 3, 1).contains(4));
    }

    @Test
    public void steppingStopsOnTheLastReachableValue() {
        assertEquals(List.of(1, 2, 3), values(new IntRange(1, 3, 1)));
        // From 1 by 2 toward 4, 3 is the last value, since 5 would pass the end.
        assertEquals(List.of(1, 3), values(new IntProgression(1, 4, 2)));
        // A negative step counts down: 5, 3, 1, and the next value, -1, would pass 0.
        assertEquals(List.of(5, 3, 1), values(new IntProgression(5, 0, -2)));
    }

    @Test
    public void iteratorThrowsPastItsEndAndRefusesRemove() {
        IntProgressionIterator it = new IntProgressionIterator(1, 2, 1);
        assertEquals(1, it.nextInt());
        assertEquals(2, it.nextInt());
        assertFalse(it.hasNext());
        try {
            it.nextInt();
            fail();
        } catch (NoSuchElementException expected) {
            // past the end
        }
        try {
            it.remove();
            fail();
        } catch (UnsupportedOperationException expected) {
            // read-only
        }
        // Start 3 is above end 1 with step 1, which gives an iterator with no values.
        assertFalse(new IntProgressionIterator(3, 1, 1).hasNext());
    }
}
