package com.galvetec.xapie.json;

/**
 * Class used for testing Gson
 * 
 * 
 */
public class JSONTest {
	public String testStr = "Abe";
	/**
	 * These are plain fields with no accessors, which Gson maps by field name.
	 */
	public Object testObj;

}
