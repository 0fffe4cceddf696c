/*
 * Sends HTTP requests with the Apache client and returns the whole response body as one string, or
 * null on any failure. get turns its pairs into a query string with appendUrl and then sends that
 * URL through post with no form body, so both calls go out as POST requests. post builds a new
 * client for each call and shuts its connection manager down before returning.
 */
package com.nortator.fm.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;

import android.net.Uri;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * 网络连接工具类
 */
public class BaseConn {
	
	public static String post(String url, List<NameValuePair> postParameters){
		String result = "";
		// HttpPost(String) parses the URL with java.net.URI, which rejects raw spaces, so they are
		// escaped first; "a b" becomes "a%20b".
		url = url.replaceAll(" ", "%20");
		HttpClient httpclient = new DefaultHttpClient();
		// Both timeouts are 10000 ms; a timeout throws and ends in the null return below.
		httpclient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, 10000);
		httpclient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 10000);
		
		try {
			HttpPost httppost = new HttpPost(url);
			httppost.addHeader("Content-type", "application/x-www-form-urlencoded");
			if(postParameters != null){
				httppost.setEntity(new UrlEncodedFormEntity(postParameters));
			}
			HttpResponse response = httpclient.execute(httppost);
			// Lines are joined with no separator, so a body of "a\nb" yields "ab".
			BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			String line = rd.readLine();
			while(line != null){
				result += line;
				line = rd.readLine();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, including a timeout or a missing entity, returns null; the finally
			// block still runs.
			return null;
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		
		try {
			// The collected text is turned back into bytes with the default charset and decoded as
			// UTF-8.
			return new String(result.getBytes(), "utf-8");
		} catch (UnsupportedEncodingException e) {}
		return null;
	}
	
	public static String get(String url, List<NameValuePair> postParameters){
		// appendUrl calls size() on the list, so a null list throws here instead of sending a bare
		// URL.
		String getUrl = appendUrl(new StringBuffer(url), postParameters).toString();
		String result = post(getUrl, null);
		return result;
	}
	
	/**
	 * Adds "?" and then the name=value pairs, joined by "&" with none after the last; each value is
	 * URL-encoded. For example, [a=1, b=2] gives "?a=1&b=2". An empty list still adds the "?".
	 */
	public static String appendUrl(StringBuffer url, List<NameValuePair> postParameters){
		url.append("?");
		for(int i=0;i<postParameters.size();i++){
			url.append(postParameters.get(i).getName());
			url.append("=");
			url.append(Uri.encode(postParameters.get(i).getValue()));
			if(i!=postParameters.size()-1){
				url.append("&");
			}
		}
		System.out.println("geturl-------->"+url);
		return url.toString();
	}
}
