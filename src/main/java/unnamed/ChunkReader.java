/*
 * Reads one value for table entry i through an 8-byte buffer in the header's byte order, at
 * tableOffset + i * entrySize + 44; for example, offset 64, size 56 and i 2 give 220.
 */
package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ChunkReader extends BinaryFile.Entry {
    public ChunkReader(FileParser parser, BinaryFile.Header header, int i) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        this.value = parser.readValue(buffer, header.tableOffset + i * header.entrySize + 44L);
    }
}
