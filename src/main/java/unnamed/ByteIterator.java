/*
 * Boxes each nextByte result for next; remove is final and always throws.
 */
package unnamed;

public abstract class ByteIterator implements ByteIterator2 {
    @Override
    public Byte next() {
        return nextByte();
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
