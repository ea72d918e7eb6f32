/*
 * Plain in-memory object for one filled-in item of a record: it links a record id and a template
 * content id to the value entered for that item. It also keeps copies of the item's name, type
 * codes, order string and init flag. It has no xUtils annotations, so it is not mapped to any
 * table, and each field is a bare getter and setter pair.
 */
package com.lordetor.builder.db;

public class ConsTemplateContentDataModel {

	private String Id;

	private String ConstructionRecordId; // 施工记录Id
	
	private String TemplateContentId; // Content Id

	private String Name; // 巡检定义名称（温湿度、天气等）

	private int DataType; // 巡检自定义项类型
	
	private int Type; // 巡检项的大类，检查项的大权重

	private String Value; // 该项填写的值
	
	private int MeasuredWay; // 巡检小项检查方式（目测、拍照、视频）

	private int SourceFrom; // 来源于顶级模版还是专家库（1 专家库 2模版）

	private String StrOrder; // 字符串异步排序，查询时位数不够，由顶级小项进行补零，等长后进行order by

	private boolean IsInit; // 若为true，则字符串用‘-’号分割后返回第一个

	/**
	 * Kept as given; no method here reads or checks it.
	 */
	private String RelId;
	
	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	/**
	 * Value is kept as text whatever DataType holds, so numbers or choices must be converted by
	 * the caller.
	 */
	public String getValue() {
		return Value;
	}

	public void setValue(String value) {
		Value = value;
	}

	public String getConstructionRecordId() {
		return ConstructionRecordId;
	}

	public void setConstructionRecordId(String constructionRecordId) {
		ConstructionRecordId = constructionRecordId;
	}
	
	public String getTemplateContentId() {
		return TemplateContentId;
	}

	public void setTemplateContentId(String templateContentId) {
		TemplateContentId = templateContentId;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}
	
	public int getDataType() {
		return DataType;
	}

	public void setDataType(int dataType) {
		DataType = dataType;
	}

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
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

	public String getStrOrder() {
		return StrOrder;
	}

	public void setStrOrder(String strOrder) {
		StrOrder = strOrder;
	}

	/**
	 * Reads IsInit; as with the other booleans, the accessors drop the Is prefix.
	 */
	public boolean isInit() {
		return IsInit;
	}

	public void setInit(boolean isInit) {
		IsInit = isInit;
	}

	public String getRelId() {
		return RelId;
	}

	public void setRelId(String relId) {
		RelId = relId;
	}
}
