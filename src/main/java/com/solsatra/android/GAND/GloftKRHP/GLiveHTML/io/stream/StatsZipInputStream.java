package com.solsatra.android.GAND.GloftKRHP.GLiveHTML.io.stream;

import java.io.InputStream;
import java.util.zip.ZipInputStream;

/**
 * This is a wrapper class around an ZipInputStream, providing stats regarding
 * bytes read/pending from the stream.
 */
public final class StatsZipInputStream extends ZipInputStream {
    
    /**
     * Instantiates a new stats zip input stream.
     *
     * @param is the is
     */
    private StatsZipInputStream(InputStream is) {
        super(is);
    } // StatsZipInputStream
    
    /**
     * Return the number of input bytes still in the inflater's buffer.
     * @return
     */
    private long getRemaining() {
        // Counts input already taken from the wrapped stream that the inflater has not yet
        // consumed.
        return inf.getRemaining();
    }
    
    /**
     * Return the number of compressed bytes read from the zip stream.
     * @return
     */
    private long getBytesRead() {
        return inf.getBytesRead();
    }
    
    /**
     * Return the number of compressed bytes read from the zip stream.
     * @return
     */
    private long getTotalIn() {
        // Inflater.getTotalIn returns an int, so past Integer.MAX_VALUE it wraps. getBytesRead
        // gives the same count as a long.
        return inf.getTotalIn();
    }
    
    /**
     * Return the number of uncompressed bytes produced so far.
     * @return
     */
    private long getTotalOut() {
        return inf.getTotalOut();
    }
} // StatsZipInputStream
