/*
 * Plain constants with no dimensions attached to them.
 */
package com.obrivel.enums;

/**
 * Sizes the themed buttons of com.obrivel.controls are drawn in.
 */
public enum UIButtonSize
{
	UIBSize_Small,
	UIBSize_Medium,
	UIBSize_Large,
	UIBSize_X_Large,
	UIBSize_Circle,
	UIBSize_Square
}
