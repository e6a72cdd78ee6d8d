/*
 * Lets a dealer pick a crop, class and variety from spinners, type a stock quantity and send the
 * five values as a form POST to insert_data.php under the server base URL. Choosing a crop swaps
 * the variety spinner to that crop's resource array through loadVariety. onClick copies the
 * selections and the trimmed quantity into fields, and the httpRequest task reads those fields on
 * its background thread, so they must be set before execute is called. The task yields the parsed
 * JSON reply or null, and onPostExecute picks the success or failure message from that alone.
 */
package com.renrilio.stockinput;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.renrilio.stockinput.controller.InfoContainer;
import com.renrilio.stockinput.model.DatabaseHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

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

public class SeedInputGetting extends BaseActivity implements OnClickListener,
		OnItemSelectedListener {

	public Spinner cropSpinner, varietySpinner, classSpinner;
	Button submit;
	DatabaseHandler db;
	private ProgressDialog pDialog;
	/**
	 * Snapshot of the form taken in onClick and read by httpRequest on its worker thread.
	 */
	String dealer_id, crop, classname, variety;
	/**
	 * SERVER is inherited, not declared here; onClick appends the endpoint name to this base.
	 */
	public String networkBaseUrl = SERVER + "/fcms/dealer/";
	EditText stockeditText;
	private ProgressBar pb;
	String stockval;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seed_entry);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		pb = (ProgressBar) findViewById(R.id.progressBar1);
		// Hidden at start; the submit task shows its own dialog for progress instead.
		pb.setVisibility(View.GONE);

		cropSpinner = (Spinner) findViewById(R.id.firmSpinner);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.croparrays,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cropSpinner.setAdapter(adapter);
		// This anonymous listener is the one attached to the crop spinner, so crop changes reach
		// loadVariety from here; a Spinner also reports its first selection once laid out, so the
		// variety list is typically replaced by the first crop's list as the screen opens.
		cropSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				Spinner spinner = (Spinner) parent;
				// The id check keeps the handler tied to the crop spinner even though it receives
				// a generic AdapterView.
				if (spinner.getId() == R.id.firmSpinner) {
					String cropval = parent.getItemAtPosition(position)
							.toString();
					loadVariety(cropval);
				}
			}
		});

		classSpinner = (Spinner) findViewById(R.id.classSpinner);
		ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(
				this, R.array.classarrays,
				android.R.layout.simple_spinner_item);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		classSpinner.setAdapter(adapter1);

		varietySpinner = (Spinner) findViewById(R.id.varietySpinner);
		// Initial variety list, shown until loadVariety installs the array for a selected crop.
		ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(
				this, R.array.varietyarrays,
				android.R.layout.simple_spinner_item);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		varietySpinner.setAdapter(adapter2);

		submit = (Button) findViewById(R.id.sbmtBtn);

		// The activity handles the click itself; onClick compares the view against this button.
		submit.setOnClickListener(this);

	}

	public void showToast(CharSequence msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Same crop-to-variety routing as the anonymous listener, reached for spinners that register
	 * the activity as listener, such as the class spinner in loadClass; class selections are
	 * ignored.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position,
			long id) {
		Spinner spinner = (Spinner) parent;
		if (spinner.getId() == R.id.firmSpinner) {
			String cropval = parent.getItemAtPosition(position).toString();
			loadVariety(cropval);
		} else if (spinner.getId() == R.id.classSpinner) {

		}
	}

	/**
	 * Picks the variety array by exact, case-sensitive match of the crop label against thirteen
	 * names, e.g. "Maize" installs maizevariety; a label matching none leaves the variety
	 * spinner's current adapter and choice in place.
	 */
	private void loadVariety(String crop) {
		System.out.println("crop inside load variety" + crop);
		if (crop.equals("Paddy")) {
			System.out.println("inside paddy New");
			// Each branch re-finds the same view and sets a fresh adapter, which discards whatever
			// variety was chosen before.
			varietySpinner = (Spinner) findViewById(R.id.varietySpinner);
			ArrayAdapter<CharSequence> padadap = ArrayAdapter
					.createFromResource(this, R.array.paddyvariety,
							android.R.layout.simple_spinner_item);
			padadap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			varietySpinner.setAdapter(padadap);
		} else if (crop.equals("Cholam")) {
			System.out.println("inside cholam");
			varietySpinner = (Spinner) findViewById(R.id.varietySpinner);
			ArrayAdapter<CharSequence> choladap = ArrayAdapter
					.createFromResource(this, R.array.cholamvariety,
							android.R.layout.simple_spinner_item);
			choladap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			varietySpinner.setAdapter(choladap);
		} else if (crop.equals("Maize")) {
			System.out.println("inside maiz");
			varietySpinner = (Spinner) findViewById(R.id.varietySpinner);
			ArrayAdapter<CharSequence> maizdap = ArrayAdapter
					.createFromResource(this, R.array.maizevariety,
							android.R.layout.simple_spinner_item);
			maizdap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			varietySpinner.setAdapter(maizdap);
		} else if (crop.equals("Cumbu")) {
			System.out.println("inside cumbu");
			varietySpinner = (Spinner) findViewById(R.id.varietySpinner);
			ArrayAdapter<CharSequence> cumbuadap = ArrayAdapter
					.createFromResource(this, R.array.cumbuvariety,
							android.R.layout.simple_spinner_item);
			cumbuadap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			varietySpinner.setAdapter(cumbuadap);
		} else if (crop.equals("Ragi")) {
			System.out.println("inside ragi");
			varietySpinner = (Spinner) findViewById(R.id.varietySpinner);
			ArrayAdapter<CharSequence> ragiadap = ArrayAdapter
					.createFromResource(this, R.array.ragivariety,
							android.R.layout.simple_spinner_item);
			ragiadap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			varietySpinner.setAdapter(ragiadap);
		} else if (crop.equals("Redgram")) {
			System.out.println("inside redg");
			varietySpinner = (Spinner) findViewById(R.id.varietySpinner);
			ArrayAdapter<CharSequence> redadap = ArrayAdapter
					.createFromResource(this, R.array.redgramvariety,
							android.R.layout.simple_spinner_item);
			redadap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			varietySpinner.setAdapter(redadap);
		} else if (crop.equals("Blackgram")) {
			System.out.println("inside blkg");
			varietySpinner = (Spinner) findViewById(R.id.varietySpinner);
			ArrayAdapter<CharSequence> blkadap = ArrayAdapter
					.createFromResource(this, R.array.blackgramvariety,
							android.R.layout.simple_spinner_item);
			blkadap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			varietySpinner.setAdapter(blkadap);
		} else if (crop.equals("Greengram")) {
			System.out.println("inside greeng");
			varietySpinner = (Spinner) findViewById(R.id.varietySpinner);
			ArrayAdapter<CharSequence> grnadap = ArrayAdapter
					.createFromResource(this, R.array.greengramvariety,
							android.R.layout.simple_spinner_item);
			grnadap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			varietySpinner.setAdapter(grnadap);
		} else if (crop.equals("Horsegram")) {
			System.out.println("inside horseg");
			varietySpinner = (Spinner) findViewById(R.id.varietySpinner);
			ArrayAdapter<CharSequence> horseadap = ArrayAdapter
					.createFromResource(this, R.array.horsegramvariety,
							android.R.layout.simple_spinner_item);
			horseadap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			varietySpinner.setAdapter(horseadap);
		} else if (crop.equals("Groundnut")) {
			System.out.println("inside groundnut");
			varietySpinner = (Spinner) findViewById(R.id.varietySpinner);
			ArrayAdapter<CharSequence> grndadap = ArrayAdapter
					.createFromResource(this, R.array.Groundnutvariety,
							android.R.layout.simple_spinner_item);
			grndadap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			varietySpinner.setAdapter(grndadap);
		} else if (crop.equals("Gingelly")) {
			System.out.println("inside gigly");
			varietySpinner = (Spinner) findViewById(R.id.varietySpinner);
			ArrayAdapter<CharSequence> gingelyadap = ArrayAdapter
					.createFromResource(this, R.array.Gingellyvariety,
							android.R.layout.simple_spinner_item);
			gingelyadap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			varietySpinner.setAdapter(gingelyadap);
		} else if (crop.equals("Sunflower")) {
			System.out.println("inside sunflwr");
			varietySpinner = (Spinner) findViewById(R.id.varietySpinner);
			ArrayAdapter<CharSequence> sunadap = ArrayAdapter
					.createFromResource(this, R.array.sunflowervariety,
							android.R.layout.simple_spinner_item);
			sunadap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			varietySpinner.setAdapter(sunadap);
		} else if (crop.equals("Cotton")) {
			System.out.println("inside cotton");
			varietySpinner = (Spinner) findViewById(R.id.varietySpinner);
			ArrayAdapter<CharSequence> cotnadap = ArrayAdapter
					.createFromResource(this, R.array.cottonvariety,
							android.R.layout.simple_spinner_item);
			cotnadap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			varietySpinner.setAdapter(cotnadap);
		}

	}

	/**
	 * Replaces the class choices with the list db returns for the crop and registers the activity
	 * so class picks reach onItemSelected; the db lookup sits outside the try, so only adapter
	 * setup errors are caught and printed, leaving the old list.
	 */
	private void loadClass(String crop) {

		List<String> classlist = db.getClass(crop);
		try {
			classSpinner = (Spinner) findViewById(R.id.classSpinner);
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, classlist);
			dataAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			classSpinner.setAdapter(dataAdapter);
			classSpinner.setOnItemSelectedListener(this);
		} catch (Exception e) {
			System.out.println("error in setting stock spinner");
			e.printStackTrace();
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onClick(View v) {
		if (v == submit) {
			// getSelectedItem() is null on an empty spinner, so each spinner needs at least one
			// item before submit or toString() throws.
			crop = cropSpinner.getSelectedItem().toString();
			classname = classSpinner.getSelectedItem().toString();
			variety = varietySpinner.getSelectedItem().toString();
			stockeditText = (EditText) findViewById(R.id.stockET);
			// Whitespace is trimmed, so "  12 " is sent as "12" and a blank field counts as empty.
			stockval = stockeditText.getText().toString().trim();
			// The dealer id is read from the shared static holder at submit time, not when the
			// screen opens.
			dealer_id = InfoContainer.SEED_DEALER_ID;

			if (stockval.length() < 1) {
				Toast.makeText(SeedInputGetting.this,
						"please enter something", Toast.LENGTH_LONG).show();
			} else {
				// Any space in the assembled URL, including one inside SERVER, becomes %20 before
				// the request is built.
				String url = removeSpacesFromURL(networkBaseUrl
						+ "insert_data.php");
				// A new task per click, since an AsyncTask instance can run only once; repeated
				// clicks can start overlapping requests.
				httpRequest httpRequestObj = new httpRequest();
				httpRequestObj.execute(url);
			}
		}

	}

	/**
	 * Walks the string one character at a time and rebuilds it, turning each space into %20, e.g.
	 * "a b c" becomes "a%20b%20c"; every other character, including already encoded ones, passes
	 * through unchanged, and an empty input returns empty.
	 */
	@Override
	public String removeSpacesFromURL(String replacement) {
		String newVersion = "";
		for (int i = 0; i < replacement.length(); i++) {
			if (i + 1 <= replacement.length()) {
				String tmp = replacement.substring(i, i + 1);
				if (tmp.equals(" ")) {
					tmp = "%20";
				}
				newVersion += tmp;
			}
		}
		return newVersion;
	}

	/**
	 * Posts the form fields and yields the reply parsed as a JSONObject, or null when the request
	 * fails, the status is not 200 or the body does not parse as a JSON object.
	 */
	public class httpRequest extends AsyncTask<String, Integer, JSONObject> {

		ProgressDialog dialog;
		InputStream is = null;
		JSONObject jObj = null;
		String json = "";

		@Override
		protected void onPreExecute() {
			// Built on the UI thread before the background work starts and dismissed in
			// onPostExecute.
			dialog = new ProgressDialog(SeedInputGetting.this);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage(" Processing... ");
			dialog.setMax(100);
			dialog.show();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			HttpClient httpclient = new DefaultHttpClient();
			try {
				// params[0] is the URL built in onClick; the form values come from the activity
				// fields set just before execute.
				HttpPost httppost = new HttpPost(params[0]);
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();

				pairs.add(new BasicNameValuePair("dealer_id", dealer_id));
				pairs.add(new BasicNameValuePair("crop", crop));
				pairs.add(new BasicNameValuePair("class", classname));
				pairs.add(new BasicNameValuePair("variety", variety));
				pairs.add(new BasicNameValuePair("quantity", stockval));
				// Logs the pairs, quantity included, through the activity's tagged print helper.
				__("pairs" + pairs);

				httppost.setEntity(new UrlEncodedFormEntity(pairs));
				HttpResponse response = httpclient.execute(httppost);

				StatusLine statusLine = response.getStatusLine();
				if (statusLine.getStatusCode() == HttpStatus.SC_OK) {

					HttpEntity httpEntity = response.getEntity();
					// This local stream shadows the task field of the same name.
					InputStream is = httpEntity.getContent();
					try {
						// Reads the body as ISO-8859-1 through an 8-character buffer and re-adds a
						// newline after every line, so a one-line body X becomes X plus a trailing
						// newline, which the JSON parser ignores.
						BufferedReader reader = new BufferedReader(
								new InputStreamReader(is, "iso-8859-1"), 8);
						StringBuilder sb = new StringBuilder();
						String line = null;
						while ((line = reader.readLine()) != null) {
							sb.append(line + "\n");
						}
						is.close();
						json = sb.toString();
						__("json" + json);
					} catch (Exception e) {
						Log.e("Buffer Error", "Error converting result "
								+ e.toString());
					}

					// If reading failed, json is still empty, the JSONException from parsing is
					// logged and jObj stays null, which onPostExecute reports as a failed submit;
					// the reply's fields are never checked, so any JSON object counts as success.
					try {
						jObj = new JSONObject(json);
					} catch (JSONException e) {
						Log.e("JSON Parser", "Error parsing data " + e.toString());
					}

					return jObj;

				} else {
					// Closing the body before throwing frees the connection; the IOException is
					// caught below and ends in the null return.
					response.getEntity().getContent().close();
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
			// Reached after any caught network error or a non-200 status.
			return null;
		}

		/**
		 * Runs on the UI thread. It dismisses the dialog; on a null object it says the data was not
		 * submitted and keeps the quantity, else it clears the quantity and shows the success toast.
		 */
		@Override
		protected void onPostExecute(JSONObject object) {

			dialog.dismiss();
			if (object == null) {
				Toast.makeText(getApplicationContext(),
						"Unable to submit, please try again", Toast.LENGTH_LONG).show();
				return;
			}
			stockeditText.setText("");
			Toast.makeText(getApplicationContext(),
					"Data Submitted Successfully ", Toast.LENGTH_LONG).show();

		}
	}

	// Debug output tagged with the activity name
	@Override
	public void __(String s) {
		System.out.println("==> " + this.getLocalClassName() + " : " + s);
	}
}
