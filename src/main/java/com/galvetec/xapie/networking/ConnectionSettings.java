/*
 * Holds a request's connect and read timeouts, each 30000 ms (30 seconds) until a setter changes
 * it; the setters accept any int as given.
 */
package com.galvetec.xapie.networking;

/**
 * Connect and read timeouts of a request, in milliseconds.
 */
public class ConnectionSettings {

	private int connectTimeout = 30000;
	private int readTimeout = 30000;

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public int getReadTimeout() {
		return readTimeout;
	}

	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}
}
