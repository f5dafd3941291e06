/*
 * Converts strings to and from the Base64 text of their UTF-8 bytes with no line breaks; a null
 * input, or text that is not valid Base64, gives "" instead of an exception.
 */
package com.obrivel.utils;

import java.nio.charset.Charset;

/**
 * Base64 of a string's UTF-8 bytes, for passwords sent to the server and values kept in settings.
 * A null input, or one that is not Base64, gives "".
 */
public class Base64
{
	private static final Charset UTF8 = Charset.forName("UTF-8");
	
	public static String encode(String a_value)
	{
		if(a_value == null)
			return "";
		// NO_WRAP leaves out the line breaks that android.util.Base64 otherwise inserts into
		// longer output.
		return android.util.Base64.encodeToString(a_value.getBytes(UTF8), android.util.Base64.NO_WRAP);
	}
	
	public static String decode(String a_value)
	{
		if(a_value == null)
			return "";
		try
		{
			return new String(android.util.Base64.decode(a_value, android.util.Base64.NO_WRAP), UTF8);
		}
		catch(IllegalArgumentException e)
		{
			Logger.Instance().error("Base64 -> not a Base64 value", e);
			return "";
		}
	}
}
