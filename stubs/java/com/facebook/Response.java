package com.facebook;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import org.json.JSONObject;

/**
 * Stand-in for Response of the Facebook Android SDK 3: the answer to a Graph request, either a Graph object
 * or an error.
 */
public class Response
{
	private final JSONObject m_json;
	private final FacebookRequestError m_error;

	Response(JSONObject a_json, FacebookRequestError a_error)
	{
		m_json = a_json;
		m_error = a_error;
	}

	/**
	 * The answer's Graph object (it serves as a GraphUser too), or null for an error.
	 */
	public GraphObject getGraphObject()
	{
		// The SDK gives a plain GraphObject here and a user only through getGraphObjectAs; this
		// stub makes every answer a GraphUser, a post's too.
		return m_json != null ? new JsonGraphUser(m_json) : null;
	}

	public FacebookRequestError getError()
	{
		return m_error;
	}

	@Override
	public String toString()
	{
		return "{Response:  graphObject: " + m_json + ", error: " + m_error + "}";
	}

	private static class JsonGraphUser implements GraphUser
	{
		private final JSONObject m_json;

		JsonGraphUser(JSONObject a_json)
		{
			m_json = a_json;
		}

		@Override
		public JSONObject getInnerJSONObject()
		{
			return m_json;
		}

		@Override
		public String getId()
		{
			return m_json.optString("id", null);
		}

		@Override
		public String getName()
		{
			return m_json.optString("name", null);
		}

		@Override
		public String getFirstName()
		{
			return m_json.optString("first_name", null);
		}

		@Override
		public String getLastName()
		{
			return m_json.optString("last_name", null);
		}
	}
}
