/*
 * Reflection helpers that read fields and call methods by name, calling setAccessible(true) first
 * so non-public members can be reached where the runtime allows it. Field lookups search only the
 * given or runtime class's own declarations, method lookups find public methods including
 * inherited ones, and getInnerClass finds a member class by simple name.
 */
package cn.jalvodor.java.utils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectUtil {
	
	/**
	 * Reads a static field declared directly on c; passing null as the receiver works only for
	 * static fields.
	 */
	public static Object getFieldValue(Class<?> c, String fieldName) throws SecurityException, NoSuchFieldException, IllegalArgumentException, IllegalAccessException {
		Field field = c.getDeclaredField(fieldName);
		field.setAccessible(true);
		return field.get(null);
	}
	
	/**
	 * Looks only at fields declared by the object's runtime class, so a field declared in a
	 * superclass throws NoSuchFieldException; use the overload that takes the declaring class.
	 */
	public static Object getFieldVlaue(Object obj, String fieldName) throws IllegalArgumentException, IllegalAccessException, SecurityException, NoSuchFieldException {
		Field field = obj.getClass().getDeclaredField(fieldName);
		field.setAccessible(true);
		return field.get(obj);
	}
	
	public static Object getFieldVlaue(Object obj, Class<?> c, String fieldName) throws IllegalArgumentException, IllegalAccessException, SecurityException, NoSuchFieldException {
		Field field = c.getDeclaredField(fieldName);
		field.setAccessible(true);
		return field.get(obj);
	}
	
	/**
	 * Invokes a public static method, inherited ones included; null paramTypes looks up the
	 * no-argument version.
	 */
	public static Object callMethod(Class<?> c, String methodName, Class<?>[] paramTypes, Object[] paramVals) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		Method method;
		
		if (paramTypes == null) {
			method = c.getMethod(methodName);
		} else {
			method = c.getMethod(methodName, paramTypes);
		}
		
		method.setAccessible(true);
		// Null paramVals calls with no arguments; otherwise the array is spread as the method's
		// arguments.
		return paramVals == null ? method.invoke(null) : method.invoke(null, paramVals);
	}
	
	/**
	 * Same lookup as the static overload but on the object's runtime class, invoking the method on
	 * obj.
	 */
	public static Object callMethod(Object obj, String methodName, Class<?>[] paramTypes, Object[] paramVals) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		Method method;
		
		if (paramTypes == null) {
			method = obj.getClass().getMethod(methodName);
		} else {
			method = obj.getClass().getMethod(methodName, paramTypes);
		}
		
		method.setAccessible(true);
		return paramVals == null ? method.invoke(obj) : method.invoke(obj, paramVals);
	}
	
	/**
	 * Searches only classes declared directly in cls, returning the first with a matching simple
	 * name, or null if none matches.
	 */
	public static Class<?> getInnerClass(Class<?> cls, String name) {
		Class<?> result = null;
		Class<?>[] innerClasses = cls.getDeclaredClasses();
		for (Class<?> c : innerClasses) {
			if (name.equals(c.getSimpleName())) {
				result = c;
				break;
			}
		}
		
		return result;
	}
}
