/*
 * setData fills every field from one JSON status in a single pass, and the class exposes the
 * fields through getters only, so an instance does not change once built. xSetFields is empty, so
 * running this class through the XML path leaves every field at its default.
 */
package com.obrivel.entities;

import com.obrivel.MobApplication;
import com.obrivel.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One tweet of TwitterScreen's feed, read from a status of Twitter's API (JSON, setData) instead of the
 * back-end's XML. userName is the account's handle (user.screen_name), as the tweet's link needs it;
 * screenName the name the account shows (user.name); imageUrl the first media image, "" when it has none;
 * date the time it was tweeted, as the device writes it.
 */
public class TweetEntity extends XmlClass
{
	private static final long serialVersionUID = 4183265920571804417L;
	/**
	 * Pattern handed to Utils.safeConvertToDate to read created_at: weekday, month name, day,
	 * time, zone offset and four-digit year.
	 */
	private static final String TWITTER_DATE_FORMAT = "EEE MMM dd HH:mm:ss Z yyyy";
	
	private int id;
	@Override
	public int getId() {
		return id;
	}
	@Override
	public void setId(int a_id) {
		this.id = a_id;
	}
	
	private String stringId = "";
	public String getStringId() {
		return stringId;
	}
	
	private String text = "";
	public String getText() {
		return text;
	}
	
	private String userName = "";
	public String getUserName() {
		return userName;
	}
	
	private String screenName = "";
	public String getScreenName() {
		return screenName;
	}
	
	private String userAvatarUrl = "";
	public String getUserAvatarUrl() {
		return userAvatarUrl;
	}
	
	private String imageUrl = "";
	public String getImageUrl() {
		return imageUrl;
	}
	
	private String date = "";
	public String getDate() {
		return date;
	}
	
	public void setData(JSONObject a_status)
	{
		// org.json's opt calls return "" for a missing key instead of throwing, so an incomplete
		// status gives empty fields rather than failing.
		stringId = a_status.optString("id_str");
		text = a_status.optString("text");
		JSONObject l_user = a_status.optJSONObject("user");
		if (l_user != null)
		{
			userName = l_user.optString("screen_name");
			screenName = l_user.optString("name");
			userAvatarUrl = l_user.optString("profile_image_url");
		}
		// Both entities and media may be absent. Only the first media entry's media_url is taken,
		// so a tweet with several images keeps one of them.
		JSONObject l_entities = a_status.optJSONObject("entities");
		JSONArray l_media = l_entities != null ? l_entities.optJSONArray("media") : null;
		if (l_media != null && l_media.length() > 0)
			imageUrl = l_media.optJSONObject(0).optString("media_url");
		// The parsed time is written out by Utils.dateTimeToString with the application context,
		// so the text follows the device's settings.
		date = Utils.dateTimeToString(MobApplication.Instance().getContext(),
			Utils.safeConvertToDate(a_status.optString("created_at"), TWITTER_DATE_FORMAT));
	}
	
	// Tweets come from Twitter's JSON (setData), never from the back-end's XML
	public void xSetFields(String a_fieldName, String a_value) {
	}
}
