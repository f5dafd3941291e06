/*
 * Builds one back-end request URL and returns its answer, taken either from the network or from a
 * copy on disk. Parameters sit in a sorted map, so the query string, and with it the MD5-named
 * cache file, come out the same for the same parameters in any insertion order. openStream decides
 * once per instance through willUseLocalCacheForThisCall and then holds the bytes in m_data, so
 * later calls read neither network nor disk. When a tokened call was answered by the network,
 * saveToCache stores it with the current token, which later instances compare to judge the copy.
 */
package com.obrivel.utils;

import com.obrivel.MobApplication;
import com.obrivel.SecurityManager;
import com.obrivel.entities.CachingEntity;
import com.obrivel.enums.TokenType;
import com.obrivel.horecaexpo.R;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * One call of a back-end service: GET server_base_url + service + "?appid=..&key=value.." (keys
 * in sorted order). A call with a TokenType keeps its answer on disk, in
 * getCacheDir()/urlcache/<service>/<md5 of the sorted parameters>.xml, next to a .token file with
 * the token of that type from the latest ping. The disk copy is read when that token is
 * unchanged, or when there is no connectivity. A call without a TokenType goes to the server
 * while there is connectivity and is not kept; offline it is read from a disk copy that the
 * offline content brought. Each openStream gives a fresh stream over the same answer.
 */
public class CachedURL
{
	private String m_serviceName;
	/**
	 * Iterates in key order, which both getQuery and the cache file name rely on: {b=2, a=1}
	 * always gives "&a=1&b=2" after the appid.
	 */
	private TreeMap<String, String> m_params = new TreeMap<String, String>();
	private TokenType m_tokenType;
	/**
	 * Answer bytes; null until the first openStream, after which this instance always returns
	 * them.
	 */
	private byte[] m_data;
	
	public CachedURL(String a_serviceName, HashMap<String, String> a_params, TokenType a_tokenType)
	{
		m_serviceName = a_serviceName;
		if(a_params != null)
			m_params.putAll(a_params);
		m_tokenType = a_tokenType;
	}
	
	public String getUrl() throws Exception
	{
		StringBuilder l_url = new StringBuilder(MobApplication.Instance().getContext().getString(R.string.server_base_url));
		// appid always comes first, before the sorted parameters, and is not part of the cache
		// file name, which is hashed from the parameters alone.
		l_url.append(m_serviceName).append("?appid=").append(URLEncoder.encode(Utils.safeConvertToString(MobApplication.Instance().getAppId()), "UTF-8"));
		l_url.append(getQuery("&"));
		return l_url.toString();
	}
	
	// The stand-in back-end has no TLS, so the secure URL is the same one
	public String getSecureWebUrl() throws Exception
	{
		return getUrl();
	}
	
	public boolean willUseLocalCacheForThisCall() throws Exception
	{
		// Order matters: no disk copy means the network; with a copy and no connectivity the copy
		// is used even without a token; online, a call without a TokenType always goes to the
		// network.
		if(!getCacheFile(".xml").exists())
			return false;
		if(!MobApplication.Instance().thereIsConnectivity())
			return true;
		if(m_tokenType == null)
			return false;
		String l_token = getCurrentToken();
		File l_tokenFile = getCacheFile(".token");
		// The saved token must equal the current one exactly; a null or empty current token forces
		// the network.
		return !Utils.safeConvertToString(l_token).equals("") && l_tokenFile.exists()
				&& l_token.equals(FileUtils.readFileToString(l_tokenFile, "UTF-8"));
	}
	
	public InputStream openStream() throws Exception
	{
		if(m_data == null)
		{
			if(willUseLocalCacheForThisCall())
			{
				Logger.Instance().info("CachedURL -> from the local cache: " + m_serviceName);
				m_data = FileUtils.readFileToByteArray(getCacheFile(".xml"));
			}
			else
			{
				String l_url = getUrl();
				Logger.Instance().info("CachedURL -> " + l_url);
				// The connection's stream is read fully and closed here, so callers only ever get
				// an in-memory stream.
				InputStream l_stream = new URL(l_url).openStream();
				try
				{
					m_data = IOUtils.toByteArray(l_stream);
				}
				finally
				{
					l_stream.close();
				}
				// Only tokened calls are written back; the disk copy of an untokened call is left
				// untouched.
				if(m_tokenType != null)
					saveToCache();
			}
		}
		// A new stream over the same array each time, so several readers can each read the whole
		// answer.
		return new ByteArrayInputStream(m_data);
	}
	
	// Forgets the saved tokens of every cached answer of this service, so the next call online
	// goes to the server
	public void clearTokensForService()
	{
		// listFiles returns null when the folder does not exist, and then there is nothing to
		// clear; the .xml copies are kept, so offline reads still find them.
		File[] l_files = getServiceDir().listFiles();
		if(l_files != null)
		{
			for(File l_file : l_files)
			{
				if(l_file.getName().endsWith(".token"))
					l_file.delete();
			}
		}
	}
	
	private void saveToCache()
	{
		try
		{
			FileUtils.writeByteArrayToFile(getCacheFile(".xml"), m_data);
			String l_token = getCurrentToken();
			// A null token deletes any older .token file, so the fresh copy is never paired with a
			// token from an earlier answer.
			if(l_token != null)
				FileUtils.writeStringToFile(getCacheFile(".token"), l_token, "UTF-8");
			else
				getCacheFile(".token").delete();
		}
		catch(Exception e)
		{
			// Only logged: this call still returns its answer from m_data, and the next instance
			// simply finds no usable copy.
			Logger.Instance().error("CachedURL -> could not cache " + m_serviceName, e);
		}
	}
	
	private String getQuery(String a_separator) throws Exception
	{
		StringBuilder l_query = new StringBuilder();
		for(Map.Entry<String, String> l_param : m_params.entrySet())
		{
			l_query.append(a_separator).append(l_param.getKey()).append("=")
				.append(URLEncoder.encode(Utils.safeConvertToString(l_param.getValue()), "UTF-8"));
			// The first pair gets the separator passed in, every later pair "&": getUrl passes "&"
			// to follow appid, and getCacheFile passes "" so the hashed text starts with the first
			// key.
			a_separator = "&";
		}
		return l_query.toString();
	}
	
	private File getServiceDir()
	{
		return new File(MobApplication.Instance().getCacheDir() + "urlcache" + File.separator + m_serviceName);
	}
	
	private File getCacheFile(String a_extension) throws Exception
	{
		// Example: service "events" with {lang=en} hashes "lang=en", and the .xml and .token files
		// share that hash as their name.
		return new File(getServiceDir(), SecurityManager.getMD5(getQuery("")) + a_extension);
	}
	
	// The token of this call's type in the CachingEntity of the latest ping; null before any ping
	private String getCurrentToken()
	{
		CachingEntity l_tokens = MobApplication.Instance().getDatasource().getCachingToken();
		if(l_tokens == null)
			return null;
		// Each TokenType reads its own token from the CachingEntity; a type without a case gets
		// null, so online it is never served from disk.
		switch(m_tokenType)
		{
			case THEME_MENU: return l_tokens.getThemeMenuToken();
			case COUNTRIES: return l_tokens.getCountriesToken();
			case IMAGES: return l_tokens.getImagesToken();
			case CONTACTS: return l_tokens.getContactsToken();
			case ANNOUNCEMENTS: return l_tokens.getAnnouncementsToken();
			case EVENTS: return l_tokens.getEventsToken();
			case OFFERS: return l_tokens.getOffersToken();
			case MAP: return l_tokens.getMapToken();
			case BOOKINGS: return l_tokens.getBookingsToken();
			case VIDEOS: return l_tokens.getVideosToken();
			case CUSTOM_PAGES: return l_tokens.getCustomPagesToken();
			case QUICK_CONTACT: return l_tokens.getQuickContactToken();
			case LIVE_STREAM: return l_tokens.getLiveStreamToken();
			case DEVICE_NOTIFICATIONS: return l_tokens.getDeviceNotificationsToken();
			case INTERIORMAP: return l_tokens.getInteriorMapToken();
			case CATALOGUE: return l_tokens.getCatalogueToken();
			case INTEGRATIONPROVIDERS: return l_tokens.getIntegrationProvidersToken();
			default: return null;
		}
	}
}
