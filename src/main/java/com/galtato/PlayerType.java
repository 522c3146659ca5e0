/*
 * Serializable value holder for one entry: an Integer type and sid plus seven string fields.
 * Numbers start at zero and strings start empty, and each field has a plain getter and setter.
 * toString flattens all fields into one comma-joined line.
 */
package com.galtato;

import java.io.Serializable;

public class PlayerType implements Serializable {

	/**
	 * A fixed serialVersionUID keeps earlier serialized instances readable while the field set
	 * stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * These defaults avoid nulls only until a setter is called, since setters accept null.
	 */
	private Integer type = 0;
	private Integer sid = 0;
	private String title = "";
	private String icon = "";
	private String icyUrl = "";
	private String accessurl = "";
	private String categories = "";
	private String countries = "";
	private String extendedField = "";

	public String getExtendedField() {
		return extendedField;
	}

	public void setExtendedField(String extendedField) {
		this.extendedField = extendedField;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Integer getSid() {
		return sid;
	}

	public void setSid(Integer liveid) {
		this.sid = liveid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getIcyUrl() {
		return icyUrl;
	}

	public void setIcyUrl(String icyUrl) {
		this.icyUrl = icyUrl;
	}

	public String getAccessurl() {
		return accessurl;
	}

	public void setAccessurl(String accessurl) {
		this.accessurl = accessurl;
	}

	public String getCategories() {
		return categories;
	}

	/**
	 * The argument, whatever its parameter name, becomes the categories value; setCountries does
	 * the same for countries.
	 */
	public void setCategories(String description) {
		this.categories = description;
	}

	public String getCountries() {
		return countries;
	}

	public void setCountries(String bandwidth) {
		this.countries = bandwidth;
	}
	
	@Override
	public String toString() {
		// Fields are joined in this fixed order without escaping. For example, with defaults, sid
		// 3 and title "X", the result is ",,,,,3,X,0".
		return accessurl+","+countries+","+categories+","+icon+","+icyUrl+","+sid+","+title+","+type;
	}
}
