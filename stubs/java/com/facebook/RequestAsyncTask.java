package com.facebook;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for RequestAsyncTask of the Facebook Android SDK 3: runs requests off the main thread and hands
 * each response to its request's callback on the main thread.
 */
public class RequestAsyncTask extends AsyncTask<Void, Void, List<Response>>
{
	private final Request[] m_requests;

	public RequestAsyncTask(Request... a_requests)
	{
		m_requests = a_requests;
	}

	@Override
	protected List<Response> doInBackground(Void... a_params)
	{
		List<Response> l_responses = new ArrayList<Response>();
		for (Request l_request : m_requests)
		{
			l_responses.add(l_request.executeAndWait());
		}
		return l_responses;
	}

	@Override
	protected void onPostExecute(List<Response> a_responses)
	{
		for (int i = 0; i < m_requests.length; i++)
		{
			Request.Callback l_callback = m_requests[i].getCallback();
			if (l_callback != null)
			{
				l_callback.onCompleted(a_responses.get(i));
			}
		}
	}
}
