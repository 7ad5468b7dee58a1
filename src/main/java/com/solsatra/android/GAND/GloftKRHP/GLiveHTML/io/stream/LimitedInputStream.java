package com.solsatra.android.GAND.GloftKRHP.GLiveHTML.io.stream;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * This is a wrapper class around an InputStream, counting the bytes read
 * from the stream and refusing to read past a set limit.
 */
public final class LimitedInputStream extends FilterInputStream {
    
    /** The bytes read. */
    private long bytesRead = 0;
    
    /** The limit. */
    private long limit     = 0;
    
    /**
     * Instantiates a new limited input stream.
     *
     * @param is the is
     */
    private LimitedInputStream(InputStream is) {
        super(is);
    } // LimitedInputStream
    
    /**
     * Gets the bytes read.
     *
     * @return the bytes read
     */
    private synchronized long getBytesRead() {
        return bytesRead;
    } // getBytesRead
    
    /**
     * Sets the limit.
     *
     * @param lim the new limit
     */
    private synchronized void setLimit(long lim) {
        limit = lim;
    } // setLimit
    
    /**
     * Reset bytes read.
     */
    private synchronized void resetBytesRead() {
        // The limit is compared against this count, so resetting it starts a new limit window at
        // the current position.
        bytesRead = 0;
    } // resetBytesRead
    
    /**
     * Skip to limit.
     */
    private synchronized void skipToLimit() {
        try {
            // Only one skip call is made, and it may skip fewer bytes than asked.
            long bytesToSkip = limit - bytesRead;
            if (bytesToSkip > 0) {
                skip(bytesToSkip);
            }
        }
        catch (Exception e) {
            // Failures while skipping are ignored
        }
    } // skipToLimit
    
    /* (non-Javadoc)
     * @see java.io.FilterInputStream#read()
     */
    @Override
    public final synchronized int read() throws IOException {
        int c = -1;
        // Same as bytesRead >= limit. With the default limit of 0, every read returns -1 without
        // touching the wrapped stream.
        if (bytesRead + 1 > limit) {
            // Limit reached: stop reading and return -1, the end of the stream
        } else {
            c = super.read();
            if (c >= 0) {    // Don't count the EOF as a byte
                bytesRead++;
            }
        } // if
        return c;
    } // read
    
    /* (non-Javadoc)
     * @see java.io.FilterInputStream#read(byte[], int, int)
     */
    @Override
    public final synchronized int read(byte[] b, int off, int len) throws IOException {
        
        if (bytesRead + len > limit) {
            // The cast is exact because the remaining count is below len, which is an int.
            // Example: limit 100, read 90, len 32 gives len 10.
            len = (int)(limit - bytesRead);
            // Covers the case where the count has already reached or passed the limit.
            if (len <= 0) {
                // We've reached the limit. We won't be reading anymore from this stream
                return -1;
            }
        } // if
        
        int bytes = super.read(b, off, len);
        if (bytes > 0) {
            // Only positive counts are added to the stats
            bytesRead += bytes;
        }
        return bytes;
    } // read
    
    /* (non-Javadoc)
     * @see java.io.FilterInputStream#skip(long)
     */
    @Override
    public final synchronized long skip(long n) throws IOException {
        // The request is clamped to the bytes left before the limit, so skipping never moves the
        // count past it.
        long bytes = super.skip(Math.min(n, limit - bytesRead));
        if (bytes > 0) {
            // skip() can return 0 or less
            bytesRead += bytes;
        }
        return bytes;
    } // skip
} // LimitedInputStream
