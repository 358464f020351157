/*
 * Builds an http or https URI from a fixed host and path plus an optional query, sends one request
 * whose verb is picked by a case-insensitive method string, and returns the response body either
 * as raw text (requestForGSON) or as a parsed JSONObject (request). Two transports are used:
 * Apache HttpClient for "GET", "POST" and "DELETE", and HttpURLConnection or HttpsURLConnection
 * for the "NEW" variants, which also set timeouts, a Basic Authorization header and an x-fly-token
 * header read from Core.Instance(). Most failures are caught, printed and turned into a null
 * return. A 412 status pushes an update URL and message into Core.Instance(), and on the secure
 * NEWGET path a parsed broadcast fills notification fields there. The nested trust manager and
 * hostname verifier hand every check to the platform defaults.
 */
package com.dalvitra.hht.utils;

import android.util.Base64;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UseWebApi
{
    /** Timeout for making a connection to the server in ms. */
    private final int CONNECTION_TIMEOUT_MS = 30000;
 
    /** Timeout during reading in ms. */
    private final int READ_TIMEOUT_MS = 25000;
    
	/**
	 * The constructors set host, path and query, and nothing in the shown code changes them later,
	 * so one instance always targets the same endpoint and only the body, method and scheme vary
	 * per call.
	 */
	private String host;
	/**
	 * Passed as the URI path, so it must be empty or start with '/'. Otherwise the URI constructor
	 * throws URISyntaxException and both request methods return null before any network work.
	 */
	private String path;
	/**
	 * Null from the two-argument constructor, in which case the URI gets no '?' part at all.
	 */
	private String query;
	
	/**
	 * Accepts exactly the host names the platform default verifier accepts, because it returns
	 * that verifier's answer unchanged.
	 */
	static HostnameVerifier hostnameVerifier = new HostnameVerifier()
	{
		@Override
		public boolean verify(String hostname, SSLSession session)
		{
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
		}
	};
	
	// create a UseWebApi object with a specific host and path 
	// this object can be used to make many request field variations 
	// on one host and one path 
	public UseWebApi(String host, String path)
    {
		// A null query means URIs built from this instance have no query part.
		this.host = host;
		this.path = path;
		this.query = null;
	}
	
	// +query
	public UseWebApi(String host, String path, String query)
    {
		this.host = host;
		this.path = path;
		this.query = query;
	}
	
	// send data with method POST, GET, NEWGET, NEWPOST, DELETE or NEWDELETE
	public String requestForGSON(String jsonString, String method,boolean secure)
	{
        // LOWER_CASE_WITH_UNDERSCORES makes Gson read a Java field named updateUrl from the JSON
        // key "update_url", so the Wrapper fields are matched against snake_case keys in the
        // response.
        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
		
		// Stays null unless the secure NEWGET branch parses a body. The broadcast block further
		// down runs only when it is non-null.
		Wrapper wrapper = null;
		URI uri = null;
		
		// The single value returned at the end. It stays null when no branch assigns it, including
		// method names that the chosen scheme branch does not handle.
		String result = null;
		
		LogMe.d("","request : " + path + " String : " + jsonString);
		try 
		{	
			// The scheme follows the secure flag and the fragment is always null. The constructor
			// builds the string and then parses it, so a host the parser can't read as a server
			// name leaves getHost() null without throwing.
			uri = new URI(secure ? "https" : "http", host, path, query, null);
			
			// A host such as one containing an underscore parses only as a registry-based
			// authority, so getHost() is null. Writing the private "host" field by reflection
			// gives toURL() and the logs a host. If the runtime's URI has no such field,
			// NoSuchFieldException returns null below.
			if (uri.getHost() == null) 
            {
				Field field = URI.class.getDeclaredField("host");
                field.setAccessible(true);
                field.set(uri, host);
            }
			
		} 
		catch (URISyntaxException e)
        {
			// Every URI-building failure returns null here, before any connection is opened or any
			// shared state is touched.
			e.printStackTrace();
			return result;
		}
        catch (NoSuchFieldException e) 
		{
			e.printStackTrace();
			return result;
		} 
        catch (IllegalArgumentException e)
		{
			e.printStackTrace();
			return result;
		} 
        catch (IllegalAccessException e) 
		{
			e.printStackTrace();
			return result;
		}
		
		// Only NEWGET, POST and NEWPOST are handled on the secure path. Any other method string,
		// including DELETE, GET and NEWDELETE, skips every branch and returns null.
		if (secure)
        {
	    	// The array holds the nested trust manager, which forwards every certificate check to
	    	// the platform default trust manager, so chains are judged as the system would judge
	    	// them.
	    	TrustManager[] trustEverything = { new TrustEverythingTrustManager() };
	        SSLContext sc = null;
	        try 
            {
	            // The null key-manager argument means no client certificate is offered during the
	            // handshake, and the fresh SecureRandom supplies the context's randomness.
	            sc = SSLContext.getInstance("SSL");
	            sc.init(null, trustEverything, new java.security.SecureRandom());
	        }
            catch (NoSuchAlgorithmException e1) { }
	        catch (KeyManagementException e) { }
	         
	        // This is a process-wide static setting: every HttpsURLConnection created afterwards
	        // anywhere in the app, including those opened by request(), uses this factory and not
	        // just this call's connection.
	        HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
	    	
	    	// compareToIgnoreCase returning 0 means "newget", "NewGet" and "NEWGET" all select
	    	// this branch. The same matching is used for every method name below.
	    	if (method.compareToIgnoreCase("NEWGET") == 0)
	    	{  	
	    		HttpsURLConnection newGetconn = null;
	    		try
	    		{
	    			LogMe.d("", "starting newGetRequest");
	    			String urlRaw = uri.toURL().toString();
	    			String urlEncoded = URLEncoder.encode(urlRaw, "UTF-8");

	    			// The cast holds because the URI scheme is https on this path. If opening
	    			// fails, newGetconn stays null, the first call in the next try throws, that
	    			// throw is caught there, and result stays null.
	    			newGetconn = (HttpsURLConnection) uri.toURL().openConnection();
	    			// Set per connection, so it overrides only this connection's verifier. Its
	    			// answer comes from the platform default verifier.
	    			newGetconn.setHostnameVerifier(new VerifyEverythingHostnameVerifier());
	    			LogMe.d("","url : " + uri.toURL().toString());
	    			LogMe.d("","path : " + uri.toURL().getPath() + "?" + uri.toURL().getQuery());
	    		}
	    		catch (UnsupportedEncodingException e)
	    		{
	    			e.printStackTrace();
	    		}
	    		catch (MalformedURLException e)
	    		{
	    			e.printStackTrace();
	    		}
	    		catch (IOException e)
	    		{
	    			e.printStackTrace();
	    		}

	    		try
	    		{
	    			// Use GET HTTP Method
	    			newGetconn.setRequestMethod("GET");
	    			// Set form-encoded request content type
	    			newGetconn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");

	    			// Connecting may take up to 30000 ms. The 25000 ms read timeout limits each
	    			// blocking wait for data, not the whole download, so a slow but steady body
	    			// can take longer overall.
	    			newGetconn.setConnectTimeout(CONNECTION_TIMEOUT_MS);
	    			newGetconn.setReadTimeout(READ_TIMEOUT_MS);

	    			// The token header is added only when Core returns a non-null token. The
	    			// Apache branches further down set it without this check.
	    			String flyAccessToken =	Core.Instance().getFlyAccessToken();
	    			if(flyAccessToken != null ) {
	    				newGetconn.setRequestProperty("x-fly-token", flyAccessToken);
	    			}

	    			//Setting the Authorization Header programmatically.
	    			//It needs to be in the format: username:password 
	    			String userNameFH = "YOUR_API_USER";
	    			String pwdFH = "YOUR_API_KEY";
	    			String userCredentials = userNameFH + ":"+ pwdFH;
	    			// The credentials string has the form user:key. URL_SAFE swaps '+' and '/' for
	    			// '-' and '_' in the Base64 output, and NO_WRAP keeps it on one line so the
	    			// header value has no line break. getBytes() uses the platform default
	    			// charset.
	    			String base64EncodedCredentials = "Basic " + Base64.encodeToString(userCredentials.getBytes(),Base64.URL_SAFE | Base64.NO_WRAP);

	    			//Set the Authorization header
	    			newGetconn.setRequestProperty ("Authorization", base64EncodedCredentials);

	    			// All request properties have to be set before this call. After the connection
	    			// is made, setRequestProperty throws IllegalStateException.
	    			newGetconn.connect();

	    			int response = -1;
	    			try
	    			{
	    				// If the first getResponseCode throws, it is called once more inside the
	    				// catch. If that second call also throws, the exception escapes to the
	    				// catch near the end of this branch and result stays null.
	    				response = newGetconn.getResponseCode();
	    			}
	    			catch (Exception e) {e.printStackTrace(); response = newGetconn.getResponseCode();}

	    			LogMe.d("", "NEWGETresponseCode = " + response);
	    			LogMe.d("", "responsemessage = " + newGetconn.getResponseMessage() + " size = " + newGetconn.getContentLength() + " bytes");

	    			InputStream content = null;
	    			// Both 401 and every other code except 200, including 201 or 204, are read
	    			// from the error stream. getErrorStream returns null when the server sent no
	    			// error body, and the reader built from null then throws into the outer catch.
	    			if (response == 401)
	    			{
	    				LogMe.d("", "responseCode = Unauthorized");
	    				content = newGetconn.getErrorStream();
	    			}
	    			else if (response != 200)
	    			{
	    				LogMe.d("", "responseCode = 404,405 etcs");
	    				content = newGetconn.getErrorStream();
	    			}
	    			else
	    			{
	    				//retrieve what was sent over from the request.
	    				content = newGetconn.getInputStream();
	    			}

	    			// No charset is given, so the bytes are decoded with the platform default
	    			// charset, unlike the secure NEWPOST branch, which names UTF-8.
	    			BufferedReader in = new BufferedReader( new InputStreamReader(content));
	    			String line;
	    			StringBuffer responseCheck = new StringBuffer();

	    			try 
	    			{
	    				// readLine strips each line terminator and '\r' is appended instead, so a
	    				// body "a\nb" is collected as "a\rb\r".
	    				while ((line = in.readLine()) != null) 
	    				{
	    					responseCheck.append(line);
	    					responseCheck.append('\r');
	    				}
	    			} 
	    			catch (OutOfMemoryError ex)
	    			{
	    				// Returning here still runs the finally below, so the connection is
	    				// disconnected even on this early null.
	    				LogMe.e("String", "OutOfMemoryError");
	    				return null;
	    			}
	    			in.close();

	    			try
	    			{
	    				LogMe.d("", "responseCheck = " + responseCheck.toString());

	    				// trim drops the trailing '\r' added by the loop and any surrounding
	    				// whitespace, so "{}\r" becomes "{}" before Gson sees it.
	    				result = responseCheck.toString().trim();

	    				// result is assigned before parsing, so a body Gson rejects throws into
	    				// the outer catch while result keeps the raw text and wrapper stays null.
	    				wrapper = gson.fromJson(result, Wrapper.class);
	    			}
	    			catch (OutOfMemoryError ex)
	    			{
	    				// Only the parsed object is dropped. result still holds the body text read
	    				// above.
	    				wrapper = null;
	    			}

	    			// On 412 the update URL and message come from the parsed wrapper and go into
	    			// Core, and result is cleared so the caller receives null and not the 412
	    			// body.
	    			if (response == 412)
	    			{
	    				Core.Instance().setNeedToUpdate();
	    				Core.Instance().setUpdateUrl(wrapper.getUrl());
	    				Core.Instance().setUpdateMsg(wrapper.getMessage());
	    				result = null;
	    			}
	    		} 
	    		catch (Exception e)
	    		{
	    			e.printStackTrace();
	    		}
	    		finally
	    		{
	    			// Runs on success, on any caught exception and on the early OutOfMemoryError
	    			// returns, so the connection is always released once it was opened.
	    			if (newGetconn != null)           
	    			{newGetconn.disconnect();}
	    		}

	    		// All three conditions are needed: body text, a parsed wrapper, and the literal
	    		// substring "broadcast" anywhere in the text, whether as a key or inside a value.
	    		// This runs after the connection has already been closed.
	    		if ((result != null) && (wrapper != null) && (result.contains("broadcast")))
	    		{
	    			// A missing broadcast object or a null getter result makes a call throw inside
	    			// the try below. The Core fields set before that point keep their new values
	    			// and later ones are left unchanged.
	    			BraodcastObject broadcast = wrapper.getBroadcast(); 
	    			try
	    			{
	    				Core.Instance().setNotificationId(broadcast.getId());
	    				Core.Instance().setNotificationMessage(broadcast.getMessage());
	    				Core.Instance().setNotificationTitle(broadcast.getTitle());
	    				Core.Instance().setNotificationType(broadcast.getType());
	    				// The notification URL is stored only when it is non-empty, so an empty
	    				// URL in a new broadcast leaves Core's previous URL in place. A null URL
	    				// throws and is caught.
	    				if (!(broadcast.getUrl().isEmpty())) 
	    					Core.Instance().setNotificationUrl(broadcast.getUrl());
	    			}
	    			catch (Exception e)
	    			{
	    				e.printStackTrace();
	    			}
	    		}
	    	}
	    	
	    	else if (method.compareToIgnoreCase("POST") == 0)
	    	{    	
	    		HttpClient client = null;
	    		SchemeRegistry supportedSchemes = new SchemeRegistry();
	    		// Only https on port 443 is registered, using the Apache library's own default
	    		// SSLSocketFactory. That factory is separate from the HttpsURLConnection default
	    		// replaced above, so this branch does not use the SSLContext built for it.
	    		supportedSchemes.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
	    		BasicHttpParams httpParameters = new BasicHttpParams();
	    		// SingleClientConnManager hands out one connection at a time, which is enough
	    		// because this client sends only this single request.
	    		SingleClientConnManager mgr = new SingleClientConnManager(httpParameters, supportedSchemes);
	    		client = new DefaultHttpClient(mgr, httpParameters);
	    				
	    		BasicHttpContext localContext = new BasicHttpContext();
	    		HttpPost httpPost = null;
	    		
	    		StringEntity se = null;
	    		try
	    		{
	    			httpPost = new HttpPost(uri.toURL().toString());
	    			// StringEntity(String) encodes the text as ISO-8859-1 by default, unlike the
	    			// NEW variants, which write UTF-8 bytes.
	    			se = new StringEntity(jsonString);
	    		} 
	    		catch (MalformedURLException e)
	    		{
	    			e.printStackTrace();
	    			se = null;
	    		} 
	    		catch (UnsupportedEncodingException e)
	    		{
	    			e.printStackTrace();
	    			se = null;
	    		}
	            	
	            httpPost.setEntity(se);

	            String userNameFH = "YOUR_API_USER";
	  	        String pwdFH = "YOUR_API_KEY";
	  	        String userCredentials = userNameFH + ":"+ pwdFH;
	  	        String base64EncodedCredentials = "Basic " + Base64.encodeToString(userCredentials.getBytes(),Base64.URL_SAFE | Base64.NO_WRAP);
	  	            
	  	        //Set the Content-Type and Authorization headers
	            httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded"); 
	            // The explicit Content-Type header set just above takes precedence over the
	            // entity's default text/plain type.
	            httpPost.setHeader("Authorization", base64EncodedCredentials); 
	            // Set without a null check, unlike the NEW variants, which skip the header when
	            // there is no token.
	            httpPost.setHeader("x-fly-token", Core.Instance().getFlyAccessToken());

	            try 
	            {
	            	HttpResponse response = client.execute(httpPost, localContext);
	            	// The whole body is read whatever the status code, since this branch never
	            	// inspects the status line. It is decoded with the entity's declared charset,
	            	// or ISO-8859-1 when none is declared.
	            	String debugResultToJSON = EntityUtils.toString(response.getEntity());
	            	
	            	LogMe.d("debugResultToJSON", "debugResultToJSON : " + debugResultToJSON);
	            	JSONObject json = null;
	            	try 
	            	{
	            		// The JSONObject is built only to check that the body is JSON. The value
	            		// returned is still the raw text assigned to result below.
	            		json = new JSONObject(debugResultToJSON); 
	            	} 
	            	catch (JSONException e) 
	            	{
	            		e.printStackTrace();
	            		// result is still null at this point, so a non-JSON body makes this call
	            		// return null.
	            		return result;
	            	}

	            	LogMe.d("", "LoginResult : " + debugResultToJSON);
			 	    // Reached only for bodies that parsed as JSON, so a secure POST returns either
			 	    // valid JSON text or null.
			 	    result = debugResultToJSON;
			 	    
	            }                
	            catch (ClientProtocolException e)  
	            {  
	    				e.printStackTrace();  
	            } catch (IOException e)
	    	    {
	    			e.printStackTrace();
	    	    }  
	    	}
	    	
	    	else if (method.compareToIgnoreCase("NEWPOST") == 0)
	    	{
	    		HttpsURLConnection newGetconn = null;
	    		try
	    		{
	    			// If opening fails, newGetconn stays null, the first call in the next try
	    			// throws into its catch, and result stays null.
	    			newGetconn = (HttpsURLConnection) uri.toURL().openConnection();
	    			LogMe.d("","url : " + uri.toURL().toString());
	    			LogMe.d("","path : " + uri.toURL().getPath() + uri.toURL().getQuery());

	    			// Use POST HTTP Method
	    			newGetconn.setRequestMethod("POST");
	    		}
	    		catch (MalformedURLException e)
	    		{
	    			e.printStackTrace();
	    		}
	    		catch (IOException e)
	    		{
	    			e.printStackTrace();
	    		}

	    		try 
	    		{
	    			newGetconn.setConnectTimeout(CONNECTION_TIMEOUT_MS);
	    			newGetconn.setReadTimeout(READ_TIMEOUT_MS);

	    			String flyAccessToken =	Core.Instance().getFlyAccessToken();
	    			if(flyAccessToken != null ) {
	    				newGetconn.setRequestProperty("x-fly-token", flyAccessToken);
	    			}

	    			//Setting the Authorization Header programmatically.
	    			//It needs to be in the format: username:password 
	    			String userNameFH = "YOUR_API_USER";
	    			String pwdFH = "YOUR_API_KEY";
	    			String userCredentials = userNameFH + ":"+ pwdFH;
	    			String base64EncodedCredentials = "Basic " + Base64.encodeToString(userCredentials.getBytes(),Base64.URL_SAFE | Base64.NO_WRAP);

	    			//Set the Authorization and Content-Type headers
	    			newGetconn.setRequestProperty ("Authorization", base64EncodedCredentials);

	    			// This branch sets Content-Type without a charset, while the body below is
	    			// written as UTF-8.
	    			newGetconn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

	    			//The HttpUrlConnection class automatically sets the request method to POST if we
	    			//are doing an output.
	    			newGetconn.setDoOutput(true);

	    			// A chunk length of 0 selects the default chunk size. The body is streamed
	    			// with chunked transfer encoding and is not buffered to compute a
	    			// Content-Length.
	    			newGetconn.setChunkedStreamingMode(0);

	    			// Connecting explicitly is optional here, since getOutputStream would connect
	    			// anyway, but every header must already be in place.
	    			newGetconn.connect();

	    			DataOutputStream out = new DataOutputStream(newGetconn.getOutputStream());

	    			// The writer encodes jsonString as UTF-8 before the bytes reach the
	    			// connection's output stream.
	    			BufferedWriter writer = new BufferedWriter(
	    					new OutputStreamWriter(out, "UTF-8"));

	    			writer.write(jsonString);

	    			writer.flush();
	    			// Closing the writer also closes the DataOutputStream beneath it. That ends
	    			// the chunked body, so the request is complete before the status is read.
	    			writer.close();

	    			out.close();

	    			int response = -1;
	    			try
	    			{
	    				// The status can be read only after the whole body has been sent, which is
	    				// why it comes after the streams are closed.
	    				response = newGetconn.getResponseCode();
	    			}
	    			catch (Exception e) {e.printStackTrace(); response = newGetconn.getResponseCode();}

	    			LogMe.d("", "NEWPOSTresponseCode = " + response);
	    			LogMe.d("", "responsemessage = " + newGetconn.getResponseMessage() + " size = " + newGetconn.getContentLength() + " bytes");

	    			InputStream content = null;
	    			if (response == 401)
	    			{
	    				LogMe.d("", "NEWPOSTresponseCode = Unauthorized");
	    				content = newGetconn.getErrorStream();
	    			}
	    			else if  (response != 200)
	    			{
	    				LogMe.d("", "NEWPOSTresponseCode = " + response);
	    				content = newGetconn.getErrorStream();
	    			}
	    			else
	    			{
	    				//retrieve what was sent over from the request.
	    				content = newGetconn.getInputStream();
	    			}

	    			// This is the one response reader in the file that names UTF-8. The others use
	    			// the platform default charset.
	    			BufferedReader in = new BufferedReader( new InputStreamReader(content, "UTF-8"));

	    			String line;
	    			StringBuffer responseCheck = new StringBuffer();

	    			try
	    			{
	    				while ((line = in.readLine()) != null) 
	    				{
	    					responseCheck.append(line);
	    					responseCheck.append('\r');
	    				}
	    			} 
	    			catch (OutOfMemoryError ex)
	    			{
	    				LogMe.e("String", "OutOfMemoryError");
	    				return null;
	    			}

	    			LogMe.d("", "NEWPOSTresponseCheck = " + responseCheck.toString());
	    			in.close();

	    			// Unlike the secure NEWGET branch, this result is not trimmed, so a body "{}"
	    			// comes back as "{}\r".
	    			result = responseCheck.toString();
	    		} 
	    		catch (Exception e)
	    		{
	    			e.printStackTrace();
	    		}
	    		finally
	    		{
	    			if(newGetconn!=null)
	    			{
	    				newGetconn.disconnect();
	    			}
	    		}
	    	}
		}
        else
        {
			// The whole non-secure branch sits in one try, so a failure in URL building, entity
			// creation or openConnection lands in the catch at its end and leaves result null.
			HttpClient client = null;
	    	try
            {
				LogMe.d("","url : " + uri.toURL().toString());
				LogMe.d("","path : " + uri.toURL().getPath() + uri.toURL().getQuery());

		    	// HttpDeleteWithBody is built from the URL and accepts an entity here, which lets
		    	// a DELETE carry the jsonString body.
		    	if (method.compareToIgnoreCase("DELETE") == 0)
		    	{    		
		    		client = new DefaultHttpClient();
		    		BasicHttpContext localContext = new BasicHttpContext();
		    		HttpDeleteWithBody httpDelete = new HttpDeleteWithBody(uri.toURL().toString());
		    		
		    		StringEntity se = new StringEntity(jsonString);
		    		// The entity gets a form-encoded content type, and the same value is set again
		    		// as a request header below.
		    		se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/x-www-form-urlencoded"));

		            httpDelete.setEntity(se);
		            
		            String userNameFH = "YOUR_API_USER";
		            String pwdFH = "YOUR_API_KEY";
		            String userCredentials = userNameFH + ":"+ pwdFH;
		            String base64EncodedCredentials = "Basic " + Base64.encodeToString(userCredentials.getBytes(),Base64.URL_SAFE | Base64.NO_WRAP);
		    	            
		            httpDelete.setHeader("Content-Type", "application/x-www-form-urlencoded"); 
		            httpDelete.setHeader("Authorization", base64EncodedCredentials); 
		            httpDelete.setHeader("x-fly-token", Core.Instance().getFlyAccessToken());

		            try 
		            {
		            	HttpResponse response = client.execute(httpDelete, localContext);
		            	String debugResultToJSON = EntityUtils.toString(response.getEntity());
		            	
		            	LogMe.d("debugResultToJSON", "debugResultToJSON : " + debugResultToJSON);
				
		            	// The body text is returned whatever the status code, with no JSON check,
		            	// unlike the secure POST branch.
		            	result = debugResultToJSON;
		            }
		            catch (Exception e)  
		            {  
		            	// failures leave the result null
		            }
		    	}
		    	
		    	else if (method.compareToIgnoreCase("POST") == 0)
		    	{    		
		    		// A fresh DefaultHttpClient is built on each call with its default connection
		    		// settings. This branch does not set the timeouts the NEW variants use.
		    		client = new DefaultHttpClient();
		    		
		    		BasicHttpContext localContext = new BasicHttpContext();
		    		HttpPost httpPost = new HttpPost(uri.toURL().toString());
		    		
		    		StringEntity se = new StringEntity(jsonString);

		            httpPost.setEntity(se);
		            
		            String userNameFH = "YOUR_API_USER";
		            String pwdFH = "YOUR_API_KEY";
		            String userCredentials = userNameFH + ":"+ pwdFH;
		            String base64EncodedCredentials = "Basic " + Base64.encodeToString(userCredentials.getBytes(),Base64.URL_SAFE | Base64.NO_WRAP);
		    	            
		            httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded"); 
		            httpPost.setHeader("Authorization", base64EncodedCredentials);

		            httpPost.setHeader("x-fly-token", Core.Instance().getFlyAccessToken());

		            try 
		            {
		            	HttpResponse response = client.execute(httpPost, localContext);
		            	String debugResultToJSON = EntityUtils.toString(response.getEntity());
		            	
		            	LogMe.d("debugResultToJSON", "debugResultToJSON : " + debugResultToJSON);
				
		            	// Any body text is returned, JSON or not, and an error status still
		            	// returns its body.
		            	result = debugResultToJSON;
		            } 
		            catch (Exception e)  
		            {  
		    				e.printStackTrace();  
		            }    					
		    	}
		    	
		    	else if (method.compareToIgnoreCase("GET") == 0)
		    	{    	
		    		client = new DefaultHttpClient();
		    		BasicHttpContext localContext = new BasicHttpContext();
		    		HttpGet httpGet = new HttpGet(uri.toURL().toString());
		    		
		    		StringEntity se = new StringEntity(jsonString);
		    		se.setContentType("application/x-www-form-urlencoded;charset=UTF-8");
		    		se.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE, "application/x-www-form-urlencoded;charset=UTF-8"));

		            String userNameFH = "YOUR_API_USER";
		            String pwdFH = "YOUR_API_KEY";
		            String userCredentials = userNameFH + ":"+ pwdFH;
		            String base64EncodedCredentials = "Basic " + Base64.encodeToString(userCredentials.getBytes(),Base64.URL_SAFE | Base64.NO_WRAP);
		    	            
		            // The GET request gets only the Authorization and token headers. No body is
		            // attached to an HttpGet.
		            httpGet.setHeader("Authorization", base64EncodedCredentials);

		            httpGet.setHeader("x-fly-token", Core.Instance().getFlyAccessToken());
		            try 
		            {
		            	HttpResponse response = client.execute(httpGet, localContext);
		            	String debugResultToJSON = EntityUtils.toString(response.getEntity());
		            	
		            	LogMe.d("debugResultToJSON", "debugResultToJSON : " + debugResultToJSON);
		            	
				 	    result = debugResultToJSON;
		            } 
		            catch (Exception e)  
		            {  
		            	// The failure is logged through LogMe and not with printStackTrace, and
		            	// result stays null.
		            	LogMe.d("", "ErrorGET :" + e.toString());
		            }
		    	}
		    	
		    	else if (method.compareToIgnoreCase("NEWGET") == 0)
		    	{    		
		    		HttpURLConnection newGetconn = null;

		    		LogMe.d("", "starting newGetRequest");
				
		    		String urlRaw = uri.toURL().toString();
		    		String urlEncoded = URLEncoder.encode(urlRaw, "UTF-8");
		    		// The scheme is http in this branch, so the connection is a plain
		    		// HttpURLConnection with no TLS involved.
		    		newGetconn = (HttpURLConnection) uri.toURL().openConnection();
		    		
		    		LogMe.d("url_raw", "url : " + uri.toURL().toString());
		    		LogMe.d("url_raw", "path : " + uri.toURL().getPath() + uri.toURL().getQuery());
		    		
		    		// Holds the text that is finally returned. It is assigned after the body is
		    		// read and cleared on 412, and it is copied to result after the finally block.
		    		String responseCheck = null;

		    		try 
		    		{
		    			newGetconn.setRequestMethod("GET");
		    			newGetconn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
		    			newGetconn.setConnectTimeout(CONNECTION_TIMEOUT_MS);
		    			newGetconn.setReadTimeout(READ_TIMEOUT_MS);

		    			String flyAccessToken =	Core.Instance().getFlyAccessToken();
		    			if(flyAccessToken != null ) {
		    				newGetconn.setRequestProperty("x-fly-token", flyAccessToken);
		    			}

		    			String userNameFH = "YOUR_API_USER";
		    			String pwdFH = "YOUR_API_KEY";
		    			String userCredentials = userNameFH + ":"+ pwdFH;
		    			String base64EncodedCredentials = "Basic " + Base64.encodeToString(userCredentials.getBytes(),Base64.URL_SAFE | Base64.NO_WRAP);

		    			//Set the Authorization header
		    			newGetconn.setRequestProperty ("Authorization", base64EncodedCredentials);

		    			newGetconn.connect();

		    			int response = -1;
		    			try
		    			{
		    				response = newGetconn.getResponseCode();
		    			}
		    			catch (Exception e) {response = newGetconn.getResponseCode(); e.printStackTrace();}

		    			LogMe.d("", "NEWGETresponseCode = " + response);
		    			LogMe.d("", "responsemessage = " + newGetconn.getResponseMessage() + " size = " + newGetconn.getContentLength() + " bytes");

		    			InputStream content = null;
		    			if (response == 401)
		    			{
		    				LogMe.d("", "responseCode = Unauthorized");
		    				content = newGetconn.getErrorStream();
		    			}
		    			else if (response != 200)
		    			{
		    				LogMe.d("", "responseCode = " + response);
		    				content = newGetconn.getErrorStream();
		    			}
		    			else
		    			{
		    				//retrieve what was sent over from the request.
		    				content = newGetconn.getInputStream();
		    			}

		    			BufferedReader in = new BufferedReader( new InputStreamReader(content));
		    			String line;
		    			StringBuffer responseCheckBuffer = new StringBuffer();

		    			try {
		    				while ((line = in.readLine()) != null) 
		    				{
		    					responseCheckBuffer.append(line);
		    					responseCheckBuffer.append('\r');
		    				}
		    			} catch (OutOfMemoryError ex)
		    			{
		    				LogMe.e("String", "OutOfMemoryError");
		    				return null;
		    			}

		    			LogMe.d("", "responseCheck = " + responseCheckBuffer.toString());                  	   
		    			in.close();

		    			// responseCheck is set before Gson parses it, so a body Gson rejects
		    			// throws into the catch below but is still returned through the assignment
		    			// after the finally.
		    			responseCheck = responseCheckBuffer.toString();

		    			// The parsed Wrapper is used only for the 412 update fields below.
		    			Wrapper wrap = gson.fromJson(responseCheck, Wrapper.class);

		    			if (response == 412)
		    			{
		    				Core.Instance().setNeedToUpdate();
		    				Core.Instance().setUpdateUrl(wrap.getUrl());
		    				Core.Instance().setUpdateMsg(wrap.getMessage());
		    				// Clearing responseCheck makes a 412 reply return null, after its URL
		    				// and message have been stored in Core.
		    				responseCheck = null;
		    			}
		    		} 
		    		catch (FileNotFoundException e)
		    		{
		    			// The exception message is logged as a warning. responseCheck keeps
		    			// whatever it held when the throw happened, which is null unless the body
		    			// had already been read.
		    			LogMe.w("Web Request", "404 on request: " + e.getMessage());

		    			e.printStackTrace();
		    		}
		    		catch (Exception e)
		    		{
		    			e.printStackTrace();
		    		}
		    		finally
		    		{
		    			if (newGetconn != null)
		    			{newGetconn.disconnect(); }
		    		}

		    		// Placed after the finally so that it also runs after a caught exception,
		    		// returning the body text whenever it was read before the failure.
		    		result = responseCheck;
		    	}
		    	
		    	else if (method.compareToIgnoreCase("NEWPOST") == 0)
		    	{    		
		    		// Opened outside the inner try, so an IOException here goes to the branch-wide
		    		// catch and result stays null.
		    		HttpURLConnection newGetconn = (HttpURLConnection) uri.toURL().openConnection();
		    		LogMe.d("", "url : " + uri.toURL().toString());
		    		LogMe.d("", "path : " + uri.toURL().getPath() + uri.toURL().getQuery());

		    		// Use POST HTTP Method
		    		newGetconn.setRequestMethod("POST");

		    		try 
		    		{
		    			newGetconn.setConnectTimeout(CONNECTION_TIMEOUT_MS);
		    			newGetconn.setReadTimeout(READ_TIMEOUT_MS);

		    			String flyAccessToken =	Core.Instance().getFlyAccessToken();
		    			if(flyAccessToken != null ) {
		    				newGetconn.setRequestProperty("x-fly-token", flyAccessToken);
		    			}

		    			String userNameFH = "YOUR_API_USER";
		    			String pwdFH = "YOUR_API_KEY";
		    			String userCredentials = userNameFH + ":"+ pwdFH;
		    			String basic64 = "Basic " + Base64.encodeToString(userCredentials.getBytes(),Base64.URL_SAFE | Base64.NO_WRAP);

		    			//Set the Authorization header
		    			newGetconn.setRequestProperty ("Authorization", basic64);

		    			// setDoOutput must be true before getOutputStream can be used to send the
		    			// body.
		    			newGetconn.setDoOutput(true);

		    			// The body is streamed with the default chunk size, as in the secure
		    			// NEWPOST branch.
		    			newGetconn.setChunkedStreamingMode(0);

		    			newGetconn.connect();

		    			DataOutputStream out = new DataOutputStream(newGetconn.getOutputStream());
		    			// The body is sent as UTF-8 bytes.
		    			out.write(jsonString.getBytes("UTF-8"));
		    			out.flush();
		    			// Closing the stream ends the chunked body, which has to happen before the
		    			// status is requested below.
		    			out.close();

		    			int response = -1;
		    			try
		    			{
		    				response = newGetconn.getResponseCode();
		    			}
		    			catch (Exception e) {e.printStackTrace(); response = newGetconn.getResponseCode();}

		    			LogMe.d("", "NEWPOSTresponseCode = " + response);
		    			LogMe.d("", "responsemessage = " + newGetconn.getResponseMessage() + " size = " + newGetconn.getContentLength() + " bytes");

		    			InputStream content = null;
		    			if (response == 401)
		    			{
		    				LogMe.d("", "NEWPOSTresponseCode = Unauthorized");
		    				content = newGetconn.getErrorStream();
		    			}
		    			else if  (response != 200)
		    			{
		    				LogMe.d("", "NEWPOSTresponseCode = " + response);
		    				content = newGetconn.getErrorStream();
		    			}
		    			else
		    			{
		    				//retrieve what was sent over from the request.
		    				content = newGetconn.getInputStream();
		    			}

		    			// Decoded with the platform default charset, although the body above was
		    			// sent as UTF-8.
		    			BufferedReader in = new BufferedReader( new InputStreamReader(content));
		    			String line;
		    			StringBuffer responseCheckBuffer = new StringBuffer();

		    			try {
		    				while ((line = in.readLine()) != null) 
		    				{
		    					responseCheckBuffer.append(line);
		    					responseCheckBuffer.append('\r');
		    				}
		    			} 
		    			catch (OutOfMemoryError ex)
		    			{
		    				LogMe.e("String", "OutOfMemoryError");
		    				return null;
		    			}

		    			LogMe.d("", "NEWPOSTresponseCheck = " + responseCheckBuffer.toString());
		    			in.close();

		    			// Not trimmed, so each line of the body ends with '\r' in the returned
		    			// text.
		    			result = responseCheckBuffer.toString();
		    		}
		    		catch (Exception e)
		    		{
		    			e.printStackTrace();
		    		}
		    		finally
		    		{
		    			if(newGetconn!=null)
		    			{
		    				newGetconn.disconnect();
		    			}
		    		}
		    	}

		    	else if (method.compareToIgnoreCase("NEWDELETE") == 0)
		    	{
		    		// Sends a DELETE with a body through HttpURLConnection, following the same
		    		// pattern as NEWPOST with a different verb.
		    		HttpURLConnection newGetconn = (HttpURLConnection) uri.toURL().openConnection();

		    		LogMe.d("", "url : " + uri.toURL().toString());
		    		LogMe.d("", "path : " + uri.toURL().getPath() + uri.toURL().getQuery());

		    		// Use DELETE HTTP Method
		    		newGetconn.setRequestMethod("DELETE");

		    		try 
		    		{
		    			newGetconn.setConnectTimeout(CONNECTION_TIMEOUT_MS);

		    			newGetconn.setReadTimeout(READ_TIMEOUT_MS);

		    			String flyAccessToken =	Core.Instance().getFlyAccessToken();
		    			if(flyAccessToken != null ) {
		    				newGetconn.setRequestProperty("x-fly-token", flyAccessToken);
		    			}

		    			//Setting the Authorization Header programmatically.
		    			//It needs to be in the format: username:password 
		    			String userNameFH = "YOUR_API_USER";
		    			String pwdFH = "YOUR_API_KEY";
		    			String userCredentials = userNameFH + ":"+ pwdFH;

		    			//Set the Authorization header
		    			String basic64 = "Basic " + Base64.encodeToString(userCredentials.getBytes(),Base64.URL_SAFE | Base64.NO_WRAP);
		    			newGetconn.setRequestProperty ("Authorization",basic64 );

		    			// Output is enabled so that jsonString can be written as the DELETE
		    			// request's body.
		    			newGetconn.setDoOutput(true);

		    			newGetconn.setChunkedStreamingMode(0);

		    			newGetconn.connect();

		    			DataOutputStream out = new DataOutputStream(newGetconn.getOutputStream());
		    			// The body is written as UTF-8 bytes, regardless of the platform default
		    			// charset.
		    			out.write(jsonString.getBytes("UTF-8"));
		    			out.flush();
		    			out.close();

		    			int response = -1;

		    			try
		    			{
		    				response = newGetconn.getResponseCode();
		    			}
		    			catch (Exception e) {e.printStackTrace(); response = newGetconn.getResponseCode();}

		    			LogMe.d("", "NEWDELETEresponseCode = " + response);
		    			// Unlike the other NEW branches, this log omits the content length.
		    			LogMe.d("", "NEWDELETEresponsemessage = " + newGetconn.getResponseMessage() );

		    			InputStream content = null;
		    			if (response == 401)
		    			{
		    				LogMe.d("", "NEWDELETEresponseCode = Unauthorized");
		    				content = newGetconn.getErrorStream();
		    			}
		    			else if  (response != 200)
		    			{
		    				LogMe.d("", "NEWDELETEresponseCode = 404,405 etcs");
		    				content = newGetconn.getErrorStream();
		    			}
		    			else
		    			{
		    				//retrieve what was sent over from the request.
		    				content = newGetconn.getInputStream();
		    			}

		    			BufferedReader in = new BufferedReader( new InputStreamReader(content));
		    			String line;
		    			StringBuffer responseCheckBuffer = new StringBuffer();

		    			try {
		    				while ((line = in.readLine()) != null) 
		    				{
		    					responseCheckBuffer.append(line);
		    					responseCheckBuffer.append('\r');
		    				}
		    			} 
		    			catch (OutOfMemoryError ex)
		    			{
		    				LogMe.e("String", "OutOfMemoryError");
		    				return null;
		    			}

		    			LogMe.d("", "NEWDELETEresponseCheck = " + responseCheckBuffer.toString());
		    			in.close();

		    			String responseCheck = responseCheckBuffer.toString();

		    			// Any status code yields the body text here. Only the log lines above tell
		    			// 401, 200 and other codes apart.
		    			result = responseCheck;
		    		}
		    		catch (Exception e)
		    		{
		    			e.printStackTrace();
		    		}
		    		finally
		    		{
		    			if(newGetconn!=null)
		    			{
		    				newGetconn.disconnect();
		    			}
		    		}
		    	}
	    	}
	    	catch (Exception e)
	    	{
	    		// Catches everything from the non-secure branch that wasn't handled inside it,
	    		// leaving result null.
	    		e.printStackTrace();
	    	}
        }

	    // Returns raw text, or null on an unhandled method name, a 412, an out-of-memory read or
	    // most failures.
	    return result;
	}

	/**
	 * Returns the response parsed as a JSONObject, or null. No trust or socket-factory setup
	 * happens here, so the secure flag only changes the scheme, and https connections use whatever
	 * default SSLSocketFactory is in place, which may be the one a previous requestForGSON call
	 * installed process-wide.
	 */
	public JSONObject request(String jsonString, String method,boolean secure)
	{
		LogMe.d("httprequest", "request : " + path + " String : " + jsonString);
		URI uri = null;
		try 
		{
			uri = new URI(secure ? "https" : "http", host, path, query, null);
			
			// Same reflective host repair as in requestForGSON, for host strings the URI parser
			// leaves without a server host.
			if (uri.getHost() == null) 
            {
				Field field = URI.class.getDeclaredField("host");
                field.setAccessible(true);
                field.set(uri, host);
            }
			
		} catch (URISyntaxException e)
		{
			e.printStackTrace();
			return null;
		} catch (NoSuchFieldException e) 
		{
			e.printStackTrace();
			return null;
		} catch (IllegalArgumentException e)
		{
			e.printStackTrace();
			return null;
		} catch (IllegalAccessException e) 
		{
			e.printStackTrace();
			return null;
		}
		
	    LogMe.d("httprequest", "request method " + method + " false");
	    
		HttpClient client = null;

	    try
	    {
			LogMe.d("", "url : " + uri.toURL().toString());
			LogMe.d("", "path : " + uri.toURL().getPath() + uri.toURL().getQuery());

	    	// Returns the parsed body for any status code. A body that isn't JSON returns null
	    	// instead of raw text.
	    	if (method.compareToIgnoreCase("DELETE") == 0)
	    	{    		
	    		client = new DefaultHttpClient();
	    		BasicHttpContext localContext = new BasicHttpContext();
	    		HttpDeleteWithBody httpDelete = new HttpDeleteWithBody(uri.toURL().toString());
	    		
	    		StringEntity se = new StringEntity(jsonString);
	            se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/x-www-form-urlencoded"));

	            String userNameFH = "YOUR_API_USER";
	            String pwdFH = "YOUR_API_KEY";
	            String userCredentials = userNameFH + ":"+ pwdFH;
	            String base64EncodedCredentials = "Basic " + Base64.encodeToString(userCredentials.getBytes(),Base64.URL_SAFE | Base64.NO_WRAP);
	    	            
	            httpDelete.setEntity(se);
	            httpDelete.setHeader("Content-Type", "application/x-www-form-urlencoded"); 
	            httpDelete.setHeader("Authorization", base64EncodedCredentials); 
	            
	            httpDelete.setHeader("x-fly-token", Core.Instance().getFlyAccessToken());

	            try 
	            {
	            	HttpResponse response = client.execute(httpDelete, localContext);
	            	String debugResultToJSON = EntityUtils.toString(response.getEntity());
	            	
	            	LogMe.d("debugResultToJSON", "debugResultToJSON : " + debugResultToJSON);
	    			JSONObject json = null;
	    			try {
	    				json = new JSONObject(debugResultToJSON); 
	    			} catch (Exception e) {
	    				// A parse failure returns null without printing anything.
	    				return null;
	    			}
			 	    
	    			return json;
	            }
	            catch (Exception e)  
	            {  
	            	// failures return null
	            }
	    	}
	    	
	    	else if (method.compareToIgnoreCase("POST") == 0)
	    	{    		
	    		client = new DefaultHttpClient();
	    		BasicHttpContext localContext = new BasicHttpContext();
	    		HttpPost httpPost = new HttpPost(uri.toURL().toString());
	    		
	    		StringEntity se = new StringEntity(jsonString);

	            String userNameFH = "YOUR_API_USER";
	            String pwdFH = "YOUR_API_KEY";
	            String userCredentials = userNameFH + ":"+ pwdFH;
	            String base64EncodedCredentials = "Basic " + Base64.encodeToString(userCredentials.getBytes(),Base64.URL_SAFE | Base64.NO_WRAP);
	    	            
	            httpPost.setEntity(se);
	            httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded"); 
	            httpPost.setHeader("Authorization", base64EncodedCredentials);

	            httpPost.setHeader("x-fly-token", Core.Instance().getFlyAccessToken());

	            // execute sits outside any inner try, so an IOException here is caught by the
	            // method-wide catch and the method returns null.
	            HttpResponse response = client.execute(httpPost, localContext);
	            String debugResultToJSON = EntityUtils.toString(response.getEntity());

	            LogMe.d("debugResultToJSON", "debugResultToJSON : " + debugResultToJSON);
	            JSONObject json = null;
	            try {
	            	json = new JSONObject(debugResultToJSON); 
	            } catch (JSONException e) {
	            	e.printStackTrace();
	            	// Non-JSON bodies, such as an HTML error page, make this call return null.
	            	return null;
	            }

	            LogMe.d("", "LoginResult : " + debugResultToJSON);
	            return json;
	    	}
	    	
	    	else if (method.compareToIgnoreCase("GET") == 0)
	    	{    	
	    		client = new DefaultHttpClient();
	    		BasicHttpContext localContext = new BasicHttpContext();
	    			    		
				HttpGet httpGet;
	    		httpGet = new HttpGet(uri.toURL().toString());
	    		
	    		StringEntity se = new StringEntity(jsonString);
	    		se.setContentType("application/x-www-form-urlencoded;charset=UTF-8");
	    		se.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE, "application/x-www-form-urlencoded;charset=UTF-8"));
	    	            
	            String userNameFH = "YOUR_API_USER";
	            String pwdFH = "YOUR_API_KEY";
	            String userCredentials = userNameFH + ":"+ pwdFH;
	            String base64EncodedCredentials = "Basic " + Base64.encodeToString(userCredentials.getBytes(),Base64.URL_SAFE | Base64.NO_WRAP);
	    	            
                httpGet.setHeader("Authorization", base64EncodedCredentials);

                httpGet.setHeader("x-fly-token", Core.Instance().getFlyAccessToken());
	            try 
	            {
	            	HttpResponse response = client.execute(httpGet, localContext);
	            	String debugResultToJSON = EntityUtils.toString(response.getEntity());
	            	
	            	LogMe.d("debugResultToJSON", "debugResultToJSON : " + debugResultToJSON);
	            	// A JSON parse failure throws into the catch below, which logs it and returns
	            	// null.
	            	JSONObject json = new JSONObject(debugResultToJSON); 
			 	    
	    			LogMe.d("", "result of " + method + " from " + uri.toURL().toString() + " = " + debugResultToJSON);
	    			
	    			//return result if success
	    			return json;
	            } 
	            catch (Exception e)  
	            {  
	    			LogMe.d("", "ErrorGET :" + e.toString());
	    			return null;
	            }   
	    	}
	    	
	    	else if (method.compareToIgnoreCase("NEWGET") == 0)
	    	{    		
	    		// build JSONObject
	    		HttpURLConnection newGetconn = null;
	    			
	    		LogMe.d("", "starting newGetRequest");

	    		String urlRaw = uri.toURL().toString();
	    		String urlEncoded = URLEncoder.encode(urlRaw, "UTF-8");
	    		
	    		newGetconn = (HttpURLConnection) uri.toURL().openConnection();
	    		
	    		LogMe.d("", "url : " + uri.toURL().toString());
	    		LogMe.d("", "path : " + uri.toURL().getPath() + uri.toURL().getQuery());

	    		JSONObject jsonObj = null;

	    		try 
	    		{
	    			// Use GET HTTP Method
	    			newGetconn.setRequestMethod("GET");
	    			newGetconn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");

	    			newGetconn.setConnectTimeout(CONNECTION_TIMEOUT_MS);
	    			newGetconn.setReadTimeout(READ_TIMEOUT_MS);

	    			String flyAccessToken =	Core.Instance().getFlyAccessToken();
	    			if(flyAccessToken != null ) {
	    				newGetconn.setRequestProperty("x-fly-token", flyAccessToken);
	    			}

	    			String userNameFH = "YOUR_API_USER";
	    			String pwdFH = "YOUR_API_KEY";
	    			String userCredentials = userNameFH + ":"+ pwdFH;
	    			String base64EncodedCredentials = "Basic "
	    					+ Base64.encodeToString(userCredentials.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);

	    			//Set the Authorization header
	    			newGetconn.setRequestProperty ("Authorization", base64EncodedCredentials);

	    			newGetconn.connect();

	    			int response = -1;

	    			try{
	    				response = newGetconn.getResponseCode();
	    			}
	    			catch (Exception e) {response = newGetconn.getResponseCode(); e.printStackTrace();}

	    			LogMe.d("", "NEWGETresponseCode = " + response);
	    			LogMe.d("", "responsemessage = " + newGetconn.getResponseMessage() + " size = " + newGetconn.getContentLength() + " bytes");

	    			InputStream content = null;
	    			if (response == 401)
	    			{
	    				LogMe.d("", "responseCode = Unauthorized");
	    				content = newGetconn.getErrorStream();
	    			}
	    			else if (response != 200)
	    			{
	    				LogMe.d("", "responseCode = 404,405 etcs");
	    				content = newGetconn.getErrorStream();
	    			}
	    			else
	    			{
	    				//retrieve what was sent over from the request.
	    				content = newGetconn.getInputStream();
	    			}

	    			BufferedReader in = new BufferedReader( new InputStreamReader(content));
	    			String line;
	    			StringBuffer responseCheck = new StringBuffer();

	    			// Unlike requestForGSON, there is no OutOfMemoryError guard here, so such an
	    			// error is not caught by the Exception handler and leaves the method.
	    			while ((line = in.readLine()) != null) 
	    			{
	    				responseCheck.append(line);
	    				responseCheck.append('\r');
	    			}

	    			LogMe.d("", "responseCheck = " + responseCheck.toString());
	    			in.close();

	    			// JSONObject's tokenizer skips whitespace, so the '\r' appended after each
	    			// line does not affect parsing.
	    			jsonObj = new JSONObject(responseCheck.toString());

	    			if (response == 412)
	    			{
	    				// setNeedToUpdate runs before the two getString calls. If "url" or
	    				// "message" is missing, getString throws, so the flag stays set while
	    				// jsonObj keeps the parsed body and is returned.
	    				Core.Instance().setNeedToUpdate();
	    				Core.Instance().setUpdateUrl(jsonObj.getString("url"));
	    				Core.Instance().setUpdateMsg(jsonObj.getString("message"));

	    				jsonObj = null;
	    			}
	    		} 
	    		catch (Exception e)
	    		{
	    			e.printStackTrace();
	    		}
	    		finally
	    		{
	    			if (newGetconn != null)
	    			{newGetconn.disconnect();}
	    		}

	    		// Returned after the finally has disconnected. It is null on 412 or on any failure
	    		// before parsing.
	    		return jsonObj;
	    	}
	    	
	    	else if (method.compareToIgnoreCase("NEWPOST") == 0){
	    		// build JSONObject
	    		HttpURLConnection newGetconn = (HttpURLConnection) uri.toURL().openConnection();
	    		LogMe.d("", "url : " + uri.toURL().toString());
	    		LogMe.d("", "path : " + uri.toURL().getPath() + uri.toURL().getQuery());

	    		// Use POST HTTP Method
	    		newGetconn.setRequestMethod("POST");

	    		try 
	    		{
	    			newGetconn.setConnectTimeout(CONNECTION_TIMEOUT_MS);

	    			newGetconn.setReadTimeout(READ_TIMEOUT_MS);

	    			String flyAccessToken =	Core.Instance().getFlyAccessToken();
	    			if(flyAccessToken != null ) {
	    				newGetconn.setRequestProperty("x-fly-token", flyAccessToken);
	    			}

	    			//Setting the Authorization Header programmatically.
	    			//It needs to be in the format: username:password 
	    			String userNameFH = "YOUR_API_USER";
	    			String pwdFH = "YOUR_API_KEY";
	    			String userCredentials = userNameFH + ":"+ pwdFH;
	    			String basic64 = "Basic " + Base64.encodeToString(userCredentials.getBytes(),Base64.URL_SAFE | Base64.NO_WRAP);

	    			//Set the Authorization header
	    			newGetconn.setRequestProperty ("Authorization", basic64);

	    			newGetconn.setDoOutput(true);

	    			// Chunked streaming lets the body be sent without knowing its length in
	    			// advance.
	    			newGetconn.setChunkedStreamingMode(0);

	    			// Send request
	    			newGetconn.connect();

	    			DataOutputStream out = new DataOutputStream(newGetconn.getOutputStream());
	    			out.write(jsonString.getBytes("UTF-8"));
	    			out.flush();
	    			out.close();
	    			int response = -1;

	    			try{
	    				response = newGetconn.getResponseCode();
	    			}
	    			catch (Exception e) {e.printStackTrace(); response = newGetconn.getResponseCode();}

	    			LogMe.d("", "NEWPOSTresponseCode = " + response);
	    			LogMe.d("", "responsemessage = " + newGetconn.getResponseMessage() + " size = " + newGetconn.getContentLength() + " bytes");
	    			InputStream content = null;
	    			if (response == 401)
	    			{
	    				LogMe.d("", "NEWPOSTresponseCode = Unauthorized");
	    				content = newGetconn.getErrorStream();
	    			}
	    			else if  (response != 200)
	    			{
	    				LogMe.d("", "NEWPOSTresponseCode = " + response);
	    				content = newGetconn.getErrorStream();
	    			}
	    			else
	    			{
	    				//retrieve what was sent over from the request.
	    				content = newGetconn.getInputStream();
	    			}

	    			BufferedReader in = new BufferedReader( new InputStreamReader(content));

	    			String line;
	    			StringBuffer responseCheck = new StringBuffer();

	    			while ((line = in.readLine()) != null) 
	    			{
	    				responseCheck.append(line);
	    				responseCheck.append('\r');
	    			}

	    			LogMe.d("", "NEWPOSTresponseCheck = " + responseCheck.toString());
	    			in.close();

	    			JSONObject jsonObj = new JSONObject(responseCheck.toString());

	    			// Returning from inside the try still runs the finally, so the connection is
	    			// disconnected before the caller receives the object.
	    			return jsonObj;
	    		}catch (Exception e)
	    		{
	    			// After this catch and the finally, control leaves the branch and reaches the
	    			// final return null.
	    			e.printStackTrace();
	    		}
	    		finally
	    		{
	    			if(newGetconn!=null)
	    			{
	    				newGetconn.disconnect();
	    			}
	    		}
	    	}

	    	else if (method.compareToIgnoreCase("NEWDELETE") == 0){
	    		// build JSONObject
	    		HttpURLConnection newGetconn = (HttpURLConnection) uri.toURL().openConnection();

	    		LogMe.d("", "url : " + uri.toURL().toString());
	    		LogMe.d("", "path : " + uri.toURL().getPath() + uri.toURL().getQuery());

	    		// Use DELETE HTTP Method
	    		newGetconn.setRequestMethod("DELETE");

	    		try 
	    		{
	    			newGetconn.setConnectTimeout(CONNECTION_TIMEOUT_MS);

	    			newGetconn.setReadTimeout(READ_TIMEOUT_MS);

	    			String flyAccessToken =	Core.Instance().getFlyAccessToken();
	    			if(flyAccessToken != null ) {
	    				newGetconn.setRequestProperty("x-fly-token", flyAccessToken);
	    			}

	    			String userNameFH = "YOUR_API_USER";
	    			String pwdFH = "YOUR_API_KEY";
	    			String userCredentials = userNameFH + ":"+ pwdFH;
	    			String basic64 = "Basic " + Base64.encodeToString(userCredentials.getBytes(),Base64.URL_SAFE | Base64.NO_WRAP);
	    			newGetconn.setRequestProperty ("Authorization",basic64 );

	    			newGetconn.setDoOutput(true);

	    			// The DELETE body is streamed in chunks of the default size, as in the NEWPOST
	    			// branch.
	    			newGetconn.setChunkedStreamingMode(0);

	    			newGetconn.connect();

	    			DataOutputStream out = new DataOutputStream(newGetconn.getOutputStream());
	    			out.write(jsonString.getBytes("UTF-8"));
	    			out.flush();
	    			out.close();

	    			int response = -1;

	    			try
	    			{
	    				response = newGetconn.getResponseCode();
	    			}
	    			catch (Exception e) {e.printStackTrace(); response = newGetconn.getResponseCode();}

	    			LogMe.d("", "NEWDELETEresponseCode = " + response);
	    			LogMe.d("", "NEWDELETEresponsemessage = " + newGetconn.getResponseMessage());

	    			InputStream content = null;
	    			if (response == 401)
	    			{
	    				LogMe.d("", "NEWDELETEresponseCode = Unauthorized");
	    				content = newGetconn.getErrorStream();
	    			}
	    			else if  (response != 200)
	    			{
	    				LogMe.d("", "NEWDELETEresponseCode = 404,405 etcs");
	    				content = newGetconn.getErrorStream();
	    			}
	    			else
	    			{
	    				//retrieve what was sent over from the request.
	    				content = newGetconn.getInputStream();
	    			}

	    			BufferedReader in = new BufferedReader( new InputStreamReader(content));
	    			String line;
	    			StringBuffer responseCheck = new StringBuffer();

	    			while ((line = in.readLine()) != null) 
	    			{
	    				responseCheck.append(line);
	    				responseCheck.append('\r');
	    			}

	    			LogMe.d("", "NEWDELETEresponseCheck = " + responseCheck.toString());
	    			in.close();

	    			// Any status, including 401 or 404, yields the parsed body if it is JSON. A
	    			// non-JSON body throws and the method returns null.
	    			JSONObject jsonObj = new JSONObject(responseCheck.toString());

	    			return jsonObj;
	    		}catch (Exception e)
	    		{
	    			e.printStackTrace();
	    		}
	    		finally
	    		{
	    			if(newGetconn!=null)
	    			{
	    				newGetconn.disconnect();
	    			}
	    		}
	    	}
	    }catch (Exception e)
	    {
	    	e.printStackTrace();
	    }

	    // Reached by method names that match no branch and by every failure caught in the branches
	    // above.
	    return null;
	}
	
	/**
	 * An inner, non-static class, so creating one needs an enclosing UseWebApi instance, which
	 * requestForGSON provides. Every check goes to the platform's default X509 trust manager,
	 * found once when the object is created.
	 */
	public class TrustEverythingTrustManager implements
            javax.net.ssl.TrustManager,
            javax.net.ssl.X509TrustManager 
    {
        // certificate checks are delegated to the platform's default trust manager
        private final X509TrustManager platformTrustManager = findPlatformTrustManager();

        /**
         * Initialising the factory with a null KeyStore loads the system default trust store. The
         * first X509TrustManager it returns is used, and null is returned when there is none or
         * the factory throws.
         */
        private X509TrustManager findPlatformTrustManager()
        {
            try
            {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers())
                {
                    if (manager instanceof X509TrustManager)
                    {
                        return (X509TrustManager) manager;
                    }
                }
            }
            catch (GeneralSecurityException e)
            {
                e.printStackTrace();
            }
            return null;
        }

        public java.security.cert.X509Certificate[] getAcceptedIssuers() 
        {
            // With no platform manager, the list of accepted issuers is an empty array, never
            // null.
            if (platformTrustManager == null)
            {
                return new java.security.cert.X509Certificate[0];
            }
            return platformTrustManager.getAcceptedIssuers();
        }

        public void checkServerTrusted(
                java.security.cert.X509Certificate[] chain, String authType)
                throws java.security.cert.CertificateException 
        {
            // Without a platform manager, every server chain is rejected with a
            // CertificateException and none is accepted.
            if (platformTrustManager == null)
            {
                throw new java.security.cert.CertificateException("No default trust manager available");
            }
            platformTrustManager.checkServerTrusted(chain, authType);
        }

        public void checkClientTrusted(
                java.security.cert.X509Certificate[] certs, String authType)
                throws java.security.cert.CertificateException 
        {
            if (platformTrustManager == null)
            {
                // Client chains are treated the same way: rejected when no platform manager was
                // found, otherwise judged by it.
                throw new java.security.cert.CertificateException("No default trust manager available");
            }
            platformTrustManager.checkClientTrusted(certs, authType);
        }
    }
	
	/**
	 * Created per connection in the secure NEWGET branch. Like the static verifier field, it
	 * returns the platform default verifier's answer for each host name and session.
	 */
	public class VerifyEverythingHostnameVerifier implements HostnameVerifier
	{
		@Override
		public boolean verify(String hostname, SSLSession session) 
		{
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
		}
	}
}
