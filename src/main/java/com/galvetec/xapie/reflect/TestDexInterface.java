/*
 * Declares a single method that returns an int value.
 */
package com.galvetec.xapie.reflect;

public interface TestDexInterface 
{
	int getValue();
}
