/*
 * Blocking HTTP helpers for a JSON web service whose base address comes from the sponia.server
 * system property. postJsonPkg and getJsonPkg each get a fresh client from getHttpClient, send one
 * request and return the whole UTF-8 body as one string. They return null on a non-200 status or a
 * failed request. getCelebritySentence calls getJsonPkg and maps the Author and Content fields
 * into a CelebritySentence.
 */
package com.sun.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

/**
 * Silences warnings for the Apache HttpClient classes, which Android marks deprecated.
 */
@SuppressWarnings("deprecation")
public class SponiaHttpClient {
    /**
     * 缓冲区大小
     */
    public static final int BUFFER_SIZE = 4 * 1024;
    /**
     * 超时
     */
    public static final int TIME_OUT = 30000;  
    /**
     * 读取超时
     */
    public static final int READ_TIME_OUT = 30000;

    /** the server's base address: system property sponia.server */
    public static final String SERVER = System.getProperty("sponia.server", "http://203.0.113.10:8999");
    /**
     * These URLs are concatenated once at class initialization, so setting sponia.server after the
     * class loads does not change them.
     */
    public static final String URL_LOGIN = SERVER + "/UserWebService/Login";
    public static final String URL_SIGNUP = SERVER + "/UserWebService/Signup";
    public static final String URL_SETPROFILE = SERVER + "/UserWebService/SetProfile";
    
    
    /**
     * The path ends in a fixed culture segment, and only getCelebritySentence uses this URL.
     */
    public static final String URL_CelebritySentence = SERVER + "/wordswebservice/QuerySingleByCulture/en";
    
	/**
	 * Sends jsData as a UTF-8 JSON body to url and returns the response text. It returns null if
	 * execute or getContent throws, or if the status is anything but 200, so a 404 gives null.
	 * readLine drops line terminators, so a body of "a\nb" comes back as "ab".
	 */
	public static String postJsonPkg(String jsData, String url) {
		String respons = null;
		InputStream is;
		BufferedReader reader = null;
		try {
			HttpClient httpclient = getHttpClient();
			HttpPost httppost = new HttpPost(url);
			httppost.setHeader("Content-type", "application/json");
			StringEntity pkg = new StringEntity(jsData, "UTF-8");
			httppost.setEntity(pkg);
			HttpResponse response = httpclient.execute(httppost);
			int statusCode = response.getStatusLine().getStatusCode();  
			Log.e("status", "status:" + statusCode);
			// The body is never read on this path, so shutting down the connection manager
			// releases the connection.
			if (statusCode != HttpStatus.SC_OK) {   
			    httpclient.getConnectionManager().shutdown();
			    return null;  
			}  
			HttpEntity entity = response.getEntity();
			is = entity.getContent();
		} catch (Exception e) {
			// respons is still null here, so failures before the body is read return null.
			return respons;
		}
		try {
			reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
			StringBuilder sb = new StringBuilder();
			String line = null;  
		    while ((line = reader.readLine()) != null) {  
		        sb.append(line);  
		    }  
		    // A read error is printed and leaves respons null. The finally block closes the stream
		    // and then the reader.
		    respons = sb.toString();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally {  
			try {  
				is.close();
				reader.close();
			} catch (IOException e) { 
				e.printStackTrace();  
			}  
		}   
		return respons;
	}
	/**
	 * Same flow as postJsonPkg but with a bodyless GET, so it returns null under the same
	 * conditions and also joins lines without their breaks.
	 */
	public static String getJsonPkg(String param, String url) {
			String respons = null;
			InputStream is;
			BufferedReader reader = null;
			try {
				HttpClient httpclient = getHttpClient();
				HttpGet httpget = new HttpGet(url);
				httpget.setHeader("Content-type", "application/json");
				HttpResponse response = httpclient.execute(httpget);
				int statusCode = response.getStatusLine().getStatusCode();  
				Log.e("status", "status:" + statusCode);
				if (statusCode != HttpStatus.SC_OK) {   
				    httpclient.getConnectionManager().shutdown();
				    return respons;  
				}  
				HttpEntity entity = response.getEntity();
				is = entity.getContent();
			} catch (Exception e) {
				return respons;
			}
			try {
				reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
				StringBuilder sb = new StringBuilder();
				String line = null;  
			    while ((line = reader.readLine()) != null) {  
			        sb.append(line);  
			    }  
			    respons = sb.toString();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}finally {  
				try {  
					is.close();
					reader.close();
				} catch (IOException e) { 
					e.printStackTrace();  
				}  
			}   
		return respons;
	}

	/**  
	 * Get the HttpClient instance  
	 *   
	 * @return HttpClient  
	 */
	public static HttpClient getHttpClient() {  
		    // Every call builds a new client with a 30 000 ms connect timeout, a 30 000 ms read
		    // timeout and a 4096-byte socket buffer, and it follows redirects automatically.
		    HttpParams httpParams = new BasicHttpParams();  
		    HttpConnectionParams.setConnectionTimeout(httpParams, TIME_OUT);  
		    HttpConnectionParams.setSoTimeout(httpParams, READ_TIME_OUT);  
		    HttpConnectionParams.setSocketBufferSize(httpParams, BUFFER_SIZE);  
		    HttpClientParams.setRedirecting(httpParams, true);  
		    return new DefaultHttpClient(httpParams);     
	}
	
	/**
	 * Get the url of the registration.
	 * 
	 * @return the registration url
	 */
	public static final String getSignUrl() {
		return URL_SIGNUP;
	}
	
	
	/**
	 * Returns null on any failure: a null body, text that is not JSON (the JSONObject constructor
	 * throws and the outer catch takes it), or a missing key. For example,
	 * {"Author":"A","Content":"B"} gives autor "--A" and msg "B".
	 */
	public static CelebritySentence getCelebritySentence(){
		try{
			String result = getJsonPkg(null,URL_CelebritySentence);
			if(result == null)
				return null;
			JSONObject jsonData = new JSONObject(result);
			// has() is checked first because JSONObject.get throws JSONException for a missing
			// key.
			if(!jsonData.has("Author") || 
					jsonData.get("Author") == null 
					|| !jsonData.has("Content")  
					|| jsonData.get("Content") == null)
				return null;
			
			CelebritySentence info = new CelebritySentence();
			try{
				info.autor = "--"+jsonData.getString("Author");
				info.msg = jsonData.getString("Content");
				return info;
			}catch(Exception e){
				return null;
			}
		}catch(Exception e){
		}
			// Reached only after the outer catch has swallowed an exception.
			return null;
	}
}
