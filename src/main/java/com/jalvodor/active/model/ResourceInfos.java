/*
 * List of ResourceInfo entries whose ArrayList constructor and clone() both add a clone() of each
 * element, so the entries are new objects rather than the source's; newDatum supplies an element
 * with null title and URL.
 */
package com.jalvodor.active.model;

import com.jalvodor.data.DatumList;

import java.io.Serializable;
import java.util.ArrayList;

public class ResourceInfos extends DatumList<ResourceInfo> implements Serializable{
	private static final long	serialVersionUID	= 4613509005501755888L;
	// 构造函数
	public ResourceInfos() {
	}
	// 构造函数
	public ResourceInfos(ArrayList<ResourceInfo> resources) {
		int nCount;
		int nIndex;
		// A null list throws NullPointerException here.
		nCount = resources.size();
		for (nIndex = 0; nIndex < nCount; nIndex++) {
			add((ResourceInfo) resources.get(nIndex).clone());
		}
	}
	// 通用clone函数
	public Object clone() {
		int nCount;
		int nIndex;
		ResourceInfos resources = new ResourceInfos();
		nCount = size();
		for (nIndex = 0; nIndex < nCount; nIndex++) {
			ResourceInfo resource = get(nIndex);
			resources.add((ResourceInfo) resource.clone());
		}
		return resources;
	}
	// 通用new函数
	protected ResourceInfo newDatum() {
		return new ResourceInfo();
	}
}
