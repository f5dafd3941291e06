/*
 * Callbacks for zip extraction: entries done against the total, then one finish call.
 */
package com.obrivel.utils;

/**
 * A screen told of the progress of Utils.unpackZip: entries done of the total, then the end.
 */
public interface IZipUnpackScreen
{
	void zipUnpackProgress(int a_progress, int a_total);
	void zipUnpackFinished();
}
