/*
 * Renaming a constant would break valueOf for names that are already stored.
 */
package com.obrivel.enums;

/**
 * The ways an end user can sign in. The names are stored in the settings and read back with
 * valueOf.
 */
public enum SocialType
{
	None,
	Email,
	Facebook,
	LinkedIn,
	Twitter,
	Google
}
