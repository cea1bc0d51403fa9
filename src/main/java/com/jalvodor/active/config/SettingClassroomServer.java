/*
 * Reads a classroom server's host and port from the attributes of an XML element. A node that is
 * not an Element leaves host null and port at 9999.
 */
package com.jalvodor.active.config;

import com.jalvodor.common.Convert;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * 设置-课堂服务器配置
 */
public class SettingClassroomServer {

    private static final String ATTR_HOST = "host";
    private static final String ATTR_PORT = "port";

    private static final int DEFAULT_PORT = 9999;

    public final String host;
    public final int port;

    /**
     * 构造函数
     *
     * @param el 配置数据
     */
    public SettingClassroomServer(Node el) {
        int port = DEFAULT_PORT;
        String host = null;
        if (el instanceof Element) {
            Element e = (Element) el;
            host = e.getAttribute(ATTR_HOST);
            // DEFAULT_PORT is passed to the conversion as its fallback value.
            port = Convert.toInteger(e.getAttribute(ATTR_PORT), DEFAULT_PORT);
        }
        this.host = host;
        // A negative port such as -1 becomes 9999, while 0 is kept as given.
        this.port = port < 0 ? DEFAULT_PORT : port;
    }

}
