/*
 * Orders ConfigValue byte sequences lexicographically: bytes are compared pairwise through
 * ConfigValue.toInt, and the first difference decides the order.
 */
package unnamed;

import java.util.Comparator;

public final class ByteStringComparator implements Comparator
{
	@Override
	public final int compare(Object obj, Object obj2)
	{
		ConfigValue byteStringLeft = (ConfigValue) obj;
		ConfigValue byteStringRight = (ConfigValue) obj2;
		ByteIterator2 byteStringLeftIterator = (ByteIterator2) byteStringLeft.iterator();
		ByteIterator2 byteStringRightIterator = (ByteIterator2) byteStringRight.iterator();
		while (byteStringLeftIterator.hasNext() && byteStringRightIterator.hasNext())
		{
			int compare = Integer.compare(ConfigValue.toInt(byteStringLeftIterator.nextByte()), ConfigValue.toInt(byteStringRightIterator.nextByte()));
			if (compare != 0)
			{
				return compare;
			}
		}
		// Reached only when every compared pair was equal, so the shorter sequence sorts first;
		// for example [1,2] against [1,2,3] compares sizes 2 and 3 and returns a negative value.
		return Integer.compare(byteStringLeft.size(), byteStringRight.size());
	}
}
