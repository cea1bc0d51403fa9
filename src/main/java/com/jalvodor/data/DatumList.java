/*
 * Lists items that each convert themselves to and from json. The list exports as a JsonList with
 * one entry per item and null for null items. Loading creates each item through newDatum and its
 * own jsonImport. The copy constructor copies every element through that element's own clone.
 */
package com.jalvodor.data;

import java.util.ArrayList;

/**
 * 数据列表 <br>
 * 它同时具备与json格式相互转换的能力。
 */
public abstract class DatumList<T extends IDatum> extends ArrayList<T> implements IDatum {
    private static final long serialVersionUID = 1L;

    /**
     * 默认构造函数
     */
    public DatumList() {
    }

    /**
     * 复制构造函数
     */
    @SuppressWarnings("unchecked")
    protected DatumList(DatumList<T> datums) {
        // A null source gives an empty list.
        if(datums != null) {
            int count = datums.size();
            for(int i = 0; i < count; i++) {
                T t = datums.get(i);
                // Each element is deep copied through its own clone(); a null element stays null.
                super.add(t == null ? null : (T)t.clone());
            }
        }
    }

    /** 导出成json文档对象 */
    public final Object jsonExport() {
        JsonList list = new JsonList();
        jsonSave(list);
        return list;
    }

    /** 从json文档对象中导入 */
    public void jsonImport(Object value) throws Exception {
        // A value that is not a JsonList fails the cast with ClassCastException.
        jsonLoad((JsonList)value);
    }

    /** 将自身压缩成json文档字符串形式 */
    public String jsonCompose() {
        return JsonResolver.encode(jsonExport());
    }

    /** 从json文档字符串中解压 */
    public void jsonDecompose(String value) throws Exception {
        jsonImport(JsonResolver.decode(value));
    }

    /** How to instantiate a data object */
    protected abstract T newDatum();

    /** Json 拷贝函数 */
    protected void jsonSave(JsonList list) {
        int count = size();
        for(int i = 0; i < count; i++) {
            T t = get(i);
            list.add(t == null ? null : t.jsonExport());
        }
    }

    /** Json 加载函数 */
    protected void jsonLoad(JsonList list) throws Exception {
        // Every item is decoded into a scratch list first, so if any import throws, the current
        // contents are left unchanged.
        ArrayList<T> datums = new ArrayList<T>();
        int count = list.size();
        for(int i = 0; i < count; i++) {
            Object value = list.getValue(i);
            if(value == null) {
                datums.add(null);
            }
            else {
                T t = newDatum();
                t.jsonImport(value);
                datums.add(t);
            }
        }

        // The contents are replaced only after all items have loaded; null entries come back as
        // null items.
        super.clear();
        for(int i = 0; i < count; i++) {
            T t = datums.get(i);
            add(t);
        }
    }

    /** 克隆自身 */
    public abstract Object clone();

    /** 消除指定的数据对象 */
    public void eliminate(T t) {
        int i = 0;
        while(i < size()) {
            // Compares by identity, not equals, and removes every occurrence. i is advanced only
            // when nothing was removed, because removal shifts the next element into position i.
            if(get(i) == t)
                remove(i);
            else
                i++;
        }
    }
}
