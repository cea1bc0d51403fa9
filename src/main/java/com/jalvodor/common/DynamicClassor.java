package com.jalvodor.common;

/**
 * 动态类加载器基类
 */
public abstract class DynamicClassor extends ClassLoader {
    protected Trackbuter trackbuter = new Trackbuter();

    protected DynamicClassor(ClassLoader parent) {
        super(parent);
    }

    /**
     * 查找本加载器已加载的类，未加载时返回null
     */
    protected Class<?> seekClass(String name) {
        // Only classes this loader itself defined are found; a class loaded by the parent gives
        // null.
        return findLoadedClass(name);
    }
}
