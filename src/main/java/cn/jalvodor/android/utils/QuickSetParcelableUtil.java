package cn.jalvodor.android.utils;

import android.os.Parcel;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes and reads every instance field of an object (its own and inherited, static, transient and
 * synthetic ones left out) to and from a Parcel with Parcel.writeValue/readValue, in the same
 * order on both sides. Field values must be types a Parcel can hold (primitives, String,
 * Parcelable, List, Serializable such as enums...).
 */
public class QuickSetParcelableUtil {

	private static List<Field> getFields(Class<?> c) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
			for (Field field : k.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
					continue;
				}
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

	public static void write(Parcel dest, Object obj) {
		try {
			for (Field field : getFields(obj.getClass())) {
				dest.writeValue(field.get(obj));
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Creates an instance of c through its no-argument constructor and fills its fields from the
	 * parcel.
	 */
	public static Object read(Parcel source, Class<?> c) {
		try {
			Constructor<?> constructor = c.getDeclaredConstructor();
			constructor.setAccessible(true);
			Object obj = constructor.newInstance();
			ClassLoader loader = c.getClassLoader();
			for (Field field : getFields(c)) {
				field.set(obj, source.readValue(loader));
			}
			return obj;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
