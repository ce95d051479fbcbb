/*
 * Collects written bytes in a pooled buffer, taking a bigger one from the pool and returning the
 * old one whenever a write would not fit.
 */
package com.quamedex.bases.net.utils;

import java.io.ByteArrayOutputStream;

/**
 * A ByteArrayOutputStream whose growing buffer comes from, and goes back to, a {@link ByteArrayPool}.
 */
public class PoolingByteArrayOutputStream extends ByteArrayOutputStream {
    private static final int DEFAULT_SIZE = 256;

    private final ByteArrayPool pool;

    /** {@code size} is the expected length; -1 (unknown) or smaller values start at 256 bytes. */
    public PoolingByteArrayOutputStream(ByteArrayPool pool, int size) {
        this.pool = pool;
        buf = pool.getBuf(Math.max(size, DEFAULT_SIZE));
    }

    @Override
    public void close() {
        // toByteArray must be called before close, since close hands the buffer back to the pool
        // and clears it.
        pool.returnBuf(buf);
        buf = null;
    }

    private void expand(int i) {
        if (count + i <= buf.length) {
            return;
        }
        // Asks for double the needed size: 200 bytes held in a 256-byte buffer plus a 100-byte
        // write asks for 600.
        byte[] newBuf = pool.getBuf((count + i) * 2);
        System.arraycopy(buf, 0, newBuf, 0, count);
        pool.returnBuf(buf);
        buf = newBuf;
    }

    @Override
    public synchronized void write(byte[] buffer, int offset, int len) {
        // expand runs first, so the parent's write always finds room and never grows buf itself.
        expand(len);
        super.write(buffer, offset, len);
    }

    @Override
    public synchronized void write(int oneByte) {
        expand(1);
        super.write(oneByte);
    }
}
