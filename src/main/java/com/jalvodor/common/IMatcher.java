package com.jalvodor.common;

/**
 * 匹配器：判断数据项是否符合模式
 */
public interface IMatcher<T1, T2> {
    /**
     * Returns true when item fits pattern.
     */
    boolean onMacth(T1 item, T2 pattern);
}
