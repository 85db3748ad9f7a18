/*
 * Accepts a log message and discards it, since the method body is empty.
 */
package com.torridex.photocollage;

public abstract class Logger {

	public static void log(String message)
	{
	}
}
