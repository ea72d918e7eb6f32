/*
 * In-memory tree node for one item of a template. Each node carries its template id, parent id,
 * type codes, order fields and a list of child nodes of the same class, so a whole item hierarchy
 * hangs from its top nodes. It has no xUtils annotations and no logic beyond getters and setters.
 */
package com.lordetor.builder.db;

import java.util.List;

public class ConsTemplateContentModel {
	
	private String Id;
	
	private String TemplateId;
	
	private String Name;
	
	/**
	 * ParentId and Children both describe the tree, but nothing here keeps them in step, so
	 * setting one does not update the other.
	 */
	private String ParentId;
	
	private int DataType;
	
	private int MeasuredWay;
	
	private int SourceFrom;//1:From 专家库  2:顶级模版 
	
	private String Remark;
	
	/**
	 * Int order kept next to the text form in StrOrder; the class never derives one from the
	 * other.
	 */
	private int Order;
	
	private int Type;
	
	private boolean IsInit;
	
	private String StrOrder;
	
	/**
	 * Starts as null until set, and getChildren returns it as is, so callers must check for null
	 * before walking the tree.
	 */
	private List<ConsTemplateContentModel> Children;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getTemplateId() {
		return TemplateId;
	}

	public void setTemplateId(String templateId) {
		TemplateId = templateId;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getParentId() {
		return ParentId;
	}

	public void setParentId(String parentId) {
		ParentId = parentId;
	}

	public int getDataType() {
		return DataType;
	}

	public void setDataType(int dataType) {
		DataType = dataType;
	}

	public int getMeasuredWay() {
		return MeasuredWay;
	}

	public void setMeasuredWay(int measuredWay) {
		MeasuredWay = measuredWay;
	}

	public int getSourceFrom() {
		return SourceFrom;
	}

	public void setSourceFrom(int sourceFrom) {
		SourceFrom = sourceFrom;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

	public int getOrder() {
		return Order;
	}

	public void setOrder(int order) {
		Order = order;
	}

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

	public boolean isInit() {
		return IsInit;
	}

	public void setInit(boolean isInit) {
		IsInit = isInit;
	}

	public String getStrOrder() {
		return StrOrder;
	}

	public void setStrOrder(String strOrder) {
		StrOrder = strOrder;
	}

	public List<ConsTemplateContentModel> getChildren() {
		return Children;
	}

	public void setChildren(List<ConsTemplateContentModel> children) {
		Children = children;
	}
}
