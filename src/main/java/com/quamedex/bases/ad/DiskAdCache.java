/*
 * Keeps ad answers as files in one directory, each starting with a header that Header.write writes
 * and Header.read reads back, followed by the raw data. The headers map indexes every file in
 * access order, and totalSize is the sum of their sizes. putHeader adds or replaces an entry and
 * adjusts that sum, trim deletes files from the front of the order, and get or a failed read
 * removes broken entries. get parses the header through SizedInputStream, so whatever the file
 * holds after the header becomes the entry's data.
 */
package com.quamedex.bases.ad;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Ad answers on disk, one file per key: a header (key and headers) followed by the data. The
 * headers of all files are indexed in memory; trim() removes the oldest files once the total passes
 * maxSize. Callers lock on the cache.
 */
public class DiskAdCache implements AdCache {
    /**
     * Written first in every file. Header.read rejects a file whose first four bytes differ, and
     * get then deletes that file.
     */
    private static final int MAGIC = 0x20150306;

    public final File directory;
    /**
     * 5 MiB, that is 5,242,880 bytes, the bound that trim compares totalSize with.
     */
    public final int maxSize = 5 * 1024 * 1024;
    /**
     * Sum of the sizes of every indexed header, kept in step by putHeader, remove and trim. It
     * counts what the headers report, not what the directory holds.
     */
    public long totalSize;
    /**
     * Access-ordered: a put, even of an existing key, moves that key to the end, so iteration and
     * therefore trim start at the oldest entry.
     */
    private final Map<String, Header> headers = new LinkedHashMap<>(16, .75f, true);

    public DiskAdCache(File directory) {
        this.directory = directory;
    }

    @Override
    public synchronized CacheEntry get(String key) {
        // Only keys in the index are looked up on disk, so an unknown key costs no file access.
        if (!headers.containsKey(key)) {
            return null;
        }
        File file = fileForKey(key);
        // SizedInputStream wraps the buffered stream, not the reverse, so it counts the bytes
        // handed to the parser rather than the bytes the buffer fetched ahead.
        try (SizedInputStream in = new SizedInputStream(new BufferedInputStream(new FileInputStream(file)), file.length())) {
            Header header = Header.read(in);
            // A file holding another key yields no entry, but it stays on disk and in the index.
            if (!key.equals(header.key)) {
                return null;
            }
            CacheEntry entry = new CacheEntry();
            entry.headers = header.headers;
            // The data length is the file length less the header bytes consumed: a 1,000-byte file
            // with a 120-byte header gives 880 bytes.
            entry.data = new byte[(int) in.remaining()];
            new DataInputStream(in).readFully(entry.data);
            return entry;
        } catch (IOException e) {
            e.printStackTrace();
            // A missing, short or foreign file is dropped from disk and from the index, so the
            // next get for that key returns null at once.
            remove(key);
            return null;
        }
    }

    /**
     * The key is used as the file name, directly under directory.
     */
    public File fileForKey(String key) {
        return new File(directory, key);
    }

    public synchronized void putHeader(String key, Header header) {
        Header old = headers.put(key, header);
        // Only the difference is added when a key is replaced: an old size of 300 and a new size
        // of 500 raise totalSize by 200.
        totalSize += header.size - (old == null ? 0 : old.size);
    }

    /**
     * Called only from get, which already holds the lock.
     */
    private void remove(String key) {
        fileForKey(key).delete();
        Header old = headers.remove(key);
        // A key already gone from the index leaves totalSize unchanged.
        if (old != null) {
            totalSize -= old.size;
        }
    }

    /** Drops the least recently used files until the total is below 90% of maxSize. */
    public synchronized void trim() {
        Iterator<Map.Entry<String, Header>> it = headers.entrySet().iterator();
        while (totalSize > maxSize && it.hasNext()) {
            Header header = it.next().getValue();
            // Deletes by the key stored in the header and subtracts that header's size.
            fileForKey(header.key).delete();
            totalSize -= header.size;
            // Removing through the iterator keeps the iteration valid, where removing from headers
            // directly would throw ConcurrentModificationException.
            it.remove();
            if (totalSize < maxSize * 0.9f) {
                break;
            }
        }
    }

    /** The file header: the key and the answer's headers. size is the file's length. */
    public static class Header {
        /**
         * Starts at 0 in both constructors. putHeader and trim use it as the file's length in
         * bytes.
         */
        public long size;
        public final String key;
        public final Map<String, String> headers;

        public Header(String key, CacheEntry entry) {
            this.key = key;
            this.headers = entry.headers;
        }

        private Header(String key, Map<String, String> headers) {
            this.key = key;
            this.headers = headers;
        }

        /**
         * Layout: the magic int, the key in modified UTF-8, a count, then that many name and value
         * pairs, each read with readUTF. A short file ends in EOFException, which is an
         * IOException. The map returned is never null and is empty for a count of 0.
         */
        public static Header read(InputStream is) throws IOException {
            DataInputStream in = new DataInputStream(is);
            if (in.readInt() != MAGIC) {
                throw new IOException("not an ad cache file");
            }
            String key = in.readUTF();
            int count = in.readInt();
            Map<String, String> headers = new LinkedHashMap<>();
            for (int i = 0; i < count; i++) {
                // A repeated name keeps its last value.
                headers.put(in.readUTF(), in.readUTF());
            }
            return new Header(key, headers);
        }

        /**
         * Returns false instead of throwing on IOException. The stream is flushed but not closed.
         * writeUTF throws, so this returns false, for any string whose encoding exceeds 65,535
         * bytes.
         */
        public boolean write(OutputStream os) {
            try {
                DataOutputStream out = new DataOutputStream(os);
                out.writeInt(MAGIC);
                out.writeUTF(key);
                // Null headers are written as a count of 0, so they read back as an empty map.
                out.writeInt(headers == null ? 0 : headers.size());
                if (headers != null) {
                    for (Map.Entry<String, String> e : headers.entrySet()) {
                        // writeUTF rejects null, so a null name is written as the text null and a
                        // null value as an empty string.
                        out.writeUTF(String.valueOf(e.getKey()));
                        out.writeUTF(e.getValue() == null ? "" : e.getValue());
                    }
                }
                out.flush();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /** Counts what is read so that the data after the header can be sized. */
    public static class SizedInputStream extends FilterInputStream {
        /**
         * The total byte count of the underlying source, which get passes in as the file length.
         */
        private final long length;
        private long read;

        public SizedInputStream(InputStream in, long length) {
            super(in);
            this.length = length;
        }

        /**
         * readInt goes through this single-byte read, and readUTF and readFully go through the
         * array read below, so every byte of the header parse is counted.
         */
        @Override
        public int read() throws IOException {
            int b = super.read();
            // The -1 returned at end of stream adds nothing to the count.
            if (b != -1) {
                read++;
            }
            return b;
        }

        @Override
        public int read(byte[] buffer, int offset, int count) throws IOException {
            int n = super.read(buffer, offset, count);
            if (n != -1) {
                read += n;
            }
            return n;
        }

        /**
         * Bytes not yet read. This is exact only when reading began at the start of a source of
         * exactly length bytes.
         */
        public long remaining() {
            return length - read;
        }
    }
}
