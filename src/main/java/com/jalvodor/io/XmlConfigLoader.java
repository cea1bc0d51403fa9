/*
 * Wraps an object and method name, with Element as the parameter type, into a Delegate that
 * XmlConfigFile calls through execute.
 */
package com.jalvodor.io;

import com.jalvodor.common.Delegate;

import org.w3c.dom.Element;

public class XmlConfigLoader extends Delegate{
	public XmlConfigLoader(Object object, String methodName) {
		super(object, methodName, new Class<?>[]{Element.class});
	}
	
	public void execute(Element node) {
		invoke(node);
	}
}
