package unnamed;

import java.util.AbstractMap;

/**
 * Read-only list of the entries of a {@link PackedEntrySet}.
 */
public final class CacheEntrySetView extends ReadOnlyList
{

	/**
	 * The backing entry set.
	 */
	public final PackedEntrySet backingMap;

	public CacheEntrySetView(PackedEntrySet backingMap)
	{
		this.backingMap = backingMap;
	}

	@Override
	public Object get(int index) {
		// The index is checked against the entry count, not the array length, which holds two
		// slots per entry.
		ArgumentChecks.checkElementIndex(index, PackedEntrySet.sizeOf(this.backingMap));
		// keys and values alternate in the backing array
		Object[] keysAndValues = PackedEntrySet.keysAndValuesOf(this.backingMap);
		// Entry 3 reads its key from slot 6 and its value from slot 7.
		int offset = index * 2;
		return new AbstractMap.SimpleImmutableEntry<>(keysAndValues[offset], PackedEntrySet.keysAndValuesOf(this.backingMap)[offset + 1]);
	}

	@Override
	public int size() {
		return PackedEntrySet.sizeOf(backingMap);
	}

	@Override
	public boolean isPartialView() {
		return true;
	}

}
