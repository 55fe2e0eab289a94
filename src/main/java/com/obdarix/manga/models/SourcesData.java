/*
 * Describes one manga source as an ORMLite row: name, language, URL, categories, an on/off status,
 * a version and its msid. The constructor sets every field except version, so objects built with
 * it have version 0. toString prints msid, name, language and the status, which it labels "even".
 */
package com.obdarix.manga.models;

import com.j256.ormlite.field.DatabaseField;

public class SourcesData {

	/**
	 * Indexed for lookups by name.
	 */
	@DatabaseField(index = true)
	String name;

	@DatabaseField
	boolean status;

	@DatabaseField
	String language;

	@DatabaseField
	String url;

	@DatabaseField
	String categories;

	@DatabaseField
	int version;

	@DatabaseField
	int msid;

	SourcesData(int msid, String name, String language, String url,
			boolean status, String categories) {
		this.msid = msid;
		this.name = name;
		this.language = language;
		this.url = url;
		this.status = status;
		this.categories = categories;
	}

	public int version() {
		return version;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("msid=").append(msid);
		sb.append(", ").append("name=").append(name);
		sb.append(", ").append("language=").append(language);
		sb.append(", ").append("even=").append(status);
		return sb.toString();
	}

	public String getName() {
		return this.name;
	}

	public int getMsid() {
		return this.msid;
	}

	public String getLanguage() {
		return this.language;
	}

	public String getURL() {
		return this.url;
	}

	public String getCategories() {
		return this.categories;
	}
}
