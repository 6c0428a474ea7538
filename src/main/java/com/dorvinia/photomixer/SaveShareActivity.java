/*
 * Shows the finished collage from PhotoEditor.resultBitmap, scaled to the screen, and offers
 * saving it, sharing it, and links to the store listing and to feedback. onCreate loads the
 * bitmap, sizes imageLayout to it and wires every button. Save and share both capture imageLayout
 * with logoLayout briefly shown, write a PNG on a worker thread behind a modal progress dialog,
 * and finish in that dialog's dismiss listener. The save path hands its result to that listener
 * through the savedPath field, which is null when nothing was written. A "count" preference and a
 * "rate" preference decide whether a save ends with the rating prompt or with an ad.
 */
package com.dorvinia.photomixer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.quareto.adslibrary.InHouseAd;

import java.io.File;
import java.io.FileOutputStream;

public class SaveShareActivity extends Activity {

	ImageView imageView;
	Button homeButton, moreButton;
	Button saveButton, shareButton,rateButton;
	Typeface typeface;
	/**
	 * Full path of the last saved PNG. The save worker sets it and its dismiss listener reads it;
	 * null means the save failed.
	 */
	String savedPath;
	TextView headerText;
	RelativeLayout imageLayout,logoLayout;
	/**
	 * Screen-fitted copy of PhotoEditor.resultBitmap. Its width and height also size imageLayout.
	 */
	Bitmap bitmap;
	LinearLayout footerLayout;
	Animation bottomUpAnimation;
	/**
	 * Default shared preferences holding the "rate" flag and the "count" of saves since the last
	 * rating prompt.
	 */
	SharedPreferences preferences;
	/**
	 * The save listener overwrites this from preferences before each read, so the initial 1 is
	 * never used there.
	 */
	int count=1;
	/**
	 * Local copy of the "rate" preference, reloaded on every successful save.
	 */
	boolean rated=false;
	
	AdView adView;
	InterstitialAd interstitialAd;

	/**
	 * Registers the saved file with the media provider by its absolute path so gallery apps can
	 * list it; the returned row Uri is not kept.
	 */
	private void addToMediaStore(File file) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");

		getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

	}

	/**
	 * Returns false when there is no active network or when it is not connected; onCreate uses the
	 * result only to hide the banner.
	 */
	private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null) {
			return false;
		}
		return (ni != null && ni.isConnected()) ? true : false;
	}
	
	/**
	 * Requested once in onCreate. The share and rating paths show it only if isLoaded is true by
	 * the time they run.
	 */
	private void loadInterstitialAd() {
	      interstitialAd.loadAd(new AdRequest.Builder().build());
		}

	/**
	 * Passes the display size, minus barheight from the height, as the bounds to
	 * ImageUtils.resizeBitmap. For a 1080x1920 display and the default barheight of 102, the
	 * bounds are 1080 wide and 1818 high.
	 */
	Bitmap fitToScreen(Bitmap bitmap,int barheight) {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenHeight = metrics.heightPixels-barheight;
		int screenWidth = metrics.widthPixels;

		bitmap = ImageUtils.resizeBitmap(bitmap, screenWidth, screenHeight);

		return bitmap;
	}
	
	/**
	 * Rating prompt shown after saves. Yes opens the store page and stores "rate" = true, so later
	 * saves no longer count toward the prompt. No opens a second dialog asking for feedback.
	 */
	public void showRateDialog()
	{   
		AlertDialog ratealert = new AlertDialog.Builder(SaveShareActivity.this).create();
		ratealert.setTitle(getResources().getString(R.string.rate_us));
		ratealert.setIcon(R.drawable.icon);
		ratealert.setMessage(getResources().getString(R.string.rate_msg));
		ratealert.setButton(getResources().getString(R.string.yes1), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				  startActivity(new Intent(Intent.ACTION_VIEW,
					  Uri.parse("https://play.google.com/store/apps/details?id=com.dorvinia.photomixer")));
                                   // commit writes synchronously, so the flag is stored before the
                                   // next save reads it.
                                   SharedPreferences.Editor ed=preferences.edit();
                                   ed.putBoolean("rate",true);
                                   ed.commit();
				  dialog.cancel();
				}
			});

		ratealert.setButton2(getResources().getString(R.string.no1), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				 // Feedback dialog. Yes opens an email composer and also marks the app as rated;
				 // No shows an ad instead.
				 AlertDialog suggestalert = new AlertDialog.Builder(SaveShareActivity.this).create();
					suggestalert.setMessage(getResources().getString(R.string.sugg_msg));
					suggestalert.setButton(getResources().getString(R.string.yes1), new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							Intent i = new Intent(Intent.ACTION_SENDTO); 
							i.setData(Uri.parse("mailto:"));
							i.putExtra(Intent.EXTRA_EMAIL, new String[] { "feedback@mail.example"});
							i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
							i.putExtra(Intent.EXTRA_TEXT   , getResources().getString(R.string.email_msg));
							// ACTION_SENDTO with a mailto Uri resolves only to mail apps. If none
							// is installed, startActivity throws and a toast is shown instead.
							try {
							    startActivity(i);
							} catch (ActivityNotFoundException ex) {
								Toast.makeText(SaveShareActivity.this, getResources().getString(R.string.email_error), Toast.LENGTH_SHORT).show();
							}
                                  SharedPreferences.Editor ed=preferences.edit();
                                  ed.putBoolean("rate",true);
                                  ed.commit();
							dialog.cancel();
						}
					});

					suggestalert.setButton2(getResources().getString(R.string.no1), new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							// Ad fallback order: the loaded interstitial, else a loaded in-house
							// ad, else a new InHouseAd is constructed.
							if (interstitialAd.isLoaded())
						        interstitialAd.show();
						    else if(InHouseAd.isAdLoaded())
						    	InHouseAd.showAd(getApplicationContext(),getPackageName(), getResources().getString(R.string.dev_name));
						    else
						    	new InHouseAd(getApplicationContext(),getPackageName(), getResources().getString(R.string.dev_name));
							dialog.cancel();
						}
					});
				  suggestalert.show();
				  // Closes the rating dialog once the feedback dialog is up, so only the feedback
				  // dialog remains.
				  dialog.cancel();
				}
			});
		ratealert.show();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before setContentView, because requesting a window feature after content has
		// been added throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_saveshare);
		
		adView=(AdView) findViewById(R.id.adView);
		adView.loadAd(new AdRequest.Builder().build());
		
		interstitialAd = new InterstitialAd(this);
	    interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
	    loadInterstitialAd();

		// Only the banner is hidden when offline; the interstitial request above has already been
		// made.
		if(!isNetworkConnected())
			adView.setVisibility(View.GONE);

		final RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.header);
		
		// Rl containing Image.
		imageLayout = (RelativeLayout) findViewById(R.id.rel);

		footerLayout = (LinearLayout) findViewById(R.id.footer);
		footerLayout.setVisibility(View.INVISIBLE);
		
		logoLayout=(RelativeLayout) findViewById(R.id.logorel);
		
		// Image Holder
		imageView = (ImageView) findViewById(R.id.image);

		// Home Button
		homeButton = (Button) findViewById(R.id.home);

		saveButton = (Button) findViewById(R.id.save);
		shareButton = (Button) findViewById(R.id.share);
		moreButton = (Button) findViewById(R.id.more);
		rateButton = (Button) findViewById(R.id.rate);
		headerText = (TextView) findViewById(R.id.headertext);
		bottomUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
		Animation bottomDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.bottom_down);

		// show Animation
		footerLayout.setVisibility(View.VISIBLE);
		// The footer is made visible just before this call so that it appears by sliding up.
		footerLayout.startAnimation(bottomUpAnimation);
		preferences=PreferenceManager.getDefaultSharedPreferences(this);
		
		// Get Image Bitmap
		try {
			// A null bitmap throws here on purpose, so it leaves through the same toast-and-finish
			// path as a failed resize.
			bitmap = PhotoEditor.resultBitmap;
			if (bitmap == null)
				throw new NullPointerException("Bitmap is Null");
            // The "forcal" extra is the height in pixels kept free for bars; 102 is used when the
            // caller sends none.
            int barheight=getIntent().getIntExtra("forcal",102);
			bitmap = fitToScreen(bitmap,barheight);
			imageView.setImageBitmap(bitmap);
		} catch (Exception err) {
			err.printStackTrace();
			Toast.makeText(getApplicationContext(),getResources().getString(R.string.check_import),Toast.LENGTH_SHORT).show();

			finish();
			// Returning stops onCreate before the layout code below reads the bitmap's size.
			return;
		} catch (Error err) {
			err.printStackTrace();
			Toast.makeText(getApplicationContext(),getResources().getString(R.string.check_import),Toast.LENGTH_SHORT).show();

			finish();
			return;
		}

		// set Image w/h
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) imageLayout.getLayoutParams();
		// imageLayout takes the bitmap's exact size, so the drawing-cache capture has the image's
		// dimensions and not the screen's.
		param.width = bitmap.getWidth();
		param.height = bitmap.getHeight();
		imageLayout.setLayoutParams(param);

		typeface = Typeface.createFromAsset(getAssets(), "Aspergit.otf");
		headerText.setTypeface(typeface);
		moreButton.setTypeface(typeface,Typeface.BOLD);
		saveButton.setTypeface(typeface,Typeface.BOLD);
		shareButton.setTypeface(typeface,Typeface.BOLD);
		rateButton.setTypeface(typeface,Typeface.BOLD);

		homeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(getApplicationContext(), MainActivity.class);
		        // CLEAR_TOP with SINGLE_TOP returns to an existing MainActivity and removes the
		        // activities above it. The intent goes to that instance instead of creating a new
		        // one.
		        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		        startActivity(i);
		        finish();
			}
		});
		
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});


		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
					// logoLayout is visible only while the drawing cache is built. The logo is
					// therefore drawn into the captured image but stays hidden on screen.
					logoLayout.setVisibility(View.VISIBLE);
					imageLayout.setDrawingCacheEnabled(true);
					// createBitmap copies the cache because disabling caching on the next line
					// releases it.
					Bitmap saveBitmap = Bitmap.createBitmap(imageLayout.getDrawingCache());
					imageLayout.setDrawingCacheEnabled(false);
					logoLayout.setVisibility(View.INVISIBLE);
				
				
				final ProgressDialog progressDialog = ProgressDialog
						.show(SaveShareActivity.this, "", getString(R.string.save_image_),
								true);
				progressDialog.setCancelable(false);
				// Cleared before the worker starts, so the dismiss listener cannot report the path
				// from an earlier save.
				savedPath = null;

				new Thread(new Runnable() {

					@Override
					public void run() {
						// Create Directory
						try {
							
							File storage = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
							// Images go to a folder under the public DCIM directory; mkdirs also
							// creates any missing parents.
							File dir = new File(storage, "/Ultimate Photo Mixer");

							// check for existence of Directory
							if (!dir.exists()) {
								// create Directory with rootDirectory
								if (!dir.mkdirs()) {
									Log.d("","Can't create directory to save image.");
									runOnUiThread(new Runnable() {
										public void run() {
											Toast.makeText(getApplicationContext(),"Can't create directory to save image.",Toast.LENGTH_LONG).show();
										}
									});
									// This early exit dismisses the dialog itself and skips the
									// dismiss at the end of run. savedPath is still null, so the
									// listener returns at once.
									progressDialog.dismiss();
									return;
								}
							}
							
							// The millisecond timestamp gives each save its own file name.
							String imgName = "Photo_"+ System.currentTimeMillis()+".png";
							// Save URI
							savedPath = dir.getPath() + File.separator+ imgName;
							File file = new File(savedPath);

							try {

								// check file existence
								if (!file.exists()) {

									file.createNewFile();
								}

								// get file-output stream to write
								FileOutputStream fo = new FileOutputStream(file);
								try {
									// compress bitmap to file
									saveBitmap.compress(Bitmap.CompressFormat.PNG,10, fo);

									// flush; the stream is closed in any case below
									fo.flush();
								} finally {
									fo.close();
								}
							} catch (Exception e) {

								e.printStackTrace();
								// Clearing savedPath keeps the listener from announcing or
								// indexing a file that was not fully written.
								savedPath = null;
								runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(getApplicationContext(),"Can't save image.",Toast.LENGTH_LONG).show();
									}
								});
							}
							
									
								// Keeps the progress dialog up for one more second after writing.
								// It sits inside the outer try because sleep can throw
								// InterruptedException.
								Thread.sleep(1000);
								
						} catch (Exception e) {}
                      // This line is reached whether or not the write succeeded; a failed write
                      // leaves savedPath null for the dismiss listener.
                      progressDialog.dismiss();
					}
				}).start();

				// Runs once the worker dismisses the dialog; by then savedPath holds its final
				// value.
				progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {

						// The toast reports savedPath and adds that path to MediaStore; a failed
						// save has already told the user.
						if (savedPath == null)
							return;
						Toast.makeText(getApplicationContext(),getString(R.string.saved).toString() + " "+ savedPath, Toast.LENGTH_SHORT).show();
						
						// Add to MediaStore
						addToMediaStore(new File(savedPath));

						// Rating cadence while "rate" is false: with count stored as 0, a save
						// raises it to 1 and shows an ad. The next save finds 1, shows the rating
						// dialog and stores 0 again, so the prompt comes on every second
						// successful save.
						rated=preferences.getBoolean("rate", false);
						if(!rated)
						{
							count=preferences.getInt("count", 0);
						
						if(count==1)
						{
							showRateDialog();
							count=0;
							SharedPreferences.Editor ed=preferences.edit();
							ed.putInt("count",count);
							ed.commit();
						}
						else
						{   
							++count;
							SharedPreferences.Editor ed=preferences.edit();
							ed.putInt("count",count);
							ed.commit();
							if(InHouseAd.isAdLoaded())
					    	 InHouseAd.showAd(getApplicationContext(),getPackageName(), getResources().getString(R.string.dev_name));
						  else
							 new InHouseAd(getApplicationContext(),getPackageName(), getResources().getString(R.string.dev_name));	
						}
						}
						else if(InHouseAd.isAdLoaded())
					    	 InHouseAd.showAd(getApplicationContext(),getPackageName(), getResources().getString(R.string.dev_name));
						  else
							 new InHouseAd(getApplicationContext(),getPackageName(), getResources().getString(R.string.dev_name));	

					}
				});

			}
		});

		// Share Click
		shareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
					// Same capture as in save, with the logo drawn into the copied bitmap.
					logoLayout.setVisibility(View.VISIBLE);
					imageLayout.setDrawingCacheEnabled(true);
					Bitmap saveBitmap = Bitmap.createBitmap(imageLayout.getDrawingCache());
					imageLayout.setDrawingCacheEnabled(false);
					logoLayout.setVisibility(View.INVISIBLE);
				
				final ProgressDialog progressDialog = ProgressDialog
						.show(SaveShareActivity.this, "", getString(R.string.plzwait),
								true);
				progressDialog.setCancelable(false);
				

				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							
							File storage = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
							File dir = new File(storage, "share");
				
								// dir + ".png" uses the File's path string, so the file is
								// share.png directly in DCIM, not inside a share folder. Each
								// share overwrites it.
								File file = new File(dir + ".png");

								try {

									// check file existence
									if (!file.exists()) {

										file.createNewFile();
									}

									// get file-output stream to write
									FileOutputStream fo = new FileOutputStream(file);
									try {
										// compress bitmap to file
										saveBitmap.compress(Bitmap.CompressFormat.PNG,10, fo);

										// flush; the stream is closed in any case below
										fo.flush();
									} finally {
										fo.close();
									}
								} catch (Exception e) {

									e.printStackTrace();
								}
												// Saved Uri
								Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
								// Share Intent
								Intent sharingIntent = new Intent(
										Intent.ACTION_SEND);
								sharingIntent.setType("image/*");
								// The content Uri comes from the FileProvider with authority
								// package name + ".provider". This flag lets the receiving app
								// read that Uri.
								sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
								sharingIntent.putExtra(Intent.EXTRA_SUBJECT,getResources().getString(R.string.app_name));
								String sharetext=    
										getResources().getString(R.string.sharetext) + " " + 
										getResources().getString(R.string.app_name) + ". " +
										getResources().getString(R.string.sharetext1) ;
								// The store link is appended straight after sharetext1 with no
								// separator added.
								sharingIntent.putExtra(Intent.EXTRA_TEXT,sharetext+"https://play.google.com/store/apps/details?id=com.dorvinia.photomixer" );
								sharingIntent.putExtra(Intent.EXTRA_STREAM,uri);
								startActivity(Intent.createChooser(sharingIntent,getString(R.string.shareusing).toString()));
						} catch (Exception e) {}
						// Reached after sharing starts and after any exception the empty catch
						// swallowed, so the dialog is always dismissed.
						progressDialog.dismiss();
					}
				}).start();

				progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						// After every share, one ad is shown in the same fallback order as the
						// rating dialogs use.
						if (interstitialAd.isLoaded())
					        interstitialAd.show();
					    else
					    {
					      if(InHouseAd.isAdLoaded())
					    	 InHouseAd.showAd(getApplicationContext(),getPackageName(), getResources().getString(R.string.dev_name));
							else
								new InHouseAd(getApplicationContext(),getPackageName(), getResources().getString(R.string.dev_name));	
					    }
					}
				});

			}
		});

		moreButton.setOnClickListener(new View.OnClickListener() {

			@Override
			
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW,
						  Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio")));
			}
		});

		rateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			
			public void onClick(View v) {
				
				// Same rating and feedback dialogs as showRateDialog, except that neither Yes
				// choice stores "rate". Using this button therefore leaves the prompt after saves
				// in place.
				AlertDialog ratealert = new AlertDialog.Builder(SaveShareActivity.this).create();
				ratealert.setTitle(getResources().getString(R.string.rate_us));
				ratealert.setIcon(R.drawable.icon);
				ratealert.setMessage(getResources().getString(R.string.rate_msg));
				ratealert.setButton(getResources().getString(R.string.yes1), new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						  startActivity(new Intent(Intent.ACTION_VIEW,
							  Uri.parse("https://play.google.com/store/apps/details?id=com.dorvinia.photomixer")));
		
						  dialog.cancel();
						}
					});

				ratealert.setButton2(getResources().getString(R.string.no1), new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						 AlertDialog suggestalert = new AlertDialog.Builder(SaveShareActivity.this).create();
							suggestalert.setMessage(getResources().getString(R.string.sugg_msg));
							suggestalert.setButton(getResources().getString(R.string.yes1), new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog, int which) {
									Intent i = new Intent(Intent.ACTION_SENDTO); 
									i.setData(Uri.parse("mailto:"));
									i.putExtra(Intent.EXTRA_EMAIL, new String[] { "feedback@mail.example"});
									i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
									i.putExtra(Intent.EXTRA_TEXT   , getResources().getString(R.string.email_msg));
									try {
									    startActivity(i);
									} catch (ActivityNotFoundException ex) {
										Toast.makeText(SaveShareActivity.this, getResources().getString(R.string.email_error), Toast.LENGTH_SHORT).show();
									}
			
									dialog.cancel();
								}
							});

							suggestalert.setButton2(getResources().getString(R.string.no1), new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog, int which) {
									if (interstitialAd.isLoaded())
								        interstitialAd.show();
								    else if(InHouseAd.isAdLoaded())
								    	InHouseAd.showAd(getApplicationContext(),getPackageName(), getResources().getString(R.string.dev_name));
								    else
								    	new InHouseAd(getApplicationContext(),getPackageName(), getResources().getString(R.string.dev_name));
									dialog.cancel();
								}
							});
						  suggestalert.show();
						  dialog.cancel();
						}
					});
				ratealert.show();
			
			}
		});

	}

}
