/*
 * Copies a directory tree into a target directory and lets an optional IWalkFile callback see each
 * entry first, so it can stop the copy or skip that entry. The public copy rejects a source and
 * target with the same canonical path. It stores the canonical target in m_Target, and the
 * recursive copy skips that entry so the target is never copied into itself. Files go through
 * IOUtility.copyFile, and subdirectories are copied one layer deeper only when overall is true.
 */
package com.jalvodor.io;

import com.jalvodor.common.WalkAction;

import java.io.File;
import java.io.IOException;

public class DirectoryCopy {
	private IWalkFile m_WalkFile;
	private File m_Target;

	public DirectoryCopy(IWalkFile walkFile) {
		m_WalkFile = walkFile;
	}

	/**
	 * Lists the source before creating the target, so an unreadable source throws IOException with
	 * its path. A Stop answer returns false, which ends every enclosing level; Skip on a directory
	 * leaves its whole subtree out.
	 */
	private boolean copy(File source, File target, boolean overall, int layer, Object tag)
			throws IOException {
		File[] files = source.listFiles();
		if (files == null) {
			throw new IOException(source.getAbsolutePath());
		}
		if (!target.exists() || !target.isDirectory()) {
			boolean success = target.mkdirs();
			if (!success) {
				throw new DirectoryCreateException(target.getAbsolutePath());
			}
		}
		for (File file : files) {
			if (file.getCanonicalFile().equals(m_Target)) {
				continue;
			}
			boolean isFile = file.isFile();
			if (isFile || (overall && file.isDirectory())) {
				if (m_WalkFile != null) {
					WalkAction action = m_WalkFile.onVisit(file, layer, tag);
					if (action == WalkAction.Stop) {
						return false;
					} else if (action == WalkAction.Skip) {
						continue;
					}
				}
				if (isFile) {
					IOUtility
							.copyFile(file, new File(target.getAbsolutePath() + File.separator
									+ file.getName()));
				} else {
					if (!copy(file, new File(target.getAbsolutePath() + File.separator + file.getName()),
							overall, layer + 1, tag)) {
						return false;
					}
				}
			}
		}
		return true;
	}

	public void copy(String source, String target, boolean overall, Object tag) throws IOException {
		File src = new File(source);
		File trg = new File(target);
		if(src.getCanonicalFile().equals(trg.getCanonicalFile())) {
			throw new IllegalArgumentException();
		}
		// A target below the source is skipped in the walk, so the copy never reads what it writes.
		m_Target = trg.getCanonicalFile();
		copy(src, trg, overall, 0, tag);
	}

	public void copy(String source, String target, Object tag) throws IOException {
		copy(source, target, true, tag);
	}
}
