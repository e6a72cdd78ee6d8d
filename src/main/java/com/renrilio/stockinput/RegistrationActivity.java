/*
 * Registers a dealer device by its mobile number. A button click confirms with the user, checks
 * connectivity and reads the GPS position when one is available, then posts to the server's
 * dealer-details URL on a background task. The JSON reply's dealer fields are put on the shared
 * editor; once the user acknowledges success they are committed and the app opens MainActivity
 * with the dealer's name, address, district and block. The field mob_no carries the typed number
 * from the click handler to the URL builder, and the background task's answered flag lets the
 * result handler tell an unreachable server from a reply that produced no JSON.
 */
package com.renrilio.stockinput;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.renrilio.stockinput.controller.GPSTracker;
import com.renrilio.stockinput.controller.InfoContainer;
import com.renrilio.stockinput.model.DatabaseHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This Class checks the authentication for the user based on the mobile no provided.
 */
public class RegistrationActivity extends BaseActivity implements OnClickListener {
	/**
	 * Handed to DatabaseHandler.debugDatabase by initDatabase.
	 */
	public boolean DEBUG = true;

	/**
	 * Filled from GPSTracker only when it can get a location, otherwise both stay 0; neither value
	 * is sent in the request built here.
	 */
	double latitude = 0d, longitude = 0d;

	String name, email_id;
	Button activateBtn;

	/**
	 * Set from the text box on each Activate click and read later by doNetWorkCall to build the
	 * request path.
	 */
	String mob_no;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.android_register);

		activateBtn = (Button) findViewById(R.id.activateButton);
		activateBtn.setOnClickListener(this);
		// The click listener is wired before this check. When skipRegistrationActivity reports
		// true, the stored dealer name (empty if unset) is forwarded and this activity finishes,
		// so Back does not return to it.
		if (skipRegistrationActivity()) {
			startActivity(new Intent(this, MainActivity.class).putExtra("Name", settings.getString("fert_dealer_name", "")));
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * This function handles click event on Activate Button
	 * Connects to Server and starts with initialization
	 */
	@Override
	public void onClick(View clickedView) {
		if (clickedView == activateBtn) {
			EditText mob = (EditText) findViewById(R.id.mobileNoEditText);
			mob_no = mob.getText().toString();
			// The request is offered only when checkEmpty returns false for the typed number.
			if (!checkEmpty("Mobile No", mob_no)) {
				makeHttpRequest();
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed with no action; other items fall through to the base
		// class.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void makeHttpRequest() {
		AlertDialog.Builder d = new AlertDialog.Builder(RegistrationActivity.this);
		// Nothing is sent until the user taps Ok; Cancel just closes the dialog and leaves the
		// typed number in place.
		d.setMessage("This application will now contact our server to submit your information...?").setTitle("Attention!")
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						try {
							// Any IOException reaching here is only logged through __, with no
							// dialog shown to the user.
							preDoNetworkCall();
						} catch (IOException e) {
							__("IOException " + e.getMessage());
						}
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id) {
						dialog.dismiss();
					}
				}).create().show();
	}

	protected void preDoNetworkCall() throws IOException {
		boolean canProceed = false;
		boolean locationDataInitialized = false;
		/* do network call */
		canProceed = isNetworkAvailable();
		// When offline, the else branch offers the wireless settings screen instead of sending
		// anything.
		if (canProceed) {
			try {
				/* get location info from device */
				locationDataInitialized = initializeLocationDataFromDevice();
				// initializeLocationDataFromDevice returns true on every path, including when it
				// catches an exception, so with a network the request is always started.
				if (locationDataInitialized) {
					doNetWorkCall();
				}
			} catch (Exception e) {
				// Only exceptions thrown while starting the request land here; failures inside the
				// background task arrive later through onPostExecute.
				__("Unable To Connect To The Server:" + e.getMessage());
				e.printStackTrace();
				showError("Unable To Connect To The Server - Please Contact our Administrator To Resolve the issue.", "Sorry..!");
			}
		} else {
			AlertDialog.Builder d = new AlertDialog.Builder(RegistrationActivity.this);
			d.setMessage("No Internet Connection Available..Check With Your Internet Connection and Retry..!")
					.setTitle("Attention!").setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					}).setNegativeButton("Settings", new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int id) {
					dialog.dismiss();
					/* launch device settings */
					try {
						// A failure to open the settings screen is ignored, since the dialog is
						// already dismissed.
						Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
						startActivity(intent);
					} catch (Exception e) {
					}
				}
			}).create().show();
		}
	}

	private boolean initializeLocationDataFromDevice() {
		boolean retval = true;
		try {

			/* get current location details */
			GPSTracker gps = new GPSTracker(RegistrationActivity.this);
			// check if GPS enabled
			if (gps.canGetLocation()) {
				latitude = gps.getLatitude();
				longitude = gps.getLongitude();
				__("Longitude - " + longitude);
				__("Latitude  - " + latitude);
				Geocoder geocoder = new Geocoder(this, Locale.getDefault());
				geocoder.getFromLocation(latitude, longitude, 1);
			} else {
				settings.getBoolean("SharedPreferencesDefined", false);
			}
		} catch (Exception e) {
			retval = true;
			__("initializeLocationDataFromDevice Exception - " + e.getMessage());
		}
		return retval;
	}

	public void doNetWorkCall() {
		String toPass = networkBaseUrl;

		// The number is appended as a path segment; for example, 98765 43210 gives
		// <base>/delear_det/98765 43210 before removeSpacesFromURL processes it.
		toPass = toPass + "/delear_det/" + mob_no;
		toPass = removeSpacesFromURL(toPass);

		__("doNetworkCall: " + toPass);
		httpRequest httpRequestObj = new httpRequest();
		// execute returns at once and runs doInBackground off the UI thread; the result comes back
		// through onPostExecute.
		httpRequestObj.execute(toPass);
	}

	/*
	This functions is called from post HttpRequest on Success from Server
	Stores the info in the Shared Preferences
	*/
	private void postDoNetworkCall(JSONObject jObj) {
		try {

			// Missing keys come back as empty strings from getStringFromJson, so a reply without
			// ferti_delar takes the else branch below.
			final String ferti_delar = getStringFromJson(jObj, "ferti_delar");
			// The seed dealer id goes on the same editor that writeAllInfoToSharedPreferences
			// later commits, so it is written out together with the other values.
			editor.putString("seed_dealer_id", getStringFromJson(jObj, "seed_delar"));
			final String delar_name = getStringFromJson(jObj, "delar_name");
			final String delar_address = getStringFromJson(jObj, "address");
			final String delar_dist = getStringFromJson(jObj, "district_name");
			final String delar_block = getStringFromJson(jObj, "block_name");

			boolean resultPositive = false;
			if (!"".equals(ferti_delar)) {
				resultPositive = true;
			}

			if (resultPositive) {
				AlertDialog.Builder d = new AlertDialog.Builder(RegistrationActivity.this);
				d.setMessage("Activated Successfully").setTitle("Info!").setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						// Storage happens only after the user taps OK. On success MainActivity
						// gets the dealer fields as extras and this activity finishes; otherwise
						// an error dialog stays on this screen.
						if (writeAllInfoToSharedPreferences(ferti_delar, delar_name)) {
							Intent intt = new Intent(RegistrationActivity.this, MainActivity.class);
							intt.putExtra("Name", delar_name);
							intt.putExtra("Address", delar_address);
							intt.putExtra("Dist", delar_dist);
							intt.putExtra("Block", delar_block);
							startActivity(intt);
							finish();
						} else {
							showError("Unable To Store Data in Database...Contact Our Support Team", "Sorry..!");
						}
					}
				}).create().show();
			} else {
				showError("You are a registered user", "Sorry..!");
			}
		} catch (Exception e) {
			// Any exception here is only printed, and the user sees nothing.
			e.printStackTrace();
		}
	}

	private String getStringFromJson(JSONObject jObj, String key) {
		String retString = "";
		try {
			// getString throws when the key is absent, and the empty default is kept, so callers
			// compare against the empty string rather than null.
			retString = jObj.getString(key);
		} catch (Exception e) {
			__("Json Exception " + e.getMessage());
		}
		return retString;
	}

	/*
	Write all Information obtained on registration to Shared Preferences
	 */
	protected boolean writeAllInfoToSharedPreferences(final String fert_id, final String fert_name) {
		boolean bRetval = true;

		try {
			__("============Storing In Shared Preference================");
			__("fertdealerid==> " + fert_id);
			__("fertdealername==> " + fert_name);
			__("========================================================");

			// These two flags are stored together with the dealer id and name.
			editor.putBoolean("SharedPreferencesDefined", true);
			editor.putString("fert_dealer_id", fert_id);
			editor.putString("fert_dealer_name", fert_name);
			editor.putBoolean("DATABASE_DEFINED", false);

			// commit runs before initInfoContainer and initSharedPreferences, so the values are
			// already stored even if either call throws. The method then returns false and the
			// caller shows the database error.
			editor.commit();

			// init Objects
			initInfoContainer();

			// Init Shared Preferences
			initSharedPreferences();

			__("Done writeAllRegistrationInformationToSharedPreferences");
		} catch (Exception e) {
			e.printStackTrace();
			bRetval = false;
		}
		return bRetval;
	}

	/* This Call handles calling of controller DatabaseHandler to initialize database within the handler class */
	private void initDatabase() {
		__("initDatabase");
		try {
			DatabaseHandler dbHelper = new DatabaseHandler(RegistrationActivity.this);
			// getWritableDatabase forces the database to be opened; the helper is closed straight
			// after, and any exception is printed and swallowed.
			dbHelper.getWritableDatabase();
			dbHelper.debugDatabase(DEBUG);
			dbHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void __(String msg) {
		// Prefixes each message with the activity's class name, as in "==> RegistrationActivity :
		// doNetworkCall: ...".
		System.out.println("==> " + this.getLocalClassName() + " : " + msg);
	}

	//Class for making async server call
	public class httpRequest extends AsyncTask<String, Integer, JSONObject> {
		//For Create Alert Box Dialog
		ProgressDialog dialog;

		//For Parsing JSON
		InputStream is = null;
		JSONObject jObj = null;
		String json = "";
		// Set once the server has answered, so that no answer is not taken for an unknown number
		boolean answered;

		@Override
		protected void onPreExecute() {
			// This runs on the UI thread before the request, and the spinner stays until
			// onPostExecute dismisses it.
			dialog = new ProgressDialog(RegistrationActivity.this);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage(" Processing... ");
			dialog.setMax(100);
			dialog.show();
		}

		protected JSONObject doInBackground(String... url) {
			HttpClient httpclient = new DefaultHttpClient();

			try {
				HttpPost post = new HttpPost(url[0]);
				__("post1" + post);

				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				// The body carries one form field, version_code, set from InfoContainer.MOBILE_NO;
				// the typed number travels in the URL path instead.
				pairs.add(new BasicNameValuePair("version_code", InfoContainer.MOBILE_NO));
				__("pairs" + pairs);
				post.setEntity(new UrlEncodedFormEntity(pairs));

				HttpResponse response = httpclient.execute(post);
				// This is reached as soon as execute returns a response of any status, so a later
				// null result still counts as a server reply.
				answered = true;
				StatusLine statusLine = response.getStatusLine();

				if (statusLine.getStatusCode() == HttpStatus.SC_OK) {

					HttpEntity entity = response.getEntity();
					InputStream is = entity.getContent();
					try {
						// The body is decoded as ISO-8859-1 line by line and rejoined with
						// newlines before parsing. A read failure leaves json empty, which then
						// fails to parse, so either failure ends with jObj null.
						BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
						StringBuilder sb = new StringBuilder();
						String line = null;
						while ((line = reader.readLine()) != null) {
							sb.append(line + "\n");
						}
						is.close();
						json = sb.toString();
						__("json" + json);
					} catch (Exception e) {
						Log.e("Buffer Error", "Error converting result " + e.toString());
					}
					// try parse the string to a JSON object
					try {
						jObj = new JSONObject(json);
					} catch (JSONException e) {
						Log.e("JSON Parser", "Error parsing data " + e.toString());
					}
					return jObj;
				} else {
					// Closes the connection.
					response.getEntity().getContent().close();
					// A non-200 status becomes an IOException that the catch below prints, so the
					// method returns null with answered already true.
					throw new IOException(statusLine.getReasonPhrase());
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Releases the connection, also when the body was not read
				httpclient.getConnectionManager().shutdown();
			}

			return null;
		}

		@Override
		protected void onPostExecute(JSONObject jObj) {
			dialog.dismiss();
			// There are three outcomes. A parsed reply goes to postDoNetworkCall. Null with
			// answered false means no response arrived. Null with answered true covers a non-200
			// status or an unparseable body, and is reported as an unregistered number.
			if (jObj != null) {
				postDoNetworkCall(jObj);
			} else if (!answered) {
				showError("Unable To Connect To The Server - Please Contact our Administrator To Resolve the issue.", "Sorry!");
			} else {
				showError("You are not a registered user ...Please contact your Block officer to solve this", "Sorry!");
			}
		}
	}
}
