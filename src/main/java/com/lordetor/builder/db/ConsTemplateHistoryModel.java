/*
 * Maps a row of the xUtils table TBL_CONS_TEMPLATE_HISTORY that pairs a template's id with its
 * name under a generated int key, plus three spare text columns BAK1 to BAK3. The class only holds
 * and exposes these values.
 */
package com.lordetor.builder.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "TBL_CONS_TEMPLATE_HISTORY")
public class ConsTemplateHistoryModel {

	/**
	 * The int key is generated by the database on insert, since autoGen keeps its default; the
	 * template's own id is the separate TemplateId string.
	 */
	@Column(isId = true, name = "Id")
	private int Id;
	
	@Column(name = "TemplateId")
	private String TemplateId;
	
	@Column(name = "TemplateName")
	private String TemplateName;

	@Column(name = "BAK1")
	private String BAK1;
	
	@Column(name = "BAK2")
	private String BAK2;
	
	@Column(name = "BAK3")
	private String BAK3;
	
	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getTemplateId() {
		return TemplateId;
	}

	public void setTemplateId(String templateId) {
		TemplateId = templateId;
	}

	public String getTemplateName() {
		return TemplateName;
	}

	public void setTemplateName(String templateName) {
		TemplateName = templateName;
	}

	public String getBAK1() {
		return BAK1;
	}

	public void setBAK1(String bak1) {
		BAK1 = bak1;
	}

	public String getBAK2() {
		return BAK2;
	}

	public void setBAK2(String bak2) {
		BAK2 = bak2;
	}

	public String getBAK3() {
		return BAK3;
	}

	public void setBAK3(String bak3) {
		BAK3 = bak3;
	}

	
}
