/*
 * Lists the three walk outcomes: Continue, Skip and Stop.
 */
package com.jalvodor.common;

/**
 * 游走行为
 */
public enum WalkAction {
    Continue,
    Skip,
    Stop
}
