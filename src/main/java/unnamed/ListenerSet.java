/*
 * Holds listeners in insertion order and ignores duplicate adds; add, remove and contains each
 * synchronize on this instance.
 */
package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

public final class ListenerSet {

    public final Set<Listener> items = new LinkedHashSet<>();

    public synchronized void removeItem(Listener item) {
        items.remove(item);
    }

    public synchronized void addItem(Listener item) {
        items.add(item);
    }

    public synchronized boolean containsItem(Listener item) {
        return items.contains(item);
    }

}
