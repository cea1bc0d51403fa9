/*
 * Walks a directory tree depth first and reports each accepted file and directory to an IWalkFile
 * callback, along with its depth and a caller tag. The public tranverse builds a _Pendant from the
 * current ignore-case setting, the wildcard pattern and the overall flag. The recursive tranverse
 * uses it both to filter listings and to carry the tag. With no callback, nothing is walked.
 */
package com.jalvodor.io;

import com.jalvodor.common.StringUtility;
import com.jalvodor.common.WalkAction;

import java.io.File;
import java.io.FileFilter;

public class DirectoryWalker {
	private class _Pendant implements FileFilter {
		private boolean m_IgnoreCase;
		private String m_Pattern;
		private boolean m_Overall;
		
		public final Object tag;
		
		_Pendant(boolean ignoreCase, String pattern, boolean overall, Object tagValue) {
			m_IgnoreCase = ignoreCase;
			if(pattern == null) {
				pattern = null;
			} else if (ignoreCase) {
				pattern = pattern.toLowerCase();
			}
			m_Pattern = pattern;
			m_Overall = overall;
			tag = tagValue;
		}
		
		@Override
		public boolean accept(File file) {
			// A file passes when there is no pattern or its name matches the pattern, with both
			// lowercased when ignoring case. A directory passes only when overall is true, so with
			// overall false only the top directory's files are reported.
			return file.isFile() ? (m_Pattern == null ? true : StringUtility.wildcardMatch(m_IgnoreCase ? file.getName().toLowerCase() : file.getName(), m_Pattern)) : 
				file.isDirectory() ? m_Overall : false;
		}
	}
	
	private IWalkFile m_WalkFile;
	private boolean m_IgnoreCase;
	
	public DirectoryWalker(IWalkFile walkFile) {
		m_WalkFile = walkFile;
		m_IgnoreCase = false;
	}
	
	public boolean getIgnoreCase() {
		return m_IgnoreCase;
	}
	
	public void setIgnoreCase(boolean ignoreCase) {
		m_IgnoreCase = ignoreCase;
	}
	
	/**
	 * Returns false once the callback answers Stop, and that ends every enclosing level. Files
	 * never recurse, and Skip on a directory keeps its contents from being reported.
	 */
	private boolean tranverse(File dir, int layer, _Pendant pendant) {
		boolean result = false;
		// listFiles returns null for an unreadable or missing path; such a path has nothing
		// to walk.
		File[] files = dir.listFiles(pendant);
		if(files == null) {
			return true;
		}
		for(File file : files) {
			boolean isFile = file.isFile();
			if (isFile || file.isDirectory()) {
				WalkAction action = m_WalkFile.onVisit(file, layer, pendant.tag);
				if(action == WalkAction.Stop) {
					return result;
				} else if(isFile || action == WalkAction.Skip) {
					continue;
				}
				if(!tranverse(file, layer + 1, pendant)) {
					return result;
				}
			}
		}
		
		return true;
	}
	
	public void tranverse(String path, String pattern, boolean overall, Object tag) {
		if(m_WalkFile != null) {
			File dir = new File(path);
			_Pendant pendant = new _Pendant(m_IgnoreCase, pattern, overall, tag);
			tranverse(dir, 0, pendant);
		}
	}
	
	public void tranverse(String path, String pattern, Object tag) {
		tranverse(path, pattern, true, tag);
	}
}
