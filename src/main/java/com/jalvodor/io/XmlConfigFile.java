/*
 * Loads an XML configuration file and hands its elements to loaders registered by element-name
 * paths below a configuration root. Subclasses call register, which builds a tree of _Steady
 * nodes. load then parses the file and walks the document alongside that tree, calling each
 * matched node's loader before descending into its registered children. onBeforeLoad and
 * onAfterLoad run around every load, even when the file does not exist.
 */
package com.jalvodor.io;

import java.io.File;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class XmlConfigFile {
	/**
	 * Holds an optional loader and the child nodes keyed by element name; Childs stays null until
	 * a child is registered below this node.
	 */
	private class _Steady {
		public XmlConfigLoader Loader = null;
		public HashMap<String, _Steady> Childs = null;
	}
	
	private final String NODE_ROOT = "configuration";
	
	private String m_Path;
	private _Steady m_RootSteady;
	
	public XmlConfigFile(String path) {
		if(path == null) {
			throw new NullPointerException();
		}
		
		m_Path = path;
		m_RootSteady = new _Steady();
	}
	
	/**
	 * A missing file is not an error: both hooks still run and no loader is called.
	 */
	private void loadContent(String path) throws XmlConfigException {
		onBeforeLoad();
		File file = new File(path);
		if(file.exists()) {
			loadDocument(file);
		}
		onAfterLoad();
	}
	
	private void loadDocument(File file) throws XmlConfigException {
		Document document;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Keep external entities out of the parsed configuration where the parser allows it
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch(ParserConfigurationException ignored) {}
			DocumentBuilder builder;
			builder = factory.newDocumentBuilder();
			document = builder.parse(file);
		} catch(Exception e) {
			throw new XmlConfigException(null, e);
		}
		Element root = document.getDocumentElement();
		if(root != null) {
			if(!root.getNodeName().equals(NODE_ROOT)) {
				throw new XmlConfigException("Invalid root node");
			}
			traversal(root, m_RootSteady);
		}
	}
	
	/**
	 * Only element children whose name has a registered node are visited, so unregistered branches
	 * are skipped entirely. Repeated elements with the same name are each visited with the same
	 * node. Loader failures are wrapped in XmlConfigException.
	 */
	private void traversal(Element node, _Steady steady) throws XmlConfigException {
		if(steady.Loader != null) {
			try {
				steady.Loader.execute(node);
			} catch(Exception e) {
				throw new XmlConfigException(null, e);
			}
		}
		if(steady.Childs != null) {
			Node child;
			NodeList list = node.getChildNodes();
			for(int i = 0; i < list.getLength(); i++) {
				child = list.item(i);
				if(child.getNodeType() == Node.ELEMENT_NODE) {
					String name = child.getNodeName();
					if(steady.Childs.containsKey(name)) {
						traversal((Element)child, steady.Childs.get(name));
					}
				}
			}
		}
	}
	
	/**
	 * Walks or creates one node per name, so register(loader, "server", "port") handles
	 * configuration/server/port elements. Registering the same path again replaces its loader, and
	 * an empty path is ignored, so the root element itself never gets a loader.
	 */
	protected void register(XmlConfigLoader loader, String ... combine) {
		if(combine == null || combine.length == 0) {
			return;
		}
		_Steady steady = m_RootSteady;
		String key;
		for(int i = 0; i < combine.length; i++) {
			key = combine[i];
			if(steady.Childs != null && steady.Childs.containsKey(key)) {
				steady = steady.Childs.get(key);
			} else {
				if(steady.Childs == null) {
					steady.Childs = new HashMap<String, _Steady>();
				}
				_Steady child = new _Steady();
				steady.Childs.put(key, child);
				steady = child;
			}
		}
		steady.Loader = loader;
	}
	
	protected void onBeforeLoad() {}
	
	protected void onAfterLoad() {}
	
	/**
	 * A missing attribute and an empty one both come back as an empty string.
	 */
	protected String getValue(Element node, String name) {
		String value = node.getAttribute(name);
		if(value == null) {
			value ="";
		}
		return value;
	}
	
	/**
	 * Returns absence when the attribute is missing or blank after trimming. Text that is not a
	 * valid int, such as "12a" or a value above Integer.MAX_VALUE, throws XmlConfigException
	 * naming the element and attribute.
	 */
	protected int getIntValue(Element node, String name, int absence) throws XmlConfigException {
		String value = getValue(node, name).trim();
		if(!value.isEmpty()) {
			try {
				absence = Integer.parseInt(value);
			} catch(Exception e) {
				throw new XmlConfigException("Could not parse " + node.getNodeName() + ":" + name, e);
			}
		}
		return absence;
	}
	
	protected long getLongValue(Element node, String name, long absence) throws XmlConfigException {
		String value = getValue(node, name).trim();
		if(!value.isEmpty()) {
			try {
				absence = Long.parseLong(value);
			} catch(Exception e) {
				throw new XmlConfigException("Could not parse " + node.getNodeName() + ":" + name, e);
			}
		}
		return absence;
	}
	
	public void load() throws XmlConfigException {
		loadContent(m_Path);
	}
}
