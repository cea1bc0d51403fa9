/*
 * Sends a text message to every registered ITracker, each stored with its source string in a map
 * guarded by a read-write lock. Registering and unregistering take the write lock, so they wait
 * while a message is being delivered. track(Object) turns the content into a string once, then
 * hands each tracker its source, a new Date and the message. Any exception a tracker throws is
 * dropped, so the other trackers still receive the message. The other track methods only build one
 * string and pass it to track(Object).
 */
package com.jalvodor.common;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class Trackbuter implements ITrackrop {
    private ReentrantReadWriteLock m_DataLock;
    /**
     * The map is keyed by tracker, so registering the same tracker again replaces its source
     * instead of adding a second entry.
     */
    private HashMap<ITracker, String> m_Trackers;
    
    public Trackbuter() {
        m_DataLock = new ReentrantReadWriteLock();
        m_Trackers = new HashMap<ITracker, String>();
    }
    
    @Override
    public void registerTracker(ITracker tracker, String source) {
        m_DataLock.writeLock().lock();
        
        m_Trackers.put(tracker, source);

        m_DataLock.writeLock().unlock();
    }

    @Override
    public void unregisterTracker(ITracker tracker) {
        m_DataLock.writeLock().lock();
        
        m_Trackers.remove(tracker);

        m_DataLock.writeLock().unlock();
    }
    
    @Override
    public void unregisterTracker() {
        m_DataLock.writeLock().lock();
        
        m_Trackers.clear();

        m_DataLock.writeLock().unlock();
    }
    
    public void track(Object content) {
        m_DataLock.readLock().lock();
        try {
        
        // With no trackers registered, the content is not converted to a string at all.
        if (!m_Trackers.isEmpty()) {
            String message = content.toString();

            for (Iterator<Map.Entry<ITracker, String>> it = m_Trackers.entrySet().iterator(); it.hasNext();) {
                Map.Entry<ITracker, String> entry = it.next();

                ITracker tracker = entry.getKey();
                String source = entry.getValue();

                try {
                    tracker.accept(source, new Date(), message);
                } catch (Exception ex) {
                }
            }
        }

        } finally {
            m_DataLock.readLock().unlock();
        }
    }

    /**
     * The values are joined with no separator; a call with a single argument goes to track(Object)
     * instead.
     */
    public void track(Object... contents) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < contents.length; i++) {
            builder.append(contents[i].toString());
        }

        track(builder.toString());
    }

    public void trackie(String delimiter, Object... contents) {
        StringBuilder builder = new StringBuilder();

        // A null or empty delimiter falls back to plain joining; otherwise the delimiter goes only
        // between items, so ("-", a, b, c) gives "a-b-c".
        if (delimiter == null || delimiter.isEmpty()) {
            for (int i = 0; i < contents.length; i++) {
                builder.append(contents[i].toString());
            }
        } else {
            for (int i = 0; i < contents.length; i++) {
                if (i > 0) {
                    builder.append(delimiter);
                }
                builder.append(contents[i].toString());
            }
        }

        track(builder.toString());
    }

    public void trackey(Object... contents) {
        StringBuilder builder = new StringBuilder();

        // The arguments are read as key, value pairs: ("a", 1, "b", 2, "c") gives "a:1,b:2,c",
        // with the unpaired last item added on its own.
        int pair = contents.length / 2;

        int i = 0;
        for (int k = 0; k < pair; k++) {
            if (i > 0) {
                builder.append(",");
            }

            builder.append(contents[i++].toString());

            builder.append(":");

            builder.append(contents[i++].toString());
        }
        if (i < contents.length) {
            if (i > 0) {
                builder.append(",");
            }

            builder.append(contents[i].toString());
        }

        track(builder.toString());
    }
}
