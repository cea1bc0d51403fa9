/*
 * Wraps a private Trackbuter and passes tracker registration through publicly. The tracking calls
 * are protected, so only subclasses and code in the same package can send messages through it.
 */
package com.jalvodor.common;

public class Trackfactor implements ITrackrop {
    private Trackbuter m_Trackbuter;
    
    public Trackfactor() {
        m_Trackbuter = new Trackbuter();
    }
    
    @Override
    public void registerTracker(ITracker tracker, String source) {
        m_Trackbuter.registerTracker(tracker, source);
    }

    @Override
    public void unregisterTracker(ITracker tracker) {
        m_Trackbuter.unregisterTracker(tracker);
    }
    
    @Override
    public void unregisterTracker() {
        m_Trackbuter.unregisterTracker();
    }
    
    protected void track(Object content) {
        m_Trackbuter.track(content);
    }

    protected void track(Object... contents) {
        // The array is passed on as the varargs array itself, so its elements are joined instead
        // of the array being printed as one object.
        m_Trackbuter.track(contents);
    }

    protected void trackie(String delimiter, Object... contents) {
        m_Trackbuter.trackie(delimiter, contents);
    }

    protected void trackey(Object... contents) {
        m_Trackbuter.trackey(contents);
    }
}
