/*
 * Stores a favourite flag and notes per product in one SQLite table, one row per unique id,
 * created when the database is first opened. Reads go through getValue, which queries one column
 * and yields null when there is no row or the query throws, so the public getters fall back to
 * false and "". Writes go through setValues, which updates first and inserts a new row when
 * nothing matched, so saving notes for an unseen product creates its row with isfavorite at its
 * default 0.
 */
package com.obrivel.screens.productcatalogue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obrivel.utils.Logger;

/**
 * The user's favourites and notes on catalogue products, kept on the device (in the app's databases,
 * apart from the downloaded catalogues) and keyed by the product's unique id.
 */
public class UserActionsDatabase extends SQLiteOpenHelper
{
	/**
	 * Schema version handed to SQLiteOpenHelper; a higher value makes onUpgrade run on databases
	 * created with a lower one.
	 */
	private static final int DATABASE_VERSION = 1;
	
	public UserActionsDatabase(Context a_context, String a_name)
	{
		super(a_context, a_name, null, DATABASE_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase a_db)
	{
		// Both value columns are NOT NULL with defaults, so a row inserted with only one of them
		// set still holds a valid value for the other.
		a_db.execSQL("CREATE TABLE useraction (uniqueid TEXT PRIMARY KEY, isfavorite INTEGER NOT NULL DEFAULT 0, notes TEXT NOT NULL DEFAULT '')");
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase a_db, int a_oldVersion, int a_newVersion)
	{
	}
	
	public boolean getFavoriteValue(String a_uniqueId)
	{
		// The INTEGER column is read back as the string "1" or "0"; anything but "1", including
		// null for an unknown id or a failed read, counts as not favourite.
		return "1".equals(getValue(a_uniqueId, "isfavorite"));
	}
	
	public String getNotes(String a_uniqueId)
	{
		String l_notes = getValue(a_uniqueId, "notes");
		return l_notes == null ? "" : l_notes;
	}
	
	public void setFavoriteValue(String a_uniqueId, boolean a_isFavorite)
	{
		ContentValues l_values = new ContentValues();
		l_values.put("isfavorite", a_isFavorite ? 1 : 0);
		setValues(a_uniqueId, l_values);
	}
	
	public void setNotes(String a_uniqueId, String a_notes)
	{
		ContentValues l_values = new ContentValues();
		l_values.put("notes", a_notes);
		setValues(a_uniqueId, l_values);
	}
	
	private String getValue(String a_uniqueId, String a_column)
	{
		String l_value = null;
		try
		{
			Cursor l_cursor = getReadableDatabase().query("useraction", new String[] { a_column }, "uniqueid = ?", new String[] { a_uniqueId }, null, null, null);
			if(l_cursor.moveToFirst())
				l_value = l_cursor.getString(0);
			l_cursor.close();
		}
		catch(Exception ex)
		{
			Logger.Instance().error("UserActionsDatabase -> reading " + a_column, ex);
		}
		return l_value;
	}
	
	private void setValues(String a_uniqueId, ContentValues a_values)
	{
		try
		{
			SQLiteDatabase l_db = getWritableDatabase();
			// update returns the number of rows changed, and zero means this id has no row yet;
			// uniqueid is then added to the values so the inserted row carries its key.
			if(l_db.update("useraction", a_values, "uniqueid = ?", new String[] { a_uniqueId }) == 0)
			{
				a_values.put("uniqueid", a_uniqueId);
				l_db.insert("useraction", null, a_values);
			}
		}
		catch(Exception ex)
		{
			// Failures are logged and swallowed, so a caller cannot tell whether the value was
			// saved.
			Logger.Instance().error("UserActionsDatabase -> saving", ex);
		}
	}
}
