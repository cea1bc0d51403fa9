package com.jalvodor.data;

/**
 * Json Exchange Interface
 */
public interface IJsonExchange {

    /**
     * 导出自身, 以json格式对象
     */
    public Object jsonExport();

    /**
     * 从json格式对象中导入
     */
    public void jsonImport(Object value) throws Exception;

    /**
     * Compose to the json format string
     */
    public String jsonCompose();

    /**
     * Decompose from the json format string
     * @param value json string
     */
    public void jsonDecompose(String value) throws Exception;

}
