/*
 * Maps string keys onto named nodes through a ring of MD5-based points, held in a sorted map from
 * signed 32-bit hash to node name. add places replicas points per node, four from each 16-byte
 * digest of name-0, name-1 and so on. remove recomputes the same points. locate hashes the key and
 * takes the first point at or above it, wrapping round to the lowest.
 */
package com.jalvodor.data;

import com.jalvodor.common.Encoding;
import com.jalvodor.crypto.MD5Codex;

import java.util.TreeMap;

/**
 * 一致性哈希类 (使用MD5哈希算法)<br>
 */
public class Consistenter {

    /**
     * 构造函数
     * @param replicas 每个节点在环上的虚拟节点数
     */
    public Consistenter(int replicas) {
        if(replicas <= 0) throw new IllegalArgumentException();
        m_Replicas = replicas;
        // Each digest yields four points, so the group count rounds up: 160 gives 40 groups, and
        // 10 gives 3 groups whose last supplies only 2 points.
        m_Groups = m_Replicas / 4;
        if(m_Replicas % 4 > 0) m_Groups++;
        m_Nodes = new TreeMap<Integer, String>();
    }

    /** 构造函数(虚拟节点数 160) */
    public Consistenter() {
        this(160);
    }

    // 构造一个数据块的虚拟节点标识
    private String invent(String name, int index) {
        return new StringBuilder(name).append("-").append(index).toString();
    }

    // 从数据块中抽取一个剖面
    private Integer section(byte[] buffer, int index) {
        int base = index * 4;
        // Assembles four digest bytes little-endian into an int; the ring orders these values as
        // signed.
        Integer hash = (int)((buffer[base + 3] & 0xFF) << 24
                |(buffer[base + 2] & 0xFF) << 16
                |(buffer[base + 1] & 0xFF) << 8
                |(buffer[base + 0] & 0xFF));
        return hash;
    }

    // 计算Key的哈希值
    private Integer hashKey(String key) {
        byte[] buffer = Encoding.UTF8.getBytes(key);
        byte[] digest = MD5Codex.compute(buffer);
        return section(digest, 0);  // 只用第一个剖面
    }

    /**
     * 添加节点到环中
     * @param name 节点名称
     */
    public void add(String name) {
        if(name == null) throw new NullPointerException();
        int n = 0;
        for(int i = 0; i < m_Groups; i++) {
            byte[] buffer = Encoding.UTF8.getBytes(invent(name, i));
            byte[] digest = MD5Codex.compute(buffer);
            for(int j = 0; j < 4 && n < m_Replicas; j++, n++) {
                Integer hash = section(digest, j);
                // A point already held by another node is overwritten by this one.
                m_Nodes.put(hash, name);
            }
        }
    }

    /**
     * 从环中移除一个节点
     * @param name 节点名称
     */
    public void remove(String name) {
        if(name == null) return;
        int n = 0;
        for(int i = 0; i < m_Groups; i++) {
            byte[] buffer = Encoding.UTF8.getBytes(invent(name, i));
            byte[] digest = MD5Codex.compute(buffer);
            for(int j = 0; j < 4 && n < m_Replicas; j++, n++) {
                Integer hash = section(digest, j);
                // Only points still owned by this name are removed, so a point taken over by a
                // later node stays.
                if(name.equals(m_Nodes.get(hash)))
                    m_Nodes.remove(hash);
            }
        }
    }

    /**
     * 根据Key找到对应的节点<br>
     * @param key 数据Key
     */
    public String locate(String key) {
        Integer hash = hashKey(key);
        if(!m_Nodes.containsKey(hash)) {
            hash = m_Nodes.ceilingKey(hash);
            // Past the highest point the search wraps to the lowest; on an empty ring, firstKey
            // throws NoSuchElementException.
            if(hash == null)
                hash = m_Nodes.firstKey();
        }
        return m_Nodes.get(hash);
    }

    /** 清空环内的所有虚拟点 */
    public void clear() { m_Nodes.clear(); }

    private int m_Replicas;         // replica number
    private int m_Groups;           // node group number
    private TreeMap<Integer, String> m_Nodes;
}
