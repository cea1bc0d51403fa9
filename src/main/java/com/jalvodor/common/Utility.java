package com.jalvodor.common;

import java.util.UUID;

/**
 * 实用工具类
 */
public final class Utility {
    
    /**
     * 获取唯一32位字符串标识
     * @return 字符串标识
     */
    public static String getUniqueId() {
        // Removing the four hyphens leaves the 32 hex digits of a random UUID.
        return UUID.randomUUID().toString().replace("-", "");
    }
    
    /**
     * 判断字符串是否相等
     * @param first 第一个字符串
     * @param second 第二个字符串
     * @param ignoreCase 是否忽略大小写
     * @return 是否相等
     */
    public static boolean equate(String first, String second, boolean ignoreCase) {
        boolean result = true;
        
        if(ignoreCase) {
            // Two nulls are equal; null never equals a non-null string.
            if(first == null) {
                if(second != null) result = false;
            } else {
                // equalsIgnoreCase returns false for a null argument, so a null second only
                // matches a null first.
                result = first.equalsIgnoreCase(second);
            } 
        } else {
            if(first == null) {
                if(second != null) result = false;
            } else {
                result = first.equals(second);
            }
        }
        
        return result;
    }
    
    /**
     * 判断字符串是否相等
     * @param first 第一个字符串
     * @param second 第二个字符串
     * @return 是否相等
     */
    public static boolean equate(String first, String second) {
        return equate(first, second, false);
    }
    
    /**
     * 判断对象是否相等
     * @param first 第一个对象
     * @param second 第二个对象
     * @return 是否相等
     */
    public static boolean equate(Object first, Object second) {
        // A null first equals only a null second; otherwise the first object's equals decides.
        return first == null ? second == null : first.equals(second);
    }
}
