/*
 * Builder that turns Object ids and values into TreeSimple trees.
 */
package com.jalvodor.data;

public class TreeSimpleBuilder extends TreeBuilder<Object, Object, TreeSimple> {

	@Override
	protected TreeSimple create(Object value) {
		return new TreeSimple(value);
	}

}
