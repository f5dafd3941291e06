/*
 * Reads an interior map's levels, point types and per-level points from a read-only SQLite file.
 * Each result goes to the application datasource instead of being returned, and the boolean tells
 * only whether the read succeeded. The constructor leaves the handle null when opening fails, and
 * every query then returns false at once; close releases the file.
 */
package com.obrivel.screens.interiormap;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obrivel.MobApplication;
import com.obrivel.entities.InteriorMapLevel;
import com.obrivel.entities.InteriorMapPoint;
import com.obrivel.entities.InteriorMapPointType;
import com.obrivel.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The interior map's SQLite file, downloaded zipped from the back-end and unpacked into <cache>/dbs/. It is opened
 * read-only; a missing or broken file shows up as a false answer of the queries, so that the caller downloads it again.
 */
public class InteriorMapLocalDatabase
{
	private SQLiteDatabase m_db;
	
	public static String getDataBaseFullPath(int a_mapId)
	{
		// Builds <cache dir>/dbs/interiormap_<id>.sqlite, so map 7 is read from
		// dbs/interiormap_7.sqlite under the cache directory.
		return MobApplication.Instance().getCacheDir() + File.separator + "dbs" + File.separator + "interiormap_" + a_mapId + ".sqlite";
	}
	
	public InteriorMapLocalDatabase(Context a_context, String a_fullPath)
	{
		try
		{
			m_db = SQLiteDatabase.openDatabase(a_fullPath, null, SQLiteDatabase.OPEN_READONLY);
		}
		catch (Exception e)
		{
			Logger.Instance().error("InteriorMapLocalDatabase -> could not open " + a_fullPath, e);
		}
	}
	
	/** All levels in their order; the first is the default level. */
	public boolean getInteriorMapLevels()
	{
		if (m_db == null)
			return false;
		try
		{
			List<InteriorMapLevel> l_levels = new ArrayList<InteriorMapLevel>();
			// Ties on sortorder fall back to id, so the order, and with it the first level, is the
			// same on every read.
			Cursor l_cursor = m_db.rawQuery("SELECT id, name, description, address, imageurl FROM level ORDER BY sortorder, id", null);
			while (l_cursor.moveToNext())
			{
				InteriorMapLevel l_level = new InteriorMapLevel();
				l_level.setId(l_cursor.getInt(0));
				l_level.setName(l_cursor.getString(1));
				l_level.setDescription(l_cursor.getString(2));
				l_level.setAddress(l_cursor.getString(3));
				l_level.setImageurl(l_cursor.getString(4));
				l_levels.add(l_level);
			}
			l_cursor.close();
			// The list reaches the datasource only after the whole cursor was read. A failure
			// midway returns false before the datasource is touched.
			MobApplication.Instance().getDatasource().setInteriorMapLevels(l_levels);
			return true;
		}
		catch (Exception e)
		{
			Logger.Instance().error("InteriorMapLocalDatabase -> getInteriorMapLevels", e);
			return false;
		}
	}
	
	/** All point types of the map. */
	public boolean getInteriorMapPointTypes()
	{
		if (m_db == null)
			return false;
		try
		{
			List<InteriorMapPointType> l_types = new ArrayList<InteriorMapPointType>();
			Cursor l_cursor = m_db.rawQuery("SELECT id, name, iconurl, showsicon FROM pointtype", null);
			while (l_cursor.moveToNext())
			{
				InteriorMapPointType l_type = new InteriorMapPointType();
				l_type.setId(l_cursor.getInt(0));
				l_type.setName(l_cursor.getString(1));
				l_type.setIconurl(l_cursor.getString(2));
				// showsicon is stored as an integer; any non-zero value counts as true.
				l_type.setShowsicon(l_cursor.getInt(3) != 0);
				l_types.add(l_type);
			}
			l_cursor.close();
			MobApplication.Instance().getDatasource().setInteriorMapPointTypes(l_types);
			return true;
		}
		catch (Exception e)
		{
			Logger.Instance().error("InteriorMapLocalDatabase -> getInteriorMapPointTypes", e);
			return false;
		}
	}
	
	/** The points of a level with their type's name and icon, by name. */
	public boolean getInteriorMapPointsForLevelWithId(int a_levelId)
	{
		if (m_db == null)
			return false;
		try
		{
			List<InteriorMapPoint> l_points = new ArrayList<InteriorMapPoint>();
			// The inner join leaves out points whose type is not in pointtype. The level id is
			// bound as a string argument, as rawQuery takes only strings.
			Cursor l_cursor = m_db.rawQuery("SELECT p.id, p.pointtype, p.name, t.name, t.iconurl, p.description, p.telephone, p.link, "
				+ "p.custompageid, p.custompagegroupid, p.locationx, p.locationy FROM point p JOIN pointtype t ON t.id = p.pointtype "
				+ "WHERE p.levelid = ? ORDER BY p.name", new String[] { String.valueOf(a_levelId) });
			while (l_cursor.moveToNext())
			{
				InteriorMapPoint l_point = new InteriorMapPoint();
				l_point.setId(l_cursor.getInt(0));
				l_point.setPointtype(l_cursor.getInt(1));
				l_point.setName(l_cursor.getString(2));
				l_point.setTypename(l_cursor.getString(3));
				l_point.setTypeiconurl(l_cursor.getString(4));
				l_point.setDescription(l_cursor.getString(5));
				l_point.setTelephone(l_cursor.getString(6));
				l_point.setLink(l_cursor.getString(7));
				l_point.setCustompageid(l_cursor.getInt(8));
				l_point.setCustompagegroupid(l_cursor.getInt(9));
				l_point.setLocationx(l_cursor.getDouble(10));
				l_point.setLocationy(l_cursor.getDouble(11));
				l_points.add(l_point);
			}
			l_cursor.close();
			MobApplication.Instance().getDatasource().setInteriorMapPoints(l_points);
			// This runs only after setInteriorMapPoints and only on success, so a failed read
			// changes neither.
			MobApplication.Instance().getDatasource().updateActiveInteriorMapPointTypeIds();
			return true;
		}
		catch (Exception e)
		{
			Logger.Instance().error("InteriorMapLocalDatabase -> getInteriorMapPointsForLevelWithId", e);
			return false;
		}
	}
	
	public void close()
	{
		// A null handle, left by a failed open, is skipped.
		if (m_db != null)
			m_db.close();
	}
}
