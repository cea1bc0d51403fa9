/*
 * Reads a whole JAR stream into memory once, at construction, and keeps each entry's bytes under
 * its entry name. findClass first asks seekClass and only then defines the class from the stored
 * ".class" entry. findResource and getResourceAsStream strip one leading slash and look the name
 * up directly. Only resolve, during construction, writes the map, and later calls only read it.
 */
package com.jalvodor.common;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

public class JarStreamClassor extends DynamicClassor {
	/**
	 * Maps each entry name to its full contents. A repeated name keeps the last entry's bytes, and
	 * directory entries hold empty arrays.
	 */
	private HashMap<String, byte[]> m_Entries = new HashMap<String, byte[]>();

	/**
	 * 使用给定的父类加载器和JAR文件输入流来创建新的实例
	 * @param parent 父类加载器
	 * @param stream JAR文件输入流
	 */
	public JarStreamClassor(ClassLoader parent, InputStream stream) throws java.io.IOException{
		super(parent);
		// A null stream leaves the map empty, so every class and resource lookup fails.
		if(stream != null) resolve(stream);
	}

	/**
	 * 使用JAR文件输入流来创建新的实例
	 * @param stream JAR文件输入流
	 */
	public JarStreamClassor(InputStream stream) throws java.io.IOException{
		this(null, stream);
	}

	/**
	 * 使用给定的父类加载器和JAR文件字节序列来创建新的实例
	 * @param parent 父类加载器
	 * @param bytes JAR文件字节序列
	 */
	public JarStreamClassor(ClassLoader parent, byte[] bytes) throws java.io.IOException{
		super(parent);
		if(bytes != null){
			java.io.ByteArrayInputStream stream = new java.io.ByteArrayInputStream(bytes);
			this.resolve(stream);
			stream.close();
		}
	}

	/**
	 * 使用JAR文件字节序列来创建新的实例
	 * @param bytes JAR文件字节序列
	 */
	public JarStreamClassor(byte[] bytes) throws java.io.IOException{
		this(null, bytes);
	}

	private void resolve(InputStream stream) throws java.io.IOException{
		JarInputStream jis = new JarInputStream(stream);
		JarEntry je = jis.getNextJarEntry();
		String nm;
		int br;
		while(je != null){
			nm = je.getName();
			java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
			byte[] buff = new byte[4096];
			br = jis.read(buff);
			// read returns -1 at the end of the current entry, not of the whole JAR, so each entry
			// is copied in 4096-byte chunks up to that point.
			while(br != -1){
				baos.write(buff, 0, br);
				br = jis.read(buff);
			}
			m_Entries.put(nm, baos.toByteArray());
			je = jis.getNextJarEntry();
		}
		// Closing the JarInputStream also closes the stream passed in.
		jis.close();
	}

	/**
	 * Returns null for a null name or a missing entry. It also returns null when defineClass
	 * throws an Exception, which is passed to trackbuter.track; an Error from defineClass is not
	 * caught.
	 */
	private Class<?> loadClassEntry(String className)
	{
		Class<?> clz=null;
		
		if(className==null) return clz;
		
		try{
			// This is a literal replacement, not a regex: "a.b.C" becomes "a/b/C.class".
			String ppth = className.replace(".", "/");
			ppth += ".class";
			
			byte[] temp=m_Entries.get(ppth);
			
			if(temp!=null){
				clz=defineClass(className, temp, 0, temp.length);
			}
		}
        catch (Exception e) {
			trackbuter.track(e.toString());
        }
		return clz;
	}
	
	protected Class<?> findClass(String className) throws ClassNotFoundException{
		Class<?> cls = this.seekClass(className);
		if(cls == null) cls = this.loadClassEntry(className);
		if(cls == null) throw new ClassNotFoundException(className);
		return cls;
	}

	protected URL findResource(String pnm){
		URL url = null;
		if(pnm != null){
			// "/x/y.txt" and "x/y.txt" resolve to the same entry.
			String ppth = pnm.startsWith("/") ? pnm.substring(1, pnm.length()) : pnm;
			if(m_Entries.containsKey(ppth)){
				// The URL carries the entry name; opening it reads these stored bytes.
				final byte[] data = m_Entries.get(ppth);
				try{
					// Supplying the handler lets the URL use a scheme that has no registered
					// protocol handler. Each getInputStream call opens a fresh stream over the
					// same stored array.
					url = new URL(null, "jarstream:/" + ppth, new java.net.URLStreamHandler(){
						protected java.net.URLConnection openConnection(URL u){
							return new java.net.URLConnection(u){
								public void connect(){}
								public InputStream getInputStream(){
									return new java.io.ByteArrayInputStream(data);
								}
							};
						}
					});
				}
				catch(MalformedURLException malfx){
					trackbuter.track(malfx.toString());
				}
			}
		}
		return url;
	}

	public InputStream getResourceAsStream(String pnm){
		java.io.ByteArrayInputStream stream = null;
		if(pnm != null){
			String ppth = pnm.startsWith("/") ? pnm.substring(1, pnm.length()) : pnm;
			byte[] buff = m_Entries.get(ppth);
			if(buff != null) stream = new java.io.ByteArrayInputStream(buff);
		}
		return stream;
	}
}
