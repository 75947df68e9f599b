/*
 * Abstract target that subclasses implement to receive a byte-array slice.
 */
package unnamed;

import java.io.IOException;

public abstract class ByteSink {
    public abstract void writeBytes(byte[] bytes, int offset, int length) throws IOException;
}
