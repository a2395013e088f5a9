/*
 * Debug logging entry points whose empty bodies discard every message and argument.
 */
package iclass.mathflat.parent.student.etc.calendar;

final class Logr
{
	public static void d(String message, Object... args) 
	{
	}
	  
	public static void d(String message) 
	{
	}
}
