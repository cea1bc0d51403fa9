/*
 * Holds a material's code, name and subject code together with a ReplayClassInfos list of
 * per-class entries. It reads and writes them as a keyed JSON object, with the list stored under
 * "classes". Every constructor leaves the list non-null, and clone goes through the copy
 * constructor, which clones the list too.
 */
package com.jalvodor.homework.model;

import com.jalvodor.data.Datum;
import com.jalvodor.data.JsonList;
import com.jalvodor.data.JsonMap;

import java.io.Serializable;

public class ReplayClass extends Datum implements Serializable
{
	public ReplayClass()
	{
		m_strMaterialCode = null;
		m_strMaterialName = null;
		m_strSubjectCode = null;
		// Starting with an empty list rather than null lets jsonLoad import into it and jsonSave
		// export it without a null check.
		m_Classes = new com.jalvodor.homework.model.ReplayClassInfos();
	}

	/**
	 * Copy constructor; the scalar fields are copied, and m_Classes is a separate ReplayClassInfos
	 * object holding a copy of the source's list.
	 */
	public ReplayClass(com.jalvodor.homework.model.ReplayClass cls)
	{
		m_strMaterialCode = (cls == null) ? null : cls.getMaterialCode();
		m_strMaterialName = (cls == null) ? null : cls.getMaterialName();
		m_strSubjectCode = (cls == null) ? null : cls.getSubjectCode();
		// A null source, or a source whose list is null, yields a fresh empty list rather than a
		// null field.
		m_Classes = (cls == null || cls.getClasses() == null) ? new com.jalvodor.homework.model.ReplayClassInfos()
				: (com.jalvodor.homework.model.ReplayClassInfos) cls.getClasses().clone();
	}
	
	public String getMaterialCode() { return m_strMaterialCode; }
	public void setMaterialCode(String strMaterialcode) { m_strMaterialCode = strMaterialcode; }

	public String getMaterialName() { return m_strMaterialName; }
	public void setMaterialName(String strMaterialname) { m_strMaterialName = strMaterialname; }
	
	public String getSubjectCode() { return m_strSubjectCode; }
	public void setSubjectCode(String strSubjectcode) { m_strSubjectCode = strSubjectcode; }
	
	public com.jalvodor.homework.model.ReplayClassInfos getClasses() { return m_Classes; }
	/**
	 * Stores the given list itself, not a copy, so the caller and this object share it. Passing
	 * null would make the next jsonSave throw when it exports the list.
	 */
	public void setClasses(com.jalvodor.homework.model.ReplayClassInfos Classes) { m_Classes = Classes; }

	@Override
	protected void jsonLoad(String name, JsonMap object) throws Exception
	{
		// Missing scalar keys load as empty strings rather than the nulls that the constructors
		// use.
		m_strMaterialCode = object.getString(KEY_MATERIAL_CODE, "");		
		m_strMaterialName= object.getString(KEY_MATERIAL_NAME, "");
		m_strSubjectCode = object.getString(KEY_SUBJECT_CODE, "");
		
		// When the "classes" key is absent, the field is replaced with a new empty list instead of
		// keeping entries from an earlier state.
		JsonList classesList = object.getList(KEY_CLASSES);
		if(classesList == null)
		{
			m_Classes = new com.jalvodor.homework.model.ReplayClassInfos();
		}
		else
		{
			// Clones hold their own copy of m_Classes, so importing here changes only this list.
			m_Classes.jsonImport(classesList);
		}
	}

	@Override
	protected void jsonSave(String name, JsonMap object)
	{
		object.setString(KEY_MATERIAL_CODE, m_strMaterialCode);
		object.setString(KEY_MATERIAL_NAME, m_strMaterialName);
		object.setString(KEY_SUBJECT_CODE, m_strSubjectCode);
		// The export result is cast to JsonList, matching the getList call that jsonLoad uses to
		// read the same key back.
		object.setList(KEY_CLASSES, (JsonList)m_Classes.jsonExport());
	}	

	@Override
	public Object clone() { return new com.jalvodor.homework.model.ReplayClass(this); }
	
	private final String KEY_MATERIAL_CODE = "materialcode";
	private final String KEY_MATERIAL_NAME = "materialname";
	private final String KEY_SUBJECT_CODE = "subjectcode";
	private final String KEY_CLASSES = "classes";
	
	private String m_strMaterialCode;
	private String m_strMaterialName;
	private String m_strSubjectCode;
	
	private com.jalvodor.homework.model.ReplayClassInfos m_Classes;
	
	private static final long serialVersionUID = 123398292886637363L;
	
}
