/*
 * Lists other apps fetched from a server, offers coins for installing them, and pays the coins out
 * when the user comes back with the chosen app installed. Each onResume first pays out any pending
 * reward, then resets the parallel lists and starts loading. On the first resume MoreAppsAsyncTask
 * fetches the JSON and stores it in server_response. Later resumes reuse that cached response.
 * MyAsyncTask parses it, drops apps that are already installed, downloads the icons and hands the
 * filled lists to ImageAdapter. A tap stores the chosen package, name and coin value in the
 * default SharedPreferences and opens its store page, so the next onResume can check for the
 * install.
 */
package com.dorvinia.photomixer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppListActivity extends Activity {

	ListView listview;
	RelativeLayout loadingPanel;
	ArrayList<String> urls,names,packagenames;
	ArrayList<Bitmap> icons;
	ArrayList<Integer> coins;
	Typeface ttf;
	TextView headertext,noapps,tryandreview;
	LinearLayout ll;
	ProgressBar progressbar;
	SharedPreferences pref;
	/**
	 * Store page opened when a tap finds no entry in urls.
	 */
	String app_url="https://play.google.com/store/apps/developer?id=Sample+Developer";
	/**
	 * Server body kept across resumes, so the network is hit only until one request succeeds.
	 */
	boolean ch=true;
	String server_response=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applist);
		
		pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		headertext = (TextView) findViewById(R.id.headertext);
		tryandreview = (TextView) findViewById(R.id.tryandreview);
		ll = (LinearLayout) findViewById(R.id.ll);
		
		listview = (ListView) findViewById(R.id.listview);
		loadingPanel = (RelativeLayout) findViewById(R.id.loadingPanel);
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		noapps = (TextView) findViewById(R.id.noapps);
		noapps.setVisibility(View.GONE);
		ttf = Typeface.createFromAsset(getAssets(), "Aspergit.otf");
		headertext.setTypeface(ttf);

		noapps.setTypeface(ttf);
		tryandreview.setTypeface(ttf);

		listview.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {


				// The pending package, name and value are committed before the store page opens;
				// onResume reads them back to decide whether to reward.
				if(packagenames.size()>0) {
					Editor ed = pref.edit();
					ed.putString("packagename",packagenames.get(pos));
					ed.putString("name",names.get(pos));
					ed.putInt("value",coins.get(pos));
					ed.commit();
				}

				if(urls.size()>0)
					app_url=urls.get(pos);

				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(app_url));
				startActivity(i);
			}

		});


	}

	/**
	 * The reward check runs before the lists are reset, so the dialog appears over the loading
	 * screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		String pkg = pref.getString("packagename", "no package");
		// The default "no package" normally matches no installed app, so nothing is paid when no
		// tap is pending.
		if(isPackageInstalled(pkg,getPackageManager()))
		{
			Editor ed = pref.edit();
			// The balance starts at 10 when none is stored, so a first reward of 5 makes it 15.
			ed.putInt("coins",pref.getInt("coins", 10)+pref.getInt("value", 0));
			final AlertDialog alertDialog = new AlertDialog.Builder(AppListActivity.this).create();
			// The editor's changes are not visible through pref until commit, so these reads still
			// see the old values and the total is recomputed here to match what was written.
			alertDialog.setMessage(getResources().getString(R.string.thankyoufor)+" \""+pref.getString("name", "no name")+"\"\n"+getResources().getString(R.string.youearned)+" "+pref.getInt("value", 0)+" "+getResources().getString(R.string.coins)+" \n "+getResources().getString(R.string.youhavetotal)+" "+(pref.getInt("coins", 10)+pref.getInt("value", 0))+" "+getResources().getString(R.string.coins));
			alertDialog.setButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					alertDialog.dismiss();
					dialog.dismiss();
				}
			});
			alertDialog.show();
			// Clearing the pending record in the same commit stops a later resume from paying the
			// same app twice.
			ed.putInt("value",0);
			ed.putString("name","no name");
			ed.putString("packagename","no package");
			ed.commit();
		}
		listview.setVisibility(View.GONE);
		loadingPanel.setVisibility(View.VISIBLE);
		noapps.setVisibility(View.GONE);
		progressbar.setVisibility(View.VISIBLE);

		// Each resume gets new list instances; the task started below takes these instances, which
		// is how a stale task is recognised.
		icons = new ArrayList<Bitmap>();
		names = new ArrayList<String>();
		urls = new ArrayList<String>();
		coins = new ArrayList<Integer>();
		packagenames = new ArrayList<String>();

		// Reparsing the cached body still reruns the installed-package check, so an app installed
		// since the last visit drops out of the list.
		if(server_response==null) {
			new MoreAppsAsyncTask().execute(getPackageName());
		} else {
			new MyAsyncTask().execute(server_response);
		}
	}

	/**
	 * Shows row i from the bitmaps, names and coins lists, which must be kept parallel; getCount
	 * follows names alone.
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<Bitmap> bitmaps;
		private ArrayList<String> names;
		private ArrayList<Integer> coins;

		public ImageAdapter(Context c,ArrayList<Bitmap> bitarray,ArrayList<String> name,ArrayList<Integer> coin) {
			mContext = c;
			bitmaps=bitarray;
			names=name;
			coins = coin;
		}

		public int getCount() {
			return names.size();
		}

		public Object getItem(int position) {
			return names.get(position);
		}

		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View grid;

			// Recycled rows are reused as they are, and every field is set again below so no stale
			// text or icon remains.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				grid = new View(mContext);
				grid = inflater.inflate(R.layout.applist_item, null);
			} else {
				grid = (View) convertView;
			}

			TextView install = (TextView)grid.findViewById(R.id.install);
			install.setTypeface(ttf,Typeface.BOLD);

			TextView textView = (TextView)grid.findViewById(R.id.appname);
			textView.setText(names.get(position));
			textView.setTypeface(ttf);
			TextView value = (TextView)grid.findViewById(R.id.value);
			value.setText(getResources().getString(R.string.earn)+" "+String.valueOf(coins.get(position))+" "+getResources().getString(R.string.coins));
			value.setTypeface(ttf);
			ImageView imageView = (ImageView)grid.findViewById(R.id.appicon);
			Bitmap b = bitmaps.get(position);
			imageView.setImageBitmap(b);

			return grid;
		}
	}


	/**
	 * Turns a server body into list rows on a background thread; icons are downloaded one after
	 * another inside the loop.
	 */
	class MyAsyncTask extends AsyncTask<String, String, Void> {

		String server_response=null;
		// The lists of the resume that started this task: a task still running from an earlier
		// resume fills its own lists, and only the latest task shows them.
		final ArrayList<Bitmap> icons = AppListActivity.this.icons;
		final ArrayList<String> names = AppListActivity.this.names, urls = AppListActivity.this.urls, packagenames = AppListActivity.this.packagenames;
		final ArrayList<Integer> coins = AppListActivity.this.coins;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(String... params) {

			server_response=params[0];

			// A null body cancels the task, and AsyncTask then calls onCancelled instead of
			// onPostExecute, so the screen is left as it is.
			if(server_response!=null) {

				try {
					JSONObject jObjOfServer = new JSONObject(server_response);
					JSONArray jsonArray = jObjOfServer.optJSONArray("data");

					for(int i=0; i< jsonArray.length(); i++) {
					    JSONObject jsonObject = jsonArray.getJSONObject(i);
						// Missing fields read as an empty string through optString, and as 0 coins
						// through optInt.
						if(!isPackageInstalled(jsonObject.optString("Package_Name").toString(),getPackageManager())) {
							String uri = jsonObject.optString("App_Icon").toString();

							URL url = new URL(uri);
							HttpURLConnection connection = (HttpURLConnection) url
									.openConnection();
							connection.setDoInput(true);
							connection.connect();
							InputStream input = connection.getInputStream();
							// decodeStream returns null for data it cannot decode, and such a row
							// is still added, with no icon.
							Bitmap bitMap = BitmapFactory.decodeStream(input);
							input.close();
							// Filled after the icon download, so a failed one leaves the lists in step.
							names.add(jsonObject.optString("App_Name").toString());
							packagenames.add(jsonObject.optString("Package_Name").toString());
							urls.add("https://play.google.com/store/apps/details?id="+jsonObject.optString("Package_Name").toString());
							coins.add(jsonObject.optInt("Coins"));
							icons.add(bitMap);
						}

					}


				} catch (JSONException | IOException e) {
					// A parse or download failure ends the loop, but the rows added before it are
					// still shown.
					e.printStackTrace();
				}
			} else {
				this.cancel(true);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			// Only the task started by the latest resume may touch the views.
			if(names!=AppListActivity.this.names)
				return;

			// With no rows left, for example because every listed app is installed, the "no apps"
			// text replaces the spinner.
			if(icons.size()>0) {
			 	listview.setAdapter(new ImageAdapter(getApplicationContext(),icons,names,coins));
				listview.setVisibility(View.VISIBLE);
				loadingPanel.setVisibility(View.GONE);

			}
			else
			{
				noapps.setVisibility(View.VISIBLE);
				progressbar.setVisibility(View.GONE);
			}

		}
	}


	/**
	 * Fetches the app list from the server and starts MyAsyncTask on success; each failure path
	 * ends in a dialog whose OK closes the activity.
	 */
	class MoreAppsAsyncTask extends AsyncTask<String, String, Void> {

		// dialogs must be created on the UI thread
		final Runnable checkInternet = new Runnable() {
			public void run() {
				final AlertDialog alertDialog = new AlertDialog.Builder(AppListActivity.this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar).create();
				alertDialog.setMessage(getResources().getString(R.string.check_internet));
				alertDialog.setCancelable(false);
				alertDialog.setButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
						dialog.dismiss();
						finish();

					}
				});
				alertDialog.show();
			}
		};

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The check only shows the dialog; the request below still runs.
			if(!isNetworkAvailable())
				checkInternet.run();
		}

		@Override
		protected Void doInBackground(String... params) {

			try {
				String package_name=params[0];
				HttpClient httpClient = new DefaultHttpClient();
				// The where clause, percent-encoded, is Package_Name!='<this package>', so the
				// server leaves this app out and sorts by Coins, highest first.
				HttpGet httpGet = new HttpGet(BackgroundFetcher.server(AppListActivity.this)+"/v1/data/CoinSystem?sortBy=Coins%20desc&where=Package_Name!%3D%27"+package_name+"%27");
				httpGet.addHeader("application-id","YOUR_BACKENDLESS_APP_ID");
				httpGet.addHeader("secret-key", "YOUR_BACKENDLESS_SECRET_KEY");
				httpGet.addHeader("application-type","REST");

				HttpResponse httpResponse = httpClient.execute(httpGet);
				if(httpResponse.getStatusLine().getStatusCode()==200) {
					// Writes the activity's field, not a local, so later resumes reuse the body.
					server_response = EntityUtils.toString(httpResponse.getEntity());
					Log.i("Interstitial response", server_response);
				} else {
					Log.i("Interstitial response", "Failed to get Interstitial response");

					runOnUiThread(checkInternet);
				}
			} catch (Exception err) {
				err.printStackTrace();
				// A request that fails while the network looks available gets the same dialog;
				// without it the screen would keep loading.
				if(isNetworkAvailable())
					runOnUiThread(checkInternet);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);

			// When there is no body, the task stops here and the loading panel stays up behind the
			// dialog.
			if(server_response!=null)
				new MyAsyncTask().execute(server_response);

		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// The flag is set after super.onBackPressed, which finishes this activity.
		ShareActivity.showDialogOnResume =true;
	}
	
	/**
	 * getPackageInfo throws NameNotFoundException for a package that is not installed, which is
	 * turned into false.
	 */
	private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
		boolean ret = true;
		try {
			packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
		} catch (NameNotFoundException e) {
			 ret = false;
		}
		return ret;
	}
	
	private boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    // False when there is no active network or it is not connected.
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

}
