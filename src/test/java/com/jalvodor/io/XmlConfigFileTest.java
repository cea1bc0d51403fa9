package com.jalvodor.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;

public class XmlConfigFileTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Reads configuration/server/pool elements through a registered loader. */
    public static class PoolConfig extends XmlConfigFile {
        public final List<String> seen = new ArrayList<String>();

        public PoolConfig(String path) {
            super(path);
            register(new XmlConfigLoader(this, "onPool"), "server", "pool");
        }

        public void onPool(Element node) throws XmlConfigException {
            seen.add(getValue(node, "host") + ":" + getIntValue(node, "port", 80) + ":" + getLongValue(node, "ttl", -1L));
        }

        @Override
        protected void onBeforeLoad() { seen.add("before"); }

        @Override
        protected void onAfterLoad() { seen.add("after"); }
    }

    private String write(String xml) throws Exception {
        File f = folder.newFile();
        Files.write(f.toPath(), xml.getBytes(StandardCharsets.UTF_8));
        return f.getPath();
    }

    @Test
    public void registeredLoaderReadsEachMatchingElement() throws Exception {
        PoolConfig config = new PoolConfig(write("<configuration><server>"
                + "<pool host='a' port='81' ttl='9000000000'/><other><pool host='skip'/></other>"
                + "<pool host='b' port=' '/></server><pool host='top'/></configuration>"));
        config.load();
        assertEquals("[before, a:81:9000000000, b:80:-1, after]", config.seen.toString());
    }

    @Test
    public void missingFileWrongRootBadNumberAndBrokenXml() throws Exception {
        PoolConfig missing = new PoolConfig(new File(folder.getRoot(), "none.xml").getPath());
        missing.load();
        assertEquals("[before, after]", missing.seen.toString());

        String[] bad = { "<settings/>", "<configuration><server><pool port='x'/></server></configuration>",
                "<configuration>" };
        for (String xml : bad) {
            try {
                new PoolConfig(write(xml)).load();
                fail(xml);
            } catch (XmlConfigException expected) {
            }
        }
        try {
            new PoolConfig(null);
            fail();
        } catch (NullPointerException expected) {
        }
    }
}
