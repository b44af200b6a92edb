/*
 * Inclusive int range over first and last from IntProgression, with value equality in which all
 * empty ranges count as one.
 */
package app.range;

public final class IntRange extends IntProgression {
    /**
     * 1..0 has first > last, so it is empty.
     */
    public static final IntRange EMPTY = new IntRange(1, 0, 1);

	public IntRange(int start, int endInclusive, int step) {
		super(start, endInclusive, step);
	}
	
    public final boolean contains(int value) {
        return this.first <= value && value <= this.last;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof IntRange) {
            // Bounds are compared only if at least one side is non-empty; two empty ranges such as
            // 1..0 and 5..2 are equal.
            if (!isEmpty() || !((IntRange) obj).isEmpty()) {
                IntRange intRange = (IntRange) obj;
                if (this.first != intRange.first || this.last != intRange.last) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        if (isEmpty()) {
            // Shared by all empty ranges, so it agrees with equals.
            return -1;
        }
        return (this.first * 31) + this.last;
    }

    @Override
    public final boolean isEmpty() {
        return this.first > this.last;
    }

    @Override
    public final String toString() {
        return this.first + ".." + this.last;
    }
}
