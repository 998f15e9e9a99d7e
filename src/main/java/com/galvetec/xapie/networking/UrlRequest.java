package com.galvetec.xapie.networking;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

/**
 * What DownloadTask sends: the URL, the method (GET unless set), the basic authentication header
 * value, the request headers and the body.
 */
public class UrlRequest {

	private String url;
	private String method = "GET";
	private String basicAuthentication;
	private HashMap<String, String> headers = new HashMap<String, String>();
	private String httpBody;

	public UrlRequest(String url) {
		this.url = url;
	}

	public URL getURL() throws MalformedURLException {
		return new URL(url);
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getBasicAuthentication() {
		return basicAuthentication;
	}

	public void setBasicAuthentication(String basicAuthentication) {
		this.basicAuthentication = basicAuthentication;
	}

	/**
	 * Every header set with setHeader, by name.
	 */
	public HashMap<String, String> getHeaders() {
		return headers;
	}

	public void setHeader(String name, String value) {
		headers.put(name, value);
	}

	public String getHttpBody() {
		return httpBody;
	}

	public void setHttpBody(String httpBody) {
		this.httpBody = httpBody;
	}
}
