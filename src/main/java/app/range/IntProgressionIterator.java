/*
 * Walks an arithmetic progression of ints from a start to an inclusive end, giving boxed values
 * through Iterator and primitives through nextInt. Whether it is empty is fixed in the
 * constructor. After that the cursor moves by step until it equals end, where more is cleared.
 * Removal always throws.
 */
package app.range;

import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.jvm.internal.markers.KMappedMarker;

public final class IntProgressionIterator implements Iterator, KMappedMarker {
    public final int step;
    public final int end;
    public boolean more;
    public int next;

    public IntProgressionIterator(int start, int end, int step) {
        this.step = step;
        this.end = end;
        boolean hasItems = true;
        if (step > 0) {
            if (start > end) {
                hasItems = false;
            }
        } else if (start < end) {
            hasItems = false;
        }
        this.more = hasItems;
		// When empty, next is parked on end, so the first nextInt sees value == end with more
		// false and throws.
		this.next = this.more ? start : end;
    }


    @Override // java.util.Iterator
    public boolean hasNext() {
        return this.more;
    }
	
	@Override // java.util.Iterator
    public Object next() {
        return nextObject();
    }

    @Override // java.util.Iterator
    public void remove() {
        rejectRemove();
    }
	
    public final int nextInt() {
        int value = this.next;
        // end must be hit exactly, so it has to be start plus a whole number of steps; e.g. start
        // 1, end 5, step 2 yields 1, 3, 5.
        if (value == this.end) {
            if (!this.more) {
                throw new NoSuchElementException();
            }
            this.more = false;
        } else {
            this.next = this.step + value;
        }
        return value;
    }
	
	public final Object nextObject() {
        return Integer.valueOf(nextInt());
    }
	
	public final void rejectRemove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
