/*
 * Reads a homework server's host from an XML element's host attribute; a node that is not an
 * Element leaves host null.
 */
package com.jalvodor.active.config;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * 设置-作业服务器配置
 */
public class SettingHomeworkServer {

    private static final String ATTR_HOST = "host";

    public final String host;

    /**
     * 构造函数
     *
     * @param el 配置数据
     */
    public SettingHomeworkServer(Node el) {
        String host = null;
        if (el instanceof Element) {
            host = ((Element) el).getAttribute(ATTR_HOST);
        }
        this.host = host;
    }

}
