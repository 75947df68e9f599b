/*
 * Immutable record of a source identifier, an index and a timestamp. The constructor takes the
 * index before the timestamp.
 */
package unnamed;

public final class ScheduledItem {
    public final Identifier2 source;
    public final long timestamp;
    public final int index;

    public ScheduledItem(Identifier2 identifier2, int index, long timestamp) {
        this.source = identifier2;
        this.index = index;
        this.timestamp = timestamp;
    }
}
