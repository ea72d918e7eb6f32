/*
 * Maps a row of the xUtils table TBL_CONS_HISTORY_ATA, holding a generated int Id and a free text
 * Content column read and written through plain accessors.
 */
package com.lordetor.builder.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "TBL_CONS_HISTORY_ATA")
public class ConsHistoryDataModel {

	@Column(isId = true, name = "Id")
	private int Id;
	
	@Column(name = "Content")
	private String Content;
	

	 
	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	
}
