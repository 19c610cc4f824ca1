package com.velberia.bean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One card of the result list: its title, its kind (type, which picks the card's builder) and
 * where its content comes from (requestType 1: the local word line, 2: the net reply in
 * jsonArray or jsonObject).
 */
public class WordDictBean {
	private String name;
	private int type;
	private int requestType = 1;
	private JSONArray jsonArray;
	private JSONObject jsonObject;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getRequestType() {
		return requestType;
	}

	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}

	public JSONArray getJsonArray() {
		return jsonArray;
	}

	public void setJsonArray(JSONArray jsonArray) {
		this.jsonArray = jsonArray;
	}

	public JSONObject getJsonObject() {
		return jsonObject;
	}

	public void setJsonObject(JSONObject jsonObject) {
		this.jsonObject = jsonObject;
	}
}
