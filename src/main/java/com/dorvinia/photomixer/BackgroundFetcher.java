/*
 * Downloads the list of background categories from a backend and opens the category screen with
 * the results. start() creates two empty lists, stores the activity and context, and sends a
 * Volley GET request to the "server" setting followed by backgroundsUrl. The response text is
 * saved in the static backgroundJson field and handed to ParseBackgroundsTask. That task parses a
 * JSON array on a worker thread, then builds a CategoryScreen on the UI thread with the category
 * names and SKU strings. start() must run first, because it creates the lists that the task fills.
 */
package com.dorvinia.photomixer;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackgroundFetcher {
	Context context; Activity activity; public static String backgroundJson; ArrayList<String> categoryNames,skuLists; 
	CategoryScreen categoryScreen;
	
	static String appId = "YOUR_BACKENDLESS_APP_ID";
	static String restKey = "YOUR_BACKENDLESS_REST_KEY";
	
	/**
	 * Path appended to the server host; the query asks for at most 100 rows, sorted by the Order
	 * column in ascending order.
	 */
	String backgroundsUrl = "/"+appId + "/"+restKey+"/data/Backgrounds?pageSize=100&sortBy=Order%20asc";
	
	// The backend host, from the "server" setting
	static String server(Context context){
		// Falls back to the public Backendless host when no "server" preference has been saved.
		return PreferenceManager.getDefaultSharedPreferences(context).getString("server", "https://api.backendless.com");
	}
	private void fetchBackgrounds(){
// A new request queue is built on each call; the response arrives on the main thread.
Volley.newRequestQueue(context).add(new StringRequest(Request.Method.GET, server(context) + backgroundsUrl, new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			backgroundJson = response;
			
			if (backgroundJson != null)
				new ParseBackgroundsTask().execute(backgroundJson);
			
			Log.i("Background response", backgroundJson);
		}
	}, new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			Log.i("Background response", "Failed to get Background response");
		}
	}));
	
	
	
	}
	public static void setBackgroundJson(String json){
		backgroundJson = json;
	}
public static String getBackgroundJson(){
	return backgroundJson;
}
/**
 * Each call replaces both lists, so names from an earlier fetch are not carried over.
 */
public void start(Activity act, Context cntx){
	categoryNames = new ArrayList<String>();
	skuLists = new ArrayList<String>();
	context = cntx;
	activity = act;
	fetchBackgrounds();
}
class ParseBackgroundsTask extends AsyncTask<String, String, Void> {

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(String... params) {
		// The parsed text is also written back to the static backgroundJson.
		backgroundJson = params[0];
		
		if (backgroundJson != null){
			JSONArray categoryArray = null;
			try {
				categoryArray = new JSONArray(backgroundJson);

				// The two lists are parallel: index i in each comes from row i. optString returns
				// "" for a missing key, so both lists always grow together.
				for (int i = 0; i < categoryArray.length(); i++) {
					JSONObject dataObject = categoryArray
							.getJSONObject(i);

					categoryNames.add(dataObject
							.optString("CategoryName").toString());
					
					skuLists.add(dataObject.optString("SKUs").toString());
				}

			} catch (JSONException e) {
				// If the array text itself is malformed, nothing is added. If row k fails, rows
				// 0..k-1 stay in the lists.
				e.printStackTrace();
			}
		} else 
			cancel(true);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		
			// No rows, or a parse failure at the first row, leaves the lists empty, and then no
			// screen is opened.
			if (categoryNames.size() > 0) {
categoryScreen = new CategoryScreen();
categoryScreen.loadCategories(activity, context, categoryNames, skuLists);
			}
}

}
}
