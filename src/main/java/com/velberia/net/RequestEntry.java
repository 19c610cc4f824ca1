package com.velberia.net;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

/**
 * One request queued on NetManage: its type (0 text reply, 2 sound), an id (the word), the
 * request, and the response once it has run.
 */
public class RequestEntry {
	public int _type;
	public String _id;
	public HttpGet _request;
	public HttpResponse _response;

	public RequestEntry(int type, String id, HttpGet request) {
		_type = type;
		_id = id;
		_request = request;
	}
}
