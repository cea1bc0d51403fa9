/*
 * Concrete tree with Object values, whose create() makes plain TreeSimple children.
 */
package com.jalvodor.data;

public class TreeSimple extends Tree<Object, TreeSimple> {

	public TreeSimple(Object value) {
		super(value);
	}

	public TreeSimple() {
		this(null);
	}

	@Override
	protected TreeSimple create(Object value) {
		return new TreeSimple(value);
	}
}
