/*
 * Keyed pool that finds values by key through a HashMap and hands them out in the order of a
 * doubly linked list threaded through the same nodes. New keys go to the head. An assign scans
 * from the head for the first node, or the first one a matcher accepts, and moves it to the tail,
 * so repeated plain assigns rotate round-robin. One read-write lock guards the map and the list
 * together. Assign takes the write lock because it reorders the list.
 */
package com.jalvodor.data;

import com.jalvodor.common.IMatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.NoSuchElementException;
import java.util.concurrent.locks.ReentrantReadWriteLock;

// 分配式资源池
// 分配前，从头部开始根据条件寻找，分配后，把节点移动到末端。
public class AncientAssignPool<T1, T2> {

	// 数据锁
	private ReentrantReadWriteLock m_DataLock = new ReentrantReadWriteLock();
	// 头部节点
	private _Node m_Head = null;
	// 尾部节点
	private _Node m_Tail = null;
	// 内部存储结构
	private HashMap<T1, _Node> m_Nodes = new HashMap<T1, _Node>();


	// 构建节点
	private _Node build(T1 key, T2 value)
	{
		_Node node = new _Node();

		node.key = key;
		node.value = value;

		return node;
	}


	// 内部查找方法，若参数matcher为null，即：直接返回当前头部的数据
	private <T> _Node search(IMatcher<T2, T> matcher, T pattern)
	{
		// Returns null on an empty pool or when nothing matches. The caller must hold the write
		// lock. With no matcher and list A,B,C, A is taken and the list becomes B,C,A. A hit
		// already at the tail has a null next and stays where it is.
		_Node node = null;

		// 检查
		for(_Node at = m_Head; at != null; at = at.next)
		{
			if(matcher == null) { node = at; break; }			// 无匹配器，取头部节点
			else {
				if(matcher.onMacth(at.value, pattern))
				{
					node = at;
					break;
				}
			}
		}

		// 调整，移动到末尾去
		if(node != null && node.next != null)
		{
			// 从原位置移掉此节点
			if(node.previous == null) { m_Head = node.next; }
			else { node.previous.next = node.next; }
			// node.next is non-null here, so the list holds at least two nodes and m_Tail below is
			// non-null.
			node.next.previous = node.previous;

			// 更换为当前尾节点的后缀
			node.previous = m_Tail;
			node.next = null;
			m_Tail.next = node;

			// 重置尾节点
			m_Tail = node;
		}

		return node;
	}


	// 已缓存的对像数
	public int size()
	{
		m_DataLock.readLock().lock();

		int size = m_Nodes.size();

		m_DataLock.readLock().unlock();

		return size;
	}


	// 缓存的所有键列表
	public ArrayList<T1> getKeys()
	{
		m_DataLock.readLock().lock();

		ArrayList<T1> keys = new ArrayList<T1>();
		// Keys come out head first, in the order plain assigns would return them.
		_Node node = m_Head;

		while(node != null)
		{
			keys.add(node.key);
			node = node.next;
		}

		m_DataLock.readLock().unlock();

		return keys;
	}


	// 按键获取对应值
	// 在不存在的情况下，抛出异常
	public T2 get(T1 key) throws NoSuchElementException
	{
		m_DataLock.readLock().lock();

		if(!m_Nodes.containsKey(key))
		{
			// Unlocked by hand before throwing, since there is no finally here.
			m_DataLock.readLock().unlock();
			throw new NoSuchElementException();
		}

		T2 value = m_Nodes.get(key).value;

		m_DataLock.readLock().unlock();

		return value;
	}

	// 按键获取对应值
	// 在不存在的情况下，返回absence
	public T2 get(T1 key, T2 absence)
	{
		m_DataLock.readLock().lock();

		// A key stored with a null value returns null, not absence.
		T2 result = m_Nodes.containsKey(key) ? m_Nodes.get(key).value : absence;

		m_DataLock.readLock().unlock();

		return result;
	}


	// 添加数据
	public void add(T1 key, T2 value)
	{
		m_DataLock.writeLock().lock();

		if(m_Nodes.containsKey(key))
		{
			_Node node = m_Nodes.get(key);
			// Replacing a value leaves the node's place in the assign order unchanged.
			node.value = value;
		}
		else {
			_Node node = this.build(key, value);			// 新建节点
			// New entries go to the head, so the next plain assign returns them first.
			node.next = m_Head;								// 新节点指向当前头位置

			if(m_Head == null) { m_Tail = node; }			// 本身为空，新节点为尾节点
			else { m_Head.previous = node; }				// 非空，原头节点指向新节点

			m_Head = node;									// 头节点指向新节点

			m_Nodes.put(key, node);							// 保存到字典
		}

		m_DataLock.writeLock().unlock();
	}


	// 删除数据
	public void remove(T1 key)
	{
		m_DataLock.writeLock().lock();

		// An unknown key is ignored.
		if(m_Nodes.containsKey(key))
		{
			_Node node = m_Nodes.get(key);

			// 上游节点
			if(node.previous == null) { m_Head = node.next; } 		// 头节点，设置新的头节点
			else { node.previous.next = node.next; }				// 非头节点，直接删除

			// 下游节点
			if(node.next == null) { m_Tail = node.previous; }		// 尾节点，设置新的尾节点
			else { node.next.previous = node.previous; }			// 非尾节点，直接删除

			// 从字典中清除
			m_Nodes.remove(key);
		}

		m_DataLock.writeLock().unlock();
	}


	// 分配
	public T2 assign()
	{
		m_DataLock.writeLock().lock();

		// A null matcher makes search take the head node.
		_Node node = this.search(null, null);

		m_DataLock.writeLock().unlock();

		// Thrown only when the pool is empty, after the lock is released.
		if(node == null) { throw new NoSuchElementException(); }
		else { return node.value; }
	}


	// 分配
	public T2 assign(T2 absence)
	{
		m_DataLock.writeLock().lock();

		_Node node = this.search(null, null);

		m_DataLock.writeLock().unlock();

		return node != null ? node.value : absence;
	}


	// 分配
	public <T> T2 assign(IMatcher<T2, T> matcher, T pattern)
	{
		// Rejected up front because search treats a null matcher as "take the head".
		if(matcher == null) { throw new NullPointerException(); }

		m_DataLock.writeLock().lock();

		_Node node;
		try { node = this.search(matcher, pattern); }
		finally { m_DataLock.writeLock().unlock(); }

		if(node == null) { throw new NoSuchElementException(); }
		else { return node.value; }
	}


	// 分配
	public <T> T2 assign(IMatcher<T2, T> matcher, T pattern, T2 absence)
	{
		if(matcher == null) { throw new NullPointerException(); }

		m_DataLock.writeLock().lock();

		_Node node;
		try { node = this.search(matcher, pattern); }
		finally { m_DataLock.writeLock().unlock(); }

		return node != null ? node.value : absence;
	}


	// 清空全部的资源
	public void clear()
	{
		m_DataLock.writeLock().lock();

		// Dropping both ends and the map releases every node at once.
		m_Head = null;
		m_Tail = null;
		m_Nodes.clear();

		m_DataLock.writeLock().unlock();
	}


	// 节点
	private class _Node {
		T1 key;
		T2 value;
		_Node previous = null;
		_Node next = null;
	}

}
