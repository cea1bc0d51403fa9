/*
 * Static helpers for local files: joining path segments, writing and reading whole files, copying
 * a stream into a file with a byte count, listing files by extension down to a depth, mapping
 * every file under a folder by absolute path, and deleting folder contents recursively. The
 * listing methods use a FileFilter from getFileFilter. That filter matches the text after the last
 * dot, ignoring case, and lets directories through only when asked. No state is kept between
 * calls, and every stream these methods open is closed in a finally block.
 */
package cn.jalvodor.android.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileUtil {

	public static String combine(String root, String... path) {
		return combine(new File(root), path);
	}
	
	/**
	 * getAbsolutePath resolves a relative root against the process working directory, so
	 * combine("a", "b") gives <cwd>/a/b.
	 */
	public static String combine(File root, String... path) {
		return combineAsFile(root, path).getAbsolutePath();
	}
	
	public static File combineAsFile(String root, String... path) {
		return combineAsFile(new File(root), path);
	}
	
	/**
	 * Each segment is resolved against the previous result, so ("/a", "b", "c") gives /a/b/c. With
	 * no segments, the root itself is returned.
	 */
	public static File combineAsFile(File root, String... path) {
		File tempPath = root;
		
		for(String _p : path) {
			tempPath = new File(tempPath, _p);
		}
		
		return tempPath;
	}
	
	/**
	 * Save data into file.
	 * Notice: When the data are large, you can not use this method except asynchronous mode.
	 * 		   Or it will block the main Thread.
	 */
	public static void saveToFile(String path, String data) throws IOException {
		// getBytes uses the platform default charset, and readFileContentAsString decodes with the
		// same default, so text round-trips only while that default is unchanged.
		saveToFile(path, data.getBytes());
	}
	
	public static void saveToFile(String path, byte[] data) throws IOException {
		// FileOutputStream creates the file or truncates an existing one. It throws
		// FileNotFoundException when the parent folder does not exist.
		FileOutputStream fos = new FileOutputStream(path);
		
		try {
			fos.write(data);
			fos.flush();
		} finally {
			fos.close();
		}
	}
	
	public static byte[] readFileContentAsByteArray(String path) throws IOException {
		FileInputStream fis = new FileInputStream(path);
		
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			
			// The file is read in 1024-byte chunks and the whole content is kept in memory before
			// it is returned.
			byte[] b = new byte[1024];
			
			int len = 0;
			
			while((len = fis.read(b)) > 0) {
				baos.write(b, 0, len);
			}
			
			return baos.toByteArray();
		} finally {
			fis.close();
		}
	}
	
	public static String readFileContentAsString(String path) throws IOException {
		return new String(readFileContentAsByteArray(path));
	}
	
	public static long copyFile(File sourceFile, File destinationFile) throws IOException {
		// Checking first gives an error that names the absolute path, instead of the bare
		// exception from FileInputStream.
		if(!sourceFile.exists()) {
			throw new IOException("The source file not exist: " + sourceFile.getAbsolutePath());
		}
		
		FileInputStream fis = new FileInputStream(sourceFile);
		
		try {
			return copyFile(fis, destinationFile);
		} finally {
			fis.close();
		}
	}
	
	/**
	 * The caller keeps ownership of sourceInputStream: it is read to its end but not closed here,
	 * and only the destination stream is closed. The return value is the total written; for
	 * example, reads of 1024, 1024 and 452 bytes return 2500.
	 */
	public static long copyFile(InputStream sourceInputStream, File destinationFile) throws IOException {
		long totalLen = 0;
		
		FileOutputStream fos = new FileOutputStream(destinationFile);
		
		try {
			byte[] buffer = new byte[1024];
			int len = -1;
			while((len = sourceInputStream.read(buffer)) > -1) {
				fos.write(buffer, 0, len);
				
				totalLen += len;
			}
			
			fos.flush();
			
			return totalLen;
		} finally {
			fos.close();
		}
	}
	
	public static List<File> listFile(String path, String suffix) {
		return listFile(path, suffix, 1);
	}
	
	/**
	 * depth counts directory levels: 1 lists only the direct files of path, and 2 adds the files
	 * one folder down. Directories pass the filter only when depth > 1, so at depth 1 none are
	 * even returned by listFiles.
	 */
	public static List<File> listFile(String path, String suffix, final int depth) {
		List<File> files = new ArrayList<File>();
		
		File fPath = new File(path);
		
		FileFilter fileFilter = getFileFilter(suffix, depth > 1);
		
		listFile(fPath, fileFilter, files, depth, 0);
		
		return files;
	}
	
	private static void listFile(File path, FileFilter fileFilter, List<File> files, int depth, int currentDepth) {
		// The top call comes in with 0 and becomes level 1. A subfolder that would be level
		// depth+1 returns at once without listing.
		currentDepth += 1;
		
		if(currentDepth > depth) {
			return;
		}
		
		File[] listFiles = path.listFiles(fileFilter);
		
		// listFiles gives null when path is not a directory or cannot be read, and the result then
		// stays empty.
		if(listFiles == null) {
			return;
		}
		
		for(File f : listFiles) {
			if(f.isDirectory()) {
				listFile(f, fileFilter, files, depth, currentDepth);
			} else {
				files.add(f);
			}
		}
	}
	
	public static FileFilter getFileFilter(final String fileSuffix) {
		return getFileFilter(fileSuffix, false);
	}
	
	public static FileFilter getFileFilter(final String fileSuffix, final boolean isContainsDir) {
		return new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				if(!pathname.isDirectory()) {
					String fileName = pathname.getName();
					
					// For "photo.JPG" and suffix "jpg", the last dot is at 5, the suffix is "JPG"
					// and it matches. Names without a dot, or ending with one, are rejected.
					// fileSuffix is compared without its dot.
					int suffixStartIndex = fileName.lastIndexOf(".");
					
					if(suffixStartIndex <= -1 || suffixStartIndex >= (fileName.length() - 1)) {
						return false;
					}
					
					String suffix = fileName.substring(suffixStartIndex + 1);
					
					return suffix.equalsIgnoreCase(fileSuffix);
				} else {
					return isContainsDir;
				}
			}
		};
	}
	
	public static File[] listRootFiles(String path, String suffix) {
		return listRootFiles(new File(path), suffix);
	}
	
	public static File[] listRootFiles(File path, String suffix) {
		return listRootFiles(path, getFileFilter(suffix));
	}
	
	/**
	 * The array from listFiles is handed back as is: null when path is not a readable directory.
	 */
	public static File[] listRootFiles(File path, FileFilter fileFilter) {
		File[] files = path.listFiles(fileFilter);
		
		return files;
	}
	
	public static Map<String, File> listFilesMap(File directory) {
		Map<String, File> map = new HashMap<String, File>();
		
		listFilesMap(directory, map);
		
		return map;
	}
	
	/**
	 * Recursion has no depth limit. Anything that is not a plain file is descended into. Keys are
	 * absolute paths, so each file appears once.
	 */
	private static void listFilesMap(File directory, Map<String, File> map) {
		File[] files = directory.listFiles();
		
		if (files == null) {
			return;
		}
		
		for (File file : files) {
			if (file.isFile()) {
				map.put(file.getAbsolutePath(), file);
			} else {
				listFilesMap(file, map);
			}
		}
	}
	
	public static void deleteDir(String path, boolean containsSelf) {
		deleteDir(new File(path), containsSelf);
	}
	
	/**
	 * Children go first because File.delete fails on a non-empty directory, and every delete
	 * result is ignored. containsSelf is passed down: true also removes each subfolder once it is
	 * emptied, while false deletes only files and leaves the emptied folder tree in place.
	 */
	public static void deleteDir(File file, boolean containsSelf) {
		File[] files = file.listFiles();
		
		// listFiles is null when file is not a readable directory; nothing is deleted then.
		if(files == null) {
			return;
		}
		
		for(File f : files) {
			if(f.isFile()) {
				f.delete();
			} else {
				deleteDir(f, containsSelf);
			}
		}
		
		if(containsSelf) {
			file.delete();
		}
	}
	
}
