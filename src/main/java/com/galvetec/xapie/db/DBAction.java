package com.galvetec.xapie.db;

/**
 * DBAction Abstract class.
 */
public abstract class DBAction {

}
