/*
 * Abstract list operations on a message field addressed by a long offset: read, merge from another
 * message, and make immutable. Two shared instances, UNSAFE and SAFE, are created once and
 * returned by getUnsafe and getSafe.
 */
package unnamed;

import java.util.List;

public abstract class FieldAccessStrategy {

    public static final FieldAccessStrategy UNSAFE = new UnsafeFieldAccessStrategy(null);
    public static final FieldAccessStrategy SAFE = new SafeFieldAccessStrategy(null);

    public FieldAccessStrategy() {}

    public static FieldAccessStrategy getUnsafe() {
        return UNSAFE;
    }

    public static FieldAccessStrategy getSafe() {
        return SAFE;
    }

    public abstract <L> List<L> readList(Object message, long offset);

    /**
     * Merges the list at offset in srcMessage into the list at the same offset in destMessage.
     */
    public abstract <L> void mergeList(Object destMessage, Object srcMessage, long offset);

    public abstract void makeImmutable(Object message, long offset);

}
