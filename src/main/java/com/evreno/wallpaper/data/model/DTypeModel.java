/*
 * Plain holder with no checks; both strings stay null until their setters run.
 */
package com.evreno.wallpaper.data.model;

/**
 * One category of a type grid: the key sent to the server and the name shown.
 */
public class DTypeModel {

	private String name;
	private String type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
