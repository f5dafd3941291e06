/*
 * Plain constants with no ints attached; name() and ordinal() are the only values they carry.
 */
package com.obrivel.enums;

/**
 * The content groups that the back-end keeps one caching token for (see CachingEntity).
 */
public enum TokenType
{
	THEME_MENU,
	COUNTRIES,
	IMAGES,
	CONTACTS,
	ANNOUNCEMENTS,
	EVENTS,
	OFFERS,
	MAP,
	BOOKINGS,
	VIDEOS,
	CUSTOM_PAGES,
	QUICK_CONTACT,
	LIVE_STREAM,
	DEVICE_NOTIFICATIONS,
	INTERIORMAP,
	CATALOGUE,
	INTEGRATIONPROVIDERS
}
