package com.jalvodor.common;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 方法委托：绑定对象与其方法（可为非公开方法，含继承的方法），以便之后调用
 */
public class Delegate {
    private Object m_Target;
    private Method m_Method;

    public Delegate(Object target, String methodName, Class<?>[] paramTypes) {
        m_Target = target;
        // getDeclaredMethod sees only one class's own methods, so the superclasses are searched
        // too. The most derived match wins.
        for (Class<?> c = target.getClass(); c != null && m_Method == null; c = c.getSuperclass()) {
            try {
                // Parameter types must match exactly; a subclass of a declared type does not
                // match.
                m_Method = c.getDeclaredMethod(methodName, paramTypes);
            } catch (NoSuchMethodException e) {
            }
        }
        if (m_Method == null) {
            throw new IllegalArgumentException("No method " + methodName + " in " + target.getClass().getName());
        }
        // Allows private and protected methods to be invoked.
        m_Method.setAccessible(true);
    }

    public Object invoke(Object... args) {
        try {
            return m_Method.invoke(m_Target, args);
        } catch (InvocationTargetException e) {
            // Unwraps the reflection wrapper, so the caller gets the method's own exception as the
            // cause.
            throw new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
