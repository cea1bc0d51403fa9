package com.jalvodor.data;

/**
 * 异构数据 <br>
 * 它同时具备与json格式相互转换的能力。
 */
public abstract class HeteroDatum implements IDatum {

    /**
     * 默认构造函数
     */
    public HeteroDatum() {
    }

    /**
     * 复制构造函数
     */
    public HeteroDatum(HeteroDatum datum) {
    }

    /** 数据起始区间 */
    protected int meldBaseline() { return 0; }

    /** 数据的条目数目 */
    protected abstract int meldQuantum();

    /** 导出成json文档对象 */
    public Object jsonExport() {
        JsonList list = new JsonList();
        // Fills meldQuantum() null slots first, because subclasses write through set(index), which
        // throws on positions that do not exist yet.
        for(int i = 0, count = meldQuantum(); i < count; i++) list.add(null);   // place holders
        jsonSave(meldBaseline(), list); // in root mode
        return list;
    }

    /** 从json文档对象中导入 */
    public void jsonImport(Object value) {
        // The value has to be a JsonList, otherwise the cast throws ClassCastException.
        jsonLoad(meldBaseline(), (JsonList)value);  // in root mode
    }

    /** 将自身压缩成json文档字符串形式 */
    public String jsonCompose() {
        return JsonResolver.encode(jsonExport());
    }

    /** 从json文档字符串中解压 */
    public void jsonDecompose(String value) throws Exception {
        jsonImport(JsonResolver.decode(value));
    }

    /**
     * 克隆自身
     */
    public abstract Object clone();

    /**
     * Json 拷贝函数。
     * @param shift 数据条目的基数
     * @param list json 文档列表
     */
    protected abstract void jsonSave(int shift, JsonList list);

    /**
     * Json 复原函数。
     * @param shift 数据条目的基数
     * @param list json 文档列表
     */
    protected abstract void jsonLoad(int shift, JsonList list);
}
