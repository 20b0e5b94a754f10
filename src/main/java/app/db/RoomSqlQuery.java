/*
 * Holds a SQL string plus typed arguments recorded per 1-based index, and replays them onto
 * another program through bindTo. Instances are recycled through a static pool keyed by capacity:
 * acquire takes the smallest pooled instance that fits or builds a new one, and release puts it
 * back and trims the pool. All pool access happens under the pool's own lock.
 */
package app.db;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteQuery;

public class RoomSqlQuery implements SupportSQLiteQuery, SupportSQLiteProgram {

    // Pool of reusable queries keyed by capacity, holding at most 15 after a release.
    static final TreeMap<Integer, RoomSqlQuery> queryPool = new TreeMap<>();

    private volatile String sql;

    /**
     * Number of argument slots the arrays were sized for; fixed at construction and used as the
     * pool key, while argCount may be smaller after reuse.
     */
    final int capacity;

    int argCount;

    /**
     * Per-index type code read by bindTo: 1 null, 2 long, 3 double, 4 string, 5 blob; for each
     * index only the array matching its code is read.
     */
    private final int[] types;
    final long[] longs;
    final double[] doubles;
    final String[] strings;
    final byte[][] blobs;

    private RoomSqlQuery(int capacity) {
        this.capacity = capacity;
        // One extra slot because binding indices start at 1, so index capacity is valid and slot 0
        // goes unused.
        int size = capacity + 1;
        this.types = new int[size];
        this.longs = new long[size];
        this.doubles = new double[size];
        this.strings = new String[size];
        this.blobs = new byte[size][];
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        this.types[index] = 5;
        this.blobs[index] = value;
    }

    @Override
    public void bindDouble(int index, double value) {
        this.types[index] = 3;
        this.doubles[index] = value;
    }

    @Override
    public void bindLong(int index, long value) {
        this.types[index] = 2;
        this.longs[index] = value;
    }

    @Override
    public void bindNull(int index) {
        this.types[index] = 1;
    }

    @Override
    public void bindString(int index, String value) {
        this.types[index] = 4;
        this.strings[index] = value;
    }

    @Override
    public void clearBindings() {
        // Resetting every type to 1 makes bindTo send null for each index; longs and doubles keep
        // their old values but are not read while the type is 1.
        java.util.Arrays.fill(this.types, 1);
        java.util.Arrays.fill(this.strings, null);
        java.util.Arrays.fill(this.blobs, null);
        this.sql = null;
    }

    @Override
    public void close() {
    }

    public static RoomSqlQuery acquire(String query, int argumentCount) {
        synchronized (queryPool) {
            // Smallest capacity at or above argumentCount, so with pooled capacities 3 and 8 a
            // request for 5 takes the 8-slot instance and removes it from the pool.
            Map.Entry<Integer, RoomSqlQuery> ceilingEntry = queryPool.ceilingEntry(argumentCount);
            if (ceilingEntry != null) {
                queryPool.remove(ceilingEntry.getKey());
                RoomSqlQuery value = ceilingEntry.getValue();
                value.init(query, argumentCount);
                return value;
            }
        }
        // Built outside the lock when nothing in the pool is large enough.
        RoomSqlQuery roomSqlQuery = new RoomSqlQuery(argumentCount);
        roomSqlQuery.init(query, argumentCount);
        return roomSqlQuery;
    }

    @Override
    public void bindTo(SupportSQLiteProgram program) {
        for (int i = 1; i <= this.argCount; i++) {
            int type = this.types[i];
            if (type == 1) {
                program.bindNull(i);
            } else if (type == 2) {
                program.bindLong(i, this.longs[i]);
            } else if (type == 3) {
                program.bindDouble(i, this.doubles[i]);
            } else if (type == 4) {
                program.bindString(i, this.strings[i]);
            } else if (type == 5) {
                program.bindBlob(i, this.blobs[i]);
            }
        }
    }

    @Override
    public int getArgCount() {
        return this.argCount;
    }

    @Override
    public String getSql() {
        return this.sql;
    }

    void init(String query, int argumentCount) {
        this.sql = query;
        this.argCount = argumentCount;
    }

    private static void trimPool() {
        TreeMap<Integer, RoomSqlQuery> pool = queryPool;
        // With 16 entries this removes 6, leaving 10; the descending walk drops the largest
        // capacities first.
        if (pool.size() > 15) {
            int size = pool.size() - 10;
            Iterator<Integer> descendingIterator = pool.descendingKeySet().iterator();
            while (true) {
                int remaining = size - 1;
                if (size > 0) {
                    descendingIterator.next();
                    descendingIterator.remove();
                    size = remaining;
                } else {
                    return;
                }
            }
        }
    }

    public void release() {
        synchronized (queryPool) {
            // Keyed by capacity, so releasing a second instance of the same capacity replaces the
            // pooled one.
            queryPool.put(this.capacity, this);
            trimPool();
        }
    }
}
