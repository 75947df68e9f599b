/*
 * Cache that keeps its nodes in a HashMap keyed by cache key and fills them through the base
 * class's createNode.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class HashMapCache<K, V> extends BaseCache<K, V> {

    public HashMap<K,BaseCache.Node<K,V>> entries = new HashMap<K,BaseCache.Node<K,V>>();

    @Override
    public Node<K,V> getNode(K key) {
        return entries.get(key);
    }

    @Override
    public V put(K key, V value) {
        // Existing keys are never overwritten: put returns the stored value and ignores the new
        // one. Only a new key gets a node, and null is returned.
        BaseCache.Node<K,V> node = getNode(key);
        if (node != null) {
            return node.value;
        }
        entries.put(key, createNode(key, value));
        return null;
    }

    public boolean contains(K key) {
        return entries.containsKey(key);
    }

    @Override
    public V remove(K key) {
        // Lets the base class do its removal before the node is dropped from the map.
        V r = super.remove(key);
        entries.remove(key);
        return r;
    }

    public Map.Entry<K, V> getEntry(K key) {
        if (contains(key)) {
            return entries.get(key).entry;
        }
        return null;
    }
}
