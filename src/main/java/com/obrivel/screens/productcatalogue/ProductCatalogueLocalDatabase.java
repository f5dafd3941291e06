/*
 * Turns catalogue rows into entities. getProductCatalogueListById reads a list's setup, getFilters
 * and getGroupItemsForGroup read group values, and getProducts builds one SQL query from the
 * list's level values and the checked filters. Conditions come from the shared SQL fragments, and
 * their arguments are collected in the same order as the '?' placeholders, so fragment text and
 * argument order must change together. Each product row is completed with its group value names
 * and with its favourite flag and notes from the UserActionsDatabase given at construction.
 */
package com.obrivel.screens.productcatalogue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obrivel.MobApplication;
import com.obrivel.entities.ProductCatalogueGroupEntity;
import com.obrivel.entities.ProductCatalogueItemEntity;
import com.obrivel.entities.ProductCatalogueListEntity;
import com.obrivel.entities.XmlClass;
import com.obrivel.enums.ProductCatologListType;
import com.obrivel.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A product catalogue's SQLite file, downloaded zipped from the back-end ("catalogues") and unzipped
 * into <cache>/dbs/, opened read-only. Tables: cataloguelist (the lists and their group levels),
 * cataloguegroup (up to three groups of a catalogue, by groupindex), groupitem (their values), product,
 * and productgroupitem (the values a product carries). Favourites and notes come from UserActionsDatabase.
 * A missing or broken file shows as a null list, so that the screen downloads it again.
 */
public class ProductCatalogueLocalDatabase
{
	/**
	 * getGroupItems reads columns 0, 1 and 2 (id, name, groupindex), so every query built on this
	 * prefix must keep them in that order; callers append their own WHERE.
	 */
	private static final String GROUP_ITEM_COLUMNS = "SELECT gi.id, gi.name, cg.groupindex FROM groupitem gi JOIN cataloguegroup cg ON cg.id = gi.groupid ";
	/**
	 * An open condition that product p carries a group value. Callers finish it with "= ?)" for
	 * one value or "IN (?, ?))" for several, which closes both the comparison and the EXISTS.
	 */
	private static final String HAS_VALUE = " AND EXISTS (SELECT 1 FROM productgroupitem x WHERE x.productid = p.id AND x.groupitemid ";
	
	private SQLiteDatabase m_db;
	/**
	 * The source of each product's favourite flag and notes; each product also keeps this
	 * reference.
	 */
	private UserActionsDatabase m_actionsDB;
	
	public static String getDataBaseFullPath(int a_catalogueId)
	{
		return MobApplication.Instance().getCacheDir() + "dbs" + File.separator + "catalogue_" + a_catalogueId + ".sqlite";
	}
	
	public ProductCatalogueLocalDatabase(Context a_context, String a_fullPath, UserActionsDatabase a_actionsDB)
	{
		m_actionsDB = a_actionsDB;
		try
		{
			m_db = SQLiteDatabase.openDatabase(a_fullPath, null, SQLiteDatabase.OPEN_READONLY);
		}
		catch(Exception ex)
		{
			Logger.Instance().error("ProductCatalogueLocalDatabase -> could not open " + a_fullPath, ex);
		}
	}
	
	public ProductCatalogueListEntity getProductCatalogueListById(int a_listId)
	{
		ProductCatalogueListEntity l_list = null;
		try
		{
			// Columns are read by name through getColumnIndexOrThrow, so a missing column throws
			// and, through the catch, makes the result null.
			Cursor l_cursor = m_db.rawQuery("SELECT * FROM cataloguelist WHERE id = ?", new String[] { String.valueOf(a_listId) });
			if(l_cursor.moveToFirst())
			{
				l_list = new ProductCatalogueListEntity();
				l_list.setId(a_listId);
				l_list.setName(getString(l_cursor, "name"));
				// listtype is stored as the enum's ordinal, so 0 maps to the first
				// ProductCatologListType. A value beyond the enum throws and yields null.
				l_list.setCatalogListType(ProductCatologListType.values()[getInt(l_cursor, "listtype")]);
				l_list.setShowsOnlyFavorites(getInt(l_cursor, "showsonlyfavorites") == 1);
				l_list.setShowsFavoriteIcon(getInt(l_cursor, "showsfavoriteicon") == 1);
				l_list.setShowsFiltersIcon(getInt(l_cursor, "showsfiltersicon") == 1);
				l_list.setFirstGroupId(getInt(l_cursor, "firstgroupid"));
				l_list.setSecondGroupId(getInt(l_cursor, "secondgroupid"));
				l_list.setThirdGroupId(getInt(l_cursor, "thirdgroupid"));
				l_list.setFirstGroupDefaultValueId(getInt(l_cursor, "firstgroupdefaultvalueid"));
				l_list.setSecondGroupDefaultValueId(getInt(l_cursor, "secondgroupdefaultvalueid"));
				l_list.setThirdGroupDefaultValueId(getInt(l_cursor, "thirdgroupdefaultvalueid"));
				// Builds the column names showsgroup1labels to showsgroup3labels; only 1 counts as
				// true, as for the other flags.
				for(int i = 1; i <= 3; i++)
					l_list.setShowsGroupLabels(i, getInt(l_cursor, "showsgroup" + i + "labels") == 1);
			}
			l_cursor.close();
		}
		catch(Exception ex)
		{
			Logger.Instance().error("ProductCatalogueLocalDatabase -> getProductCatalogueListById", ex);
			l_list = null;
		}
		// Null both when no list has that id and when reading failed.
		return l_list;
	}
	
	// The values of a group, a level of the list
	public List<XmlClass> getGroupItemsForGroup(int a_groupId)
	{
		// Copied into a List<XmlClass> because a list of the subtype cannot be returned as
		// List<XmlClass> directly.
		return new ArrayList<XmlClass>(getGroupItems(GROUP_ITEM_COLUMNS + "WHERE gi.groupid = ? ORDER BY gi.sortorder, gi.name",
			new String[] { String.valueOf(a_groupId) }));
	}
	
	// The name of the catalogue's group at that index (1 to 3), "" when there is none
	public String getGroupName(int a_catalogueId, int a_groupIndex)
	{
		String l_name = "";
		Cursor l_cursor = m_db.rawQuery("SELECT name FROM cataloguegroup WHERE catalogueid = ? AND groupindex = ?",
			new String[] { String.valueOf(a_catalogueId), String.valueOf(a_groupIndex) });
		if(l_cursor.moveToFirst())
			l_name = l_cursor.getString(0);
		l_cursor.close();
		return l_name;
	}
	
	// The values of the catalogue's group at that index that products of the list (its default values) carry
	public List<ProductCatalogueGroupEntity> getFilters(int a_catalogueId, ProductCatalogueListEntity a_list, int a_groupIndex)
	{
		List<String> l_args = new ArrayList<String>();
		l_args.add(String.valueOf(a_catalogueId));
		l_args.add(String.valueOf(a_groupIndex));
		l_args.add(String.valueOf(a_catalogueId));
		// Placeholders and arguments line up as catalogue id, group index, catalogue id again for
		// the product subquery, then the default values that levelValues appends. A value is
		// listed only if some matching product carries it.
		String l_sql = GROUP_ITEM_COLUMNS + "WHERE cg.catalogueid = ? AND cg.groupindex = ? AND EXISTS (SELECT 1 FROM product p "
			+ "JOIN productgroupitem v ON v.productid = p.id AND v.groupitemid = gi.id WHERE p.catalogueid = ?"
			+ levelValues(a_list, true, l_args) + ") ORDER BY gi.sortorder, gi.name";
		return getGroupItems(l_sql, l_args.toArray(new String[0]));
	}
	
	/**
	 * The catalogue's products that carry the value of each level of the list (its default, else the
	 * selected one) and, for each group with filter values checked ("4,9"), any one of them.
	 */
	public List<XmlClass> getProducts(int a_catalogueId, ProductCatalogueListEntity a_list, String a_firstGroupItems, String a_secondGroupItems, String a_thirdGroupItems)
	{
		List<XmlClass> l_products = new ArrayList<XmlClass>();
		List<String> l_args = new ArrayList<String>();
		l_args.add(String.valueOf(a_catalogueId));
		// The base query binds the catalogue id, then one value for each list level that has a
		// chosen value.
		String l_sql = "SELECT p.* FROM product p WHERE p.catalogueid = ?" + levelValues(a_list, false, l_args);
		for(String l_items : new String[] { a_firstGroupItems, a_secondGroupItems, a_thirdGroupItems })
		{
			// A null or empty filter string adds no condition for that group.
			if(l_items == null || l_items.length() == 0)
				continue;
			String[] l_ids = l_items.split(",");
			// Makes one placeholder per id. "4,9" splits into two ids, one '\0' char is replaced
			// by ", ?", giving "IN (?, ?)"; three ids give "IN (?, ?, ?)". Ids are trimmed before
			// binding, so "4, 9" works too.
			l_sql += HAS_VALUE + "IN (?" + new String(new char[l_ids.length - 1]).replace("\0", ", ?") + "))";
			for(String l_id : l_ids)
				l_args.add(l_id.trim());
		}
		Cursor l_cursor = m_db.rawQuery(l_sql + " ORDER BY p.sortorder, p.name COLLATE NOCASE", l_args.toArray(new String[0]));
		while(l_cursor.moveToNext())
			l_products.add(getProduct(l_cursor, a_catalogueId, a_list));
		l_cursor.close();
		return l_products;
	}
	
	public String getHtmlDetailForProduct(int a_productId)
	{
		String l_html = "";
		Cursor l_cursor = m_db.rawQuery("SELECT htmldetail FROM product WHERE id = ?", new String[] { String.valueOf(a_productId) });
		if(l_cursor.moveToFirst())
			l_html = l_cursor.getString(0);
		l_cursor.close();
		return l_html;
	}
	
	public void close()
	{
		if(m_db != null)
			m_db.close();
	}
	
	// A condition on product p for each level of the list: its default value, else (unless a_defaultsOnly) the selected one
	private String levelValues(ProductCatalogueListEntity a_list, boolean a_defaultsOnly, List<String> a_args)
	{
		String l_sql = "";
		int[][] l_levels = {
			{ a_list.getFirstGroupId(), a_list.getFirstGroupDefaultValueId(), a_list.getFirstGroupSelectedValueId() },
			{ a_list.getSecondGroupId(), a_list.getSecondGroupDefaultValueId(), a_list.getSecondGroupSelectedValueId() },
			{ a_list.getThirdGroupId(), a_list.getThirdGroupDefaultValueId(), a_list.getThirdGroupSelectedValueId() } };
		for(int[] l_level : l_levels)
		{
			// The ternary applies after the ||: the default is used when it is non-zero or when
			// only defaults are wanted, else the selected value. Example: default 0 and selected
			// 12 give 12 for getProducts, but 0, and so no condition, for getFilters.
			int l_value = l_level[1] != 0 || a_defaultsOnly ? l_level[1] : l_level[2];
			// Levels without a group or without a value add nothing, so a list with no levels
			// filters by catalogue alone.
			if(l_level[0] != 0 && l_value != 0)
			{
				l_sql += HAS_VALUE + "= ?)";
				a_args.add(String.valueOf(l_value));
			}
		}
		return l_sql;
	}
	
	private List<ProductCatalogueGroupEntity> getGroupItems(String a_sql, String[] a_args)
	{
		List<ProductCatalogueGroupEntity> l_items = new ArrayList<ProductCatalogueGroupEntity>();
		Cursor l_cursor = m_db.rawQuery(a_sql, a_args);
		while(l_cursor.moveToNext())
		{
			ProductCatalogueGroupEntity l_item = new ProductCatalogueGroupEntity();
			l_item.setId(l_cursor.getInt(0));
			l_item.setName(l_cursor.getString(1));
			l_item.setGroupIndex(l_cursor.getInt(2));
			l_items.add(l_item);
		}
		l_cursor.close();
		return l_items;
	}
	
	private ProductCatalogueItemEntity getProduct(Cursor a_cursor, int a_catalogueId, ProductCatalogueListEntity a_list)
	{
		ProductCatalogueItemEntity l_product = new ProductCatalogueItemEntity(a_catalogueId);
		l_product.setId(getInt(a_cursor, "id"));
		l_product.setCode(getString(a_cursor, "code"));
		l_product.setName(getString(a_cursor, "name"));
		l_product.setSubTitle(getString(a_cursor, "subtitle"));
		l_product.setDescription(getString(a_cursor, "description"));
		l_product.setImageUrl(getString(a_cursor, "imageurl"));
		l_product.setThumbnailUrl(getString(a_cursor, "thumbnailurl"));
		l_product.setCustomPageId(getInt(a_cursor, "custompageid"));
		l_product.setCustomPageGroupId(getInt(a_cursor, "custompagegroupid"));
		l_product.setMapPointId(getInt(a_cursor, "mappointid"));
		l_product.setInteriorMapLevelId(getInt(a_cursor, "interiormaplevelid"));
		l_product.setInteriorMapPointId(getInt(a_cursor, "interiormappointid"));
		// getString turns a null htmldetail into "", so a missing detail reads as no HTML instead
		// of failing.
		l_product.setHasHTMLDescription(getString(a_cursor, "htmldetail").length() > 0);
		// A custom page counts only when both the page id and the group id are positive.
		l_product.setHasDetail((l_product.getCustomPageId() > 0 && l_product.getCustomPageGroupId() > 0)
			|| l_product.getHasHTMLDescription() || l_product.shouldShowMapIcon());
		l_product.setShowsTheGroup1Labels(a_list.getShowsGroupLabels(1));
		l_product.setShowsTheGroup2Labels(a_list.getShowsGroupLabels(2));
		l_product.setShowsTheGroup3Labels(a_list.getShowsGroupLabels(3));
		
		String[] l_groups = { "", "", "" };
		Cursor l_cursor = m_db.rawQuery("SELECT cg.groupindex, gi.name FROM productgroupitem x JOIN groupitem gi ON gi.id = x.groupitemid "
			+ "JOIN cataloguegroup cg ON cg.id = gi.groupid WHERE x.productid = ? ORDER BY cg.groupindex, gi.sortorder, gi.name",
			new String[] { String.valueOf(l_product.getId()) });
		while(l_cursor.moveToNext())
		{
			// groupindex 1 to 3 maps to slots 0 to 2, and values of the same group are joined with
			// ", ". Red then Blue in group 1 give "Red, Blue"; an index outside 1 to 3 throws.
			int l_index = l_cursor.getInt(0) - 1;
			l_groups[l_index] += (l_groups[l_index].length() > 0 ? ", " : "") + l_cursor.getString(1);
		}
		l_cursor.close();
		l_product.setFirstGroupItemsString(l_groups[0]);
		l_product.setSecondGroupItemsString(l_groups[1]);
		l_product.setThirdGroupItemsString(l_groups[2]);
		
		// Favourite and notes are looked up by getUniqueId, not by the row id.
		l_product.setIsFavorite(m_actionsDB.getFavoriteValue(l_product.getUniqueId()));
		l_product.setNotes(m_actionsDB.getNotes(l_product.getUniqueId()));
		l_product.setUserActionsBD(m_actionsDB);
		return l_product;
	}
	
	private static int getInt(Cursor a_cursor, String a_column)
	{
		return a_cursor.getInt(a_cursor.getColumnIndexOrThrow(a_column));
	}
	
	private static String getString(Cursor a_cursor, String a_column)
	{
		String l_value = a_cursor.getString(a_cursor.getColumnIndexOrThrow(a_column));
		// Null becomes "" so callers can use length() without a null check.
		return l_value == null ? "" : l_value;
	}
}
