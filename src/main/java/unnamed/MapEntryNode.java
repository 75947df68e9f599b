/*
 * A mutable key-value node with next and prev links, for a doubly linked entry list.
 */
package unnamed;

public final class MapEntryNode<K, V> {
  public K key;
  public V value;
  public EntryLink next, prev;
}
