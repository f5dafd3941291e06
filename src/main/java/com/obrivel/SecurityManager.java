/*
 * Hashes a string to hex text with MD5.
 */
package com.obrivel;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Hashing used for the device's unique id.
 */
public class SecurityManager
{
	// The MD5 digest of the string's UTF-8 bytes as 32 lower-case hex digits
	public static String getMD5(String a_value)
	{
		try
		{
			byte[] l_digest = MessageDigest.getInstance("MD5").digest(a_value.getBytes("UTF-8"));
			// Signum 1 reads the digest as unsigned, and %032x restores the leading zeros
			// BigInteger drops, so a digest starting 0x0f gives "0f...".
			return String.format("%032x", new BigInteger(1, l_digest));
		}
		catch(Exception e)
		{
			throw new RuntimeException(e);
		}
	}
}
