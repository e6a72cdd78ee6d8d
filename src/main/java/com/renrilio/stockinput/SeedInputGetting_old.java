/*
 * Shows a seed entry form whose crop, class and variety spinners are filled from fixed resource
 * arrays, and pressing submit only shows a prompt toast. Helper methods can instead fill the crop
 * spinner from a local DatabaseHandler, with each crop pick refilling the class spinner from the
 * same database. An inner task issues a GET and posts a success toast to the UI thread when the
 * status is 200.
 */
package com.renrilio.stockinput;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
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

import com.renrilio.stockinput.model.DatabaseHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class SeedInputGetting_old extends ActionBarActivity implements
		OnClickListener, OnItemSelectedListener {

	public Spinner cropSpinner, varietySpinner, classSpinner;
	Button submit;
	DatabaseHandler db;
	private ProgressDialog pDialog;
	String dealer_id, crop, classname, variety;
	EditText stockeditText;
	private ProgressBar pb;
	String stockval;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seed_entry_page);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		pb = (ProgressBar) findViewById(R.id.progressBar1);
		pb.setVisibility(View.GONE);

		cropSpinner = (Spinner) findViewById(R.id.firmSpinner);

		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.croparrays,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cropSpinner.setAdapter(adapter);

		classSpinner = (Spinner) findViewById(R.id.classSpinner);

		ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(
				this, R.array.classarrays,
				android.R.layout.simple_spinner_item);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		classSpinner.setAdapter(adapter1);

		varietySpinner = (Spinner) findViewById(R.id.varietySpinner);

		ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(
				this, R.array.varietyarrays,
				android.R.layout.simple_spinner_item);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		varietySpinner.setAdapter(adapter2);

		submit = (Button) findViewById(R.id.sbmtBtn);
		submit.setOnClickListener(this);

	}

	/**
	 * Creates and opens the local database, then fills the crop spinner from getStock() and
	 * registers the activity so a crop pick calls loadClass; this is the one method here that
	 * assigns db, so it must run before loadClass.
	 */
	private void loadSpinnerData() {
		// database handler
		db = new DatabaseHandler(getApplicationContext());

		// creating database
		try {
			// An IOException here is printed and the code still goes on to open the database.
			db.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// opening database
		db.openDataBase();

		// Spinner Drop down
		List<String> lables = db.getStock();
		try {
			cropSpinner = (Spinner) findViewById(R.id.firmSpinner);
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, lables);
			dataAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			cropSpinner.setAdapter(dataAdapter);
			cropSpinner.setOnItemSelectedListener(this);
		} catch (Exception e) {
			System.out.println("error in setting stock spinner");
			e.printStackTrace();
		}

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position,
			long id) {
		// A crop pick toasts the row id and label, then refills the class spinner; class picks do
		// nothing.
		Spinner spinner = (Spinner) parent;
		if (spinner.getId() == R.id.firmSpinner) {
			String cropval = parent.getItemAtPosition(position).toString();
			Toast.makeText(
					parent.getContext(),
					"OnItemSelectedListener : " + id + "<-id"
							+ parent.getItemAtPosition(position).toString(),
					Toast.LENGTH_SHORT).show();
			loadClass(cropval);
		} else if (spinner.getId() == R.id.classSpinner) {

		}
	}

	/**
	 * Needs db from loadSpinnerData; the lookup is outside the try, so only adapter setup errors
	 * are caught and printed.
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
			// Every click on submit just shows this prompt; no field is read and no request is
			// sent.
			Toast.makeText(SeedInputGetting_old.this,
					"please enter something", Toast.LENGTH_LONG).show();
		}

	}

	private void postDoNetworkCall(String jsonObject) {
	}

	/**
	 * Sends a GET to params[0]; a 200 status posts a success toast, any other status or network
	 * error is printed, and the value passed to onPostExecute is always null.
	 */
	public class httpRequest extends AsyncTask<String, Integer, String> {

		ProgressDialog dialog;
		InputStream is = null;
		JSONObject jObj = null;
		String json = "";

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(SeedInputGetting_old.this);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage(" Processing... ");
			dialog.setMax(100);
			dialog.show();

		}

		@Override
		protected String doInBackground(String... params) {
			HttpClient httpclient = new DefaultHttpClient();

			try {
				HttpGet httpget = new HttpGet(params[0]);
				HttpResponse response = httpclient.execute(httpget);
				StatusLine statusLine = response.getStatusLine();
				if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
					// A toast needs the UI thread's looper
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(),
									"Data submitted successfully", Toast.LENGTH_SHORT)
									.show();
						}
					});

				} else {
					// close connection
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

			return null;
		}

		@Override
		protected void onPostExecute(String object) {
			// Only closes the dialog, since success feedback was already posted from
			// doInBackground.
			dialog.dismiss();
		}
	}

}
