/*
 * Maps a row of the xUtils table TBL_CONS_TEMPLATE: a template with its class and group ids,
 * relation fields, edit flag, content text, a range id string and three spare columns. It also
 * carries fields that are never stored: the range ids as a list, a list of content items and a
 * record count. Nothing in the class converts between StrRangeIds and RangeIds or between Content
 * and LstContent, so callers must keep each pair in step.
 */
package com.lordetor.builder.db;

import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "TBL_CONS_TEMPLATE")
public class ConsTemplateModel {
	/**
	 * Local int key assigned by the database on insert, since autoGen keeps its default; the
	 * server's string id lives in the UUID column.
	 */
	@Column(isId = true, name = "LocalId")
	private int LocalId;

	@Column(name = "UUID")
	private String Id;

	@Column(name = "ClassId")
	private String ClassId;

	 @Column(name = "Name")
	private String Name;

	 @Column(name = "Remark")
	private String Remark;

	 /**
	  * Content is stored as a single text column, apart from the item objects held in LstContent.
	  */
	 @Column(name = "Content")
	private String Content;

	 @Column(name = "RelId")
	private String RelId;

	 /**
	  * RelType is an int here, while ConsTemplateGroupModel keeps its RelType as a String.
	  */
	 @Column(name = "RelType")
	private int RelType;

	 @Column(name = "CanEdit")
	private boolean CanEdit;

	 @Column(name = "GroupId")
	private String GroupId;
	 
	 @Column(name = "StrRangeIds")
	private String StrRangeIds;
	
	@Column(name = "BAK1")
	private String BAK1;
	
	@Column(name = "BAK2")
	private String BAK2;
	
	@Column(name = "BAK3")
	private String BAK3;

	private List<String> RangeIds;

	private List<ConsTemplateContentModel> LstContent;
	
	/**
	 * A long that stays at 0 until set.
	 */
	private long recordCount;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getClassId() {
		return ClassId;
	}

	public void setClassId(String classId) {
		ClassId = classId;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

	public String getRelId() {
		return RelId;
	}

	public void setRelId(String relId) {
		RelId = relId;
	}

	public int getRelType() {
		return RelType;
	}

	public void setRelType(int relType) {
		RelType = relType;
	}

	public boolean isCanEdit() {
		return CanEdit;
	}

	public void setCanEdit(boolean canEdit) {
		CanEdit = canEdit;
	}

	public List<ConsTemplateContentModel> getLstContent() {
		return LstContent;
	}

	public void setLstContent(List<ConsTemplateContentModel> lstContent) {
		LstContent = lstContent;
	}

	public int getLocalId() {
		return LocalId;
	}

	public void setLocalId(int localId) {
		LocalId = localId;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getBAK1() {
		return BAK1;
	}

	public void setBAK1(String bAK1) {
		BAK1 = bAK1;
	}

	public String getBAK2() {
		return BAK2;
	}

	public void setBAK2(String bAK2) {
		BAK2 = bAK2;
	}

	public String getBAK3() {
		return BAK3;
	}

	public void setBAK3(String bAK3) {
		BAK3 = bAK3;
	}

	public String getStrRangeIds() {
		return StrRangeIds;
	}

	public void setStrRangeIds(String strRangeIds) {
		StrRangeIds = strRangeIds;
	}

	public List<String> getRangeIds() {
		return RangeIds;
	}

	public void setRangeIds(List<String> rangeIds) {
		RangeIds = rangeIds;
	}

	public String getGroupId() {
		return GroupId;
	}

	public void setGroupId(String groupId) {
		GroupId = groupId;
	}

	public long getRecordCount() {
		return recordCount;
	}

	public void setRecordCount(long recordCount) {
		this.recordCount = recordCount;
	}
}
