/*
 * Keeps an in-memory cache of TeacReplay entries keyed by their re-sheet id, and tracks whether
 * every image and media attachment of an entry's subjective answers has finished uploading. A
 * read/write lock guards lookups, deletes, upload-status updates and saving. The private index
 * search takes no lock, so each public caller takes the lock first and releases it on every exit
 * path. Lookups hand back the entry's clone() rather than the cached object.
 */
package com.jalvodor.homework.model;

import com.jalvodor.active.utils.ComFunction;
import com.jalvodor.data.DatumList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class TeacReplays extends DatumList<TeacReplay> implements Serializable {
	private static final long serialVersionUID = -1867501740550040897L;
	
	/**
	 * Guards the list for the methods of this class; inherited list methods and clone() do not
	 * take it.
	 */
	private ReadWriteLock m_LockCache;//数据缓存读写锁
	
	public TeacReplays() {
		// false selects the non-fair mode of ReentrantReadWriteLock.
		m_LockCache = new ReentrantReadWriteLock(false);
	}
	
	public TeacReplays(ArrayList<TeacReplay> teacreplays) { 
		m_LockCache = new ReentrantReadWriteLock(false);
		int count = teacreplays.size();
		for (int i = 0; i < count; i++) {
			TeacReplay replay = teacreplays.get(i);
			// Each source entry is added as its clone(), not as the caller's object.
			add((TeacReplay) replay.clone());
		}
	}

	/**
	 * Linear scan that returns the index of the first entry whose re-sheet id equals the argument.
	 * It returns -1 for a null id or no match. It takes no lock, so callers must already hold the
	 * read or write lock.
	 */
	private int getReplayIndex(String strReSheetId) { 
		int nIndex = -1; 
		if (strReSheetId != null) { 
			int count = this.size();
			for (int i = 0; i < count; i++) {
				TeacReplay replay = get(i);
				if (strReSheetId.equals(replay.getReSheetId())) {
					return nIndex = i;
				}
			}
		} 
		return nIndex;
	}
	
	public TeacReplay getTeacReplay(String strReSheetId) {
		TeacReplay replay = null;
		
		if (strReSheetId != null) {
			m_LockCache.readLock().lock();
			
			int index = getReplayIndex(strReSheetId);
			// The read lock is released on this early return as well as on the normal path below.
			if (index == -1) {
				m_LockCache.readLock().unlock();
				return replay;
			}
			
			// Hands back the entry's clone() rather than the cached object itself.
			replay = (TeacReplay) get(index).clone();
			
			m_LockCache.readLock().unlock();
		}
		
		return replay;
	}
	
	/**
	 * 设置批改数据对应的图片上传完成
	 * 
	 * @param strReSheetId 批改卷ID
	 * @param strReQuestionId 批改题目ID
	 * @param strImageId 图片ID
	 * @return 全部完成 true
	 */
	public boolean setImageUploadFinished(String strReSheetId, String strReQuestionId, String strImageId) {  
		// Null arguments or an unknown sheet return false without changing anything.
		boolean bFinished = false;
		if (strReSheetId == null || strReQuestionId == null || strImageId == null) { 
			return bFinished; 
		}
		
		m_LockCache.writeLock().lock();
		
		int index = getReplayIndex(strReSheetId);
		if (index == -1) {
			m_LockCache.writeLock().unlock();
			return bFinished;
		}
		
		boolean find = false; 
		// Starts true, so a sheet with no subjectives, or with every pending upload finished,
		// reports true.
		bFinished = true;
		
		TeacReplay replay = get(index);
		TeacReplaySubjectives subjectives = replay.getSubjectives();
		int count = subjectives.size();
		for (int i = 0; i < count; i++) {
			TeacReplaySubjective subjective = subjectives.get(i);
			
			if (strReQuestionId.equals(subjective.getReQuestionId())) {
				find = true;
				
				subjective.setCoImageId(strImageId);
				subjective.setImageTransferFinished(true);
			}
			
			String strImageFile = subjective.getCoImageId();
			String strMediaFile = subjective.getCoMediaId(); 
			// A null id is treated as "", meaning the subjective has no image or media to wait
			// for.
			if (strImageFile == null) { 
				strImageFile = "";
			}
			if (strMediaFile == null) { 
				strMediaFile = "";
			}
			
			if (strImageFile.length() > 0 && subjective.getImageTransferFinished() == false) { 
				bFinished = false; 
				// The break happens only once the matching question has been updated, because the
				// result is already false. Example: with [A done, B media pending, C matching], B
				// sets the result to false but the loop goes on to C so C still gets updated.
				if (find) {
					break;
				}
			}
			if (strMediaFile.length() > 0 && subjective.getMediaTransferFinished() == false) {
				bFinished = false;
				if (find) {
					break;
				}
			}
		}
		
		m_LockCache.writeLock().unlock();
		
		return bFinished;
	}
	
	/**
	 * 设置批改数据对应的媒体上传完成
	 * 
	 * @param strReSheetId 批改卷ID
	 * @param strReQuestionId 批改题目ID
	 * @param strMediaId 媒体ID
	 * @return 全部完成 true
	 */
	public boolean setMediaUploadFinished(String strReSheetId, String strReQuestionId, String strMediaId) {  
		// Mirrors setImageUploadFinished but records the media id and flag. The completion check
		// still covers both the image and media side of each scanned subjective.
		boolean bFinished = false;
		if (strReSheetId == null || strReQuestionId == null || strMediaId == null) { 
			return bFinished; 
		}
		
		m_LockCache.writeLock().lock();
		
		int index = getReplayIndex(strReSheetId);
		if (index == -1) {
			m_LockCache.writeLock().unlock();
			return bFinished;
		}
		
		boolean find = false; 
		bFinished = true;
		
		TeacReplay replay = get(index);
		TeacReplaySubjectives subjectives = replay.getSubjectives();
		int count = subjectives.size();
		for (int i = 0; i < count; i++) {
			TeacReplaySubjective subjective = subjectives.get(i);
			
			if (strReQuestionId.equals(subjective.getReQuestionId())) {
				find = true;
				
				subjective.setCoMediaId(strMediaId);
				subjective.setMediaTransferFinished(true);
			}
			
			String strImageFile = subjective.getCoImageId();
			String strMediaFile = subjective.getCoMediaId(); 
			if (strImageFile == null) { 
				strImageFile = "";
			}
			if (strMediaFile == null) { 
				strMediaFile = "";
			}
			
			if (strImageFile.length() > 0 && subjective.getImageTransferFinished() == false) { 
				bFinished = false; 
				if (find) {
					break;
				}
			}
			if (strMediaFile.length() > 0 && subjective.getMediaTransferFinished() == false) {
				bFinished = false;
				if (find) {
					break;
				}
			}
		}
		
		m_LockCache.writeLock().unlock();
		
		return bFinished;
	}
	
	/**
	 * 根据批改答卷ID，删除批改数据
	 * 
	 * @param strReSheetId 批改答卷ID
	 */
	public void delete(String strReSheetId) {
		if (strReSheetId != null) { 
			m_LockCache.writeLock().lock();
	      
			int index = getReplayIndex(strReSheetId);
			// Only the first entry with this id is removed.
			if (index > -1) {
				remove(index);
			}
			
			m_LockCache.writeLock().unlock();
		}
	}
	
	/**
	 * 保存数据
	 * 
	 * @param strFileName 存储文件名
	 * @exception Exception 任何异常抛出
	 */
	public void saveToFile(String strFileName) throws Exception {
		// Holds the write lock for the whole JSON compose and write; the finally block releases it
		// even if composing or writing throws.
		m_LockCache.writeLock().lock();
		try {
			byte[] datas = jsonCompose().getBytes();
			ComFunction.byteSaveToFile(strFileName, datas);
		}
		finally { 
			m_LockCache.writeLock().unlock();
		}
	}
	
	@Override
	public Object clone() {
		TeacReplays replays = new TeacReplays();
		int count = this.size();
		for (int i = 0; i < count; i++) {
			TeacReplay replay = get(i);
			replays.add((TeacReplay) replay.clone()); 
		}
		return replays;
	}

	@Override
	protected TeacReplay newDatum() {
		return new TeacReplay();
	}
}
