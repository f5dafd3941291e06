/*
 * Shared static helpers for an Android app: bitmap decoding that retries at lower resolution, date
 * arithmetic and formatting (localized and the fixed yyyyMMddHHmm web-service form), forgiving
 * text-to-number conversions, serialized list storage on external storage, HTML wrapping for web
 * views, filling of announcement, offer and event detail layouts, intent launchers for mail,
 * phone, PDF, browser and maps, lists kept in settings, and zip unpacking. Most methods are
 * independent and stateless; the only state held here is the lock shared by the local data save
 * and load methods. Many helpers reach into the MobApplication singleton for the active language,
 * theme, settings, current screen and history, so it must be set up before they run. Failures are
 * mostly logged and turned into a default value rather than thrown.
 */
package com.obrivel.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.MailTo;
import android.net.Uri;
import android.os.Environment;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrivel.MobApplication;
import com.obrivel.client.client;
import com.obrivel.controls.JBodyImageButton;
import com.obrivel.controls.JLabel;
import com.obrivel.entities.Announcement;
import com.obrivel.entities.AppTheme;
import com.obrivel.entities.Event;
import com.obrivel.entities.Offer;
import com.obrivel.enums.UIButtonSize;
import com.obrivel.horecaexpo.R;
import com.obrivel.urlimageviewhelper.UrlImageViewHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

public class Utils 
{
	// Status bar heights per screen density
	private static final int HIGH_DPI_STATUS_BAR_HEIGHT = 38;
	private static final int LOW_DPI_STATUS_BAR_HEIGHT = 19;
	private static final int MEDIUM_DPI_STATUS_BAR_HEIGHT = 25;
	
	// Safely get a bitmap from a byte array, and retry with lower quality if it fails
	public static Bitmap getBitmapSafe(byte[] a_imageData)
	{
		//defensive scale
		int l_scale = 1;
		// Each pass decodes with inSampleSize set to l_scale, which keeps one pixel in l_scale
		// along each side, so scale 2 needs about a quarter of the memory. Any Throwable,
		// including OutOfMemoryError, doubles the scale: 1, 2, 4 and so on. After 32 failures the
		// int doubling wraps through a negative value to 0, which ends the loop and returns null.
		// Data BitmapFactory simply cannot read gives null without throwing, so it is returned at
		// once and not retried.
		while(l_scale != 0)
		{
		    try 
		    {
		    	BitmapFactory.Options l_options = new BitmapFactory.Options();
		    	l_options.inSampleSize = l_scale;
		    	return BitmapFactory.decodeByteArray(a_imageData, 0, a_imageData.length, l_options); 
		    } 
		    catch (Throwable e) 
		    {
		       //ooops, lower our quality
		       l_scale *= 2;
		       Logger.Instance().warning("GetBitmapSafe failed! Retrying with scale: " + l_scale);
		    }
		}
		return null;
	}
	
	// Safely get a bitmap from disk, and retry with lower quality if it fails
	public static Bitmap getBitmapSafe(String a_imageFilePath)
	{
		//defensive scale
		int l_scale = 1;
		// Same retry scheme as the byte array overload, reading from a file path; a missing or
		// undecodable file makes decodeFile return null at once, and that null is returned as is.
		while(l_scale != 0)
		{
		    try 
		    {
		    	BitmapFactory.Options l_options = new BitmapFactory.Options();
		    	l_options.inSampleSize = l_scale;
		    	return BitmapFactory.decodeFile(a_imageFilePath, l_options); 
		    } 
		    catch (Throwable e) 
		    {
		       //ooops, lower our quality
		       l_scale *= 2;
		       Logger.Instance().warning("GetBitmapSafe failed! Retrying with scale: " + l_scale);
		    }
		}
		return null;
	}
	
	// Safely get a bitmap from resources, and retry with lower quality if it fails
	public static Bitmap getBitmapSafe(int a_resourseId, Resources a_resouces)
	{
		//defensive scale
		int l_scale = 1;
		// Same retry scheme for a resource id read through the given Resources; the exit once the
		// scale wraps to 0 applies here too.
		while(l_scale != 0)
		{
		    try 
		    {
		    	BitmapFactory.Options l_options = new BitmapFactory.Options();
		    	l_options.inSampleSize = l_scale;
		    	return BitmapFactory.decodeResource(a_resouces, a_resourseId, l_options); 
		    } 
		    catch (Throwable e) 
		    {
		       //ooops, lower our quality
		       l_scale *= 2;
		       Logger.Instance().warning("GetBitmapSafe failed! Retrying with scale: " + l_scale);
		    }
		}
		return null;
	}
	
	// Get the first google account
	public static String getFirstGoogleAccount(Context a_context)
	{
		// Only accounts of type "com.google" are read; the first entry of the array the
		// AccountManager returns is used, and null means there is none.
		Account[] l_accounts = AccountManager.get(a_context).getAccountsByType("com.google");
		if(l_accounts == null || l_accounts.length == 0) return null;
		return l_accounts[0].name;
	}
	
	// Date helpers
	// Date additions.
	public static Date addDays(Date a_input, int a_days)
	{
		// Calendar.add carries into larger fields, so adding 3 days to the 30th of a 31-day month
		// lands on the 2nd of the next month; negative values go backward, and the time of day is
		// kept in the default time zone.
		Calendar l_calendar = Calendar.getInstance();
		l_calendar.setTime(a_input);
		l_calendar.add(Calendar.DATE, a_days);
		return l_calendar.getTime();
	}
	
	/**
	 * The day of month is kept when it exists and clamped otherwise: the 31st plus one month into
	 * a 30-day month gives the 30th.
	 */
	public static Date addMonths(Date a_input, int a_months)
	{
		Calendar l_calendar = Calendar.getInstance();
		l_calendar.setTime(a_input);
		l_calendar.add(Calendar.MONTH, a_months);
		return l_calendar.getTime();
	}
	
	/**
	 * By the same clamping of Calendar.add, one year after the 29th of February gives the 28th.
	 */
	public static Date addYears(Date a_input, int a_years)
	{
		Calendar l_calendar = Calendar.getInstance();
		l_calendar.setTime(a_input);
		l_calendar.add(Calendar.YEAR, a_years);
		return l_calendar.getTime();
	}
	
	/**
	 * Moves by whole hours across day boundaries: 23:30 plus 2 hours gives 01:30 on the next day.
	 */
	public static Date addHours(Date a_input, int a_hours)
	{
		Calendar l_calendar = Calendar.getInstance();
		l_calendar.setTime(a_input);
		l_calendar.add(Calendar.HOUR_OF_DAY, a_hours);
		return l_calendar.getTime();
	}
	
	// Date utils
	public static Date trimTime(Date a_input) 
	{
		// Gives local midnight at the start of the same day in the default time zone; getDayDiff
		// relies on this so that the time of day does not affect the count.
		Calendar l_calendar = Calendar.getInstance();
		l_calendar.setTime(a_input);
		l_calendar.set(Calendar.HOUR_OF_DAY, 0);
		l_calendar.set(Calendar.MINUTE, 0);
		l_calendar.set(Calendar.SECOND, 0);
		l_calendar.set(Calendar.MILLISECOND, 0);
		return l_calendar.getTime();
	}
	
	public static Date trimMinutes(Date a_input) 
	{
		// Keeps the hour and zeroes the smaller fields, giving the start of that hour: 14:47:12
		// becomes 14:00:00.000.
		Calendar l_calendar = Calendar.getInstance();
		l_calendar.setTime(a_input);
		l_calendar.set(Calendar.MINUTE, 0);
		l_calendar.set(Calendar.SECOND, 0);
		l_calendar.set(Calendar.MILLISECOND, 0);
		return l_calendar.getTime();
	}
	
	// Get the number of days between two Dates
	public static int getDayDiff(Date a_to, Date a_from)
	{
		// Rounded: a day across a daylight-saving switch is 23 or 25 hours long
		return (int)Math.round((Utils.trimTime(a_to).getTime() - Utils.trimTime(a_from).getTime()) / (1000.0*60*60*24));
	}

	// Get the number of minutes between two Dates
	public static int getMinutesDiff(Date a_to, Date a_from)
	{
		// Integer division truncates toward zero, so 90 seconds apart gives 1 and the reverse
		// order gives -1; leftover seconds never round up.
		return (int)((a_to.getTime() - a_from.getTime()) / (1000*60));
	}
	
	// Format a java Date to string according to a given format
	public static String dateToString(Date a_date, String a_format)
	{
		// A null date gives an empty string instead of an exception; the pattern uses US symbols,
		// so month and day names in it are English whatever the device language.
		if(a_date == null) return "";
		SimpleDateFormat l_dateFormat = new SimpleDateFormat(a_format, Locale.US);
		return l_dateFormat.format(a_date);
	}
	
	// Convert a date to string
	public static String dateToString(Context a_context, Date a_date)
	{
		// Uses the device's short numeric date format from its system settings, so the field
		// order, day first or month first, differs between devices.
		DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(a_context);
		return dateFormat.format(a_date);
	}
	
	// Convert a string to date
	public static Date stringToDate(Context a_context, String a_string) 
	{
		Date date;
	    try {
	    	// The same device format as dateToString(Context, Date) is used, so text produced
	    	// there parses back here. Unparsable text gives the current date and time, so callers
	    	// cannot tell a failure from the present moment.
	    	DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(a_context);
	        date = dateFormat.parse(a_string);
	    } catch (ParseException e) {
	        date = new Date();
	    }
	    return date;
	}
	
	// convert a date to MEDIUM string (DD MON YEAR)
	public static String dateToMediumString(Context a_context, Date a_date)
	{
		// The locale is built from the active app language code alone, not from the device locale,
		// so month names follow the in-app language choice.
		Locale l_locale = new Locale(MobApplication.Instance().getActiveLanguage().getCode());
		DateFormat format = SimpleDateFormat.getDateInstance(SimpleDateFormat.MEDIUM, l_locale);
		return format.format(a_date);
	}
	
	// convert a date to LONG string
	public static String dateToLongString(Context a_context, Date a_date)
	{
		// Same locale rule as the medium form, with the LONG style, which writes the month name in
		// full.
		Locale l_locale = new Locale(MobApplication.Instance().getActiveLanguage().getCode());
		DateFormat format = SimpleDateFormat.getDateInstance(SimpleDateFormat.LONG, l_locale);
		return format.format(a_date);
	}
	
	// convert a time to string
	public static String timeToString(Date a_date)
	{
		// Always 24-hour hours and minutes with US digits, for example 09:05 or 17:30.
		SimpleDateFormat l_dateFormat = new SimpleDateFormat("HH:mm", Locale.US);
		return l_dateFormat.format(a_date);
	}
	
	// Convert a datetime to string
	public static String dateTimeToString(Context a_context, Date a_date)
	{
		// Joins the device-format date and the HH:mm time with a single space.
		return dateToString(a_context, a_date) + " " + timeToString(a_date);
	}
	
	public static String dateTimeToString(Date a_date, String a_format)
	{
		// The pattern-based date part, a space, then the 24-hour time; the time is appended even
		// when the pattern already contains one.
		return dateToString(a_date, a_format) + " " + timeToString(a_date);
	}
	
	// WebServiceFormat - format a date to a string compatible with WebServices API - yyyyMMdd
	public static String dateToStringWSF(Date a_date)
	{
		// Eight digits, year first, with US digits whatever the device locale.
		SimpleDateFormat l_dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
		return l_dateFormat.format(a_date);
	}
	
	// WebServiceFormat - format a time to a string compatible with WebServices API - HHmm
	public static String timeToStringWSF(Date a_date)
	{
		// Four digits in 24-hour form: five past nine in the evening becomes 2105.
		SimpleDateFormat l_dateFormat = new SimpleDateFormat("HHmm", Locale.US);
		return l_dateFormat.format(a_date);
	}
	
	// WebServiceFormat - format a datetime to a string compatible with WebServices API - yyyyMMddHHmm
	public static String dateTimeToStringWSF(Date a_date)
	{
		// Gives the twelve-digit yyyyMMddHHmm form that stringToDateWSF and safeConvertToDateWSF
		// parse back; seconds are dropped, so a round trip is exact only to the minute.
		return dateToStringWSF(a_date) + timeToStringWSF(a_date);
	}
	
	public static Date stringToDateWSF(String a_dateStr) throws ParseException
	{
		// Unlike safeConvertToDateWSF, a bad string reaches the caller as ParseException instead
		// of becoming the current time. Parsing starts at the beginning of the text and ignores
		// anything after a valid match.
		DateFormat l_dateFormatter = new SimpleDateFormat("yyyyMMddHHmm", Locale.US);
		return l_dateFormatter.parse(a_dateStr);
	}
	
	// Data type conversion utilities
	// Convert string --> int
	public static int safeConvertToInt(String a_value)
	{
		int value = 0;
		try
		{
			// The blank check only guards against null and whitespace-only text; parseInt does not
			// trim, so " 12" passes the check, throws and gives 0. Values beyond the int range
			// also throw and give 0.
			if(a_value != null && !a_value.trim().equalsIgnoreCase(""))
				value = Integer.parseInt(a_value);
		}
		catch(Exception ex)
		{
			value = 0;
		}
		return value;
	}
	
	// Convert object --> int
	public static int safeConvertToInt(Object a_input)
	{
		int value = 0;
		try
		{
			// The object is turned into text first, so null becomes "" and fails, and a Double 3.0
			// becomes "3.0", which parseInt rejects; both give 0. Only integral text such as "42"
			// or an Integer converts.
			String l_strInput = Utils.safeConvertToString(a_input);
			value = Integer.parseInt(l_strInput);
		}
		catch(Exception ex)
		{
			value = 0;
		}
		return value;
	}
	
	// Convert String (WSFormat) --> Date
	public static Date safeConvertToDateWSF(String a_value)
	{
		// Forwards with the fixed web-service pattern yyyyMMddHHmm, so an empty or bad value gives
		// the current time instead of an exception.
		return _safeConvertToDate(a_value, "yyyyMMddHHmm");
	}
	
	// Convert String (custom format) --> Date
	private static Date _safeConvertToDate(String a_value, String a_format)
	{
		Date result = null;
		try
		{
			// Null, blank and unparsable input all fall back to a new Date, the current moment,
			// and never to null, so callers can use the result without a null check.
			if(a_value == null || a_value.trim().equalsIgnoreCase(""))
				result = new Date();
			else
			{
				SimpleDateFormat formatter = new SimpleDateFormat(a_format, Locale.US);
		    
				result = formatter.parse(a_value);
			}
		}
		catch(Exception ex)
		{
			result = new Date();
		}
		return result;
	}
	
	/**
	 * Public entry for a caller-chosen pattern, parsed with US symbols and the same fallback to
	 * the current time.
	 */
	public static Date safeConvertToDate(String a_value, String a_format)
	{
		return _safeConvertToDate(a_value, a_format);
	}
	
	// Convert String --> Boolean
	public static boolean safeConvertToBoolean(String a_value)
	{
		boolean value = false;
		try
		{
			// Boolean.parseBoolean never throws and returns true only for "true" in any letter
			// case, so "yes", "1" and " true" with a leading space all give false.
			if(a_value != null && !a_value.trim().equalsIgnoreCase(""))
				value = Boolean.parseBoolean(a_value);
		}
		catch(Exception ex)
		{
			value = false;
		}
		return value;
	}
	
	// Convert String --> Double
	public static double safeConvertToDouble(String a_value)
	{
		double value = 0;
		try
		{
			// parseDouble accepts surrounding whitespace, exponent forms such as "1e3", and "NaN"
			// or "Infinity"; anything else, null or blank gives 0.
			if(a_value != null && !a_value.trim().equalsIgnoreCase(""))
				value = Double.parseDouble(a_value);
		}
		catch(Exception ex)
		{
			value = 0;
		}
		return value;
	}
	

	// Get the local ip number
	public static String getLocalIpAddress()
	{
	    // The result starts as "error", which is returned if enumerating the interfaces throws.
	    // The first non-loopback address on any interface wins and may be an IPv6 address in text
	    // form; when the loops find none, "not available" is returned.
	    String result = "error";
		try
	    {
	        for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();)
	        {
	            NetworkInterface intf = en.nextElement();
	            for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();)
	                {
	                InetAddress inetAddress = enumIpAddr.nextElement();
	                if (!inetAddress.isLoopbackAddress())
	                    return inetAddress.getHostAddress();
	                }
	            }
	        
	        	result = "not available";
	        }
	        catch (Exception ignore) 
	        {}
			
	        return result;
	}
	
	public static String getDeviceInfo()
	{
		String result = "error";
		try
		{
			// Builds a semicolon-separated key=value string,
			// model=...;system=Android;systemVersion=..., from the build model and release; if
			// that throws, "error" stays in place.
			result = "model=" + android.os.Build.MODEL + ";system=Android;systemVersion=" + android.os.Build.VERSION.RELEASE;
		}
		catch(Exception ex)
		{
			Logger.Instance().error("Error getting Device Info", ex);
		}
		return result;
	}
	
	public static String getUniqueDeviceIdentifier(Context a_context)
	{
		String l_exit = "";
		// In demo mode every install reports the same fixed identifier and nothing is stored.
		if(client.DEMOMODE)
		{
			l_exit = "ANDROID_DEMO_APP";
		}
		else
		{
			// Try reading it from local data
			l_exit = MobApplication.Instance().readSetting(a_context, "UNIQUE_IDENTIFIER_KEY");
			// On the first call without a stored value an MD5 of a random GUID is created and
			// saved under UNIQUE_IDENTIFIER_KEY, so later calls return that same value.
			// safeConvertToString turns a null setting into "" so the emptiness test cannot fail
			// on null.
			if(Utils.safeConvertToString(l_exit).equalsIgnoreCase(""))
			{
				// Create the id, save it and return it
				l_exit = com.obrivel.SecurityManager.getMD5(getGUID());
				MobApplication.Instance().writeSetting(a_context, "UNIQUE_IDENTIFIER_KEY", l_exit);
			}
		}
		
		return l_exit;
	}
	
	public static String getGUID()
	{
	    // A random UUID with its four dashes removed, leaving 32 hex characters.
	    return UUID.randomUUID().toString().replace("-", "");
	}
	
	// Utility formatting methods
	public static String formatNumber(int a_number)
	{
		// DecimalFormat uses only the size of the last group, three digits, so 1234567 prints as
		// 1,234,567 with the default locale's grouping symbol; an int has no fraction digits.
		DecimalFormat l_formatter = new DecimalFormat("###,####,###,###.##");
		return l_formatter.format(a_number);
	}
	
	public static String formatNumber(double a_number)
	{
		// Up to two fraction digits are shown and trailing zeros dropped, so 1234.5 gives 1,234.5,
		// and 0.125 gives 0.12 under the default half-even rounding.
		DecimalFormat l_formatter = new DecimalFormat("###,####,###,###.##");
		return l_formatter.format(a_number);
	}
	
	// One lock for all saves and loads of local data files
	private static final ReentrantReadWriteLock LOCAL_DATA_LOCK = new ReentrantReadWriteLock();
	
	// Save local data - using external storage and file serialization
	public static <T> boolean saveLocalData(Context a_context, List<T> a_data, Class<T> a_dataClass) 
	{
		// The file name is the class's simple name, so saving a list of Offer writes Offer.dat;
		// two classes with the same simple name in different packages share one file.
		String l_filename = a_dataClass.getSimpleName() + ".dat";
		return saveLocalData(a_context, a_data, a_dataClass, l_filename);
	}
	public static <T> boolean saveLocalData(Context a_context, List<T> a_data, Class<T> a_dataClass, String a_filename) 
	{
		try 
		{
			// The write lock is taken before the inner try and released in its finally, so every
			// return or exception inside it, including the early false for missing storage,
			// releases the lock.
			ReentrantReadWriteLock l_lock = LOCAL_DATA_LOCK;
			l_lock.writeLock().lock();
			
			try
			{
				File l_dir = Environment.getExternalStorageDirectory();
				// Without writable external storage nothing is written and false is returned.
				if(l_dir == null || !l_dir.canWrite()) return false;
				
				// Create our working dir
				File l_workingDir = new File(l_dir, "obrivel");
				// mkdirs runs on every save and its result is not checked; if the folder cannot be
				// made, opening the file below throws and the catch returns false.
				l_workingDir.mkdirs();
				
				// Save file
				File l_file = new File(l_workingDir, a_filename);
				// The whole list is serialized as one object and replaces any earlier file; each
				// element must be Serializable, or writeObject throws and the catch logs and
				// returns false.
				try (FileOutputStream l_fos = new FileOutputStream(l_file);
					ObjectOutputStream l_outStream = new ObjectOutputStream(l_fos))
				{
					l_outStream.writeObject(a_data);
					l_outStream.flush();
				}
				return true;
			}
			finally
			{
				l_lock.writeLock().unlock();
			}
		} 
		catch (Exception ex) 
		{
            Logger.Instance().error("Error saving local data for entity " + a_dataClass.getSimpleName(), ex);
            return false;
        }    
	}
	
	// Load local data - using external storage and file serialization
	public static <T> List<T> loadLocalData(Context a_context, Class<T> a_dataClass) 
	{
		// Uses the same simple-name rule as saving, so a load finds the file that the matching
		// save wrote.
		String l_filename = a_dataClass.getSimpleName() + ".dat";
		return loadLocalData(a_context, a_dataClass, l_filename);
	}
	
	@SuppressWarnings("unchecked")
	public static <T> List<T> loadLocalData(Context a_context, Class<T> a_dataClass, String a_filename) 
	{
		try 
		{
			ReentrantReadWriteLock l_lock = LOCAL_DATA_LOCK;
			// Loads take the same exclusive write lock as saves rather than the read lock, so a
			// load never runs alongside a save or another load.
			l_lock.writeLock().lock();
			
			try
			{
				File l_dir = Environment.getExternalStorageDirectory();
				// The result depends on the cause: null when external storage is missing or not
				// writable, an empty list when no file exists yet or reading fails, otherwise the
				// stored list.
				if(l_dir == null || !l_dir.canWrite()) return null;
				
				// Get our working dir
				File l_workingDir = new File(l_dir, "obrivel");
				
				// Load saved file to a list
				File l_file = new File(l_workingDir, a_filename);
				if(!l_file.exists()) return new ArrayList<T>();
				
				try (FileInputStream l_fis = new FileInputStream(l_file);
					ObjectInputStream l_inStream = new ObjectInputStream(l_fis))
				{
					// The stored object is cast to ArrayList; a file holding any other type, or
					// one written by an incompatible version of the element class, throws and ends
					// in the catch, which returns an empty list.
					return (ArrayList<T>)l_inStream.readObject();
				}
			}
			finally
			{
				l_lock.writeLock().unlock();
			}
		} 
		catch (Exception ex) 
		{
            Logger.Instance().error("Error loading local data for entity " + a_dataClass.getSimpleName(), ex);
            return new ArrayList<T>();
        }
	}
	
	// Download a bitmap from the web and return it
	public static Bitmap downloadBitmap(String a_url)
	{
		Bitmap bitmap = null;
		
		InputStream l_is = null;
		try
	    {
			// If the URL cannot be opened, null is returned at once without any decode attempt.
			l_is = new URL(a_url).openStream();
		}
		catch(Exception ex)
		{
			// Swallow
			Logger.Instance().error("downloadBitmap failed to download resource", ex);
			return bitmap;
		}
		
		// Load the stream to a bitmap
		//defensive scale
		int l_scale = 1;
		while(true)
		{
		    try 
		    {
		    	BitmapFactory.Options l_options = new BitmapFactory.Options();
		    	l_options.inSampleSize = l_scale;
		    	// decodeStream returns null for data it cannot decode, which leaves the loop
		    	// through the break and is returned; only a thrown Throwable leads to a retry.
		    	bitmap = BitmapFactory.decodeStream(l_is, null, l_options); 
		    	break;
		    } 
		    catch (Throwable e) 
		    {
		       //ooops, we ran out of memory for full quality. Lower and retry, on a new stream: the failed decode used this one up.
		       l_scale *= 2;
		       Logger.Instance().warning("downloadBitmap failed! Retrying with scale: " + l_scale);
		       // The used stream is closed quietly before the URL is opened again, so each retry
		       // downloads the resource anew at the doubled sample size; if reopening fails, null
		       // is returned.
		       IOUtils.closeQuietly(l_is);
		       try
		       {
		    	   l_is = new URL(a_url).openStream();
		       }
		       catch(Exception ex)
		       {
		    	   Logger.Instance().error("downloadBitmap failed to download resource", ex);
		    	   return bitmap;
		       }
		    }
		}
		// This close covers only the path through the break; the catch paths above close their own
		// stream before leaving.
		IOUtils.closeQuietly(l_is);
		return bitmap;
	}
	
	// Read a bitmap file from disk
	public static Bitmap readBitmapFromDisk(String a_path)
	{
		//defensive scale
		int l_scale = 1;
		// Unlike getBitmapSafe, this loop leaves only by the return, so it ends as soon as one
		// decode attempt does not throw; a missing or undecodable file gives null.
		while(true)
		{
		    try 
		    {
		    	BitmapFactory.Options l_options = new BitmapFactory.Options();
		    	l_options.inSampleSize = l_scale;
				return BitmapFactory.decodeFile(a_path, l_options);
		    } 
		    catch (Throwable e) 
		    {
		       //ooops, we ran out of memory for full quality. Lower and retry.
		       l_scale *= 2;
		       Logger.Instance().warning("readBitmapFromDisk failed! Retrying with scale: " + l_scale);
		    }
		}
	}

	// Various helpers
	// Safe conversions
	public static String safeConvertToString(Object a_input)
	{
		// null becomes the empty string; anything else goes through String.valueOf, so 7 gives "7"
		// and true gives "true".
		return (a_input == null) ? "" : String.valueOf(a_input);
	}
		
	public static int getARGBColorFromString(String a_input, double alpha)
	{
		// Any input that is not exactly eight characters, null included, gives 0, which is fully
		// transparent black.
		if(a_input == null || a_input.length() != 8) return 0;
		
		// assuming color code in AARRGGBB format
		int l_alpha = (int)Math.round(alpha * 255.0);
		// The first two characters are skipped because alpha comes from the argument as a fraction
		// from 0 to 1: 0.5 gives round(127.5) = 128. The other pairs are read as hex, so
		// "80FF8000" with 0.5 gives alpha 128, red 255, green 128, blue 0. A pair that is not hex
		// makes decode throw NumberFormatException to the caller.
		int l_red = Integer.decode("0X" + a_input.substring(2, 4));
		int l_green = Integer.decode("0X" + a_input.substring(4, 6));
		int l_blue = Integer.decode("0X" + a_input.substring(6, 8));
		return Color.argb(l_alpha, l_red, l_green, l_blue);
	}
	
	public static int getARGBColorFromString(String a_input)
	{
		if(a_input == null || a_input.length() != 8) return 0;
		
		// assuming color code in AARRGGBB format
		// WARNING: we need a different conversion here of aplha channel due to webservice error!!!!!
		int l_alphaInt = Integer.decode("0X" + a_input.substring(0, 2));
		// The alpha byte is scaled as if 127 meant full opacity and then clamped: 7F (127) gives
		// 255, 40 (64) gives round(128.5) = 129, and FF (255) gives 512, clamped to 255. Every
		// value from 7F upward is therefore opaque.
		int l_alpha = (int)Math.round((l_alphaInt / 127.0) * 255.0);
		if(l_alpha > 255) l_alpha = 255;
		int l_red = Integer.decode("0X" + a_input.substring(2, 4));
		int l_green = Integer.decode("0X" + a_input.substring(4, 6));
		int l_blue = Integer.decode("0X" + a_input.substring(6, 8));
		return Color.argb(l_alpha, l_red, l_green, l_blue);
	}
	
	// Convert dps for various screens
	public static int convertDPToPixels(Context a_context, int a_dp)
	{
		// density is the scale relative to a 160 dpi baseline; adding 0.5 before the int cast
		// rounds positive values to nearest, so 7 dp at density 1.5 gives 10.5 + 0.5 = 11 pixels.
		float l_scale = a_context.getResources().getDisplayMetrics().density;
		return (int) (a_dp * l_scale + 0.5f);
	}
	
	public static int convertPixelsToDP(Context a_context, int a_pixels)
	{
		float l_scale = a_context.getResources().getDisplayMetrics().density;
		// The inverse with the same rounding: 11 pixels at density 1.5 gives 7.33 + 0.5, truncated
		// to 7 dp.
		return (int) (a_pixels / l_scale + 0.5f);
	}
	
	// Retrieve the current device screen dimensions
	public static Point getDeviceScreenDimensions(Context a_context)
	{
		DisplayMetrics l_displaymetrics = new DisplayMetrics();
		((WindowManager)a_context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(l_displaymetrics);
		// widthPixels and heightPixels follow the current orientation, so the two values swap when
		// the device rotates.
		int l_width = l_displaymetrics.widthPixels;
		int l_height = l_displaymetrics.heightPixels;
		return new Point(l_width, l_height);
	}
	
	// Get the status bar height according to the screen density
	public static int getStatusBarHeight(Context a_context)
	{
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((WindowManager)a_context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
		int l_statusBarHeight;
		// Only the three listed densities have their own value; any other density, including the
		// higher ones, falls to the medium height of 25. The constants are returned as they are,
		// without density scaling.
		switch(displayMetrics.densityDpi)
		{
			case DisplayMetrics.DENSITY_LOW:
				l_statusBarHeight = LOW_DPI_STATUS_BAR_HEIGHT;
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				l_statusBarHeight = MEDIUM_DPI_STATUS_BAR_HEIGHT;
				break;
			case DisplayMetrics.DENSITY_HIGH:
				l_statusBarHeight = HIGH_DPI_STATUS_BAR_HEIGHT;
				break;
			default:
				l_statusBarHeight = MEDIUM_DPI_STATUS_BAR_HEIGHT;
				break;
		}
		return l_statusBarHeight;
	}
	
	// Returns a StateListDrawable with 2 state features - off and on
	public static StateListDrawable getStateListDrawable(	Context context, Drawable a_normal, Drawable a_pressed) 
	{
	    StateListDrawable l_stateListDrawable = new StateListDrawable();
	    // The pressed state is added before the normal one because a StateListDrawable uses the
	    // first matching entry and the empty state set matches every state; in the other order the
	    // pressed image would never show. A null drawable just leaves its state out, so without a
	    // normal drawable nothing is drawn when not pressed.
	    if(a_pressed != null)
	    	l_stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, a_pressed);
	    if(a_normal != null)
	    	l_stateListDrawable.addState(new int[0], a_normal);
	    return l_stateListDrawable;
	  }
	
	public static Boolean setBackgroundImageToView(String a_imageHighLevelName, View a_viewToSetbackground, Context a_context)
	{
		// Returns true only when a theme drawable was found and set. A null name becomes "noimage"
		// before the lookup, and each missing input (view, context, theme, drawable) is logged on
		// its own instead of throwing.
		Boolean l_exit = false;
		try
		{
			if(a_imageHighLevelName == null) a_imageHighLevelName = "noimage";
			
			Boolean l_continue = true;
			if(a_viewToSetbackground == null)
			{
				l_continue = false;
				Logger.Instance().error("Utils -> View was null in SetBackgroundImageToView() for image " + a_imageHighLevelName, null);
			}
			if(a_context == null)
			{
				l_continue = false;
				Logger.Instance().error("Utils -> Context was null in SetBackgroundImageToView() for image " + a_imageHighLevelName, null);
			}
			
			if(l_continue)
			{
				AppTheme l_theme = MobApplication.Instance().getAppTheme();
				if(l_theme != null)
				{
					Drawable l_back = l_theme.getImage(a_imageHighLevelName, a_context);
					if(l_back != null)
					{
						// setBackgroundDrawable replaces any earlier background, including a
						// pressed-state drawable set by makeClickable.
						a_viewToSetbackground.setBackgroundDrawable(l_back);
						l_exit = true;
					}
					else Logger.Instance().error("Utils -> Drawable was null in SetBackgroundImageToView() for image " + a_imageHighLevelName, null);
				}
				else Logger.Instance().error("Utils -> Theme was null in SetbackgroundImage() for image " + a_imageHighLevelName, null);
			}
		}
		catch(Exception ex)
		{
			Logger.Instance().error("Utils -> Exception in SetbackgroundImage() for image " + a_imageHighLevelName, ex);
		}
		return l_exit;
	}
	
	/**
	 * Same null-name default, checks and logging as setBackgroundImageToView, but the theme
	 * drawable becomes the ImageView's content instead of its background.
	 */
	public static Boolean setDrawableToImageView(String a_imageHighLevelName, ImageView a_imageView, ImageView.ScaleType a_scaleType, Context a_context)
	{
		Boolean l_exit = false;
		try
		{
			if(a_imageHighLevelName == null) a_imageHighLevelName = "noimage";
			
			Boolean l_continue = true;
			if(a_imageView == null)
			{
				l_continue = false;
				Logger.Instance().error("Utils -> ImageView was null in setDrawableToImageView() for image " + a_imageHighLevelName, null);
			}
			if(a_context == null)
			{
				l_continue = false;
				Logger.Instance().error("Utils -> Context was null in setDrawableToImageView() for image " + a_imageHighLevelName, null);
			}
			
			if(l_continue)
			{
				AppTheme l_theme = MobApplication.Instance().getAppTheme();
				if(l_theme != null)
				{
					Drawable l_back = l_theme.getImage(a_imageHighLevelName, a_context);
					if(l_back != null)
					{
						a_imageView.setImageDrawable(l_back);
						l_exit = true;
					}
					else Logger.Instance().error("Utils -> Drawable was null in setDrawableToImageView() for image " + a_imageHighLevelName, null);
				}
				else Logger.Instance().error("Utils -> Theme was null in setDrawableToImageView() for image " + a_imageHighLevelName, null);
			}
		}
		catch(Exception ex)
		{
			Logger.Instance().error("Utils -> Exception in setDrawableToImageView() for image " + a_imageHighLevelName, ex);
		}
		return l_exit;
	}
	
	// Wrap an html content with divs and declare div with given id as active
	public static String wrapHtmlContentWithIndexedDiv(Context a_context, String a_htmlContent, int a_id, int a_targetPageId, Boolean a_hasBottomLine)
	{
		StringBuffer l_strBuffer = new StringBuffer();
		// Null or empty content gives an empty string with no wrapper at all.
		if(a_htmlContent != null && !a_htmlContent.equals(""))
		{
			String l_style = "";
			String l_hoverClassName = "";
			// A hover class is chosen only when a bottom line is drawn; otherwise the class name
			// stays empty and the mousedown handler below sets an empty class.
			if(a_hasBottomLine)
			{
				String l_borderColor; 
				// Light themes get a light grey border and the hover_light class, dark themes a
				// near-black border and hover_dark; both classes are defined in the CSS that
				// wrapWithHtmlFrame writes.
				if(MobApplication.Instance().getAppTheme().getTypeIsLight())
				{
					l_borderColor = "#CCCCCC";
					l_hoverClassName = "hover_light";
				}
				else
				{
					l_borderColor = "#111111";
					l_hoverClassName = "hover_dark";
				}
				
				l_style = String.format("style=\"border-bottom:1px solid %s;\"", l_borderColor);
			}
			
			// A target page id of zero or less means the block is not clickable, so it becomes a
			// plain div carrying the id.
			if(a_targetPageId <= 0)
			{
				// No target page. No OnClick and table.
				l_strBuffer.append(String.format("<div %s id='%d'>%s</div>", l_style, a_id, a_htmlContent));
			}
			else
			{
				// The table's click calls activity.gotoPageByTargetIdCallback in the page script
				// with the target id, and mousedown calls myElementHoverFunction with this block's
				// id; that function is defined only by the frame from wrapWithHtmlFrame. The id
				// must be unique in the page, since the function looks the element up by it.
				l_strBuffer.append(String.format("<table %s id='%d' " +
						"onClick=\"activity.gotoPageByTargetIdCallback('%d');\" onmousedown=\"myElementHoverFunction('%d', '%s');\">", 
						l_style, a_id, a_targetPageId, a_id, l_hoverClassName));
				l_strBuffer.append("<tr>");
				
				// Add content
				l_strBuffer.append("<td style=\"width:98%;\">");
				l_strBuffer.append(a_htmlContent);
				l_strBuffer.append("</td>");
				
				// Add indicator
				l_strBuffer.append("<td valign='middle' align='center' style=\"width:2%;\">");
				// The indicator image is embedded as a data URI, so no file or network access is
				// needed; the theme type picks which of the two images is written.
				if(MobApplication.Instance().getAppTheme().getTypeIsLight())
				{
					l_strBuffer.append(String.format("<img src=\"%s\" />", "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAABQAAAAUCAMAAAC6V+0/AAAAA3NCSVQICAjb4U/gAAAAM1BMVEUA\nAAAAAAAzMzNJSUn///8zMzMyMjJVVVX///8AAAA0NDQzMzNdXV3///9UVFT///////8q/oLjAAAA\nEXRSTlMAAJbRWLr/3FYAt6/VUt5ZWZIr0IsAAAA3SURBVBiVY2CgKWDEEGFiZsEUZWVj50AX5WTg\nIkGUm42HlwFTkI+fsHbsRmJzEnbHM2DzJjUBAB0YAVunSfpTAAAAAElFTkSuQmCC"));
				}
				else
				{
					l_strBuffer.append(String.format("<img src=\"%s\" />", "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAABQAAAAUCAMAAAC6V+0/AAAAA3NCSVQICAjb4U/gAAAAeFBMVEUA\nAAAAAAAAAAAAAAD///8AAAAAAAD////X19cGBgYAAAAAAAD////09PSmpqYAAAAAAAD////////1\n9fWkpKQAAAAAAAD///////+hoaEAAAD////V1dX////4+Piampr////5+fmfn58AAACioqIAAAAA\nAAAAAABE+DqSAAAAKHRSTlMAAAAAAQAAPG0rAACF/70lAB+4/7kAABKzsysBBrb/tbX/uSezLAAA\n64pniQAAAGNJREFUGJVjYKACYGQCEcxogiwgkpUNTS07BycDAxc3qiAPLx8/A4MAqqigkLAIUFQU\nSUiMgUFcQlhSCs0maQYZWTl5fgxBBUUlZRQxsHYVVTQnQS1SI+wkLI7H6k2sAUI2AAC17wSOqgzo\n3AAAAABJRU5ErkJggg=="));
				}
				l_strBuffer.append("</td>");
				
				l_strBuffer.append("</tr></table>");
			}
		}
		return l_strBuffer.toString();
	}
	
	// Wrap an html content
	public static String wrapWithHtmlFrame(String a_content, int a_fontSize, String a_textColor, int aTopMargin, String a_customCss)
	{
		StringBuffer l_strBuffer = new StringBuffer();
		
		// A null custom CSS becomes an empty string, so the last %s of the style block writes
		// nothing.
		String s = (a_customCss == null) ? "" : a_customCss;
		
		// a_textColor is read as AARRGGBB and must have at least eight characters, or substring
		// throws. The alpha pair is skipped and opacity fixed at 1.0: "FF336699" gives " rgba(51,
		// 102, 153, 1.0);". Locale.US keeps the decimal point in 1.0 a dot.
		String l_input = safeConvertToString(a_textColor);
		
		// Convert the color into rgba format, ignoring the alpha channel
		int l_red = Integer.decode("0X" + l_input.substring(2, 4));
		int l_green = Integer.decode("0X" + l_input.substring(4, 6));
		int l_blue = Integer.decode("0X" + l_input.substring(6, 8));
		String l_textColor = String.format(Locale.US, " rgba(%d, %d, %d, %.1f);", l_red, l_green, l_blue, 1.0);
		// The script defines myElementHoverFunction, which the mousedown handlers written by
		// wrapHtmlContentWithIndexedDiv call to swap an element's class.
		String l_javaScripts = getOnHoverJavaScrpt();
		String l_viewPort= "";
		
		// Hovers
		String l_hoverLightCss = ".hover_light { background-color: #CCCCCC !important; } ";
		String l_hoverDarkCss = ".hover_dark { background-color: #555555 !important; } ";

		// The page turns off the tap highlight, forces word wrapping and transparent backgrounds
		// on common text elements, and starts the colour rule that the next append completes.
		l_strBuffer.append("<html><head>" + l_javaScripts + l_viewPort + "<style type=\"text/css\">" + l_hoverLightCss + l_hoverDarkCss + " * { -webkit-tap-highlight-color: rgba(0, 0, 0, 0); -webkit-touch-callout: default !important; } body, div, p, a, td {word-wrap: break-word !important;background-color: transparent !important;color: ");
		l_strBuffer.append(l_textColor);
		
		String l_restHtml = " !important;font-size: %dpx !important; font-family:Helvetica !important; } h1, h2, h3, h4, h5, h6 { word-wrap: break-word !important; background-color: transparent !important; color: %s !important; font-size: %dpx; font-family:Helvetica !important;  }  %s </style> </head><body style=\"margin:0\">";
		// The format fills in the body font size, the colour, the heading font size and the custom
		// CSS, in that order; the custom CSS is the last thing in the style block, and every
		// heading level gets the body size.
		l_strBuffer.append(String.format(l_restHtml, a_fontSize, l_textColor, a_fontSize, s));
		
		// Percent signs are passed as arguments so the format string needs no escaped %%; the
		// result is equal top and bottom margins of aTopMargin pixels, 3% left, 2% right and a
		// width of 95%.
		l_strBuffer.append(String.format("<div style=\"margin-top:%dpx; margin-bottom:%dpx; margin-left:3%s; margin-right:2%s; text-align:justify; width:%d%s\">", aTopMargin, aTopMargin, "%", "%", 95, "%"));
		
		l_strBuffer.append(a_content);
		l_strBuffer.append("</div></body></html>");
			
		return l_strBuffer.toString();
	}
	
	private static String getOnHoverJavaScrpt()
	{
		return "<script type=\"text/javascript\">" +
				  "function myElementHoverFunction(a_element_id, a_class_name){ " +
				  "var myElement = document.getElementById(a_element_id);  " +
				  "myElement.className = a_class_name; };" +
				"</script>";
	}
	
	// Convert an input stream to a string
	public static String convertStreamToString(InputStream is) throws Exception
	{
		if(is == null) return "";
		
		// The "\A" delimiter makes the Scanner read the whole stream as one token
		java.util.Scanner s = new java.util.Scanner(is, "UTF-8");
		s.useDelimiter("\\A");
		// An empty stream has no token, so hasNext is false and "" is returned. Closing the
		// Scanner also closes the stream passed in.
		String l_retval = s.hasNext() ? s.next() : "";
		s.close();
		return l_retval;
	}
	
	// Announcements UI helper
	public static void fixAnnouncementDetail(final Activity a_context, View a_layout, final Announcement a_announcement)
	{
		// Date
		JLabel l_txtLastpublishdate = (JLabel)a_layout.findViewById(R.id.AnnouncementScreenDate);
		// The date uses the active app language in medium style, unlike offers, which use the
		// device date format.
		String l_date = dateToMediumString(a_context, a_announcement.getLastpublishdate());
		l_txtLastpublishdate.setText(l_date);
		l_txtLastpublishdate.SetObrivelBackgroundImage("body_news_date_back");
		
		// Image
		FrameLayout l_lytImageContainer = (FrameLayout)a_layout.findViewById(R.id.AnnouncementScreenImageLayout);
		String l_imageUrl = a_announcement.getImageUrl();
		// Without an image URL the whole image container is hidden; otherwise UrlImageViewHelper
		// loads the URL into the image view, fitted to its centre.
		if(l_imageUrl == null || l_imageUrl.equalsIgnoreCase(""))
		{
			l_lytImageContainer.setVisibility(View.GONE);
		}
		else 
		{
			ImageView l_image = (ImageView)a_layout.findViewById(R.id.AnnouncementScreenImage);
			UrlImageViewHelper.setUrlDrawable(l_image, l_imageUrl, ImageView.ScaleType.FIT_CENTER);
		}
		
		// Title
		LinearLayout l_container = (LinearLayout)a_layout.findViewById(R.id.AnnouncementScreenTitleLayout);
		Utils.setBackgroundImageToView("body_news_title_back", l_container, a_context);
		TextView l_txtTitle = (TextView)a_layout.findViewById(R.id.AnnouncementScreenTitle);
		l_txtTitle.setText(a_announcement.getTitle());
		
		// Link
		JBodyImageButton l_btnLink = (JBodyImageButton)a_layout.findViewById(R.id.AnnouncementScreenLinkButton);
		if(a_announcement.getLink() == null || a_announcement.getLink().equals(""))
		{
			l_btnLink.setVisibility(View.GONE);
		}
		else
		{
			l_btnLink.setVisibility(View.VISIBLE);
			l_btnLink.forceFixMe(UIButtonSize.UIBSize_Small, "icon_url");
			l_btnLink.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v)
				{
					// The click is ignored while no current screen is registered, because openUrl
					// starts its intent from that screen rather than from a_context.
					if(MobApplication.Instance().getCurrentScreen() == null) return;
					String l_url = a_announcement.getLink();
					Utils.openUrl(a_context, l_url);
				}
			});
		}
		
		// Description
		TextView l_txtDescription = (TextView)a_layout.findViewById(R.id.AnnouncementScreenDescription);
		// Linkify runs after setText because it scans the text present at that moment; WEB_URLS
		// and EMAIL_ADDRESSES make both kinds tappable.
		l_txtDescription.setText(a_announcement.getDescription());
		Linkify.addLinks(l_txtDescription, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
	}
	
	// Offer UI helper
	public static void fixOfferDetail(final Activity a_context, View a_layout, final Offer a_offer)
	{
		// Date
		LinearLayout l_dateContainer = (LinearLayout)a_layout.findViewById(R.id.OfferScreenDateLayout);
		Utils.setBackgroundImageToView("body_news_date_back", l_dateContainer, a_context);
		Date l_dateFrom = a_offer.getActivefrom();
		Date l_dateTo = a_offer.getActiveto();
		// A single date is shown when either end is missing or both are equal: the from title, the
		// from value and the to title are hidden, and the from date is written into the to-value
		// field, which is hidden too when there is no from date. Otherwise each field shows its
		// own date in the device format.
		if(l_dateFrom == null || l_dateTo == null || l_dateFrom.equals(l_dateTo))
		{
			TextView l_txtDateFromTitle = (TextView)a_layout.findViewById(R.id.OfferScreenDateFromTitle);
			l_txtDateFromTitle.setVisibility(View.GONE);
			TextView l_txtDateFromValue = (TextView)a_layout.findViewById(R.id.OfferScreenDateFromValue);
			l_txtDateFromValue.setVisibility(View.GONE);
			TextView l_txtDateToTitle = (TextView)a_layout.findViewById(R.id.OfferScreenDateToTitle);
			l_txtDateToTitle.setVisibility(View.GONE);
			TextView l_txtDateToValue = (TextView)a_layout.findViewById(R.id.OfferScreenDateToValue);
			if(l_dateFrom != null) l_txtDateToValue.setText(Utils.dateToString(a_context, a_offer.getActivefrom()));
			else l_txtDateToValue.setVisibility(View.GONE);
		}
		else
		{
			JLabel l_txtDateFromValue = (JLabel)a_layout.findViewById(R.id.OfferScreenDateFromValue);
			l_txtDateFromValue.setText(Utils.dateToString(a_context, a_offer.getActivefrom()));
			JLabel l_txtDateToValue = (JLabel)a_layout.findViewById(R.id.OfferScreenDateToValue);
			l_txtDateToValue.setText(Utils.dateToString(a_context, a_offer.getActiveto()));
		}

		// Image
		FrameLayout l_lytImageContainer = (FrameLayout)a_layout.findViewById(R.id.OfferScreenImageLayout);
		String l_imageUrl = a_offer.getImage();
		if(l_imageUrl == null || l_imageUrl.equalsIgnoreCase(""))
		{
			l_lytImageContainer.setVisibility(View.GONE);
		}
		else 
		{
			ImageView l_image = (ImageView)a_layout.findViewById(R.id.OfferScreenImage);
			UrlImageViewHelper.setUrlDrawable(l_image, l_imageUrl, ImageView.ScaleType.FIT_CENTER);
		}
				
		// Title
		LinearLayout l_container = (LinearLayout)a_layout.findViewById(R.id.OfferScreenTitleLayout);
		Utils.setBackgroundImageToView("body_news_title_back", l_container, a_context);
		TextView l_txtTitle = (TextView)a_layout.findViewById(R.id.OfferScreenTitle);
		l_txtTitle.setText(a_offer.getTitle());
		
		// Link
		JBodyImageButton l_btnLink = (JBodyImageButton)a_layout.findViewById(R.id.OfferScreenLinkButton);
		if(a_offer.getLink() == null || a_offer.getLink().equals(""))
		{
			l_btnLink.setVisibility(View.GONE);
		}
		else
		{
			l_btnLink.setVisibility(View.VISIBLE);
			l_btnLink.forceFixMe(UIButtonSize.UIBSize_Small, "icon_url");
			l_btnLink.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v)
				{
					if(MobApplication.Instance().getCurrentScreen() == null) return;
					String l_url = a_offer.getLink();
					Utils.openUrl(a_context, l_url);
				}
			});
		}
		
		// Code
		LinearLayout l_codeContainer = (LinearLayout)a_layout.findViewById(R.id.OfferScreenCodeLayout);
		// Without a code the whole code block is hidden; otherwise it gets the title background, a
		// bold name label and the code as its value.
		if(a_offer.getCode() == null || a_offer.getCode().equalsIgnoreCase(""))
		{
			l_codeContainer.setVisibility(View.GONE);
		}
		else
		{
			// Title
			Utils.setBackgroundImageToView("body_news_title_back", l_codeContainer, a_context);
			JLabel l_txtCodeName = (JLabel)a_layout.findViewById(R.id.OfferScreenCodeName);
			l_txtCodeName.setIsBold(true);
			
			TextView l_txtCodeValue = (TextView)a_layout.findViewById(R.id.OfferScreenCodeValue);
			l_txtCodeValue.setText(a_offer.getCode());
		}
		
		// Description
		TextView l_txtDescription = (TextView)a_layout.findViewById(R.id.OfferScreenDescription);
		l_txtDescription.setText(a_offer.getDescription());
		Linkify.addLinks(l_txtDescription, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
	}
	
	// Event UI helper
	public static void fixEventDetail(final Activity a_context, View a_layout, final Event a_event)
	{
		// Date
		LinearLayout l_dateContainer = (LinearLayout)a_layout.findViewById(R.id.OfferScreenDateLayout);
		// The event screen uses the offer layout's view ids throughout, so the inflated layout
		// must contain them; the code block is reused for the location.
		Utils.setBackgroundImageToView("body_news_date_back", l_dateContainer, a_context);
		Date l_dateFrom = a_event.getDatefrom();
		Date l_dateTo = a_event.getDateto();
		if(l_dateFrom == null || l_dateTo == null || l_dateFrom.equals(l_dateTo))
		{
			TextView l_txtDateFromTitle = (TextView)a_layout.findViewById(R.id.OfferScreenDateFromTitle);
			l_txtDateFromTitle.setVisibility(View.GONE);
			TextView l_txtDateFromValue = (TextView)a_layout.findViewById(R.id.OfferScreenDateFromValue);
			l_txtDateFromValue.setVisibility(View.GONE);
			TextView l_txtDateToTitle = (TextView)a_layout.findViewById(R.id.OfferScreenDateToTitle);
			l_txtDateToTitle.setVisibility(View.GONE);
			TextView l_txtDateToValue = (TextView)a_layout.findViewById(R.id.OfferScreenDateToValue);
			// Same single-date rule as for offers, but dateTimeToString appends the time to each
			// date.
			if(l_dateFrom != null) l_txtDateToValue.setText(Utils.dateTimeToString(a_context, a_event.getDatefrom()));
			else l_txtDateToValue.setVisibility(View.GONE);
		}
		else
		{
			JLabel l_txtDateFromValue = (JLabel)a_layout.findViewById(R.id.OfferScreenDateFromValue);
			l_txtDateFromValue.setText(Utils.dateTimeToString(a_context, l_dateFrom));
			JLabel l_txtDateToValue = (JLabel)a_layout.findViewById(R.id.OfferScreenDateToValue);
			l_txtDateToValue.setText(Utils.dateTimeToString(a_context, l_dateTo));
		}

		// Image
		FrameLayout l_lytImageContainer = (FrameLayout)a_layout.findViewById(R.id.OfferScreenImageLayout);
		String l_imageUrl = a_event.getImage();
		if(l_imageUrl == null || l_imageUrl.equalsIgnoreCase(""))
		{
			l_lytImageContainer.setVisibility(View.GONE);
		}
		else 
		{
			ImageView l_image = (ImageView)a_layout.findViewById(R.id.OfferScreenImage);
			UrlImageViewHelper.setUrlDrawable(l_image, l_imageUrl, ImageView.ScaleType.FIT_CENTER);
		}
				
		// Title
		LinearLayout l_container = (LinearLayout)a_layout.findViewById(R.id.OfferScreenTitleLayout);
		Utils.setBackgroundImageToView("body_news_title_back", l_container, a_context);
		TextView l_txtTitle = (TextView)a_layout.findViewById(R.id.OfferScreenTitle);
		l_txtTitle.setText(a_event.getTitle());
		
		// Link
		JBodyImageButton l_btnLink = (JBodyImageButton)a_layout.findViewById(R.id.OfferScreenLinkButton);
		if(a_event.getLink() == null || a_event.getLink().equals(""))
		{
			l_btnLink.setVisibility(View.GONE);
		}
		else
		{
			l_btnLink.setVisibility(View.VISIBLE);
			l_btnLink.forceFixMe(UIButtonSize.UIBSize_Small, "icon_url");
			l_btnLink.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v)
				{
					if(MobApplication.Instance().getCurrentScreen() == null) return;
					String l_url = a_event.getLink();
					Utils.openUrl(a_context, l_url);
				}
			});
		}
		
		// Event location
		LinearLayout l_codeContainer = (LinearLayout)a_layout.findViewById(R.id.OfferScreenCodeLayout);
		if(a_event.getLocation() == null || a_event.getLocation().equalsIgnoreCase(""))
		{
			l_codeContainer.setVisibility(View.GONE);
		}
		else
		{
			// Title
			Utils.setBackgroundImageToView("body_news_title_back", l_codeContainer, a_context);
			JLabel l_txtLocationName = (JLabel)a_layout.findViewById(R.id.OfferScreenCodeName);
			// Because the block is the offer code block, its name label is given the str_location
			// text here.
			l_txtLocationName.setText(R.string.str_location);
			l_txtLocationName.setIsBold(true);
			
			TextView l_txtLocationValue = (TextView)a_layout.findViewById(R.id.OfferScreenCodeValue);
			l_txtLocationValue.setText(a_event.getLocation());
		}
		
		// Description
		TextView l_txtDescription = (TextView)a_layout.findViewById(R.id.OfferScreenDescription);
		l_txtDescription.setText(a_event.getDescription());
		Linkify.addLinks(l_txtDescription, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
	}
	
	// Create and return a HashMap with one key-value pair
	public static HashMap<String, Object> makeParams(final String a_key, final Object a_value)
	{
		// Double-brace initialisation returns an anonymous HashMap subclass whose instance
		// initialiser puts the pair; the map stays mutable and accepts null keys and values.
		return new HashMap<String, Object>()
		{{put(a_key, a_value);}};
	}
	
	// Create and return a HashMap with 2 key-value pairs
	public static HashMap<String, Object> makeParams(final String a_key1, final Object a_value1, final String a_key2, final Object a_value2)
	{
		// Pairs are put in order, so a repeated key keeps the later value and the map holds one
		// entry fewer.
		return new HashMap<String, Object>()
		{{put(a_key1, a_value1); put(a_key2, a_value2);}};
	}
	
	// Create and return a HashMap with 3 key-value pairs
	public static HashMap<String, Object> makeParams(final String a_key1, final Object a_value1,
			final String a_key2, final Object a_value2, final String a_key3, final Object a_value3)
	{
		return new HashMap<String, Object>()
		{{put(a_key1, a_value1); put(a_key2, a_value2); put(a_key3, a_value3);}};
	}
	
	// Create and return a HashMap with 4 key-value pairs
	public static HashMap<String, Object> makeParams(final String a_key1, final Object a_value1,
			final String a_key2, final Object a_value2, final String a_key3, final Object a_value3,
			final String a_key4, final Object a_value4)
	{
		return new HashMap<String, Object>()
		{{put(a_key1, a_value1); put(a_key2, a_value2); put(a_key3, a_value3); put(a_key4, a_value4);}};
	}
	
	// Get an image resource id from the server image name
	public static int getImageResourceIdFromName(Context a_context, String a_imageName) 
	{
	    Resources l_resources = a_context.getResources();
	    String l_packageName = a_context.getPackageName();
	    // getIdentifier returns 0 when no drawable of that name exists in the app package, so
	    // callers must treat 0 as not found; the name is matched exactly and has no file
	    // extension.
	    int l_resID = l_resources.getIdentifier(a_imageName, "drawable", l_packageName);
	    return l_resID;
	}
	
	// Get an image name to be used as an asset retrieval key from the server image name
	public static String getImageNameFromUrl(String a_urlImageName)
	{
		String l_exit = "";
		if(a_urlImageName != null)
		{
			// Get the substring after the last URL separator (/), or the whole name when it has none
			int l_start = a_urlImageName.lastIndexOf("/");
			// The text after the last slash is kept, or the whole input when there is no slash
			// because lastIndexOf then gives -1; a trailing slash leaves the result empty. A URL
			// ending in /img/logo.png gives "logo.png".
			if(l_start + 1 < a_urlImageName.length()) l_exit = a_urlImageName.substring(l_start + 1);
			
			// Get the substring before the last dot (.)
			int l_end = l_exit.lastIndexOf(".");
			// The extension is cut at the last dot only if that dot is neither the first nor the
			// last character: "logo.png" becomes "logo", while ".png" and "logo." stay as they
			// are.
			if(l_end > 0 && l_end + 1 < l_exit.length()) l_exit = l_exit.substring(0, l_end);
		}
		return l_exit;
	}
	
	// Make a view clickable
	public static void makeClickable(Context a_context, View a_control)
	{
		// Only a pressed drawable is given, so the view shows the shared pressed image while
		// touched and nothing otherwise; any earlier background is replaced.
		a_control.setBackgroundDrawable(Utils.getStateListDrawable(a_context, null, a_context.getResources().getDrawable(R.drawable.generalbuttonpressed)));
	}

	// Call a phone number
	public static void callPhoneNumber(Activity a_activity, String a_phoneNumber)
	{
		try
		{
			// A tel: prefix is added unless the number already contains it, so "12345" becomes
			// "tel:12345". ACTION_DIAL opens the dialer with the number filled in and does not
			// place the call.
			Uri l_phone = Uri.parse((a_phoneNumber == null || a_phoneNumber.contains("tel:"))
					? a_phoneNumber : "tel:" + a_phoneNumber);
			a_activity.startActivity(new Intent(Intent.ACTION_DIAL, l_phone));
		}
		catch(Exception ex)
		{
			Logger.Instance().error("Utils -> callPhoneNumber error !", ex);
		}
	}
	
	// call a phone number with uri
	public static boolean callPhoneNumber(Context a_context, Uri a_uri)
	{
		boolean result = false;
		try
		{
			// A null URI returns false without starting anything; true means only that the dialer
			// was launched.
			if(a_uri != null)
			{
				a_context.startActivity(new Intent(Intent.ACTION_DIAL, a_uri));
				result = true;
			}
		}
		catch(Exception ex)
		{
			Logger.Instance().error("Utils -> callPhoneNumber error !", ex);
		}
		return result;
	}
	
	// Send an email from within the application using the MailTo class
	public static boolean sendEmail(Context a_context, MailTo a_mailTo)
	{
		boolean sent = true;
		try
		{
			// The send intent starts directly, without a chooser, as plain text carrying the
			// MailTo address, subject and body. sent starts true and turns false only if building
			// or starting the intent throws, for example when no app handles it.
			final Intent mailIntent = new Intent(Intent.ACTION_SEND);
            mailIntent.setType("text/plain");
            mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { a_mailTo.getTo() });
            mailIntent.putExtra(Intent.EXTRA_SUBJECT, a_mailTo.getSubject());
            mailIntent.putExtra(Intent.EXTRA_TEXT, a_mailTo.getBody());
            a_context.startActivity(mailIntent);
		}
		catch(Exception ex)
		{
			Logger.Instance().error("Utils -> sendEmail error !", ex);
			sent = false;
		}
		return sent;
	}
	
	// open pdf
	public static boolean openPDF(Context a_context, String a_pdfLink)
	{
		boolean opened = false;
		try
		{
			Uri l_uri = Uri.parse(a_pdfLink);
			Intent l_pdfIntent = new Intent();
			l_pdfIntent.setAction(Intent.ACTION_VIEW);
			// Typing the data as application/pdf lets the system pick a PDF viewer; when there is
			// none, startActivity throws, the user sees the str_app_not_found toast, and false is
			// returned.
			l_pdfIntent.setDataAndType(l_uri, "application/pdf");
			a_context.startActivity(l_pdfIntent);
			opened = true;
		}
		catch (Exception e)
		{
			Logger.Instance().error("openPDF -> not found app to open pdf!!", e);
			Toast.makeText(a_context, a_context.getResources().getString(R.string.str_app_not_found), Toast.LENGTH_SHORT).show();
		}
		return opened;
	}
	
	// Send an email with the default mail client
	public static void sendEmail(Activity a_activity, String a_email)
	{
		try
		{
			Intent l_emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			// Unlike the MailTo overload, only the recipient is filled in, the type is text/html,
			// and a chooser titled with str_email is always shown; failures are only logged.
			l_emailIntent.setType("text/html");
			l_emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{ a_email });
			a_activity.startActivity(Intent.createChooser(l_emailIntent, a_activity.getResources().getString(R.string.str_email)));
		}
		catch(Exception ex)
		{
			Logger.Instance().error("Utils -> sendEmail error !", ex);
		}
	}
	
	// Open an internet url on the default browser
	public static void openUrl(Activity a_activity, String a_url)
	{
		try
		{
			if(!a_url.startsWith("http")) a_url = "http://" + a_url;
			MobApplication.Instance().getCurrentScreen().startActivity(
					new Intent(Intent.ACTION_VIEW, Uri.parse(a_url)));
		}
		catch(Exception ex)
		{
			Logger.Instance().error("Utils -> openUrl error !", ex);
		}
	}
	
	// Open driving directions in Google Maps
	public static void driveMe(Activity a_activity, double a_startLat, double a_startLon, double a_endLat, double a_endLon)
	{
		try
		{
			// Locale.US keeps the decimal separator a dot, as the URL needs; each coordinate has
			// six decimals, so 45.5 prints as 45.500000.
			String a_url = String.format(Locale.US, "http://maps.google.com/?daddr=%1.6f,%1.6f", a_endLat, a_endLon);
			// The start point is appended only when both start coordinates are non-zero; otherwise
			// only the destination is sent.
			if(a_startLat != 0 && a_startLon != 0) a_url += String.format(Locale.US, "&saddr=%1.6f,%1.6f", a_startLat, a_startLon);
			a_activity.startActivity(
					new Intent(Intent.ACTION_VIEW, Uri.parse(a_url)));
		}
		catch(Exception ex)
		{
			Logger.Instance().error("Utils -> driveMe error !", ex);
		}
	}
	
	// Set Dimensions on LinearLayout For View
	public static void setViewDimensionsOnLinearLayout(View a_view, int l_width, int l_height) 	
	{ 	
		try
		{
			// The cast requires the view to sit in a LinearLayout; params of another type, or
			// none, throw and are only logged, leaving the size unchanged. Setting the params
			// again makes the view request a new layout.
			LinearLayout.LayoutParams l_params = (LinearLayout.LayoutParams)a_view.getLayoutParams();
			l_params.width = l_width; 	
			l_params.height = l_height;
			a_view.setLayoutParams(l_params);
		}
		catch(Exception ex)
		{
			Logger.Instance().error("fixDimensions", ex);
		}
	}
	
	public static void setViewDimensionsOnRelativeLayout(View a_view, int l_width, int l_height) 	
	{ 	
		try
		{
			// Same as the LinearLayout version, for a view whose parent is a RelativeLayout.
			RelativeLayout.LayoutParams l_params = (RelativeLayout.LayoutParams)a_view.getLayoutParams();
			l_params.width = l_width; 	
			l_params.height = l_height;
			a_view.setLayoutParams(l_params);
		}
		catch(Exception ex)
		{
			Logger.Instance().error("fixDimensions", ex);
		}
	}
	
	public static Date getDate(int a_year, int a_month, int a_days)
	{
		Calendar l_calendar = Calendar.getInstance();
		// The month is taken as 1 to 12 and shifted to Calendar's zero-based months, so 1 becomes
		// Calendar.JANUARY; hour, minute and second are set to zero in the default time zone.
		// Out-of-range days roll over, so day 32 of month 1 gives the 1st of month 2.
		l_calendar.set(a_year, a_month-1, a_days, 0, 0, 0);
		return l_calendar.getTime();
	}
	

	// Local data comma separated list handling
	public static Boolean entryExistsInUserDefaultsCommaSeparatedList(Context a_context, String a_entry, String a_key)
	{
		if(a_entry != null && a_key != null)
		{
			// The setting holds a comma-separated string and a missing setting means no entries;
			// wrapping both sides in commas matches whole entries only, so "12" is not found in
			// "112,5".
			String l_commaList = MobApplication.Instance().readSetting(a_context, a_key);
			if(l_commaList != null)
			{
				// Check for the item's presence, as a whole entry of the list.
				if(("," + l_commaList + ",").contains("," + a_entry + ",")) return true;
			}
		}
		
		return false;
	}
	
	public static Boolean addEntryToUserDefaultsCommaSeparatedList(Context a_context, String a_entry, String a_key, int a_maxNUmberOfEntries)
	{
		if(a_entry != null && a_key != null)
		{
			// The new entry goes first, so at most max - 1 earlier entries follow it: with a
			// maximum of 3, adding "a" to "b,c,d" stores "a,b,c". A maximum of 1 or less keeps
			// only the new entry.
			int l_limit = a_maxNUmberOfEntries - 1; // previous entries kept beside the current item
			
			// Load comma separated entries
			String l_previousCommaList = MobApplication.Instance().readSetting(a_context, a_key);
			String l_finalEntry = l_previousCommaList;
			if(l_previousCommaList == null || l_previousCommaList.equals(""))
			{
				l_finalEntry = a_entry;
			}
			else
			{
				// add current entry to beginning, followed by the previous entries up to the limit
				if(!("," + l_previousCommaList + ",").contains("," + a_entry + ","))
				{
					// This runs only for an entry not yet in the list; an entry already present
					// leaves the list as it was, neither moved to the front nor duplicated, so the
					// method returns false.
					l_finalEntry = a_entry;
					
					String[] l_lst = l_previousCommaList.split(",");
					for(int i = 0; i < l_lst.length; i++)
					{
						if(i >= l_limit) break;
						l_finalEntry += "," + l_lst[i];
					}
				}
			}
			
			// Save comma separated entries to user defaults
			if(!l_finalEntry.equalsIgnoreCase(l_previousCommaList))
			{
				// The setting is written only when the new value differs, ignoring letter case,
				// from the stored one, and true tells the caller a write happened; with no stored
				// value, equalsIgnoreCase(null) is false, so the first entry is always written.
				MobApplication.Instance().writeSetting(a_context, a_key, l_finalEntry);
				return true;
			}
		}
		
		return false;
	}
	
	// Store an integer to local storage
	public static void setNumberInUserDefaults(Context a_context, String a_key, int a_value)
	{
		// The int is stored as decimal text, which getNumberFromUserDefaults reads back.
		MobApplication.Instance().writeSetting(a_context, a_key, Utils.safeConvertToString(a_value));
	}
	
	// Read a saved integer from logal storage
	public static Integer getNumberFromUserDefaults(Context a_context, String a_key)
	{
		String l_number = MobApplication.Instance().readSetting(a_context, a_key);
		// A missing or empty setting gives null, so callers can tell unset apart from 0; a stored
		// value that is not an integer gives 0.
		return (l_number != null && !l_number.equals("")) ? safeConvertToInt(l_number) : null;
	}
	
	// get the name of the month from the locale -i.e.[January,...,December]
	public static String getLocalizedMonthName(int a_month, Locale a_locale)
	{
		DateFormatSymbols symbols = new DateFormatSymbols(a_locale);
		String[] monthNames = symbols.getMonths();
		// The month is 1-based: 1 gives index 0, the locale's name for January. A month of 0 or
		// less throws ArrayIndexOutOfBoundsException.
		return monthNames[a_month - 1];
	}
	
	// get the name of the day from the id of the day and locale
	public static String getLocalizedDayName(int a_day, Locale a_locale)
	{
		DateFormatSymbols symbols = new DateFormatSymbols(a_locale);
		String[] dayNames = symbols.getWeekdays();
		// The array is indexed by Calendar day constants, Calendar.SUNDAY at 1 up to
		// Calendar.SATURDAY at 7; index 0 holds an empty string.
		return dayNames[a_day];
	}
	
	// function to determine if there are any activities on this device that will handle the defined action
	public static boolean isIntentAvailable(Context context, String action) 
	{
		final PackageManager packageManager = context.getPackageManager();
		final Intent intent = new Intent(action);
		// Only the action is matched, with no data or type, and only activities that accept the
		// default category count; an empty list means nothing can handle it.
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}
	
	// calculate the dimensions of an image so that it fits into specific area in a certain alignment
	public static Point getScaleToFitDimensions(int a_width, int a_height, int a_maxWidth, int a_maxHeight)
	{	
		double l_targetRatio = (double)a_maxWidth / (double)a_maxHeight;
		double l_sourceRatio = (double)a_width / (double)a_height;
		
		// When the source is at least as wide for its height as the box, the width is fixed at the
		// maximum, otherwise the height is: 400x200 into 300x300 compares 2.0 with 1.0 and gives
		// 300x150, while 200x400 gives 150x300. Smaller images are scaled up the same way.
		return (l_sourceRatio >= l_targetRatio) ? new Point(a_maxWidth, (int)Math.round(a_maxWidth/l_sourceRatio))
				: new Point((int)Math.round(a_maxHeight*l_sourceRatio), a_maxHeight);
	}
	
	// Create a string to be concatenated to a url causing it to be treated as a different url and not be cached
	public static String getRandomUrlQueryParam(String a_url)
	{
		String l_result = "";
		
		// Only the suffix is returned, starting with & when the URL already has a query and ?
		// otherwise; the number runs from 0 to 99998, so repeats can occur.
		if(a_url.contains("?")) l_result += "&";
		else l_result += "?";
		
		l_result += "rand=" + new Random().nextInt(99999);
		
		return l_result;
	}
	
	// Unzip a zip file
	public static boolean unpackZip(Context a_context, String path, String zipfilepath, Boolean a_isInAssets) 		
	{
		// Same as the full overload, without progress callbacks.
		return unpackZip(a_context, path, zipfilepath, a_isInAssets, null);
	}
	
	// Unzip a zip file
	public static boolean unpackZip(Context a_context, String path, String zipfilepath, Boolean a_isInAssets, IZipUnpackScreen a_parentScreen) 		
	{
		try
		{
			boolean l_thereIsAnEntry = false;
			// The archive is read once only to count entries, so progress can report a total; a
			// count of zero skips unpacking and returns false without creating the target folder.
			int l_entryCount = getTotalZipEntries(a_context, zipfilepath, a_isInAssets);
			if(l_entryCount > 0)
			{
				int l_entryProgress = 0;
			    
				// Open stream
				InputStream is;
				// When a_isInAssets is true the bundled asset obrivel_offline_data.zip is always
				// opened and zipfilepath is not read; getTotalZipEntries follows the same rule, so
				// both passes read the same archive.
				if(!a_isInAssets)
				{
					is = new FileInputStream(zipfilepath); 
				}
				else
				{
					is = a_context.getAssets().open("obrivel_offline_data.zip");
				}
			    
				// Create target folder if needed
			    File l_targetUnZipFolder = new File(path);
			    if(!l_targetUnZipFolder.exists())
			    {
			    	Logger.Instance().info("Creating folder: " + path);
			    	l_targetUnZipFolder.mkdirs();
			    }
			    
			    // Start unzipping
			    ZipInputStream  zis = new ZipInputStream(new BufferedInputStream(is));          
			    // bin reads through the ZipInputStream, whose reads return -1 at the end of the
			    // current entry, so the copy loop below stops at each entry's end.
			    BufferedInputStream bin = new BufferedInputStream(zis, 16384);
			    ZipEntry ze;
			    while((ze = zis.getNextEntry()) != null) 
			    {
			    	l_thereIsAnEntry = true;
			        
			    	// Update progress
			    	l_entryProgress += 1;
			    	// The callback gets the 1-based entry number before the entry is written,
			    	// together with the total from the counting pass, so it runs from 1 of 12 to
			    	// 12 of 12.
			    	if(a_parentScreen != null) a_parentScreen.zipUnpackProgress(l_entryProgress, l_entryCount);
			    	
			    	
			    	String filename = ze.getName();
			    	Logger.Instance().info("About to unzip: " + filename);
	
			        // Need to create directories if not exists, or
			        // it will generate an Exception...
			        if (ze.isDirectory())
			        {
			          File folder = new File(path + filename);
			          // Each entry path is resolved and must stay inside the target folder; names
			          // such as "../x" that would leave it are logged and skipped. Directory
			          // entries join path and name by plain concatenation, so path is expected to
			          // end with a separator.
			          if(!isInsideFolder(l_targetUnZipFolder, folder))
			          {
			        	  Logger.Instance().warning("Skipping zip entry outside target folder: " + filename);
			          }
			          else if(!folder.exists())
			          {
			        	  folder.mkdirs();
			        	  Logger.Instance().info("Creating folder: " + path + filename);
			          }
		        	}
			        
			        else if(!isInsideFolder(l_targetUnZipFolder, new File(path, filename)))
			        {
			        	Logger.Instance().warning("Skipping zip entry outside target folder: " + filename);
			        }
			        
			        else 
			        {
		              // unzipping a file either in a subfolder or in target root
		              int l_lastIndex = filename.lastIndexOf(File.separator);
		              // A file entry whose parent folders had no directory entry of their own gets
		              // them created here before the file is written.
		              if(l_lastIndex > 0)
		              {
		            	  String l_parentFolder = filename.substring(0, l_lastIndex);
		            	  File l_missingFolder = new File(path, l_parentFolder);
		            	  if(!l_missingFolder.exists())
		            	  {
		            		  l_missingFolder.mkdirs();
		            		  Logger.Instance().info("Creating folder: " + l_missingFolder.toString());
		            	  }
		              }
		              
		              File l_newFile = new File(path, filename);
		              // An existing file is deleted first, so unpacking overwrites earlier
		              // content; if createNewFile still fails, the entry is skipped with a
		              // warning.
		              if(l_newFile.exists()) 
		              {
		            	  Logger.Instance().warning("Deleting existing file on unzip: " + l_newFile.toString());
		            	  l_newFile.delete();
		              }
		              if(l_newFile.createNewFile())
		              {
		            	  // Copy the bytes to the File
		            	  FileOutputStream fileOutput = new FileOutputStream(l_newFile.toString());
		            	  BufferedOutputStream bout = new BufferedOutputStream(fileOutput, 16384);
		            	  byte[] l_buffer = new byte[1024];
		            	  int l_byteCount;
		            	  // Copies in 1 KB chunks until the current entry is exhausted.
		            	  while((l_byteCount = bin.read(l_buffer)) >= 0) 
		            	  { 
		            		  bout.write(l_buffer, 0, l_byteCount);
		            	  }
		            	  
		            	  // Close the stream
		            	  bout.flush();
		            	  bout.close();
		              }
		              else
		              {
		            	  Logger.Instance().warning("Couldn't create file: " + l_newFile.toString());
		              }
			        }
			        
		        	// we must always close the zip entry.
		            zis.closeEntry();
			      }
			      
		        // close the zip file
		        zis.close();
		        
		        // Close input stream
		        if(is != null) is.close();
		        
		        // Zip operation complete
		        if(a_parentScreen != null) a_parentScreen.zipUnpackFinished();
		    }
		    
		    // True only when at least one entry was seen; any exception is logged, passed to
		    // logToBugsense and gives false, and zipUnpackFinished is then not called.
		    return l_thereIsAnEntry;
		}
		catch(Exception ex)
		{
		    Logger.Instance().error("Error on unzip offline content", ex);
		    Logger.Instance().logToBugsense(ex);
		}
		
		return false;
	}
	// Check that a file resolves to a location inside the given folder
	private static boolean isInsideFolder(File a_folder, File a_file) throws IOException
	{
		String l_folderPath = a_folder.getCanonicalPath();
		String l_filePath = a_file.getCanonicalPath();
		// The separator is added before the prefix test so that a sibling such as /data/out2 does
		// not count as inside /data/out; the folder itself does count. Canonical paths have ..
		// segments and symbolic links resolved first.
		String l_prefix = l_folderPath.endsWith(File.separator) ? l_folderPath : l_folderPath + File.separator;
		return l_filePath.equals(l_folderPath) || l_filePath.startsWith(l_prefix);
	}
	
	private static int getTotalZipEntries(Context a_context, String a_zipfilepath, Boolean a_isInAssets) throws Exception 
	{
		InputStream is;
		if(!a_isInAssets)
		{
			is = new FileInputStream(a_zipfilepath); 
		}
		else
		{
			is = a_context.getAssets().open("obrivel_offline_data.zip");
		}
		
	    // An archive with no bytes available is reported as 0 entries without being parsed.
	    int l_size = is.available();
	    if(l_size == 0) return 0;

	    int l_entryCount = 0;
	    ZipInputStream  zis = new ZipInputStream(new BufferedInputStream(is));         
	    // Every entry is counted, directories included, so the total matches the entries the
	    // unpack loop visits.
	    while(zis.getNextEntry() != null)
	    {
	    	l_entryCount++;
	    }
	    
	    // we must always close the zip file.
	    zis.close();	
	    if(is != null) is.close();
	    
	    return l_entryCount;
	}
	
	// Download a file from the web
	public static long downloadFile(String a_url, File a_workDir, String a_filename) throws Exception
	{
		// Text that is not a valid URL throws MalformedURLException to the caller here.
		URL l_url = new URL(a_url);
		return downloadFile(l_url, a_workDir, a_filename);
	}
	
	// Download an internet resource
	public static long downloadFile(URL a_url, File a_workDir, String a_filename) throws Exception 
	{
	    // The connection is opened and connected first, so an unreachable host throws here; the
	    // bytes are then read through a_url.openStream.
	    URLConnection connection = a_url.openConnection();
	    connection.connect();

        InputStream input = new BufferedInputStream(a_url.openStream());
        // The file in a_workDir under a_filename is created or overwritten; the return value is
        // the number of bytes written, and exceptions propagate to the caller.
        OutputStream output = new FileOutputStream(new File(a_workDir, a_filename).getCanonicalPath());

        byte data[] = new byte[1024];
        long total = 0;
        int count;
        while ((count = input.read(data)) != -1) 
        {
        	output.write(data, 0, count);
            total += count;
        }
        
        output.flush();
        output.close();
        input.close();
        
        return total;
	}
	
	public static String getCachedImagesHtml(String a_htmlValue, String a_imageUrls)
	{
		// Check if we already have downloaded the img from the url
		// If yes then replace all img tag with the img from our local cache
		// If no then start a downloader and return the original img url
		String l_cacheDirStr = MobApplication.Instance().getHtmlImagesCacheDir();
		// mkdirs makes sure the cache folder exists before files are looked up in it and before
		// download jobs write into it.
		File l_cacheDir = new File(l_cacheDirStr);
		l_cacheDir.mkdirs();
		// Image URLs arrive as one "|"-separated string; blank parts are skipped.
		String[] l_imageUrls = a_imageUrls.split("\\|");
		for(int i = 0; i < l_imageUrls.length ; i++)
		{
			String l_imageUrl = l_imageUrls[i];
			if(Utils.safeConvertToString(l_imageUrl).trim().equalsIgnoreCase("")) continue;
			// Cache files are named by the last path segment of the URL alone, so two URLs ending
			// in the same file name share one cached file.
			String l_filename = FilenameUtils.getName(l_imageUrl);
			File l_localFile = new File(l_cacheDir, l_filename);
			if(l_localFile.exists())
			{
				Uri l_localFilePath = Uri.parse(l_cacheDirStr + l_filename);
				String l_replaceStr = "file://" + l_localFilePath.toString();
				a_htmlValue = a_htmlValue.replace(l_imageUrl, l_replaceStr);
			}
			else
			{
				// Download the image
				MobApplication.Instance().getImageDownloadExecutor().execute(new ImageDownloadJob(l_imageUrl, l_cacheDir, l_filename));
			}
		}
		
		// Images not yet cached keep their remote URL in this result and are queued for download,
		// so a later call with the same HTML can substitute them once the job has saved the file.
		return a_htmlValue;
	}
	
	// Get a filename for a remote image url
	public static String getFilenameForRemoteImageView(String a_imageUrl)
	{
		String l_imgFilename = a_imageUrl.replace("http://", "");
		return l_imgFilename.substring(l_imgFilename.indexOf("/")).replace("/", "_");
	}
	
	// A helper to pass params to the previous screen
	public static void passParamsToPreviousScreen(final String a_key, final Object a_obj)
	{
		// The previous screen is taken as the entry at size - 2 of the history list; with fewer
		// than two entries nothing is stored.
		if(MobApplication.Instance().getHistory().size() >= 2)
		{
			(MobApplication.Instance().getHistory()
					.get(MobApplication.Instance().getHistory().size() - 2)).getPageParameters().put(a_key, a_obj);
		}
	}
	
	// Get the welcome message to the logged user
	public static String getCorrentUserWelcomeMessage(Context a_context)
	{
		String l_exit = a_context.getResources().getString(R.string.str_user_logged_in_message);
		String l_downloadedMessage = MobApplication.Instance().getDatasource().getServerVariables().getUserWelcomeMessage();
		// A non-empty server welcome message replaces the built-in resource string.
		if(l_downloadedMessage != null && !l_downloadedMessage.equalsIgnoreCase(""))
		{
			l_exit = MobApplication.Instance().getDatasource().getServerVariables().getUserWelcomeMessage();
		}
		return l_exit;
	}
	
	// Open email, link or pdf
	public static boolean urlIsSpecialCase(String a_url, Context a_context)
	{
		// Checked in order: a mailto: prefix, then tel: anywhere in the URL, then a .pdf suffix in
		// exact case. The result is the handler's outcome, so a special URL whose handler fails
		// still returns false.
		if(a_url == null || a_url.equalsIgnoreCase("")) return false;
		
		// Open url
		if(a_url.startsWith("mailto:"))
		{
			// email link
			return Utils.sendEmail(a_context, MailTo.parse(a_url));
		}
		else if(a_url.indexOf("tel:") > -1)
		{
			// Phone number
			return Utils.callPhoneNumber(a_context, Uri.parse(a_url));
		}
		else if(a_url.endsWith(".pdf"))
		{
			// open pdf
			return Utils.openPDF(a_context, a_url);
		}
		return false;
	}
	
	// return the status that the application global web browser should be opened 
	public static boolean shouldOpenGlobalWebBrowser(String a_url, Context a_context)
	{
		boolean l_exit = false;
		
		// The complement of the checks in urlIsSpecialCase, except that null or empty input
		// returns true here while urlIsSpecialCase returns false for it.
		if(a_url == null || a_url.equalsIgnoreCase("")) return true;
		
		// Open url
		if(!a_url.startsWith("mailto:") && a_url.indexOf("tel:") <= -1 && !a_url.endsWith(".pdf"))
		{
			l_exit = true;
		}
		return l_exit;
	}
	
	// Get the screen dimensions
	public static Point getScreenSize(Context a_context)
	{
		try 
		{
			// Display.getSize gives the size in pixels for the current orientation; catching
			// Throwable rather than Exception lets an error from the platform call also reach the
			// fallback below.
			WindowManager wm = (WindowManager) a_context.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			return size;
		}
		catch (Throwable ex) 
		{
			Logger.Instance().error("Error getting screen size", ex);
			
			try 
			{
				// Fall back to the display metrics
				DisplayMetrics l_display = a_context.getResources().getDisplayMetrics();
				// The fallback reads the resources' display metrics; if that fails as well, (0, 0)
				// is returned, so callers should treat a zero size as unknown.
				int width = l_display.widthPixels;
				int height = l_display.heightPixels;
				Point size = new Point();
				size.set(width, height);
				return size;
			} 
			catch (Exception e) 
			{
				Logger.Instance().error("Error getting screen size", ex);
			}
		}
		
		return new Point(0, 0);
	}
}
