/*
 * Computes Fibonacci numbers recursively, so fib(6) is 8, and any n below 2 returns n.
 */
package com.galvetec.xapie.reflect;

public class Fibonacci 
{
	public static int fib(int n)
	{
		return n < 2 ? n : fib(n - 1) + fib(n - 2);
	}
}
