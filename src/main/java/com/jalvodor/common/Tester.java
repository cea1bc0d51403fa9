/*
 * Prints each map entry as {key=...,value=...} and each list item on its own line to standard
 * output.
 */
package com.jalvodor.common;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Tester {
	public static void print(Map<?, ?> map, String kmName, String vmName) throws Exception{
		Iterator<?> ir = map.entrySet().iterator();

		while(ir.hasNext()){
			Map.Entry<Object,Object> me = (Map.Entry<Object,Object>)ir.next();
			Object keyO = me.getKey();
			Object valO = me.getValue();

			System.out.print("{key=");
			if(keyO == null)
				System.out.print("null");
			else if(kmName == null)
				System.out.print("\"" + keyO + "\"");
			else{
				Class<?> clazz = keyO.getClass();
				// getDeclaredMethod finds only a no-argument method declared on the key's own
				// runtime class, not an inherited one. Lookup and invocation failures are thrown
				// to the caller.
				Method method = clazz.getDeclaredMethod(kmName);
				System.out.print(method.invoke(keyO));
			}
			System.out.print(",value=");
			// A null vmName or "toString" calls toString directly without reflection, so an
			// inherited toString still works for values.
			if(valO == null)
				System.out.print("null");
			else if(vmName == null || vmName.equals("toString"))
				System.out.print("\"" + valO.toString() + "\"");
			else{
				Class<?> clazz = valO.getClass();
				Method method = clazz.getDeclaredMethod(vmName);
				System.out.print(method.invoke(valO));
			}
			System.out.println("}");
		}
	}

	public static void print(List<?> list){
		int size = list.size();
		for(int i = 0; i < size; i++){
			System.out.println(list.get(i));
		}
	}
}
