/*
 * Maps a row of the xUtils table TBL_CONS_TEMPLATE_GROUP: a group node with its own parent link,
 * ancestor chain, order and relation fields. Besides the stored columns it carries two fields kept
 * only in memory, the list of templates in the group and a collapsed flag. All methods are plain
 * accessors.
 */
package com.lordetor.builder.db;

import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "TBL_CONS_TEMPLATE_GROUP")
public class ConsTemplateGroupModel {
	
	/**
	 * Local int key generated by the database on insert, since autoGen keeps its default; the
	 * server's string id goes to the UUID column.
	 */
	@Column(isId = true, name = "LocalId")
	private int LocalId;
	
	//id
	@Column(name = "UUID")
	private String Id;

    //父级Id
	@Column(name = "ParentId")
	private String ParentId;

    //专业Id
	@Column(name = "IdentityId")
	private String IdentityId;

    //父级结构 '-'分割
	@Column(name = "Parents")
	private String Parents;

    //名称
	@Column(name = "Name")
	private String Name;

    //备注
	@Column(name = "Remark")
	private String Remark;

    //项目类型(P,H,S)
	@Column(name = "ProjectType")
	private String ProjectType;

    //关联Id
	@Column(name = "RelId")
	private String RelId;

    //关联类型
	@Column(name = "RelType")
	private String RelType;

    //顺序
	@Column(name = "Order")
	private int Order;

    //关联的模版列表
	private List<ConsTemplateModel> TemplateList;
	
	/**
	 * Stored flag, read through isCanEdit.
	 */
	@Column(name = "CanEdit")
	private boolean CanEdit;
	
	/**
	 * Not a column, so the collapsed state lasts only as long as this object and is false on every
	 * object freshly loaded from the table.
	 */
	private boolean isCollapsed;
	
	public String getId() {
		return Id;
	}

	public void setId(String id) {
        Id = id;
	}


    public String getParentId() {
        return ParentId;
    }

    public void setParentId(String parentId) {
        ParentId = parentId;
    }

    public String getIdentityId() {
        return IdentityId;
    }

    public void setIdentityId(String identityId) {
        IdentityId = identityId;
    }

    /**
     * The whole ancestor chain is one string; this class never splits or builds it, so callers
     * keep it in step with ParentId.
     */
    public String getParents() {
        return Parents;
    }

    public void setParents(String parents) {
        Parents = parents;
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

    public String getProjectType() {
        return ProjectType;
    }

    public void setProjectType(String projectType) {
        ProjectType = projectType;
    }

    public String getRelId() {
        return RelId;
    }

    public void setRelId(String relId) {
        RelId = relId;
    }

    public String getRelType() {
        return RelType;
    }

    public void setRelType(String relType) {
        RelType = relType;
    }

    public int getOrder() {
        return Order;
    }

    public void setOrder(int order) {
        Order = order;
    }

    /**
     * Returns the in-memory template list as set, or null if never set; reading this table does
     * not fill it.
     */
    public List<ConsTemplateModel> getTemplateList() {
        return TemplateList;
    }

    public void setTemplateList(List<ConsTemplateModel> templateList) {
        TemplateList = templateList;
    }

    public int getLocalId() {
        return LocalId;
    }

    public void setLocalId(int localId) {
        LocalId = localId;
    }

	public boolean isCanEdit() {
		return CanEdit;
	}

	public boolean isCollapsed() {
		return isCollapsed;
	}

	public void setCollapsed(boolean isCollapsed) {
		this.isCollapsed = isCollapsed;
	}

}
