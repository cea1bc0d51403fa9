/*
 * Models a mutable ordered tree in which every node caches its depth, its descendant count and its
 * tallest child, so depth(), posterity() and height() need no full walk. Subclasses fix the node
 * type T2 and supply create(), which add() uses for each new child. Insertion and removal go
 * through addChild and removeChild, which reparent the child and then push posterity and height
 * changes up the parent chain. Searches and traversals run iteratively on a Stack rather than by
 * recursion.
 */
package com.jalvodor.data;

import com.jalvodor.common.IMatcher;
import com.jalvodor.common.ITraverser;
import com.jalvodor.common.Utility;

import java.util.ArrayList;
import java.util.Stack;

public abstract class Tree<T1, T2 extends Tree<T1, T2>> {
	/**
	 * Distance from the root: 0 for a node with no parent, and kept by reviseDepth whenever the
	 * node is reparented.
	 */
	private int m_Depth;
	/**
	 * Number of descendants, not counting this node itself.
	 */
	private int m_Posterity;
	private T1 m_Value;
	private T2 m_Parent;
	/**
	 * Child with the greatest height, or null for a leaf; height() follows this chain down to a
	 * leaf.
	 */
	private T2 m_Highest;
	private ArrayList<T2> m_Children;

	public Tree(T1 value) {
		m_Value = value;
		m_Parent = null;
		m_Depth = 0;
		m_Posterity = 0;
		m_Highest = null;
		m_Children = new ArrayList<T2>();
	}

	/**
	 * Called by both add methods to make every new child node.
	 */
	protected abstract T2 create(T1 value);

	/**
	 * Sets this node's depth to origin and each descendant's depth to one more than its parent's,
	 * over the whole subtree.
	 */
	private void reviseDepth(int origin) {
		int depth = origin + 1;
		this.m_Depth = origin;
		int size = this.m_Children.size();
		for (int i = 0; i < size; i++)
			((Tree<T1, T2>) this.m_Children.get(i)).reviseDepth(depth);
	}

	/**
	 * Attaches this node to parent, or detaches it for null, and recomputes depths below. For
	 * example, a node put under a parent at depth 2 gets depth 3 and its children get depth 4.
	 */
	@SuppressWarnings("unchecked")
	private void varyParent(T2 parent) {
		m_Parent = parent;
		this.reviseDepth(m_Parent == null ? 0 : m_Parent.depth() + 1);
	}

	/**
	 * Updates the cached tallest child after related was added (byadd) or removed. It repeats the
	 * step at the parent, with this node as related, whenever this node's height may have changed.
	 * On add, only a strictly taller child replaces m_Highest; a tie stops there. Example: leaf A
	 * gets child B, so m_Highest becomes B, A.height() goes from 0 to 1, and A's parent is told.
	 */
	@SuppressWarnings("unchecked")
	private void varyHeight(boolean byadd, T2 related) {
		boolean recursion = false;
		if (byadd) {
			if (m_Highest == null) {
				m_Highest = related;
				recursion = true;
			} else {
				// The tallest child itself grew, so this node grew too.
				if (related == m_Highest) {
					recursion = true;
				} else {
					if (related.height() > m_Highest.height()) {
						m_Highest = related;
						recursion = true;
					}
				}
			}
		} else {
			// Losing a child other than m_Highest leaves the height unchanged, so only this case
			// rescans and propagates. clear() passes null to force the rescan, and on ties the
			// first child scanned wins.
			if (related == null || related == m_Highest) {
				m_Highest = null;
				int cheight = 0, size = m_Children.size();
				for (int i = 0; i < size; i++) {
					T2 child = m_Children.get(i);
					if (m_Highest == null) {
						m_Highest = child;
						cheight = m_Highest.height();
					} else {
						if (cheight < child.height()) {
							m_Highest = child;
							cheight = m_Highest.height();
						}
					}
				}
				recursion = true;
			}
		}
		if (recursion) {
			if (m_Parent != null)
				((Tree<T1, T2>) m_Parent).varyHeight(byadd, (T2) this);
		}
	}

	/**
	 * Adds amount here and at every ancestor.
	 */
	@SuppressWarnings("unchecked")
	private void varyPosterity(int amount) {
		m_Posterity += amount;
		if (m_Parent != null)
			((Tree<T1, T2>) m_Parent).varyPosterity(amount);
	}

	/**
	 * Collects leaves in child order into records; a node with no children records itself.
	 */
	@SuppressWarnings("unchecked")
	private void shipLeafs(ArrayList<T2> records) {
		if (m_Children.isEmpty())
			records.add((T2) this);
		else {
			int size = m_Children.size();
			for (int i = 0; i < size; i++)
				((Tree<T1, T2>) m_Children.get(i)).shipLeafs(records);
		}
	}

	/**
	 * Inserts child at index and reparents it, which resets its subtree's depths. Then it adds the
	 * child plus the child's own descendants to every ancestor's posterity; for example, a child
	 * with 2 descendants raises each count by 3.
	 */
	@SuppressWarnings("unchecked")
	protected T2 addChild(int index, T2 child) {
		m_Children.add(index, child);
		((Tree<T1, T2>) child).varyParent((T2) this);
		this.varyPosterity(child.posterity() + 1);
		this.varyHeight(true, child);
		return child;
	}

	/**
	 * Reverse of addChild: the detached child becomes a depth-0 root with its subtree intact, and
	 * each ancestor loses 1 plus the child's posterity.
	 */
	@SuppressWarnings("unchecked")
	private T2 removeChild(int index) {
		T2 child = m_Children.remove(index);
		((Tree<T1, T2>) child).varyParent(null);
		this.varyPosterity(-1 - child.posterity());
		this.varyHeight(false, child);
		return child;
	}

	public int degree() {
		return m_Children.size();
	}

	public int depth() {
		return m_Depth;
	}

	/**
	 * A leaf gives 0; a node whose tallest child is a leaf gives 1.
	 */
	public int height() {
		return m_Highest == null ? 0 : m_Highest.height() + 1;
	}

	public int posterity() {
		return m_Posterity;
	}

	public T1 getValue() {
		return m_Value;
	}

	public void setValue(T1 value) {
		m_Value = value;
	}

	public boolean isRoot() {
		return m_Parent == null;
	}

	public boolean isLeaf() {
		return m_Children.isEmpty();
	}

	public int indexOf(T2 child) {
		return m_Children.indexOf(child);
	}

	public boolean contains(T2 child) {
		return m_Children.contains(child);
	}

	@SuppressWarnings("unchecked")
	public T2 parent() {
		return m_Parent;
	}

	@SuppressWarnings("unchecked")
	public T2 first() {
		return m_Children.isEmpty() ? null : m_Children.get(0);
	}

	@SuppressWarnings("unchecked")
	public T2 last() {
		return m_Children.isEmpty() ? null
				: m_Children.get(m_Children.size() - 1);
	}

	@SuppressWarnings("unchecked")
	public T2 previous(T2 child) {
		// indexOf matches by equals, and an index of 0 or -1 (not found) both give null.
		int index = m_Children.indexOf(child);
		return index <= 0 ? null : m_Children.get(index - 1);
	}

	@SuppressWarnings("unchecked")
	public T2 next(T2 child) {
		int index = m_Children.indexOf(child);
		return (index == -1 || index + 1 >= m_Children.size())
				? null
				: m_Children.get(index + 1);
	}

	/**
	 * Unlike remove(int), an out-of-range index throws here.
	 */
	public T2 child(int index) {
		if (index < 0 || index >= m_Children.size())
			throw new IndexOutOfBoundsException();
		return m_Children.get(index);
	}

	@SuppressWarnings("unchecked")
	public T2 firstSibling() {
		return m_Parent == null ? null : m_Parent.first();
	}

	@SuppressWarnings("unchecked")
	public T2 lastSibling() {
		return m_Parent == null ? null : m_Parent.last();
	}

	@SuppressWarnings("unchecked")
	public T2 previousSibling() {
		return m_Parent == null ? null : m_Parent.previous((T2) this);
	}

	@SuppressWarnings("unchecked")
	public T2 nextSibling() {
		return m_Parent == null ? null : m_Parent.next((T2) this);
	}

	public ArrayList<T2> getLeafs() {
		ArrayList<T2> records = new ArrayList<T2>();
		this.shipLeafs(records);
		return records;
	}

	public T2 add(T1 value) {
		return this.addChild(m_Children.size(), this.create(value));
	}

	public T2 add(int index, T1 value) {
		// index may equal degree(), which appends.
		if (index < 0 || index > m_Children.size())
			throw new IndexOutOfBoundsException();
		return this.addChild(index, this.create(value));
	}

	/**
	 * An out-of-range index returns null instead of throwing.
	 */
	public T2 remove(int index) {
		return index < 0 || index >= m_Children.size() ? null : this
				.removeChild(index);
	}

	public boolean remove(T2 child) {
		int index = m_Children.indexOf(child);
		if (index == -1)
			return false;
		this.removeChild(index);
		return true;
	}

	/**
	 * Detaches every child, each becoming a depth-0 root. It then subtracts this node's whole
	 * posterity from itself and its ancestors and rescans the now empty list, leaving height 0.
	 */
	public void clear() {
		int size = m_Children.size();
		for (int i = 0; i < size; i++)
			((Tree<T1, T2>) m_Children.get(i)).varyParent(null);
		m_Children.clear();
		this.varyPosterity(-m_Posterity);
		this.varyHeight(false, null);
	}

	/**
	 * Depth-first preorder search that includes this node, comparing values with Utility.equate.
	 * Children are pushed last to first, so child 0 is popped first, and the first match in that
	 * order is returned; otherwise the result is null.
	 */
	@SuppressWarnings("unchecked")
	public T2 find(T1 value) {
		T2 current = null;
		Stack<T2> stack = new Stack<T2>();
		stack.push((T2) this);
		while (!stack.isEmpty()) {
			current = stack.pop();
			if (Utility.equate(current.getValue(), value))
				return current;
			for (int i = current.degree() - 1; i >= 0; i--)
				stack.push(current.child(i));
		}
		return null;
	}

	/**
	 * Same walk as find(T1), but it gathers every match in preorder.
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<T2> findAll(T1 value) {
		ArrayList<T2> result = new ArrayList<T2>();
		Stack<T2> stack = new Stack<T2>();
		stack.push((T2) this);
		while (!stack.isEmpty()) {
			T2 current = stack.pop();
			if (Utility.equate(current.getValue(), value))
				result.add(current);
			for (int i = current.degree() - 1; i >= 0; i--)
				stack.push(current.child(i));
		}
		return result;
	}

	/**
	 * Like find(T1), but the matcher judges each node; a null matcher throws NullPointerException.
	 */
	@SuppressWarnings("unchecked")
	public <T> T2 find(IMatcher<T2, T> macther, T pattern) {
		if (macther == null)
			throw new NullPointerException();
		T2 current = null;
		Stack<T2> stack = new Stack<T2>();
		stack.push((T2) this);
		while (!stack.isEmpty()) {
			current = stack.pop();
			if (macther.onMacth(current, pattern))
				return current;
			for (int i = current.degree() - 1; i >= 0; i--)
				stack.push(current.child(i));
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public <T> ArrayList<T2> findAll(IMatcher<T2, T> macther, T pattern) {
		if (macther == null)
			throw new NullPointerException();
		ArrayList<T2> result = new ArrayList<T2>();
		Stack<T2> stack = new Stack<T2>();
		stack.push((T2) this);
		while (!stack.isEmpty()) {
			T2 current = stack.pop();
			if (macther.onMacth(current, pattern))
				result.add(current);
			for (int i = current.degree() - 1; i >= 0; i--)
				stack.push(current.child(i));
		}
		return result;
	}

	/**
	 * Visits each node before its subtrees, in child order. It returns false as soon as onVisit
	 * returns false, and true after visiting all.
	 */
	@SuppressWarnings("unchecked")
	public boolean preorder(ITraverser<T2> traverser, Object tag) {
		if (traverser == null)
			throw new NullPointerException();
		Stack<T2> stack = new Stack<T2>();
		stack.push((T2) this);
		while (!stack.isEmpty()) {
			T2 current = stack.pop();
			if (!traverser.onVisit(current, tag))
				return false;
			for (int i = current.degree() - 1; i >= 0; i--)
				stack.push(current.child(i));
		}
		return true;
	}

	/**
	 * Visits each subtree before its node, taking children last to first because they are pushed
	 * in order 0 to degree-1. A node is visited when it is a leaf or when the last node visited
	 * was its first child, meaning all its children are done. Example: R with children A and B
	 * visits B, A, R.
	 */
	@SuppressWarnings("unchecked")
	public boolean postorder(ITraverser<T2> traverser, Object tag) {
		if (traverser == null)
			throw new NullPointerException();
		T2 current = null, previous = null;
		Stack<T2> stack = new Stack<T2>();
		stack.push((T2) this);
		while (!stack.isEmpty()) {
			current = stack.peek();
			int degree = current.degree();
			if (degree > 0 && previous != current.first()) {
				for (int i = 0; i < degree; i++)
					stack.push(current.child(i));
			} else {
				if (!traverser.onVisit(current, tag))
					return false;
				previous = current;
				stack.pop();
			}
		}
		return true;
	}

	/**
	 * Renders the subtree one node per line with CRLF endings, each level indented by one more
	 * copy of space; a null indent or space counts as empty.
	 */
	public String testing(String indent, String space) {
		if (indent == null)
			indent = "";
		if (space == null)
			space = "";
		StringBuilder sb = new StringBuilder();
		sb.append(indent);
		sb.append(String.format(
				"depth=%d,height=%d,posterity=%d,isroot=%b,isleaf=%b,value=%s",
				this.depth(),
				this.height(),
				this.posterity(),
				this.isRoot(),
				this.isLeaf(),
				m_Value == null ? null : m_Value.toString()));
		sb.append("\r\n");
		int size = m_Children.size();
		indent += space;
		for (int i = 0; i < size; i++)
			sb.append(m_Children.get(i).testing(indent, space));
		return sb.toString();
	}
}
