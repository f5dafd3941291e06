/*
 * Plain constants with no int value attached, compared by identity.
 */
package com.obrivel.enums;

/**
 * What the product catalogue screen shows: one of the three group levels or the products.
 */
public enum DisplayMode
{
	FIRST_GROUP,
	SECOND_GROUP,
	THIRD_GROUP,
	SHOW_PRODUCTS
}
