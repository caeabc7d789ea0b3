/*
 * Posts a device token with an app id as a URL-encoded form to a fixed endpoint on a background
 * thread, then parses the reply body as JSON. The status code and parsed object are kept in fields
 * only, since the task returns nothing and onPostExecute just calls the base method.
 */
package elrirex.zombiephotoeditor.TokanData;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import elrirex.zombiephotoeditor.View.Androtech;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SendAppToken extends AsyncTask<String, Void, Void>{

	Context c;
	JSONObject responseJson;
	int statusCode;
	InputStream in;
	private String url = Androtech.GSM_link;
	
	public SendAppToken(Context c) {
		this.c = c;
	}

	@Override
	protected Void doInBackground(String... deviceToken) {
		// Only the first execute argument is used; calling execute with no arguments throws here.
		String token = deviceToken[0];
		Log.i("Token", "sending device token");
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(url);
		HttpResponse response;

		try {
// Add your data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("app_id", Androtech.appID));
			nameValuePairs.add(new BasicNameValuePair("device_token", token));
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			response = httpClient.execute(httpPost);
			// The status is recorded but not checked, so the body is read whatever the code.
			statusCode = response.getStatusLine().getStatusCode();
		} catch (Exception e) {
			// A request or encoding failure ends the task with responseJson left null.
			Log.e("Fail 1", e.toString());
			return null;
		}
		try {
			in = response.getEntity().getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					in, "iso-8859-1"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
				// Prints the whole body so far after each line.
				System.out.println("Tokan Successfull" + sb);
			}
			in.close();

			// A body that is not a JSON object throws, and the empty catch below leaves
			// responseJson null.
			responseJson = new JSONObject(sb.toString());

		} catch (Exception e) {
		}
		return null;
	}

	@Override
	protected void onPostExecute(final Void result) {
		super.onPostExecute(result);
	}
}
