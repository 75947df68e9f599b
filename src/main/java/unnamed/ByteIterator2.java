/*
 * An iterator over Byte values that also offers nextByte, which returns a primitive byte.
 */
package unnamed;

import java.util.Iterator;

public interface ByteIterator2 extends Iterator<Byte> {
  public byte nextByte();
}
