/*
 * Keeps a list of Serializable items in a file through Java serialization and rewrites the whole
 * list after every change, so items survive a restart of the process. Adding appends and then
 * drops the oldest entries beyond maxEntries. Flushing swaps the held list out as one batch, saves
 * the now empty list and passes the batch to the parser's transformList. A file whose name starts
 * with "tags" uses the shared tags in-flight flag, and any other file uses the impressions flag.
 * While its flag is set, flush returns without sending.
 */
package ie.nordavex.extremepush.network;

import android.os.Handler;
import android.os.Looper;

import ie.nordavex.extremepush.config.Defaults;
import ie.nordavex.extremepush.notification.AppLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Items kept in a file until they are sent, so they outlive the process. At most maxEntries are
 * kept; the oldest go first. One batch of tags and one of impressions may be in flight at a time.
 */
class FileLog<T extends Serializable> implements RequestLoader<T> {
    private static final String TAG = "FileLog";
    /**
     * These flags are static and volatile, so every log of the same kind shares one flag across
     * threads.
     */
    static volatile boolean tagsInFlight = false;
    static volatile boolean impressionsInFlight = false;

    private final File file;
    private final int maxEntries;
    private final boolean tags;
    private ArrayList<T> items;
    private boolean flushScheduled;

    FileLog(File file, int maxEntries) {
        this.file = file;
        this.maxEntries = maxEntries;
        // For example, "tags.ser" makes this a tag log, and any other name makes it an impressions
        // log.
        this.tags = file.getName().startsWith("tags");
        this.items = read();
    }

    @SuppressWarnings("unchecked")
    private ArrayList<T> read() {
        if (!file.exists()) {
            return new ArrayList<>();
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return (ArrayList<T>) in.readObject();
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            AppLogger.log(TAG, "Could not read " + file + ": " + e);
            return new ArrayList<>();
        }
    }

    /**
     * On an IOException the in-memory list is kept and only an error is logged, so the file can
     * fall behind memory.
     */
    private void write() {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(items);
        } catch (IOException e) {
            AppLogger.error(TAG, "Could not write " + file + ": " + e);
        }
    }

    @Override
    public synchronized void add(T item) {
        items.add(item);
        // With maxEntries 3 holding a, b, c, adding d removes a and leaves b, c, d.
        while (items.size() > maxEntries) {
            items.remove(0);
        }
        write();
    }

    @Override
    public synchronized void addAll(List<T> list) {
        // Each add rewrites the file, so n items cost n writes, and the monitor is held throughout
        // so no other change interleaves.
        for (T item : list) {
            add(item);
        }
    }

    @Override
    public void load(ResultParser<T> parser) {
        flush(parser);
    }

    @Override
    public void reload(ResultParser<T> parser) {
        synchronized (this) {
            items = read();
        }
        flush(parser);
    }

    @Override
    public void flush(ResultParser<T> parser) {
        List<T> batch;
        synchronized (this) {
            if (items.isEmpty() || (tags ? tagsInFlight : impressionsInFlight)) {
                return;
            }
            if (tags) {
                tagsInFlight = true;
            } else {
                impressionsInFlight = true;
            }
            // Items added while the batch is being sent go into the fresh list, and the write
            // saves that empty list.
            batch = items;
            items = new ArrayList<>();
            write();
        }
        // This runs outside the lock, so other threads can add while the parser works.
        parser.transformList(batch);
    }

    @Override
    public synchronized void scheduleFlush(final ResultParser<T> parser) {
        if (flushScheduled) {
            return;
        }
        flushScheduled = true;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (FileLog.this) {
                    // The flag is cleared before flushing, so a scheduleFlush that arrives during
                    // the flush can post a new one.
                    flushScheduled = false;
                }
                flush(parser);
            }
        }, Defaults.FLUSH_DELAY);
    }
}
