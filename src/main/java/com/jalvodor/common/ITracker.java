package com.jalvodor.common;

import java.util.Date;

/**
 * 跟踪器：接收跟踪消息
 */
public interface ITracker {
    /**
     * Receives one message with its source and time.
     */
    void accept(String source, Date time, String message);
}
