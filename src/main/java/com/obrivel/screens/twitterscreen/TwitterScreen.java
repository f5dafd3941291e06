/*
 * Shows recent tweets for a configured account or hashtag in a vertical list. loadData clears
 * m_tweets, gets an app-only bearer token through the client-credentials grant (getTempToken),
 * then getTweets calls the timeline or search endpoint with it and appends the parsed tweets.
 * getEntities hands that same list to TweetsListAdapter and rebuilds the nav bar, whose tweet
 * button appears only when tweets exist. That button hands a prefilled "@name" or "#tag" text to
 * an installed Twitter app, and onResume reloads once on the way back.
 */
package com.obrivel.screens.twitterscreen;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Base64;
import android.view.View;

import com.obrivel.MobApplication;
import com.obrivel.controls.NavBarImageButton;
import com.obrivel.entities.TweetEntity;
import com.obrivel.enums.UIButtonSize;
import com.obrivel.horecaexpo.R;
import com.obrivel.screens.base.BaseCategoryAdapter;
import com.obrivel.screens.base.VerticalListScreen;
import com.obrivel.utils.Logger;
import com.obrivel.utils.Utils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TwitterScreen extends VerticalListScreen<TweetEntity>
{
	// paths on Twitter's API, whose address is the setting twitter_api_url (getApiUrl)
	final String TIMELINE_URL = "1.1/statuses/user_timeline.json?";
	final String SEARCH_URL = "1.1/search/tweets.json?";
	/**
	 * Joined as "key:secret" and Base64-encoded into the Basic Authorization header of the token
	 * request.
	 */
	final String APIKEY = "YOUR_API_KEY";
	final String APISECRET = "YOUR_API_SECRET";
	
	/**
	 * The bearer token; while it is empty, getTweets sends no request.
	 */
	private String m_tempToken;
	/**
	 * One list instance for the screen's lifetime: loadData clears it, getTweets appends to it,
	 * and getEntities returns it to the adapter.
	 */
	private ArrayList<TweetEntity> m_tweets;
	private List<Object> m_lstButtons;
	/**
	 * Set when the share intent is started; onResume resets it and reloads exactly once.
	 */
	private boolean m_wentToTweet;
	private String m_tweetInit;
	public TwitterScreen()
	{
		super();
		m_tempToken = "";
		m_tweets = new ArrayList<TweetEntity>();
		m_wentToTweet = false;
		m_tweetInit = "";
	}
	
	@Override
	protected List<Object> getNavbarButtons()
	{
		// The list is rebuilt on each call and is left empty when there are no tweets, which hides
		// the tweet button.
		m_lstButtons= new ArrayList<Object>();	
		if(m_tweets!=null && m_tweets.size()>0)
		{
			NavBarImageButton l_btnTweet = new NavBarImageButton(this, UIButtonSize.UIBSize_Small, "icon_twitter");
			l_btnTweet.setOnClickListener(
            		  new View.OnClickListener() 
            		  {
		                   @Override
		                   public void onClick(View v) 
		                   {
		                	   // showNewTweetScreen returns false when no installed app matched,
		                	   // and the user is then told so.
		                	   if( ! showNewTweetScreen(m_tweetInit))
		                	   {
		                		   showNoTwitterDialog();
		                	   }
		                   }
            		  }
					);
			m_lstButtons.add(l_btnTweet);
		}
	
		return m_lstButtons;
	}
	
	/**
	 * POSTs grant_type=client_credentials to oauth2/token and stores the returned access_token. A
	 * reply without that field throws JSONException, which loadData turns into a failed load.
	 */
	private void getTempToken() throws ClientProtocolException, IOException, JSONException
	{
		DefaultHttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
		HttpPost httppost = new HttpPost(getApiUrl("oauth2/token"));
        String apiString = APIKEY +":"+APISECRET;
        // NO_WRAP keeps the encoded credentials on one line; a line break would break the header
        // value.
        String authorization = "Basic "
                + Base64.encodeToString(apiString.getBytes(), Base64.NO_WRAP);
        httppost.setHeader("Authorization", authorization);
        httppost.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        httppost.setEntity(new StringEntity("grant_type=client_credentials"));
	     
        HttpResponse response = httpclient.execute(httppost);
        HttpEntity entity = response.getEntity();
        String l_data = EntityUtils.toString(entity);	     
        
        JSONObject l_rootObj = new JSONObject(l_data);
        m_tempToken = l_rootObj.getString("access_token");
	}
	
	/**
	 * Twitter's API address: the setting twitter_api_url, taken relative to the back-end's server_base_url
	 * (an absolute URL stands for itself).
	 */
	private String getApiUrl(String a_path) throws MalformedURLException
	{
		return new URL(new URL(getString(R.string.server_base_url)), getString(R.string.twitter_api_url)) + a_path;
	}

	/**
	 * Returns true once a response is parsed, including one with zero tweets, and false only when
	 * no token is set. Network and JSON errors propagate to loadData.
	 */
	private boolean getTweets() throws ClientProtocolException, IOException, JSONException
	{
		boolean l_exit = false;
		if( ! m_tempToken.equalsIgnoreCase(""))
		{
			DefaultHttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
			String l_twitterNameOrHashtag = MobApplication.Instance().getDatasource().getServerVariables().getUserNameOrHashtag();
			String l_tweetCount = Utils.safeConvertToString(MobApplication.Instance().getDatasource().getServerVariables().getTweetCount());

			String l_finalUrl;
			// Any value not starting with "#" is an account name. "horeca" or "@horeca" both give
			// m_tweetInit "@horeca" and, with a count of 20,
			// "1.1/statuses/user_timeline.json?screen_name=horeca&count=20".
			if(!l_twitterNameOrHashtag.startsWith("#"))
			{
				
				if(l_twitterNameOrHashtag.startsWith("@"))
				{
					m_tweetInit =  l_twitterNameOrHashtag;
					l_twitterNameOrHashtag = l_twitterNameOrHashtag.substring(1);
				}
				else
				{
					m_tweetInit = "@" + l_twitterNameOrHashtag;
				}
					
				l_finalUrl = TIMELINE_URL + "screen_name="+URLEncoder.encode(l_twitterNameOrHashtag, "UTF-8") + "&count="+l_tweetCount;
			}
			else
			{
				if(l_twitterNameOrHashtag.startsWith("#"))
				{
					m_tweetInit =  l_twitterNameOrHashtag;
					l_twitterNameOrHashtag = l_twitterNameOrHashtag.substring(1);
				}
				else
				{
					m_tweetInit = "#" + l_twitterNameOrHashtag;
				}
			
				// "%23" is the encoded "#", and the tag is encoded without it. "#expo" gives
				// q=%23expo.
				l_finalUrl = SEARCH_URL + "q=%23"+URLEncoder.encode(l_twitterNameOrHashtag, "UTF-8")+"&count="+l_tweetCount;
			}
			
			HttpGet httpget = new HttpGet(getApiUrl(l_finalUrl));
	        httpget.setHeader("Authorization", "Bearer "+m_tempToken);
	        httpget.setHeader("Content-type", "application/json");

	        HttpResponse response = httpclient.execute(httpget);
	        HttpEntity entity = response.getEntity();
	        String data = EntityUtils.toString(entity);
	        
	        JSONArray array = null;
	        // The timeline returns a bare JSON array, while search wraps it in an object under
	        // "statuses". A missing or null "statuses" leaves array null, which counts as no
	        // results.
	        if(data.startsWith("["))
	        {
		        array = new JSONArray(data);
	        }
	        else
	        {
	        	JSONObject l_tempObj = new JSONObject(data);
		        if( ! l_tempObj.isNull("statuses"))
		        {
		        	array = l_tempObj.getJSONArray("statuses");
		        }
	        }
	        
		    if(array!= null && array.length() > 0)
		    {
			    for (int i = 0; i < array.length(); i++) 
			    {
	                JSONObject rootObj = array.getJSONObject(i);
		                
	                TweetEntity l_tweetEntity = new TweetEntity();
	                // Each element is parsed by TweetEntity.setData and appended after any tweets
	                // already in the list.
	                l_tweetEntity.setData(rootObj);
	                m_tweets.add(l_tweetEntity);
	            }
			   
			    if(m_tweets != null && m_tweets.size() > 0)
			    {
			    	l_exit = true;
			    } 
		    }
		    else
		    {
		    	//
		    	// No tweets, not by error: nothing matched the search
		    	//
		    	l_exit = true;
		    }
		    
		}
		return l_exit;
	}
	
	
	@Override
	protected BaseCategoryAdapter<TweetEntity> getAdapter()
	{
		// getEntities also refreshes the nav bar, so the tweet button matches the list the adapter
		// receives.
		return new TweetsListAdapter(TwitterScreen.this, R.layout.tweetsrow, getEntities());
	}
	
	@Override
	protected boolean loadData()
	{
		boolean l_exit = true;
		
		try
		{
			if(m_tweets != null)
			{
				// Clearing first keeps a reload from duplicating the tweets of the previous load.
				m_tweets.clear();
			}
			
			// The token must be fetched before getTweets, which skips the request while
			// m_tempToken is empty.
			getTempToken();
			l_exit = getTweets();
		}
		catch(Exception ex)
		{
			// Any failure in either request or in parsing is logged and reported as a failed load.
			l_exit = false;
			Logger.Instance().error("Error @ TwitterScreen @ loaddata!!!", ex);	
		}

		return l_exit;
	}

	@Override
	protected void showNoDataMessage()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setMessage(this.getResources().getString(R.string.str_noDataForGivenTweetValue))
				.setNeutralButton(this.getResources().getString(R.string.str_ok), new DialogInterface.OnClickListener() 
				{
		               // The empty listener means the OK button only closes the dialog.
		               public void onClick(DialogInterface dialog, int which) 
		               {
		                   
		               }
               });
					
		builder.create();
		builder.show();
		
	}
	
	@Override
	protected List<TweetEntity> getEntities()
	{
		setupNavBar();
		return m_tweets;
	}
	
	private boolean showNewTweetScreen(String a_tweetText)
	{
		boolean l_exit = true;
		Intent tweetIntent = new Intent();
		tweetIntent.setType("text/plain");
		tweetIntent.putExtra(Intent.EXTRA_TEXT, a_tweetText);

		PackageManager packManager = getPackageManager();
		// Lists the activities that accept text/plain content. The first one whose package name
		// contains "twitter" is targeted explicitly and started.
		List<ResolveInfo> resolvedInfoList=packManager.queryIntentActivities(tweetIntent,PackageManager.MATCH_DEFAULT_ONLY);

		boolean resolved = false;
		for(ResolveInfo resolveInfo: resolvedInfoList)
		{
			String p = resolveInfo.activityInfo.packageName;
			if(p == null)
			{
				 continue;
			}
			else if(p.contains("twitter"))
			{
		        tweetIntent.setPackage(p);
		        startActivity(tweetIntent);
		        resolved=true;
		        // Marks that the user left for the Twitter app, so the list refreshes on return.
		        m_wentToTweet = true;
		        break;
			}
		}
		if (!resolved)
		{
			l_exit = false;		        
		}
		
		return l_exit;
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		// Reloads once after the Twitter app returns, so a tweet just posted can show up.
		if(m_wentToTweet)
		{
			m_wentToTweet = false;
			reloadData();
		}
	}


	
	
	/**
	 * Shown when no installed package name contains "twitter"; OK only closes the dialog.
	 */
	private void showNoTwitterDialog() 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setMessage(this.getResources().getString(R.string.str_noTwitterApp))
				.setNeutralButton(this.getResources().getString(R.string.str_ok), new DialogInterface.OnClickListener() 
				{
		               public void onClick(DialogInterface dialog, int which) 
		               {
		                   
		               }
               });
					
		builder.create();
		builder.show();
	}
}
