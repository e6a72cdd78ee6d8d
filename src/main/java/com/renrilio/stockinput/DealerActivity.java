/*
 * Lists per-dealer fertilizer stock for one block. onCreate adds the block id from the intent to
 * the report URL, shows a spinner and starts ExecuteTask, which posts to that URL off the main
 * thread and hands the text reply to parseJSON on the main thread. parseJSON groups the rows by
 * product, joins the five product rows of each dealer into one dealerFertData with its name,
 * address and phone, and appends it to DEALERFERT, the list DealerAdapter was built over, then
 * refreshes it. The spinner is dismissed on every path, and an empty or malformed reply ends in a
 * toast.
 */
package com.renrilio.stockinput;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DealerActivity extends ActionBarActivity {

    /**
     * onCreate appends the block id sent by BlockActivity, so '42' gives .../delar_fert/42;
     * without the extra the text 'null' is appended.
     */
    String BASEURL = BaseActivity.SERVER + "/fcms/webCtrler/delar_fert/";

    ProgressDialog dialog;
    /**
     * Shared with DealerAdapter by reference; parseJSON fills it on the main thread and then
     * notifies the adapter.
     */
    ArrayList<dealerFertData> DEALERFERT = new ArrayList<dealerFertData>();

    private List<dealerData> dealerList = new ArrayList<dealerData>();
    private RecyclerView recyclerView;
    private DealerAdapter dAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the block screen's layout, which supplies the recycler_view looked up below.
        setContentView(R.layout.activity_block);
        setTitle("Dealer Wise Stock(TN) Units in KG");
        String d_id = getIntent().getStringExtra("block_id");
        BASEURL = BASEURL + d_id;
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        dialog = new ProgressDialog(DealerActivity.this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(" Processing... ");
        dialog.setMax(100);
        dialog.show();
        // The task can start before dAdapter is assigned: its result is posted to the main thread
        // and is handled only after onCreate returns.
        new ExecuteTask().execute();

        dAdapter = new DealerAdapter(DEALERFERT);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(
                getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setAdapter(dAdapter);

        // The list is empty at this point, so the screen shows no rows until parseJSON adds them.
        dAdapter.notifyDataSetChanged();
    }

    // A request that ends after the screen is gone then finds its dialog already dismissed
    @Override
    protected void onDestroy() {
        dialog.dismiss();
        super.onDestroy();
    }

    class ExecuteTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            // The request runs here, off the main thread; everything that touches views waits for
            // onPostExecute.
            return PostData(params);
        }

        @Override
        protected void onPostExecute(String result) {
            parseJSON(result);
        }

    }

    private void parseJSON(String result) {
        // Buckets by the row's id field: 1 urea, 2 DAP, 3 MOP, 4 SSP, 5 complex.
        ArrayList<dealerData> UREA = new ArrayList<dealerData>();
        ArrayList<dealerData> DAP = new ArrayList<dealerData>();
        ArrayList<dealerData> MOP = new ArrayList<dealerData>();
        ArrayList<dealerData> SSP = new ArrayList<dealerData>();
        ArrayList<dealerData> COMPLEX = new ArrayList<dealerData>();

        if (result != "") {

            try {
                JSONArray details = new JSONArray(result);
                for (Integer i = 0; i < details.length(); i++) {
                    JSONObject jObj = details.getJSONObject(i);
                    // getString throws if id is missing, which drops the whole reply to the toast
                    // path; unknown ids fall through the switch and are ignored.
                    String id = jObj.getString("id");

                    switch (id) {
                    case "1":
                        dealerData dd = new dealerData();

                        // Every key must be present; a row lacking address or mobile_number also
                        // throws and fails the whole reply.
                        dd.dealer_id = jObj.getString("delar_id");
                        dd.dealer_name = jObj.getString("delar_name");
                        dd.dealer_address = jObj.getString("address");
                        dd.dealer_phone = jObj.getString("mobile_number");
                        dd.qun = jObj.getString("qun");
                        UREA.add(dd);
                        break;
                    case "2":
                        dealerData dd1 = new dealerData();
                        dd1.dealer_id = jObj.getString("delar_id");
                        dd1.dealer_name = jObj.getString("delar_name");
                        dd1.dealer_address = jObj.getString("address");
                        dd1.dealer_phone = jObj.getString("mobile_number");
                        dd1.qun = jObj.getString("qun");
                        DAP.add(dd1);
                        break;
                    case "3":
                        dealerData dd2 = new dealerData();
                        dd2.dealer_id = jObj.getString("delar_id");
                        dd2.dealer_name = jObj.getString("delar_name");
                        dd2.dealer_address = jObj.getString("address");
                        dd2.dealer_phone = jObj.getString("mobile_number");
                        dd2.qun = jObj.getString("qun");
                        MOP.add(dd2);
                        break;
                    case "4":
                        dealerData dd3 = new dealerData();
                        dd3.dealer_id = jObj.getString("delar_id");
                        dd3.dealer_name = jObj.getString("delar_name");
                        dd3.dealer_address = jObj.getString("address");
                        dd3.dealer_phone = jObj.getString("mobile_number");
                        dd3.qun = jObj.getString("qun");
                        SSP.add(dd3);
                        break;

                    case "5":
                        dealerData dd4 = new dealerData();
                        dd4.dealer_id = jObj.getString("delar_id");
                        dd4.dealer_name = jObj.getString("delar_name");
                        dd4.dealer_address = jObj.getString("address");
                        dd4.dealer_phone = jObj.getString("mobile_number");
                        dd4.qun = jObj.getString("qun");
                        COMPLEX.add(dd4);
                        break;
                    }
                }
                // Merge the five fertilizer rows of the same dealer into one entry; find gives null
                // for a product that has no row for the dealer, and the catch leaves that dealer out
                dealerFertData dfd;
                // Only dealers with a urea row are listed, in the order those rows arrive; the
                // name, address and phone come from that urea row.
                for (Integer j = 0; j < UREA.size(); j++) {
                    try {
                        dealerData urea = UREA.get(j);
                        dealerData dap = dealerData.find(DAP, urea.dealer_id);
                        dealerData mop = dealerData.find(MOP, urea.dealer_id);
                        dealerData ssp = dealerData.find(SSP, urea.dealer_id);
                        dealerData complex = dealerData.find(COMPLEX, urea.dealer_id);
                        // Matching ignores case, so 'd7' and 'D7' count as one dealer.
                        if (urea.dealer_id
                                .equalsIgnoreCase(dap.dealer_id)
                                && (urea.dealer_id
                                        .equalsIgnoreCase(mop.dealer_id))
                                && (urea.dealer_id
                                        .equalsIgnoreCase(ssp.dealer_id))
                                && (urea.dealer_id
                                        .equalsIgnoreCase(complex.dealer_id))) {
                            dfd = new dealerFertData();
                            dfd.dealer_id = urea.dealer_id;
                            dfd.dealer_name = urea.dealer_name;
                            dfd.dealer_address = urea.dealer_address;
                            dfd.dealer_phone = urea.dealer_phone;
                            // Label and quantity sit on separate lines, so qun '250' shows as
                            // 'UREA' over '250'.
                            dfd.urea = "UREA \n" + urea.qun;
                            dfd.dap = "DAP \n" + dap.qun;
                            dfd.mop = "MOP \n" + mop.qun;
                            dfd.ssp = "SSP \n" + ssp.qun;
                            dfd.complex = "CMPLEX \n" + complex.qun;
                            DEALERFERT.add(dfd);
                        }
                    } catch (Exception e) {

                    }
                }

                // Dismissing and returning here keeps the failure toast for replies that never
                // parsed.
                dialog.dismiss();
                dAdapter.notifyDataSetChanged();
                return;

            } catch (JSONException e1) {
                // Malformed JSON lands here and continues to the toast below.
                e1.printStackTrace();
            }
        }

        // No answer, or one that is not a report: close the spinner and say so
        dialog.dismiss();
        Toast.makeText(this, "Unable to load the report", Toast.LENGTH_LONG).show();
    }

    /**
     * Posts an empty request to BASEURL and returns the reply body; any exception leaves the
     * result as an empty string.
     */
    public String PostData(String[] valueURL) {
        String result = "";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(BASEURL);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            result = readResponse(httpResponse);
            // Shutdown follows readResponse because the body is streamed from the open connection.
            httpClient.getConnectionManager().shutdown();

        } catch (Exception exception) {

        }

        return result;
    }

    public String readResponse(HttpResponse res) {
        InputStream is = null;
        String return_text = "";
        try {
            is = res.getEntity().getContent();
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(is));
            StringBuffer sb = new StringBuffer();
            String line = "";
            // Each line is appended without its break; JSON ignores whitespace between tokens, so
            // the parse is unaffected.
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            return_text = sb.toString();
        } catch (Exception e) {

        }
        // An error while reading returns the empty string, which ends in the failure toast.
        return return_text;
    }

}
