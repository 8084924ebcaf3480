/*
 * Fetches a URL on its own thread and reports the body or a failure for requestId. The report goes
 * either to a GameApp native callback or to GameApp.onJsonResponse, chosen by the constructor
 * flag. The NBS-instrumented connection is disconnected in the finally block whenever it was
 * opened.
 */
package com.brisaro.HOGame;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

final class UrlFetchThread extends Thread
{
	final String url;
	final boolean useNativeCallback;
	final int requestId;

	UrlFetchThread(final String url, final boolean useNativeCallback, final int requestId)
	{
		this.url = url;
		this.useNativeCallback = useNativeCallback;
		this.requestId = requestId;
	}

	@Override
	public void run()
	{
		HttpURLConnection con = null;
		try
		{
			URL url = new URL(this.url);
			con = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
            con.connect();
            int responseCode = con.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK)
			{
				InputStream inputStream = con.getInputStream();
				BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = br.readLine()) != null)
				{
					// readLine drops line terminators, so a multi-line body arrives joined without
					// newlines; "a\nb" becomes "ab".
					sb.append(line);
				}
				inputStream.close();
				br.close();
				String json = sb.toString();
                if (useNativeCallback)
                {
                    GameApp.ncallback_49c3a9cbf848091726430375888954bf(requestId, false, json);
                }
				else
				    GameApp.onJsonResponse(requestId, false, json);				
			}
			else if(responseCode == HttpURLConnection.HTTP_INTERNAL_ERROR)
			{
				 // A 500 response gives the native path false with an ERROR marker string. The
				 // Java path instead gets true with an empty body.
				 if (useNativeCallback)
		                {
		                    GameApp.ncallback_49c3a9cbf848091726430375888954bf(requestId, false, "ERROR=MOERROR_SERVER_EXCEPTION;");
		                }
					else
					    GameApp.onJsonResponse(requestId, true, "");
			}
			else
			{
				// Any other status, like any exception below (bad URL, connect or read failure),
				// reports true with an empty body.
				if (useNativeCallback)
                {
                    GameApp.ncallback_49c3a9cbf848091726430375888954bf(requestId, true, "");
                }
				else
				    GameApp.onJsonResponse(requestId, true, "");				
			}
		}
		catch (Exception ex)
		{
            if (useNativeCallback)
                GameApp.ncallback_49c3a9cbf848091726430375888954bf(requestId, true, "");
            else
                GameApp.onJsonResponse(requestId, true, "");
			ex.printStackTrace();
		}
		finally
		{
			if (con != null) 
			{				
				con.disconnect();
			}
		}
	}
}
