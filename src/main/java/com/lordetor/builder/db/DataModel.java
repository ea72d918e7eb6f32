/*
 * Wraps one string id whose getter returns "" instead of null.
 */
package com.lordetor.builder.db;

public class DataModel {
	private String Id;

	public String getId() {
		return Id == null ? "" : Id;
	}

	public void setId(String id) {
		Id = id;
	}
}
