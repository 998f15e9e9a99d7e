/*
 * Declares an int value with a getter and setter, plus a setter for an Object target.
 */
package com.galvetec.xapie.reflect;

public interface ReflectionInterface
{
	int getValue();
	void setValue(int newValue);
	void setTarget(Object target);
}
