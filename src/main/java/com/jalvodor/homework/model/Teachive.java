/*
 * A teaching-material record made of a material code, a material name, a subject code and a list
 * of class codes. It can be read from and written to a JsonMap under fixed keys. clone() goes
 * through the copy constructor.
 */
package com.jalvodor.homework.model;

import com.jalvodor.data.Datum;
import com.jalvodor.data.JsonList;
import com.jalvodor.data.JsonMap;

import java.io.Serializable;
import java.util.ArrayList;

public class Teachive extends Datum implements Serializable {
	private static final long serialVersionUID = -2005569290904189606L;

	/**
	 * JSON keys that are used identically by jsonLoad and jsonSave.
	 */
	private final String KEY_MATERIAL_CODE = "materialcode";
	private final String KEY_MATERIAL_NAME = "materialname";
	private final String KEY_SUBJECT_CODE = "subjectcode";
	private final String KEY_CLASS_CODES = "classcodes";
	
	private String m_strMaterialCode;//教材代码
	private String m_strMaterialName;//教材名称
	private String m_strSubjectCode;//科目代码
	private ArrayList<String> m_ClassCodes;//班级代码列表
	
	public Teachive() {
		m_strMaterialCode = null;
		m_strMaterialName = null;
		m_strSubjectCode = null;
		m_ClassCodes = new ArrayList<String>();
	}
	
	public Teachive(Teachive reference) {
		// A null reference yields null strings and an empty class list.
		m_strMaterialCode = reference == null ? null : reference.getMaterialCode();
		m_strMaterialName = reference == null ? null : reference.getMaterialName();
		m_strSubjectCode = reference == null ? null : reference.getSubjectCode();
		// The class code list is copied, so clone() returns an object with its own list.
		m_ClassCodes = reference == null ? new ArrayList<String>() : new ArrayList<String>(reference.getClassCodes());
	}

	public String getMaterialCode() { 
		return m_strMaterialCode;
	}
	
	public void setMaterialCode(String strMaterialCode) { 
		m_strMaterialCode = strMaterialCode;
	}
	
	public String getMaterialName() { 
		return m_strMaterialName;
	}
	
	public void setMaterialName(String strMaterialName) { 
		m_strMaterialName = strMaterialName;
	}
	
	public String getSubjectCode() { 
		return m_strSubjectCode;
	}
	
	public void setSubjectCode(String strSubjectCode) { 
		m_strSubjectCode = strSubjectCode;
	}
	
	public ArrayList<String> getClassCodes() { 
		// Returns the stored list itself, so changes made by the caller show up in this object.
		return m_ClassCodes;
	}
	
	public void setClassCodes(ArrayList<String> ClassCodes) { 
		// Keeps the passed list reference as is; a null here would make jsonSave fail on size().
		m_ClassCodes = ClassCodes;
	}
	
	@Override
	protected void jsonLoad(String strJson, JsonMap jsonMap) throws Exception {
		// Missing keys load as "" rather than null.
		m_strMaterialCode = jsonMap.getString(KEY_MATERIAL_CODE, "");
		m_strMaterialName = jsonMap.getString(KEY_MATERIAL_NAME, "");
		m_strSubjectCode = jsonMap.getString(KEY_SUBJECT_CODE, "");
		
		// A missing list loads as empty; the codes found are appended to the current list, not
		// used to replace it.
		JsonList classCodes = jsonMap.getList(KEY_CLASS_CODES, new JsonList());
		for (int i = 0, j = classCodes.size(); i < j; i++) {
			m_ClassCodes.add(classCodes.getString(i));
		}
	}
	
	@Override
	protected void jsonSave(String strJson, JsonMap jsonMap) {
		jsonMap.setString(KEY_MATERIAL_CODE, this.m_strMaterialCode);
		jsonMap.setString(KEY_MATERIAL_NAME, this.m_strMaterialName);
		jsonMap.setString(KEY_SUBJECT_CODE, this.m_strSubjectCode);
		
		JsonList classCodes = new JsonList();
		for (int i = 0, j = m_ClassCodes.size(); i < j; i++) {
			classCodes.addString(m_ClassCodes.get(i));
		}
		jsonMap.setList(KEY_CLASS_CODES, classCodes);
	}

	@Override
	public Object clone() {
		// Relies on the copy constructor, which gives the clone its own class-code list.
		return new Teachive(this);
	}
}
