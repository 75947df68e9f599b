/*
 * Holds two longs and converts them to and from a map keyed 0 and 1, with string parsing handed to
 * MapBackedValue.parseMap.
 */
package unnamed;

import java.util.HashMap;

public final class LongPair extends MapBackedValue<Integer, Long> {

    public long first;
    public long second;

    public LongPair() {
        // Both fields start at -1, and they keep that value when the string constructor's parse
        // returns null.
        first = -1L;
        second = -1L;
    }

    public LongPair(String jsonString) {
        this();
        fromString(jsonString);
    }

    @Override
    public final HashMap<Integer, Long> toMap() {
        HashMap<Integer, Long> hashMap = new HashMap<>();
        hashMap.put(0, first);
        hashMap.put(1, second);
        return hashMap;
    }

    @Override
    public final void fromString(String jsonString) {
        HashMap hashMap = MapBackedValue.parseMap(jsonString);
        if (hashMap != null) {
            first = (Long) hashMap.get(0);
            second = (Long) hashMap.get(1);
        }
    }

}
