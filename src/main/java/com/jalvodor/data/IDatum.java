package com.jalvodor.data;

/**
 * 数据接口 <br/>
 * 从字面上来看，这个接口只能完成自身与json结构转换的能力。但其还有一个极重要的特性，那就是将自身实现克隆。这样一来，<code>
 * IDatum</code> 的作用就更大了。<br>
 * 由于他继承自接口的 {@link IJsonExchange}，这意味着，所有实现了 <code>IDatum</code> 的数据也具备相互转换的能力。
 * @see IJsonExchange
 */
public interface IDatum extends IJsonExchange, Cloneable {

    /**
     * 克隆自身
     */
    public Object clone();

}
