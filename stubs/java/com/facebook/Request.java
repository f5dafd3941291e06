package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphUser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Request of the Facebook Android SDK 3 (a sign-in service, not rebuilt). With no network, it
 * answers the two Graph calls the app makes: "me" (the stand-in's signed-in user) and a POST to "me/feed",
 * which is kept in a feed in memory (getFeed, for the runner and tests). A closed session or a post without
 * publish_actions gets the Graph API's error instead.
 */
public class Request
{
	public interface Callback
	{
		void onCompleted(Response a_response);
	}

	public interface GraphUserCallback
	{
		void onCompleted(GraphUser a_user, Response a_response);
	}

	private static final List<Bundle> m_feed = new ArrayList<Bundle>();

	private final Session m_session;
	private final String m_graphPath;
	private final Bundle m_parameters;
	private final HttpMethod m_method;
	private final Callback m_callback;

	public Request(Session a_session, String a_graphPath, Bundle a_parameters, HttpMethod a_method, Callback a_callback)
	{
		m_session = a_session;
		m_graphPath = a_graphPath;
		m_parameters = a_parameters != null ? a_parameters : new Bundle();
		m_method = a_method != null ? a_method : HttpMethod.GET;
		m_callback = a_callback;
	}

	public static Request newMeRequest(Session a_session, final GraphUserCallback a_callback)
	{
		return new Request(a_session, "me", null, HttpMethod.GET, new Callback()
		{
			@Override
			public void onCompleted(Response a_response)
			{
				if (a_callback != null)
				{
					a_callback.onCompleted((GraphUser) a_response.getGraphObject(), a_response);
				}
			}
		});
	}

	/**
	 * The posts made to "me/feed", oldest first.
	 */
	public static List<Bundle> getFeed()
	{
		synchronized (m_feed)
		{
			return new ArrayList<Bundle>(m_feed);
		}
	}

	public RequestAsyncTask executeAsync()
	{
		RequestAsyncTask l_task = new RequestAsyncTask(this);
		l_task.execute();
		return l_task;
	}

	public Response executeAndWait()
	{
		try
		{
			if (m_session == null || !m_session.isOpened())
			{
				return error(190, "OAuthException", "An active access token must be used to query information about the current user.");
			}
			JSONObject l_user = new JSONObject();
			l_user.put("id", "100000000000001");
			l_user.put("name", "Stand-in User");
			l_user.put("first_name", "Stand-in");
			l_user.put("last_name", "User");
			l_user.put("email", "stand-in.user@example.com");
			if ("me".equals(m_graphPath) && m_method == HttpMethod.GET)
			{
				return new Response(l_user, null);
			}
			if ("me/feed".equals(m_graphPath) && m_method == HttpMethod.POST)
			{
				if (!m_session.getPermissions().contains("publish_actions"))
				{
					return error(403, "OAuthException", "(#200) The user hasn't authorized the application to perform this action");
				}
				JSONObject l_post = new JSONObject();
				synchronized (m_feed)
				{
					m_feed.add(new Bundle(m_parameters));
					// The post id is made here from the fixed user id and the feed size, e.g.
					// 100000000000001_2 for the second post; the Graph API assigns its own.
					l_post.put("id", l_user.getString("id") + "_" + m_feed.size());
				}
				return new Response(l_post, null);
			}
			// Any other path or method gets this error without being sent, whereas the SDK would
			// send it to the Graph API.
			return error(400, "GraphMethodException", "Unsupported " + m_method + " request to " + m_graphPath);
		}
		catch (JSONException e)
		{
			return error(-1, "JSONException", e.getMessage());
		}
	}

	Callback getCallback()
	{
		return m_callback;
	}

	private static Response error(int a_statusCode, String a_type, String a_message)
	{
		return new Response(null, new FacebookRequestError(a_statusCode, a_type, a_message));
	}
}
