/*
 * Shows one dealer's stock of five products and lets the user post new quantities. onCreate shows
 * a spinner, binds five name labels and five quantity fields, then calls getStock, which GETs a
 * JSON array for the dealer id in InfoContainer through a Volley queue; showJSON copies elements 0
 * to 4 into the views in fixed order. A click on the submit button copies the five field texts
 * into fields of the activity and, if none is empty, starts an httpRequest task that form-posts
 * them with the dealer id. A non-null JSON reply to that post triggers getStock again. The
 * quantity fields and dealer_id are shared between onClick and the task's worker thread, so they
 * are set before execute.
 */
package com.renrilio.stockinput;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renrilio.stockinput.controller.InfoContainer;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewStock extends BaseActivity implements View.OnClickListener
{
    TextView txtUREA;
    TextView txtDAP;
    TextView txtMOP;
    TextView txtSSP;
    TextView txtCPLX;

    EditText txtUREAQTY;
    EditText txtDAPQTY;
    EditText txtMOPQTY;
    EditText txtSSPQTY;
    EditText txtCPLXQTY;
    /**
     * Spinner for the stock load; httpRequest declares its own dialog field, which hides this one
     * inside the task.
     */
    ProgressDialog dialog;
    Button btnsubmit;
    /**
     * Quantities as typed, set in onClick on the main thread and read by
     * httpRequest.doInBackground on its worker thread; they are never converted to numbers.
     */
    String urea ;
    String dap  ;
    String ssp ;
    String mop ;
    String cplx;
    /**
     * Set in onClick and sent by the post; getStock uses its own local variable of the same name
     * instead.
     */
    String dealer_id;
    private JSONArray result = null;
    public static final String JSON_URL = SERVER + "/fcms/webCtrler";
    /**
     * Overwritten on each getStock call with the URL of the latest stock load.
     */
    public String MAIN_URL;
    public String out = "";
    // One queue for the screen's loads, made by the first
    RequestQueue requestQueue;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_stock);


        // Shown before the first load is queued and dismissed by either Volley listener, so it
        // stays up until the server replies or the request fails.
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(" Processing... ");
        dialog.setMax(100);
        dialog.show();

        btnsubmit = (Button) findViewById(R.id.btnUpdateStock);
        btnsubmit.setOnClickListener(this);

        txtUREA = (TextView) findViewById(R.id.txtUrea);
        txtUREAQTY = (EditText) findViewById(R.id.txtUreaQty);

        txtDAP = (TextView) findViewById(R.id.txtDap);
        txtDAPQTY = (EditText) findViewById(R.id.txtDapQty);

        txtMOP = (TextView) findViewById(R.id.txtMop);
        txtMOPQTY = (EditText) findViewById(R.id.txtMopQty);

        txtSSP = (TextView) findViewById(R.id.txtSsp);
        txtSSPQTY = (EditText) findViewById(R.id.txtSspQty);

        txtCPLX = (TextView) findViewById(R.id.txtComplex);
        txtCPLXQTY = (EditText) findViewById(R.id.txtComplexQty);

        // Called after every view is bound because showJSON writes into them when the reply
        // arrives.
        getStock();

    }

    // A stock load that ends after the screen is gone then finds its dialog already dismissed
    @Override
    protected void onDestroy() {
        dialog.dismiss();
        super.onDestroy();
    }

    private void getStock() {
        // Read on each call, so a reload after a submit uses the id current at that moment.
        String dealer_id=InfoContainer.FERT_DEALER_ID;
        //creating volley string request
        MAIN_URL = JSON_URL + "/delar_report/"+dealer_id;
        // A StringRequest built from only a URL and listeners sends GET; Volley delivers both
        // listeners on the main thread, so they may touch views directly.
        StringRequest stringRequest = new StringRequest(MAIN_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //dismissing the progressdialog
                        dialog.dismiss();
                        //calling method to show the stock values
                        showJSON(response);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                        // On failure the fields keep whatever they showed before and only the
                        // Volley error message is shown.
                        Toast.makeText(ViewStock.this, error.getMessage(), Toast.LENGTH_LONG).show();

                    }
                });

        // Created on the first call and reused, so every reload after a submit goes through the
        // same queue.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(stringRequest);
    }

    private void showJSON(String json1) {
        //this method will interprete the json data
        try {
            //creating a json array from the json string
            JSONArray jsonArray = new JSONArray(json1);
            // Expects an array of at least five objects, each with "name" and "quantity"; indexes
            // 0 to 4 map to the urea, DAP, MOP, SSP and complex rows. With only three elements,
            // the first three rows fill, getJSONObject(3) throws, and the last two rows keep their
            // old text.
            txtUREA.setText(jsonArray.getJSONObject(0).getString("name"));
            txtUREAQTY.setText(jsonArray.getJSONObject(0).getString("quantity"));
            txtDAP.setText(jsonArray.getJSONObject(1).getString("name"));
            txtDAPQTY.setText(jsonArray.getJSONObject(1).getString("quantity"));
            txtMOP.setText(jsonArray.getJSONObject(2).getString("name"));
            txtMOPQTY.setText(jsonArray.getJSONObject(2).getString("quantity"));
            txtSSP.setText(jsonArray.getJSONObject(3).getString("name"));
            txtSSPQTY.setText(jsonArray.getJSONObject(3).getString("quantity"));
            txtCPLX.setText(jsonArray.getJSONObject(4).getString("name"));
            txtCPLXQTY.setText(jsonArray.getJSONObject(4).getString("quantity"));

        } catch (Exception e) {
            // Any parse failure ends here and is only logged, so the user sees no message.
            Log.d("fff", e.toString());
        }

    }

    @Override
    public void onClick(View v) {

        // Compares by reference, so only the submit button starts a post.
        if (v==this.btnsubmit) {

            urea = txtUREAQTY.getText().toString();
            dap = txtDAPQTY.getText().toString();
            mop = txtMOPQTY.getText().toString();
            ssp = txtSSPQTY.getText().toString();
            cplx = txtCPLXQTY.getText().toString();

            dealer_id=InfoContainer.FERT_DEALER_ID;


            // Each field needs at least one character: "0" passes, empty fails. Content is not
            // checked, so non-numeric text is sent as typed.
            if (urea.length() >=1  && dap.length() >=1 && mop.length() >=1  && ssp.length() >=1 && cplx.length() >=1 ) {


            // networkBaseUrl and removeSpacesFromURL are inherited from BaseActivity.
            String url = networkBaseUrl + "/fert_insert";
            url = removeSpacesFromURL(url);


            // A new task per click because an AsyncTask instance can be executed only once; the
            // fields it reads were all set above.
            httpRequest httpRequestObj = new httpRequest();
            Log.d("url", url);

            httpRequestObj.execute(url);

        }else {
                Toast.makeText(this, "Please enter some value or Enter 0", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Posts the dealer id and five quantities as a form to the URL passed to execute, and passes
     * the parsed JSON object to onPostExecute; null there stands for any failure.
     */
    public class httpRequest extends AsyncTask<String, Integer, JSONObject> {
        InputStream is = null;
        String json = "";
        JSONObject jObj;

        /**
         * Its own spinner, covering only the submit.
         */
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {


            dialog = new ProgressDialog(ViewStock.this);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage(" Processing... ");
            dialog.setMax(100);
            dialog.show();

        }

        @Override
        protected JSONObject doInBackground(String... params) {
            // Making HTTP request
            HttpClient httpclient = new DefaultHttpClient();

            try {
                // params[0] is the URL passed to execute in onClick.
                HttpPost httppost = new HttpPost(params[0]);

                // Add your data
                List<NameValuePair> pairs = new ArrayList<NameValuePair>();

                pairs.add(new BasicNameValuePair("dealer_id", dealer_id));

                pairs.add(new BasicNameValuePair("urea", urea));
                pairs.add(new BasicNameValuePair("dap", dap));
                pairs.add(new BasicNameValuePair("mop", mop));
                pairs.add(new BasicNameValuePair("ssp", ssp));
                pairs.add(new BasicNameValuePair("cplx", cplx));


                __("pairs" + pairs);

                // Encoded as an application/x-www-form-urlencoded body, e.g.
                // dealer_id=17&urea=5&dap=0&mop=2&ssp=0&cplx=1.
                httppost.setEntity(new UrlEncodedFormEntity(pairs));

                // Execute HTTP Post Request
                HttpResponse response = httpclient.execute(httppost);


                StatusLine statusLine = response.getStatusLine();
                int statusCode = statusLine.getStatusCode();
                // Only status 200 reads the body; any other status closes the body and throws
                // IOException, caught below, so the task returns null.
                if (statusCode == HttpStatus.SC_OK) {


                    HttpEntity entity = response.getEntity();
                    is = entity.getContent();

                    try {
                        // Decodes the body as ISO-8859-1 and rebuilds it line by line, adding a
                        // newline after each line.
                        BufferedReader reader = new BufferedReader(new InputStreamReader(
                                is, "iso-8859-1"), 8);
                        StringBuilder sb = new StringBuilder();
                        String line = null;
                        while ((line = reader.readLine()) != null) {
                            sb.append(line + "\n");
                        }
                        is.close();
                        json = sb.toString();

                        __("json" + json);
                    } catch (Exception e) {
                        // If reading fails, json stays empty and the parse below fails as well.
                        Log.e("Buffer Error", "Error converting result " + e.toString());
                    }

                    // try parse the string to a JSON object
                    try {
                        // A reply that is not a JSON object, such as an array or plain text,
                        // leaves jObj null, so null is returned.
                        jObj = new JSONObject(json);
                    } catch (JSONException e) {
                        Log.e("JSON Parser", "Error parsing data " + e.toString());
                    }


                    return jObj;


                } else {
                    //Closes the connection.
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

            // Reached only after a ClientProtocolException or IOException was caught.
            return null;
        }


        @Override
        protected void onPostExecute(JSONObject result) {
            // Runs on the main thread; dismissing first closes the spinner on both outcomes.
            dialog.dismiss();
            if (result == null) {
                Toast.makeText(getApplicationContext(), "Unable to submit, please try again", Toast.LENGTH_LONG).show();
                return;
            }
            // Any JSON object counts as success, since its content is not inspected; the reload
            // shows what the server now holds.
            getStock();
            Toast.makeText(getApplicationContext(), "Data Submitted Successfully ",Toast.LENGTH_LONG).show();


        }
    }
}
