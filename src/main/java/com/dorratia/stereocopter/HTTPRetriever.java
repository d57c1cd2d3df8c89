/*
 * Fetches a URL with an HTTP GET and returns the body as text. Outcomes differ by case: an empty
 * string if the URL string is rejected, the literal service_error for any status other than 200,
 * the exception text if reading fails, and null when the status check, stream close or setup
 * throws.
 */
package com.dorratia.stereocopter;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HTTPRetriever
{
	public static String retrieve( String urlString)
	{
		String LOG_TAG = "HTTPRetriever";
		String response = "";
		// Returns before any network work when the validator rejects the string.
		if ( !Validator.hasSomething( urlString ) )
			return response;
		URL connectURL = null; 
		try
		{			
			connectURL = new URL(urlString);			
		}
		catch( Exception e )
		{
			e.printStackTrace();
			Log.d( LOG_TAG, "ERROR:" + e.toString() );
		}
		HttpURLConnection conn = null;
		
		try
		{
			InputStream responseStream = null; 
			conn = (HttpURLConnection) connectURL.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(false);
			conn.setUseCaches(false);
			conn.setRequestMethod("GET");
			// An empty Accept-Encoding asks the server for no content coding, so the bytes read
			// below arrive uncompressed.
			conn.setRequestProperty("Accept-Encoding", "");
			try
			{
				// getResponseCode sends the request; any code but 200, other 2xx codes included,
				// gives service_error.
				if ( conn.getResponseCode() != HttpURLConnection.HTTP_OK )
				{
					response = "service_error";
					return response;				
				}
			}// end try
			catch( Exception e )
			{
				e.printStackTrace();
				Helper.debugMessage( LOG_TAG, true, App.mainActivity.getApplicationContext() , "Please Check Internet Connection: " + e.toString() );
				return null;
			}
		
			try
			{
				responseStream = conn.getInputStream();
				InputStreamReader reader = new InputStreamReader( responseStream, "UTF-8" );
				StringBuffer buffer = new StringBuffer();
				int character = 0;
				// Decodes as UTF-8 whatever charset the server declares, one char per read, until
				// read returns -1.
				for ( ; (character = reader.read( )) != -1;)
					buffer.append( (char) character );
				
				response = buffer.toString();
				Log.e("Response", response);			
			}
			catch( Exception e )
			{
				e.printStackTrace();
				response = e.toString();				
			}finally
			{
				try
				{
					if ( responseStream != null )
						responseStream.close();
				}
				catch( Exception e )
				{
					e.printStackTrace();
					Helper.debugMessage( LOG_TAG, true, App.mainActivity.getApplicationContext() , "Please Check Internet Connection: " + e.toString() );
					// A return inside finally replaces the try's result, so a failed close gives
					// null even after the body was read.
					return null;
				}
			}// end try
			
		}// end try
		catch( MalformedURLException e )
		{
			e.printStackTrace();
			return null;
		}
		catch( IOException e )
		{
			e.printStackTrace();
			return null;
		}
		catch( Exception e )
		{
			e.printStackTrace();
			Helper.debugMessage( LOG_TAG, true, App.mainActivity.getApplicationContext() , "Please Check Internet Connection: " + e.toString() );
			return null;
		}// end try
		finally
		{
			// Runs on every exit, early returns included.
			if ( conn != null )
			{
				conn.disconnect();			
			}
		}// end try
		return response;
	}
}
