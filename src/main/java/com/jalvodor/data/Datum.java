package com.jalvodor.data;

/**
 * 数据 <br>
 * 它同时具备与json格式相互转换的能力。
 */
public abstract class Datum implements IDatum {

    /**
     * 默认构造函数
     */
    public Datum() {
    }

    /**
     * 复制构造函数
     */
    protected Datum(Datum datum) {
    }

    /**
     * 拼接带前缀的元素名称
     * @param root 前缀, 根模式是null
     * @param name 元素名称
     */
    protected String meld(String root, String name) {
        // With a root prefix the name is simply appended, so "a." and "b" give "a.b"; a null root
        // means root mode and leaves the name unchanged.
        return root != null ? new StringBuilder(root).append(name).toString() : name;
    }

    /** 导出成json文档对象 */
    public final Object jsonExport() {
        JsonMap map = new JsonMap();
        jsonSave(null, map);    // in root mode
        return map;
    }

    /** 从json文档对象中导入 */
    public final void jsonImport(Object value) throws Exception {
        // The value has to be a JsonMap, otherwise the cast throws ClassCastException before any
        // field is loaded.
        jsonLoad(null, (JsonMap)value);     // in root mode
    }

    /** 将自身压缩成json文档字符串形式 */
    public final String jsonCompose() {
        return JsonResolver.encode(jsonExport());
    }

    /** 从json文档字符串中解压 */
    public final void jsonDecompose(String value) throws Exception {
        jsonImport(JsonResolver.decode(value));
    }

    /** 克隆自身 */
    public abstract Object clone();

    /**
     * Json 拷贝函数；它不负责将元素界定到具体的 Json 容器中。
     * @param map json map
     */
    protected abstract void jsonSave(String root, JsonMap map);

    /**
     * Json 展开函数；它不负责从对应的 Json 容器中抽取元素。
     * @param map json map
     */
    protected abstract void jsonLoad(String root, JsonMap map) throws Exception;
}
