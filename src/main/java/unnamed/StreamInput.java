/*
 * Contract for a positioned byte source offering plain, full and buffered reads, skips and an int
 * peek, plus queries for length and position. Every operation except resetPeekPosition, getLength
 * and getPosition may throw IOException or InterruptedException, so callers on blocking sources
 * must handle interruption.
 */
package unnamed;

import java.io.IOException;

public interface StreamInput {
    int read(byte[] buffer, int offset, int length) throws IOException, InterruptedException;

    void readFully(byte[] buffer, int offset, int length) throws IOException, InterruptedException;

    void readFullyBuffered(byte[] buffer, int offset, int length) throws IOException, InterruptedException;

    boolean tryReadFully(byte[] buffer, int offset, int length, boolean allowEndOfInput) throws IOException, InterruptedException;

    int peekInt(int numBytes) throws IOException, InterruptedException;

    void skipFully(int length) throws IOException, InterruptedException;

    void skipBytes(int numBytes) throws IOException, InterruptedException;

    void resetPeekPosition();

    long getLength();

    long getPosition();
}
