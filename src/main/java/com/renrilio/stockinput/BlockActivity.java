/*
 * Shows block-wise fertilizer stock for one district and opens a dealer list when a block is
 * tapped. onCreate appends the district id from the intent to the report URL, shows a spinner and
 * starts ExecuteTask, whose background step posts to that URL and reads the reply as text. Back on
 * the main thread parseJSON sorts the rows by product, merges each block's five products into one
 * distFertData in DISTFERT and refreshes the adapter built over that same list. The spinner is
 * dismissed on every path, and a failed or unreadable reply ends in a toast.
 */
package com.renrilio.stockinput;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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

public class BlockActivity extends ActionBarActivity implements
        RecyclerItemClickListener.OnItemClickListener {

    /**
     * onCreate appends the district id to this, so dist_id '7' gives
     * .../block_fertilizer_report/7; a missing extra appends the text 'null'.
     */
    String BASEURL = BaseActivity.SERVER + "/fcms/webCtrler/block_fertilizer_report/";

    ProgressDialog dialog;
    /**
     * The adapter holds this same list, so rows that parseJSON adds show up once
     * notifyDataSetChanged runs; it is only changed on the main thread.
     */
    ArrayList<distFertData> DISTFERT = new ArrayList<distFertData>();

    private List<distFertData> distList = new ArrayList<distFertData>();
    private RecyclerView recyclerView;
    private DistrictAdapter dAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block);
        setTitle("Block Wise Stock(TN) Units in MT");
        String d_id = getIntent().getStringExtra("dist_id");
        BASEURL = BASEURL + d_id;
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        dialog = new ProgressDialog(BlockActivity.this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(" Processing... ");
        dialog.setMax(100);
        dialog.show();
        // Starting the task before the adapter exists works because onPostExecute is delivered on
        // the main thread, which cannot run it until onCreate has returned and dAdapter is set.
        new ExecuteTask().execute();
        dAdapter = new DistrictAdapter(DISTFERT);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(
                getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this,
                this));

        recyclerView.setAdapter(dAdapter);
        dAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View childView, int position) {

        Intent i = new Intent(BlockActivity.this, DealerActivity.class);
        // The position indexes DISTFERT, the list the adapter shows; the value sent is the block
        // id that parseJSON stored in dist_id, and DealerActivity reads it under the key block_id.
        i.putExtra("block_id", DISTFERT.get(position).getDist_id());
        startActivity(i);
    }

    @Override
    public void onItemLongPress(View childView, int position) {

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
            // Runs off the main thread; the network call must stay here, while parseJSON touches
            // views and so runs from onPostExecute.
            return PostData(params);
        }

        @Override
        protected void onPostExecute(String result) {
            parseJSON(result);
        }

    }

    private void parseJSON(String result) {
        // One bucket per product, chosen by the row's id: 1 urea, 2 DAP, 3 MOP, 4 SSP, 5 complex.
        ArrayList<districtData> UREA = new ArrayList<districtData>();
        ArrayList<districtData> DAP = new ArrayList<districtData>();
        ArrayList<districtData> MOP = new ArrayList<districtData>();
        ArrayList<districtData> SSP = new ArrayList<districtData>();
        ArrayList<districtData> COMPLEX = new ArrayList<districtData>();

        if (result != "") {

            try {
                JSONArray details = new JSONArray(result);
                for (Integer i = 0; i < details.length(); i++) {
                    JSONObject jObj = details.getJSONObject(i);
                    // A row without an id key throws JSONException, which abandons the whole reply
                    // and shows the failure toast; ids other than 1 to 5 are skipped by the
                    // switch.
                    String id = jObj.getString("id");

                    switch (id) {
                    case "1":
                        districtData dd = new districtData();

                        // The district holder type is reused for blocks, so the block id and name
                        // go into its dist_id and dist_name fields.
                        dd.dist_id = jObj.getString("block_id");
                        dd.dist_name = jObj.getString("Block_Name");
                        dd.qun = jObj.getString("qun");
                        UREA.add(dd);
                        break;
                    case "2":
                        districtData dd1 = new districtData();
                        dd1.dist_id = jObj.getString("block_id");
                        dd1.dist_name = jObj.getString("Block_Name");
                        dd1.qun = jObj.getString("qun");
                        DAP.add(dd1);
                        break;
                    case "3":
                        districtData dd2 = new districtData();
                        dd2.dist_id = jObj.getString("block_id");
                        dd2.dist_name = jObj.getString("Block_Name");
                        dd2.qun = jObj.getString("qun");
                        MOP.add(dd2);
                        break;
                    case "4":
                        districtData dd3 = new districtData();
                        dd3.dist_id = jObj.getString("block_id");
                        dd3.dist_name = jObj.getString("Block_Name");
                        dd3.qun = jObj.getString("qun");
                        SSP.add(dd3);
                        break;

                    case "5":
                        districtData dd4 = new districtData();
                        dd4.dist_id = jObj.getString("block_id");
                        dd4.dist_name = jObj.getString("Block_Name");
                        dd4.qun = jObj.getString("qun");
                        COMPLEX.add(dd4);
                        break;
                    }
                }
                // Merge the five fertilizer rows of the same block into one entry; find gives null
                // for a product that has no row for the block, and the catch leaves that block out
                distFertData dfd;
                // Urea rows drive the merge, so a block with no urea row never appears, and the
                // list keeps the order of the urea rows.
                for (Integer j = 0; j < UREA.size(); j++) {
                    try {
                        districtData urea = UREA.get(j);
                        districtData dap = districtData.find(DAP, urea.dist_id);
                        districtData mop = districtData.find(MOP, urea.dist_id);
                        districtData ssp = districtData.find(SSP, urea.dist_id);
                        districtData complex = districtData.find(COMPLEX, urea.dist_id);
                        // Ids are compared ignoring case, so 'b12' and 'B12' count as the same
                        // block.
                        if (urea.dist_id
                                .equalsIgnoreCase(dap.dist_id)
                                && (urea.dist_id
                                        .equalsIgnoreCase(mop.dist_id))
                                && (urea.dist_id
                                        .equalsIgnoreCase(ssp.dist_id))
                                && (urea.dist_id
                                        .equalsIgnoreCase(complex.dist_id))) {
                            dfd = new distFertData();
                            dfd.dist_id = urea.dist_id;
                            dfd.dist_name = urea.dist_name;
                            // Each cell carries its label and quantity on two lines, so qun '150'
                            // shows as 'UREA' above '150'.
                            dfd.urea = "UREA \n" + urea.qun;
                            dfd.dap = "DAP \n" + dap.qun;
                            dfd.mop = "MOP \n" + mop.qun;
                            dfd.ssp = "SSP \n" + ssp.qun;
                            dfd.complex = "CMPLEX \n" + complex.qun;
                            DISTFERT.add(dfd);
                        }
                    } catch (Exception e) {

                    }
                }

                // Success dismisses the spinner and returns before the failure toast below is
                // reached.
                dialog.dismiss();
                dAdapter.notifyDataSetChanged();
                return;

            } catch (JSONException e1) {
                // A reply that is not a JSON array of such rows falls through to the toast.
                e1.printStackTrace();
            }
        }

        // No answer, or one that is not a report: close the spinner and say so
        dialog.dismiss();
        Toast.makeText(this, "Unable to load the report", Toast.LENGTH_LONG).show();
    }

    /**
     * Sends an empty POST to BASEURL and returns the body as text; any failure, from no network to
     * a bad URL, yields an empty string.
     */
    public String PostData(String[] valueURL) {
        String result = "";

        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(BASEURL);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            result = readResponse(httpResponse);
            // The connection manager is shut down only after the whole body has been read, since
            // readResponse streams from the live connection.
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
            // Lines are appended with their breaks dropped, which leaves JSON parsing unaffected
            // since whitespace between tokens carries no meaning.
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            return_text = sb.toString();
        } catch (Exception e) {

        }
        // If reading fails before toString, the empty string is returned and the caller ends in
        // the failure toast.
        return return_text;
    }
}
