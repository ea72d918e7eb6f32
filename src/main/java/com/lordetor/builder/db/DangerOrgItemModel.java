/*
 * Maps a row of the xUtils table TBL_MODULE_DANGER_ORG: one node of an organization tree with its
 * name, parent id, order and flags for current org, power and child status. The Children list and
 * the check flag are kept only in memory. The class is Serializable, so a node travels as one
 * object together with its children.
 */
package com.lordetor.builder.db;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 组织机构依赖类
 */
@Table(name = "TBL_MODULE_DANGER_ORG")
public class DangerOrgItemModel  implements Serializable {
	
	/**
	 * The string ID is the key and autoGen is false, so the caller must set it before saving;
	 * xUtils does not generate it.
	 */
	@Column(isId = true, autoGen=false, name = "ID")
	private String Id;
	
	@Column(name = "Name")
	private String Name;
	
	@Column(name = "ParentId")
	private String ParentId;
	
	@Column(name = "Order")
	private int Order;
	
	@Column(name = "IsCurrentOrg")
	private boolean IsCurrentOrg;
	
	@Column(name = "IsHasPower")
	private boolean IsHasPower;
	
	@Column(name = "isChild")
	private boolean isChild;
	
	public boolean isChild() {
		return isChild;
	}

	public void setChild(boolean isChild) {
		this.isChild = isChild;
	}

	private boolean isCheck;
	
	private List<DangerOrgItemModel> Children;

	/**
	 * Returns a new empty list when Children is null, so adding to that result changes nothing on
	 * this node; use setChildren to attach a list.
	 */
	public List<DangerOrgItemModel> getChildren() {
		return Children == null ? new ArrayList<DangerOrgItemModel>() : Children;
	}

	public void setChildren(List<DangerOrgItemModel> children) {
		Children = children;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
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

	public int getOrder() {
		return Order;
	}

	public void setOrder(int order) {
		Order = order;
	}

	public boolean isCurrentOrg() {
		return IsCurrentOrg;
	}

	public void setCurrentOrg(boolean isCurrentOrg) {
		IsCurrentOrg = isCurrentOrg;
	}

	public boolean isHasPower() {
		return IsHasPower;
	}

	public void setHasPower(boolean isHasPower) {
		IsHasPower = isHasPower;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

}
