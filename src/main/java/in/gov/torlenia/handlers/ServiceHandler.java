package in.gov.torlenia.handlers;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Fetches a URL through the Apache HTTP client.
 */
public class ServiceHandler {

	/**
	 * method 1 is a GET, with the query already in url. Returns the response body, or null when
	 * the request fails.
	 */
	public String makeServiceCall(String url, int method) {
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse response = httpclient.execute(new HttpGet(url));
			return EntityUtils.toString(response.getEntity());
		} catch (IOException e) {
			return null;
		}
	}
}
