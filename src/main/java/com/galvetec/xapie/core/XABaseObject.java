/*
 * Gives a plain Java object its own map of Lua observers.
 */
package com.galvetec.xapie.core;

public  class XABaseObject {

	private XAObserverMap observers = new XAObserverMap();
	
	public XABaseObject() {
	}

	public XAObserverMap getObservers() {
		return observers;
	}
}
