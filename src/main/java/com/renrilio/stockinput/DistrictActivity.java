/*
 * Loads a district-wise fertilizer stock report from the server and lists one row per district,
 * with tapping a row opening that district's blocks. onCreate shows a spinner and starts
 * ExecuteTask, whose background step posts to the report endpoint through PostData and
 * readResponse. Its UI-thread result goes to parseJSON, which fills DISTFERT, the list the adapter
 * was given, then dismisses the spinner and refreshes the adapter. An empty or unparsable answer
 * only closes the spinner and shows a toast.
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
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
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

public class DistrictActivity extends ActionBarActivity  implements RecyclerItemClickListener.OnItemClickListener{

   /**
    * Holds DISTFERT by reference, so rows added by parseJSON appear once notifyDataSetChanged is
    * called.
    */
   private DistrictAdapter dAdapter;
    ProgressBar progressBar;
   /**
    * One merged row per district, appended only by parseJSON; row positions in the list match
    * positions in this list.
    */
   ArrayList<distFertData> DISTFERT = new ArrayList<>();
    private List<distFertData> distList;
    private RecyclerView recyclerView;
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_district);
        setTitle("District Wise Stock(TN) Units in MT");
        distList = new ArrayList<>();
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        // The spinner stays up until parseJSON dismisses it, or until onDestroy does if the screen
        // closes first.
        dialog = new ProgressDialog(DistrictActivity.this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(" Processing... ");
        dialog.setMax(100);
        dialog.show();
        // onPostExecute runs on the UI thread, which cannot happen before onCreate returns, so the
        // adapter below is always attached before parseJSON fills the list.
        new ExecuteTask().execute();
        dAdapter = new DistrictAdapter(DISTFERT);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Taps arrive at onItemClick and long presses at onItemLongPress.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, this));
        recyclerView.setAdapter(dAdapter);
        dAdapter.notifyDataSetChanged();

    }
    @Override
    public void onItemClick(View childView, int position) {
        Intent i = new Intent(this, BlockActivity.class);
        // The position indexes DISTFERT directly, because the adapter shows that same list in the
        // same order.
        i.putExtra("dist_id", DISTFERT.get(position).getDist_id());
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
    /**
     * Expects a JSON array of objects carrying "id", "district_id", "District_Name" and "qun". An
     * empty or unparsable result adds no rows; the dialog is closed and an error shown.
     */
    private void parseJSON(String result)
    {

        // The five lists collect entries by product id: "1" urea, "2" DAP, "3" MOP, "4" SSP and
        // "5" complex.
        ArrayList<districtData> UREA = new ArrayList<>();
        ArrayList<districtData> DAP = new ArrayList<>();
        ArrayList<districtData> MOP= new ArrayList<>();
        ArrayList<districtData> SSP = new ArrayList<>();
        ArrayList<districtData> COMPLEX = new ArrayList<>();


        if (!result.equals(""))
        {

            try
            {

                JSONArray details = new JSONArray(result);

                for(Integer i=0;i<details.length();i++)
                {
                    JSONObject jObj = details.getJSONObject(i);
                    // A missing "id" or any other missing key makes getString throw a
                    // JSONException, so one bad object sends the whole answer to the error path.
                    String id = jObj.getString("id");

                    switch (id)
                    {
                        case "1":     districtData dd = new districtData();
                            dd.dist_id  = jObj.getString("district_id");
                            dd.dist_name = jObj.getString("District_Name");
                            dd.qun = jObj.getString("qun");
                            UREA.add(dd);
                            break;
                        case "2":   districtData ds = new districtData();
                            ds.dist_id  = jObj.getString("district_id");
                            ds.dist_name = jObj.getString("District_Name");
                            ds.qun = jObj.getString("qun");
                            DAP.add(ds);
                            break;
                        case "3": districtData db = new districtData();
                            db.dist_id  = jObj.getString("district_id");
                            db.dist_name = jObj.getString("District_Name");
                            db.qun = jObj.getString("qun");
                            MOP.add(db);
                            break;
                        case "4":  districtData df = new districtData();
                            df.dist_id  = jObj.getString("district_id");
                            df.dist_name = jObj.getString("District_Name");
                            df.qun = jObj.getString("qun");
                            SSP.add(df);
                            break;
                        case "5":  districtData da = new districtData();
                            da.dist_id  = jObj.getString("district_id");
                            da.dist_name = jObj.getString("District_Name");
                            da.qun = jObj.getString("qun");
                            COMPLEX.add(da);
                            break;
                        // Entries with any other id are ignored.
                        default:
                            break;
                    }

                }

                // Pairs the j-th UREA entry with the other products' entries of the same district.
                // At most 32 rows result (j = 0..31). If UREA is short, get throws; if another
                // product has no entry for the district, find gives null. Either way the catch skips
                // that j and no row is built.
                for(Integer j=0;j<=31;j++)
                {

                   try
                    {
                        districtData urea = UREA.get(j);
                        // For example, if UREA[0] is district "7", each of the other four lists
                        // must yield an entry for "7", or this j produces no row.
                        districtData dap = districtData.find(DAP, urea.dist_id);
                        districtData mop  = districtData.find(MOP, urea.dist_id);
                        districtData ssp = districtData.find(SSP, urea.dist_id);
                        districtData complex = districtData.find(COMPLEX, urea.dist_id);
                        if(urea.dist_id.equalsIgnoreCase(dap.dist_id) && urea.dist_id.equalsIgnoreCase(mop.dist_id) &&
                                urea.dist_id.equalsIgnoreCase(ssp.dist_id) && urea.dist_id.equalsIgnoreCase(complex.dist_id))
                        {
                            distFertData dfd = new distFertData();
                            dfd.dist_id = urea.dist_id ;
                            dfd.dist_name = urea.dist_name;
                            // The label and quantity are joined with a newline, so each product
                            // cell shows two lines, e.g. "UREA" over "120.5".
                            dfd.urea = "UREA \n" + urea.qun;
                            dfd.dap = "DAP \n" + dap.qun;
                            dfd.mop = "MOP \n" + mop.qun;
                            dfd.ssp = "SSP \n" + ssp.qun;
                            dfd.complex = "CMPLEX \n"+complex.qun;
                            // Rows are added in the order of the UREA entries, not in the order of
                            // the other product lists.
                            DISTFERT.add(dfd);
                        }
                    }
                    catch (Exception e)
                    {

                    }

                }
                // Reached only when the whole array parsed; a JSONException falls through to the
                // error below.
                dialog.dismiss();
                dAdapter.notifyDataSetChanged();
                return;

            }
            catch (JSONException e)

            {

                e.printStackTrace();

            }
        }

        // No answer, or one that is not a report: close the spinner and say so
        dialog.dismiss();
        Toast.makeText(this, "Unable to load the report", Toast.LENGTH_LONG).show();
    }
    /**
     * Run with no arguments; the background step sends a bodyless POST, and its result is handed
     * to parseJSON on the UI thread.
     */
    class ExecuteTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params)
        {
            return PostData(params);
        }

        // -- runs on the UI thread once the request has finished
        @Override
        protected void onPostExecute(String result)
        {
            // result is never null here, because PostData and readResponse both start from "" and
            // only replace it with a built string.
            Log.i("Result", result);
            parseJSON(result);
        }

    }

    /**
     * Any network or read failure is swallowed and leaves result as "", which parseJSON treats as
     * having no report.
     */
    public String PostData(String[] values)
    {
        String result = "";
        try
        {


            HttpClient httpClient = new DefaultHttpClient();
            // The endpoint is built from BaseActivity.SERVER, so the host is set in one place.
            HttpPost httpPost = new HttpPost(BaseActivity.SERVER + "/fcms/webCtrler/district_fertilizer_report");
            HttpResponse httpResponse = httpClient.execute(httpPost);
            result = readResponse(httpResponse);
            httpClient.getConnectionManager().shutdown();

        } catch (Exception exception) {

        }
        return result;
    }

    /**
     * Concatenates the body line by line without the line breaks, which JSON does not need between
     * tokens.
     */
    public String readResponse(HttpResponse res)
    {
        InputStream is = null;
        String return_text = "";
        try {
            is = res.getEntity().getContent();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
            StringBuffer sb = new StringBuffer();
            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            // return_text is assigned only after the whole body has been read, so a failure
            // partway through still yields "" rather than partial text.
            return_text = sb.toString();
        } catch (Exception e)
        {

        }
        return return_text;
    }
}
