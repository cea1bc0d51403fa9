package com.jalvodor.common;

/**
 * 游走器：访问数据项并决定后续的游走行为
 */
public interface IWalker<T> {
    WalkAction onVisit(T item, int layer, Object tag);
}
