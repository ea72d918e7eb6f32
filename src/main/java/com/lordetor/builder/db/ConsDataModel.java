/*
 * Maps one row of the xUtils table TBL_CONS_DATA: a record tied to a template id and a WBS node,
 * with creator fields, record and create times, a completion flag, a tree order string and three
 * spare text columns BAK1 to BAK3. Every annotated field is read and written through plain getters
 * and setters, and no method adds logic.
 */
package com.lordetor.builder.db;

import java.util.Date;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "TBL_CONS_DATA")
public class ConsDataModel {

	/**
	 * Local primary key; autoGen keeps its default of true, so the database assigns this int when
	 * a new row is saved.
	 */
	@Column(isId = true, name = "LocalId")
	private int LocalId;

	@Column(name = "CreateBy")
	private String CreateBy;

	@Column(name = "CreateUser")
	private String CreateUser;

	@Column(name = "BAK1")
	private String BAK1;

	@Column(name = "BAK2")
	private String BAK2;

	@Column(name = "BAK3")
	private String BAK3;

	@Column(name = "CreateTime")
	private Date CreateTime;

	@Column(name = "WbsId")
	private String WbsId;

	@Column(name = "WbsName")
	private String WbsName;

	/**
	 * The string id is stored in the column named UUID, not Id, so queries on this value must use
	 * "UUID".
	 */
	@Column(name = "UUID")
	private String Id;

	@Column(name = "TemplateId")
	private String TemplateId;

	@Column(name = "RecordTime")
	private Date RecordTime;

	@Column(name = "IsCompleted")
	private boolean IsCompleted;

	@Column(name = "TreeOrder")
	private String TreeOrder;
	
	private int seq;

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

	public Date getRecordTime() {
		return RecordTime;
	}

	public void setRecordTime(Date recordTime) {
		RecordTime = recordTime;
	}

	public String getWbsId() {
		return WbsId;
	}

	public void setWbsId(String wbsId) {
		WbsId = wbsId;
	}

	public String getWbsName() {
		return WbsName;
	}

	public void setWbsName(String wbsName) {
		WbsName = wbsName;
	}

	public String getTreeOrder() {
		return TreeOrder;
	}

	public void setTreeOrder(String treeOrder) {
		TreeOrder = treeOrder;
	}

	public int getLocalId() {
		return LocalId;
	}

	public void setLocalId(int localId) {
		LocalId = localId;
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

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public String getCreateUser() {
		return CreateUser;
	}

	public void setCreateUser(String createUser) {
		CreateUser = createUser;
	}

	public String getCreateBy() {
		return CreateBy;
	}

	public void setCreateBy(String createBy) {
		CreateBy = createBy;
	}

	/**
	 * The getter and setter drop the Is prefix of the field, giving isCompleted and setCompleted.
	 */
	public boolean isCompleted() {
		return IsCompleted;
	}

	public void setCompleted(boolean isCompleted) {
		IsCompleted = isCompleted;
	}

	public Date getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(Date createTime) {
		CreateTime = createTime;
	}
}
