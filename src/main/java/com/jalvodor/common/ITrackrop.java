package com.jalvodor.common;

/**
 * 可注册跟踪器的对象
 */
public interface ITrackrop {
    void registerTracker(ITracker tracker, String source);

    void unregisterTracker(ITracker tracker);

    /**
     * The overload without arguments takes no tracker to name.
     */
    void unregisterTracker();
}
