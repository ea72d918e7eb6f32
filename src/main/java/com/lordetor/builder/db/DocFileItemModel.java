/*
 * Maps a row of the xUtils table TBL_MODULE_DOC_FILE: one document file with its server ids, WBS
 * link, source type and name, file url and name, creator, times, suffix and notes. Objects sort by
 * CreateTime through compareTo, so Collections.sort on a list of them puts the oldest first. Each
 * other method just reads or writes one field.
 */
package com.lordetor.builder.db;

import java.util.Date;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "TBL_MODULE_DOC_FILE")
public class DocFileItemModel implements Comparable<DocFileItemModel>{

	/**
	 * sid is the local int key, generated by the database on insert; the file's own string id
	 * lives in the F_ID column through Id.
	 */
	@Column(isId = true, name = "ID")
	private int sid;// 通用字段

	// 资料信息基本信息
	@Column(name = "F_ID")
	private String Id;
	// F_RFI编号
	@Column(name = "RFId")
	private String RFId;
	// 文件类型：1：项目附件；2：新建；3：已上传
	@Column(name = "Type")
	private int Type;
	// WBS节编号
	@Column(name = "WBSId")
	private String WBSId;
	// WBS名称
	@Column(name = "WBSName")
	private String WBSName;
	// 资料来源类型名称（监理工作联系单）
	@Column(name = "RourceTypeName")
	private String RourceTypeName;
	// F_GFI编号
	@Column(name = "Code")
	private String Code;
	// <summary>附件路径、可下载地址</summary>
	@Column(name = "FileUrl")
	private String FileUrl;

	//文件名称
	@Column(name = "FileName")
	private String FileName;
	
	// <summary>
	// 资料地址
	// 1：版本追投《监理通知》：F_UnifiedConUrl
	// 2：项目资料-工程联系单：F_ProjectMailUrl
	// 3：技术文件类：F_TechnologyUrl
	// 4：监理类-收到文件：F_SupervisionToUrl
	// 5：监理类-发出文件：F_SupervisionFromUrl
	// 6：施工类-收到文件：F_ConstructionToUrl
	// 7：施工类-发出文件：F_ConstructionFromUrl
	// 8：勘察类-发出文件：F_ExplorationFromUrl
	// 9：勘察类-收到文件：F_ExplorationToUrl
	// 10：物资设备类-收到文件：F_MaterialEquipmentToUrl
	// 11：物资设备类-发出文件：F_MaterialEquipmentFromUrl
	// 12：会议类：F_ConferenceUrl
	// 13：资金类-收到文件：F_CapitalToUrl
	// 14：资金类-发出文件：F_CapitalFromUrl
	// 15：经营类-收到文件：F_OperationToUrl
	// 16：经营类-发出文件：F_OperationFromUrl
	// 17：投标资料类：F_InviteBidUrl
	// 18：建设协议类：F_ConstructionUrl
	// 19：合同总价类：F_GeneralPriceUrl
	// 20：竣工财商类：F_FinalAccountsUrl
	// 21:行政类-收到文件：F_AdministrativeToUrl
	// 22:行政类-发出文件：F_AdministrativeFromUrl
	// 23:设计类-发出文件：F_DesignFromUrl
	// 24:设计类-收到文件：F_DesignToUrl
	// 25:安质类-发出文件：F_SafetyQualityFromUrl
	// 26:安质类-收到文件: F_SafetyQualityToUrl
	// 32:专家论证：F_ExpertArgumentUrl
	// 34:审查类—发出文件：F_DesignFromUrl
	// 35:审查类-收到文件：F_DesignToUrl
	// </summary>
	@Column(name = "Address")
	private String Address;
	// <summary>
	// 资料地址
	// 1：项目资料：
	// 2：项目资料-工程联系单
	// 3：技术文件类：
	// 4：监理类-收到文件：
	// 5：监理类-发出文件：
	// 6：施工类-收到文件：
	// 7：施工类-发出文件：
	// 8：勘察类-发出文件：
	// 9：勘察类-收到文件：
	// 10：物资设备类-收到文件：
	// 11：物资设备类-发出文件：
	// 12：会议类：
	// 13：资金类-收到文件：
	// 14：资金类-发出文件：
	// 15：经营类-收到文件：
	// 16：经营类-发出文件：
	// 17：投标资料类：
	// 18：建设协议类：
	// 19：合同总价类：
	// 20：竣工财商类：
	// 21:行政类-收到文件：
	// 22:行政类-发出文件：
	// 23:设计类-发出文件：
	// 24:设计类-收到文件：
	// 25:安质类-发出文件：
	// 26:安质类-收到文件:
	// 32:专家论证：F_ExpertArgumentUrl
	// 34:审查类—发出文件：
	// 35:审查类-收到文件：
	// </summary>
	@Column(name = "RourceType")
	private int RourceType;
	// 创建人名称
	@Column(name = "CreateUserName")
	private String CreateUserName;
	// 创建时间
	@Column(name = "CreateTime")
	private Date CreateTime;
	// 文件类型：.pdf,.tpg
	@Column(name = "SuffixName")
	private String SuffixName;
	// 其他名称（此时显示该名称，其他名称为空时取F_IDesc事例：通联编号：...,编号：...,日期：...）
	@Column(name = "OtherName")
	private String OtherName;
	// 备注
	@Column(name = "Remarks")
	private String Remarks;
	// 编辑时间
	@Column(name = "EditTime")
	private Date EditTime;
	// 资料来源ID
	@Column(name = "RourceDetailedId")
	private String RourceDetailedId;
	// 资料来源Type
	@Column(name = "RourceDetailedIType")
	private int RourceDetailedIType;
	// 服务器文件ID
	@Column(name = "FileId")
	private String FileId;
	
	public void setId(String id) {
		Id = id;
	}
	public String getId() {
		return Id;
	}
	public void setRFId(String rFId) {
		RFId = rFId;
	}
	public String getRFId() {
		return RFId;
	}
	/**
	 * Type is a separate code from RourceType; neither setter checks its value against the other.
	 */
	public void setType(int type) {
		Type = type;
	}
	public int getType() {
		return Type;
	}
	public void setWBSId(String wBSId) {
		WBSId = wBSId;
	}
	public String getWBSId() {
		return WBSId;
	}
	public void setWBSName(String wBSName) {
		WBSName = wBSName;
	}
	public String getWBSName() {
		return WBSName;
	}
	public void setRourceTypeName(String rourceTypeName) {
		RourceTypeName = rourceTypeName;
	}
	public String getRourceTypeName() {
		return RourceTypeName;
	}
	public void setCode(String code) {
		Code = code;
	}
	public String getCode() {
		return Code;
	}
	/**
	 * FileUrl, FileName and SuffixName are independent; setting the url does not derive the name
	 * or the suffix.
	 */
	public void setFileUrl(String fileUrl) {
		FileUrl = fileUrl;
	}
	public String getFileUrl() {
		return FileUrl;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public String getAddress() {
		return Address;
	}
	/**
	 * Stored as given with no range check, so a code outside the listed ones is kept as is.
	 */
	public void setRourceType(int rourceType) {
		RourceType = rourceType;
	}
	public int getRourceType() {
		return RourceType;
	}
	public void setCreateUserName(String createUserName) {
		CreateUserName = createUserName;
	}
	public String getCreateUserName() {
		return CreateUserName;
	}
	/**
	 * Also the sort key for compareTo; leaving it null makes any sort that reaches this item
	 * throw.
	 */
	public void setCreateTime(Date createTime) {
		CreateTime = createTime;
	}
	public Date getCreateTime() {
		return CreateTime;
	}
	public String getFileName() {
		return FileName;
	}
	public void setFileName(String fileName) {
		FileName = fileName;
	}
	/**
	 * Returns the local key, which is 0 until set or loaded from the table.
	 */
	public int getSid() {
		return sid;
	}
	public void setSid(int sid) {
		this.sid = sid;
	}
	public String getSuffixName() {
		return SuffixName;
	}
	public void setSuffixName(String suffixName) {
		SuffixName = suffixName;
	}
	/**
	 * Returns OtherName as stored; the fallback named on the field is not applied here, so it may
	 * be null or empty.
	 */
	public String getOtherName() {
		return OtherName;
	}
	public void setOtherName(String otherName) {
		OtherName = otherName;
	}
	public String getRemarks() {
		return Remarks;
	}
	public void setRemarks(String remarks) {
		Remarks = remarks;
	}
	/**
	 * EditTime is stored but plays no part in ordering; only CreateTime does.
	 */
	public Date getEditTime() {
		return EditTime;
	}
	public void setEditTime(Date editTime) {
		EditTime = editTime;
	}
	public String getRourceDetailedId() {
		return RourceDetailedId;
	}
	public void setRourceDetailedId(String rourceDetailedId) {
		RourceDetailedId = rourceDetailedId;
	}
	public int getRourceDetailedIType() {
		return RourceDetailedIType;
	}
	public void setRourceDetailedIType(int rourceDetailedIType) {
		RourceDetailedIType = rourceDetailedIType;
	}
	public String getFileId() {
		return FileId;
	}
	/**
	 * Orders by CreateTime ascending through Date.compareTo: an item created earlier gives a
	 * negative value, and equal times give 0. Both items need a non-null CreateTime, or a
	 * NullPointerException is thrown. Since no other field counts, two different files with the
	 * same CreateTime compare as equal, and a TreeSet would keep only one of them.
	 */
	@Override
	public int compareTo(DocFileItemModel another) {
		return this.CreateTime.compareTo(another.getCreateTime());
	}
}
