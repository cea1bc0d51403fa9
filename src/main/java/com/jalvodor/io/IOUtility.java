/*
 * Static helpers that close streams and files while ignoring close errors, empty or delete a
 * directory tree, and copy one file. deleteFolder empties the folder with cleanFolder before
 * deleting it, because deleting a directory that still has entries fails.
 */
package com.jalvodor.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;

public class IOUtility {
	public static void closeInputStream(InputStream stream){
		if(stream != null) {
			try {
				stream.close();
			} catch(Exception ignored) {}
		}
	}
	
	public static void closeOutputStream(OutputStream stream){
		if(stream != null) {
			try {
				stream.close();
			} catch(Exception ignored) {}
		}
	}
	
	public static void closeRandomAccessFile(RandomAccessFile file) {
		if(file != null) {
			try {
				file.close();
			} catch(Exception ignored) {}
		}
	}
	
	/**
	 * Deletes the contents depth first, emptying each subdirectory before deleting it. It stops at
	 * the first failure and returns false, leaving the remaining entries in place. A null, missing
	 * or non-directory argument returns true.
	 */
	public static boolean cleanFolder(File folder) {
		boolean result = true;
		if(folder != null && folder.exists() && folder.isDirectory()) {
			String[] list = folder.list();
			if(list != null) {
				File file;
				for(int i = 0; i < list.length; i++) {
					file = new File(folder.getPath() + File.separator + list[i]);
					if(file.isDirectory()) {
						if(!cleanFolder(file)) {
							result = false;
							break;
						}
					}
					if(!file.delete()) {
						result = false;
						break;
					}
				}
			}
		}
		return result;
	}
	
	public static boolean cleanFolder(String path) {
		return cleanFolder(new File(path));
	}
	
	public static boolean deleteFolder(File folder) {
		boolean result = true;
		if(folder != null && folder.exists() && folder.isDirectory()) {
			if(cleanFolder(folder)) {
				result = folder.delete();
			} else {
				result = false;
			}
		}
		return result;
	}
	
	public static boolean deleteFolder(String path) {
		return deleteFolder(new File(path));
	}
	
	/**
	 * Loops on transferTo because one call may move fewer bytes than asked, and a zero or negative
	 * count ends the loop. The destination is created or truncated. Channels and streams are
	 * closed in finally, and errors from closing are ignored.
	 */
	public static void copyFile(File source, File destination) throws IOException {
		FileInputStream inStream = null;
		FileChannel inChannel = null;
		FileOutputStream outStream = null;
		FileChannel outChannel = null;
		try {
			inStream = new FileInputStream(source);
			inChannel = inStream.getChannel();
			outStream = new FileOutputStream(destination);
			outChannel = outStream.getChannel();
			long size = inChannel.size();
			long position = 0;
			while(position < size) {
				long count = inChannel.transferTo(position, size - position, outChannel);
				if(count <= 0) break;
				position += count;
			}
		} catch(IOException e) {
			throw e;
		} finally {
			try {
				if (outChannel != null)  outChannel.close();
				if (outStream != null)   outStream.close();
				if (inChannel != null)   inChannel.close();
				if (inStream != null)    inStream.close();
			} catch (Exception e) {}
		}
	}
}
