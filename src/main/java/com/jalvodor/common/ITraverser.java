package com.jalvodor.common;

/**
 * 遍历器：访问节点，返回false时停止遍历
 */
public interface ITraverser<T> {
    boolean onVisit(T node, Object tag);
}
