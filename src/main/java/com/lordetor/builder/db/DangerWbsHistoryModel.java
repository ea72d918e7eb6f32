/*
 * Maps a row of the xUtils table TBL_DANGER_WBS_HISTORY that stores a WBS id with its content text
 * under a database-generated int key, exposed through plain getters and setters.
 */
package com.lordetor.builder.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "TBL_DANGER_WBS_HISTORY")
public class DangerWbsHistoryModel {
	
	@Column(isId = true, name = "ID")
	private int id;

	@Column(name = "WbsId")
	private String WbsId;
	
	@Column(name = "WbsContent")
	private String WbsContent;
	

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getWbsId() {
		return WbsId;
	}

	public void setWbsId(String wbsId) {
		WbsId = wbsId;
	}

	public String getWbsContent() {
		return WbsContent;
	}

	public void setWbsContent(String wbsContent) {
		WbsContent = wbsContent;
	}
	
	
}
