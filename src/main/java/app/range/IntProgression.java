package app.range;

import java.util.Iterator;

import kotlin.jvm.internal.markers.KMappedMarker;

/**
 * The ints from first to last, moving by step. last is the last value that stepping from first reaches
 * within endInclusive, so an iterator that stops on last ends there.
 */
public class IntProgression implements Iterable<Integer>, KMappedMarker {
    public final int first;
    public final int last;
    public final int step;

    public IntProgression(int start, int endInclusive, int step) {
        if (step == 0) {
            throw new IllegalArgumentException("Step must be non-zero.");
        }
        this.first = start;
        this.step = step;
        if (step > 0 && start < endInclusive) {
            this.last = endInclusive - (int) Math.floorMod((long) endInclusive - start, (long) step);
        } else if (step < 0 && start > endInclusive) {
            this.last = endInclusive + (int) Math.floorMod((long) start - endInclusive, (long) -step);
        } else {
            this.last = endInclusive;
        }
    }

    public boolean isEmpty() {
        return step > 0 ? first > last : first < last;
    }

    @Override
    public Iterator<Integer> iterator() {
        return new IntProgressionIterator(first, last, step);
    }
}
