/*
 * Callbacks from a controller during login and logout: one start, then one success or error
 * outcome, and a logout end.
 */
package com.obrivel.social;

/**
 * Told by a social controller how its login or logout goes (EndUserLoginDialog implements it).
 */
public interface ISocialble
{
	void loginProcedureStarting();
	void loginProcedureFinished();
	void loginProcedureFinishedWithError();
	void logoutProcedureFinished();
}
