/*
 * Collects nodes as flat records of id, parent id and value, in any order, and builds Tree
 * instances from them. A record may name a parent that has not been added yet. It stays a root
 * until that parent arrives, and becomes a root again if the parent is removed. add() rejects
 * records that would close a cycle. buildTree and buildBranch copy the records into fresh nodes
 * from create(), keeping each parent's children in the order they were added.
 */
package com.jalvodor.data;

import com.jalvodor.common.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

public abstract class TreeBuilder<T1, T2, T3 extends Tree<T2, T3>> {
	/**
	 * Same object as m_RootIds; its mutators are private, so outside callers can only read it.
	 */
	public final RootIds roots;
	private HashMap<T1, _Node> m_Nodes;
	/**
	 * Ids in insertion order, giving the indexes used by the At methods.
	 */
	private ArrayList<T1> m_NodeIds;
	/**
	 * Child records grouped by parent id, including parent ids not yet added; an entry is dropped
	 * once its list empties.
	 */
	private HashMap<T1, ArrayList<_Node>> m_Parents;
	/**
	 * Ids whose parent id is not a known record.
	 */
	private RootIds m_RootIds;

	public TreeBuilder() {
		roots = new RootIds();
		m_Nodes = new HashMap<T1, _Node>();
		m_NodeIds = new ArrayList<T1>();
		m_Parents = new HashMap<T1, ArrayList<_Node>>();
		m_RootIds = roots;
	}

	protected abstract T3 create(T2 value);

	/**
	 * Runs after node has left m_Nodes: it stops being a root, leaves its parent's list, and its
	 * children become roots. Their list stays under the removed id, so adding that id again
	 * reattaches them.
	 */
	private void poremove(_Node node) {
		if (!m_Nodes.containsKey(node.pid))
			m_RootIds.remove(node.id);
		ArrayList<_Node> nodes = m_Parents.get(node.pid);
		nodes.remove(node);
		if (nodes.isEmpty())
			m_Parents.remove(node.pid);

		nodes = m_Parents.get(node.id);
		if (nodes != null) {
			int size = nodes.size();
			for (int i = 0; i < size; i++)
				m_RootIds.add(nodes.get(i).id);
		}
	}

	/**
	 * Walks up from inspected through parent ids, comparing with Utility.equate, and reports
	 * whether ancestor appears; an unknown inspected gives false.
	 */
	private boolean inspect(T1 inspected, T1 ancestor) {
		_Node node = m_Nodes.get(inspected);
		while (node != null) {
			if (Utility.equate(node.pid, ancestor))
				return true;
			node = m_Nodes.get(node.pid);
		}
		return false;
	}

	/**
	 * Pushes pid's children last to first, so they pop in insertion order.
	 */
	private void repudiate(Stack<_Node> stack, T1 pid) {
		ArrayList<_Node> nodes = m_Parents.get(pid);
		if (nodes != null) {
			for (int i = nodes.size() - 1; i >= 0; i--)
				stack.push(nodes.get(i));
		}
	}

	public int size() {
		return m_Nodes.size();
	}

	public int indexOf(T1 id) {
		return m_NodeIds.indexOf(id);
	}

	public boolean contains(T1 id) {
		return m_Nodes.containsKey(id);
	}

	public boolean isEmpty() {
		return m_Nodes.isEmpty();
	}

	public boolean isRootAt(int index) {
		if (index < 0 || index >= m_NodeIds.size())
			throw new IndexOutOfBoundsException();
		return m_RootIds.contains(m_NodeIds.get(index));
	}

	public boolean isRoot(T1 id) {
		return m_RootIds.contains(id);
	}

	public boolean isLeafAt(int index) {
		if (index < 0 || index >= m_NodeIds.size())
			throw new IndexOutOfBoundsException();
		// A missing m_Parents entry means no children.
		return !m_Parents.containsKey(m_NodeIds.get(index));
	}

	public boolean isLeaf(T1 id) {
		return m_Nodes.containsKey(id) && !m_Parents.containsKey(id);
	}

	public boolean isPosterity(T1 id, T1 ancestor) {
		return inspect(id, ancestor);
	}

	public T1 idAt(int index) {
		if (index < 0 || index >= m_NodeIds.size())
			throw new IndexOutOfBoundsException();
		return m_NodeIds.get(index);
	}

	public T1 pidAt(int index) {
		if (index < 0 || index >= m_NodeIds.size())
			throw new IndexOutOfBoundsException();
		return m_Nodes.get(m_NodeIds.get(index)).pid;
	}

	public T1 pid(T1 id) {
		_Node node = m_Nodes.get(id);
		return node == null ? null : node.pid;
	}

	public T2 valueAt(int index) {
		if (index < 0 || index >= m_NodeIds.size())
			throw new IndexOutOfBoundsException();
		return m_Nodes.get(m_NodeIds.get(index)).value;
	}

	public T2 value(T1 id) {
		_Node node = m_Nodes.get(id);
		return node == null ? null : node.value;
	}

	public ArrayList<T1> getChildren(T1 pid) {
		ArrayList<T1> result = new ArrayList<T1>();
		ArrayList<_Node> nodes = m_Parents.get(pid);
		if (nodes != null) {
			int size = nodes.size();
			for (int i = 0; i < size; i++)
				result.add(nodes.get(i).id);
			return result;
		} else
			return result;
	}

	/**
	 * Returns every descendant of pid in depth-first preorder, excluding pid itself; pid need not
	 * be a known record.
	 */
	public ArrayList<T1> getPosterity(T1 pid) {
		ArrayList<T1> result = new ArrayList<T1>();
		Stack<_Node> stack = new Stack<_Node>();
		this.repudiate(stack, pid);
		while (!stack.isEmpty()) {
			_Node node = stack.pop();
			result.add(node.id);
			this.repudiate(stack, node.id);
		}
		return result;
	}

	/**
	 * Returns false if id exists or if pid already descends from id; id equal to pid throws.
	 * Example: after add(2, 1, v), add(1, 2, w) fails because inspect finds 1 above 2.
	 */
	public boolean add(T1 id, T1 pid, T2 value) {
		if (Utility.equate(pid, id))
			throw new IllegalArgumentException();
		if (m_Nodes.get(id) != null)
			return false;
		if (this.inspect(pid, id))
			return false;
		_Node node = new _Node();
		node.pid = pid;
		node.id = id;
		node.value = value;
		m_Nodes.put(node.id, node);
		m_NodeIds.add(node.id);

		// Children added before this id are no longer roots.
		ArrayList<_Node> nodes = m_Parents.get(node.id);
		if (nodes != null) {
			int size = nodes.size();
			for (int i = 0; i < size; i++)
				m_RootIds.remove(nodes.get(i).id);
		}

		if (!m_Nodes.containsKey(node.pid))
			m_RootIds.add(node.id);

		nodes = m_Parents.get(node.pid);
		if (nodes == null) {
			nodes = new ArrayList<_Node>();
			m_Parents.put(node.pid, nodes);
		}
		nodes.add(node);
		return true;
	}

	public T1 removeAt(int index) {
		if (index < 0 || index >= m_NodeIds.size())
			throw new IndexOutOfBoundsException();
		T1 id = m_NodeIds.remove(index);
		_Node node = m_Nodes.remove(id);
		this.poremove(node);
		return id;
	}

	public boolean remove(T1 id) {
		_Node node = m_Nodes.remove(id);
		if (node == null)
			return false;
		m_NodeIds.remove(node.id);
		this.poremove(node);
		return true;
	}

	public void clear() {
		m_Nodes.clear();
		m_NodeIds.clear();
		m_Parents.clear();
		m_RootIds.clear();
	}

	/**
	 * Creates a root holding value and hangs every root record under it in roots order, then
	 * copies descendants depth-first. The map holds each pending tree node until its record is
	 * popped, keyed by _Node identity. With no roots, the lone root is returned.
	 */
	public T3 buildTree(T2 value) {
		T3 root = this.create(value);
		int size = m_RootIds.size();
		if (size == 0)
			return root;
		_Node node;
		HashMap<_Node, T3> nodes = new HashMap<_Node, T3>();
		Stack<_Node> stack = new Stack<_Node>();

		for (int i = 0; i < size; i++) {
			node = m_Nodes.get(m_RootIds.id(i));
			nodes.put(node, root.add(node.value));
			stack.push(node);
		}

		while (!stack.isEmpty()) {
			node = stack.pop();
			T3 tree = nodes.remove(node);
			ArrayList<_Node> children = m_Parents.get(node.id);
			if (children != null) {
				size = children.size();
				for (int i = 0; i < size; i++) {
					node = children.get(i);
					nodes.put(node, tree.add(node.value));
					stack.push(node);
				}
			}
		}
		return root;
	}

	/**
	 * Like buildTree, but the root holds this record's own value and only its descendants are
	 * copied; an unknown id gives null.
	 */
	public T3 buildBranch(T1 id) {
		_Node node = m_Nodes.get(id);
		if (node == null)
			return null;
		T3 root = this.create(node.value);
		ArrayList<_Node> children = m_Parents.get(id);
		if (children == null)
			return root;
		HashMap<_Node, T3> nodes = new HashMap<_Node, T3>();
		Stack<_Node> stack = new Stack<_Node>();

		for (int i = 0, size = children.size(); i < size; i++) {
			node = children.get(i);
			nodes.put(node, root.add(node.value));
			stack.push(node);
		}

		while (!stack.isEmpty()) {
			node = stack.pop();
			T3 tree = nodes.remove(node);
			children = m_Parents.get(node.id);
			if (children != null) {
				for (int i = 0, size = children.size(); i < size; i++) {
					node = children.get(i);
					nodes.put(node, tree.add(node.value));
					stack.push(node);
				}
			}
		}
		return root;
	}

	public T3 buildBranchAt(int index) {
		if (index < 0 || index >= m_NodeIds.size())
			throw new IndexOutOfBoundsException();
		return this.buildBranch(m_NodeIds.get(index));
	}

	/**
	 * Ids in the order they became roots, which buildTree follows.
	 */
	public class RootIds {
		private ArrayList<T1> m_NodeIds;

		private RootIds() {
			m_NodeIds = new ArrayList<T1>();
		}

		public int size() {
			return m_NodeIds.size();
		}

		public boolean isEmpty() {
			return m_NodeIds.isEmpty();
		}

		public int indexOf(T1 id) {
			return m_NodeIds.indexOf(id);
		}

		public boolean contains(T1 id) {
			return m_NodeIds.contains(id);
		}

		public T1 id(int index) {
			if (index < 0 || index >= m_NodeIds.size())
				throw new IndexOutOfBoundsException();
			return m_NodeIds.get(index);
		}

		private void add(T1 id) {
			m_NodeIds.add(id);
		}

		private void remove(T1 id) {
			m_NodeIds.remove(id);
		}

		private void clear() {
			m_NodeIds.clear();
		}
	}

	/**
	 * One record: its id, its parent id and its value.
	 */
	private class _Node {
		T1 id, pid;
		T2 value;

		_Node() {
		}
	}
}
