package com.jalvodor.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.NoSuchElementException;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * <p>A pool limited by capacity and ordered by most recent visit. If an item
 * has the same key as an already existing pool item, then the existing entry
 * is kept and its value is replaced. If the pool is at full capacity, then the
 * oldest entry is purged in favour of the new entry. This feature allows reuse
 * of an existing slot.</p>
 *
 * <p>This pool is thread-safe.</p>
 */
public class RecentVisitPool<T1, T2> {

	// Lock to guard critical data.
	private ReentrantReadWriteLock m_DataLock = new ReentrantReadWriteLock();

	// Maximum number of entries, 0 for unlimited.
	private int m_MaxSize;

	// Head node (oldest visit).
	private _Node m_Head;

	// Tail node (most recent visit).
	private _Node m_Tail;

	// Storage related to keys and nodes.
	private HashMap<T1, _Node> m_Nodes;

	/**
	 * <p>Constructor.</p>
	 */
	public RecentVisitPool(int maxSize) {
		// A negative size is clamped to 0, which means the pool has no size limit.
		m_MaxSize = (maxSize < 0) ? 0 : maxSize;
		m_Head = null;
		m_Tail = null;
		m_Nodes = new HashMap<T1, _Node>();
	}

	/**
	 * <p>Builds a node.</p>
	 */
	private _Node build(T1 key, T2 value) {
		_Node node = new _Node();
			node.key = key;
			node.value = value;
		return node;
	}

	/**
	 * <p>Promotes a node to be the most current.</p>
	 */
	private void promote(_Node node) {

		// Returning early for the tail is required: below this line node.next is dereferenced, and
		// the tail has no next.
		if(m_Tail == node) return;

		if(m_Head == node) {
			m_Head = node.next;
		} else {
			node.previous.next = node.next;
		}

		// At this point node is not the tail, so node.next is never null.
		node.next.previous = node.previous;

		node.previous = m_Tail;
		node.next = null;

		m_Tail.next = node;
		m_Tail = node;

	}

	/**
	 * <p>Returns the maximum number of entries allowed in the pool.</p>
	 */
	public int getMaxSize() {
		m_DataLock.readLock().lock();
			int maxsize = m_MaxSize;
		m_DataLock.readLock().unlock();
		return maxsize;
	}

	/**
	 * <p>Sets a new maximum number of entries allowed in the pool.</p>
	 *
	 * @param maxSize maximum number of entries
	 */
	public void setMaxSize(int maxSize) {

		// Negative values are ignored here, whereas the constructor clamps them to 0.
		if(maxSize < 0) return;

		m_DataLock.writeLock().lock();

			m_MaxSize = maxSize;
			if(m_MaxSize > 0) {
				 // The oldest entries at the head are dropped until the pool fits, and dropping
				 // stops before the last node because maxSize is at least 1.
				 while(m_MaxSize < m_Nodes.size()) {
					 m_Nodes.remove(m_Head.key);
					 m_Head = m_Head.next;
					 m_Head.previous = null;
				 }
			}

		m_DataLock.writeLock().unlock();

	}

	/**
	 * <p>Gets the number of entries in the pool.</p>
	 */
	public int size() {
		m_DataLock.readLock().lock();
			int size = m_Nodes.size();
		m_DataLock.readLock().unlock();
		return size;
	}

	/**
	 * <p>Gets the keys in the pool in ascending order by last visit.</p>
	 */
	public ArrayList<T1> getKeys() {
		m_DataLock.readLock().lock();
			ArrayList<T1> keys = new ArrayList<T1>();
			for(_Node node = m_Head; node != null; node = node.next) {
				keys.add(node.key);
			}
		m_DataLock.readLock().unlock();
		return keys;
	}

	/**
	 * <p>Adds an entry to the pool. If the key already exists, the existing
	 * entry is kept and its value is replaced.</p>
	 *
	 * @param key the key
	 * @param value the value
	 */
	public void add(T1 key, T2 value) {

		m_DataLock.writeLock().lock();

		// An existing key gets its value replaced but keeps its place in the visit order.
		if(m_Nodes.containsKey(key)) {

			// Key already exists, update the existing node
			// without visiting again.
			_Node node = m_Nodes.get(key);
			node.value = value;

		} else {

			_Node node;

			// Pool is limited and at capacity.

			if(m_MaxSize != 0 && m_Nodes.size() >= m_MaxSize) {

				// Contains only 1 node, update the single node.
				if(m_Head == m_Tail) {

					m_Nodes.remove(m_Head.key);

					node = m_Head;
					node.key = key;
					node.value = value;

				// Contains > 1 nodes, reuse the oldest visited node.
				} else {

					// The old key must come out of the map before the node is reused, or that key
					// would still point at the recycled node.
					m_Nodes.remove(m_Head.key);

					node = m_Head;
					m_Head = node.next;
					m_Head.previous = null;

					node.previous = m_Tail;
					node.next = null;

					node.key = key;
					node.value = value;

					m_Tail.next = node;
					m_Tail = node;

				}

			// Pool is unlimited or not at capacity,
			// then create a new node.
			} else {

				node = build(key, value);

				node.previous = m_Tail;

				if(m_Tail == null) {
					m_Head = node;
				} else {
					m_Tail.next = node;
				}

				m_Tail = node;

			}

			// Associate the key with the new node.
			m_Nodes.put(key, node);

		}

		m_DataLock.writeLock().unlock();

	}

	/**
	 * <p>Removes the entry associated with the specified key.</p>
	 *
	 * @param key the key
	 */
	public void remove(T1 key) {

		m_DataLock.writeLock().lock();

		if(m_Nodes.containsKey(key)) {

			_Node node = m_Nodes.get(key);

			// Unlinking patches head and tail as needed, so removing the only node leaves both
			// null.
			if(node.previous == null) {
				m_Head = node.next;
			} else {
				node.previous.next = node.next;
			}

			if(node.next == null) {
				m_Tail = node.previous;
			} else {
				node.next.previous = node.previous;
			}

			m_Nodes.remove(key);

		}

		m_DataLock.writeLock().unlock();

	}

	/**
	 * <p>Retrieves the entry value associated with a key. If the key is not
	 * found in the pool, a NoSuchElementException is thrown and the pool is not
	 * modified. This method does NOT affect the visit order of the entry.</p>
	 *
	 * @param key the key
	 * @throws NoSuchElementException if the key could not be found
	 */
	public T2 get(T1 key) throws NoSuchElementException {

		m_DataLock.readLock().lock();

		// The lock is released before throwing, because no finally block would release it
		// otherwise.
		if(!m_Nodes.containsKey(key)) {
			m_DataLock.readLock().unlock();
			throw new NoSuchElementException();
		}

		T2 value = m_Nodes.get(key).value;

		m_DataLock.readLock().unlock();

		return value;

	}

	/**
	 * <p>Retrieves the entry value associated with a key. If the key is not
	 * found in the pool, the default value specified will be returned. This
	 * method does NOT affect the visit order of the entry.</p>
	 *
	 * @param key the key
	 * @param absence value to return by default
	 */
	public T2 get(T1 key, T2 absence) {

		m_DataLock.readLock().lock();

		T2 value = m_Nodes.containsKey(key) ? m_Nodes.get(key).value : absence;

		m_DataLock.readLock().unlock();

		return value;

	}

	/**
	 * <p>Retrieves the entry value associated with a key. If the key is not
	 * found in the pool, a NoSuchElementException is thrown and the pool is not
	 * modified. If the entry is found, then it is marked by latest visit.</p>
	 *
	 * @param key the key
	 * @throws NoSuchElementException if the key could not be found
	 */
	public T2 visit(T1 key) throws NoSuchElementException {

		// The write lock is needed because promote relinks the list, even though this call only
		// reads a value.
		m_DataLock.writeLock().lock();

		if(!m_Nodes.containsKey(key)) {
			m_DataLock.writeLock().unlock();
			throw new NoSuchElementException();
		}

		_Node node = m_Nodes.get(key);
			promote(node);
		T2 value = node.value;

		m_DataLock.writeLock().unlock();

		return value;

	}

	/**
	 * <p>Retrieves the entry value associated with a key. If the key is not
	 * found in the pool, the default value specified will be returned. If the
	 * entry is found, then it is marked by latest visit.</p>
	 *
	 * @param key the key
	 * @param absence value to return by default
	 */
	public T2 visit(T1 key, T2 absence) {

		m_DataLock.writeLock().lock();

		T2 value = absence;

		if(m_Nodes.containsKey(key)) {
			_Node node = m_Nodes.get(key);
				promote(node);
			value = node.value;
		}

		m_DataLock.writeLock().unlock();

		return value;

	}

	/**
	 * <p>Accesses the entry for freshness without retrieving an entry value. If
	 * the entry is not found in the pool, then the pool is not modified. If the
	 * entry is found, then it is marked by latest visit.</p>
	 */
	public boolean access(T1 key) {

		m_DataLock.writeLock().lock();

		boolean exists = m_Nodes.containsKey(key);

		if(exists) promote(m_Nodes.get(key));

		m_DataLock.writeLock().unlock();

		return exists;

	}

	/**
	 * <p>Flushes the pool of all entries.</p>
	 */
	public void clear() {

		m_DataLock.writeLock().lock();

		m_Head = null;
		m_Tail = null;
		m_Nodes.clear();

		m_DataLock.writeLock().unlock();

	}

	/**
	 * <p>Internal node package.</p>
	 */
	private class _Node {

		// Node relations.
		_Node previous = null;
		_Node next = null;

		// Node data.
		T1 key;
		T2 value;

	}

}
