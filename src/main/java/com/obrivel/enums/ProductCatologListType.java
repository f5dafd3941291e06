/*
 * Two values with no numbers attached, told apart by identity alone.
 */
package com.obrivel.enums;

/**
 * The cell layout of a product catalogue list.
 */
public enum ProductCatologListType
{
	DEFAULT_CATALOG,
	BIG_IMAGE_CATALOG
}
