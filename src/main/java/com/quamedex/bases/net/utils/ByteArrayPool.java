/*
 * Recycles byte arrays. getBuf hands out the smallest pooled buffer that fits. returnBuf stores
 * buffers in two lists, one sorted by size and one in return order, and drops the oldest when
 * their total exceeds sizeLimit. All access is synchronized on the pool.
 */
package com.quamedex.bases.net.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * A pool of byte buffers, so that reading response bodies doesn't allocate a new buffer each time.
 * Returned buffers are kept, smallest first, until their total size passes the limit; then the
 * least recently used are dropped.
 */
public class ByteArrayPool {
    /**
     * Subtraction can't overflow here because array lengths are never negative.
     */
    private static final Comparator<byte[]> BY_SIZE = (a, b) -> a.length - b.length;

    private final List<byte[]> buffersByLastUse = new LinkedList<>();
    private final List<byte[]> buffersBySize = new ArrayList<>(64);
    private final int sizeLimit;
    private int currentSize = 0;

    public ByteArrayPool(int sizeLimit) {
        this.sizeLimit = sizeLimit;
    }

    /** A pooled buffer of at least {@code len} bytes, or a new one. */
    public synchronized byte[] getBuf(int len) {
        // The list is sorted ascending, so the first fit is the smallest. With 512 and 4,096
        // pooled, a request for 1,000 gets the 4,096-byte buffer, which is larger than asked.
        for (int i = 0; i < buffersBySize.size(); i++) {
            byte[] buf = buffersBySize.get(i);
            if (buf.length >= len) {
                currentSize -= buf.length;
                buffersBySize.remove(i);
                buffersByLastUse.remove(buf);
                return buf;
            }
        }
        // A new buffer is not counted in currentSize until it is returned.
        return new byte[len];
    }

    /** Gives a buffer back; null or one above the limit is ignored. */
    public synchronized void returnBuf(byte[] buf) {
        if (buf == null || buf.length > sizeLimit) {
            return;
        }
        buffersByLastUse.add(buf);
        int pos = Collections.binarySearch(buffersBySize, buf, BY_SIZE);
        if (pos < 0) {
            // A negative result encodes the insertion point as -(point) - 1, turned back here so
            // the list stays sorted.
            pos = -pos - 1;
        }
        buffersBySize.add(pos, buf);
        currentSize += buf.length;
        // With a limit of 4,096 and a 3,000-byte buffer pooled, returning 2,000 bytes makes 5,000,
        // so the 3,000-byte buffer is dropped first.
        while (currentSize > sizeLimit) {
            byte[] oldest = buffersByLastUse.remove(0);
            // List.remove(Object) compares arrays by identity, so exactly the evicted array is
            // removed.
            buffersBySize.remove(oldest);
            currentSize -= oldest.length;
        }
    }
}
