/*
 * Serves as the start menu: it shows an optional header from the launching intent's "Name",
 * "Address", "Block" and "Dist" extras, above a two-entry list. The entry titles and their blank
 * sub-lines live in three maps keyed by list position. The custom adapter reads those maps by
 * position to draw each row. A tap opens ViewStock, passing the row's position and title, with a
 * scale-up animation on Jelly Bean and newer.
 */
package com.renrilio.stockinput;

import android.annotation.TargetApi;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity extends ActionBarActivity implements AdapterView.OnItemClickListener {

    ActivityOptions options;
    /**
     * When true, __ prints trace lines to standard output.
     */
    public boolean DEBUG = true;
    TextView name, address, block,dist;

    /**
     * Keyed by list position; textViewMap holds the titles, and the two subtitle maps hold blank
     * strings.
     */
    HashMap<Integer, Integer> map;
    HashMap<Integer, String> subTitleMap;
    HashMap<Integer, String> thirdTitleMap;



    HashMap<Integer, String> textViewMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_motor_list_new);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        name = (TextView) findViewById(R.id.txtName);
        address = (TextView) findViewById(R.id.txtAddress);
        block = (TextView) findViewById(R.id.txtBlock);
        dist = (TextView) findViewById(R.id.txtDist);
        Intent intt = getIntent();
        // The header fields are filled only when a non-empty "Name" extra is present, so otherwise
        // the layout's default text stays.
        if(!intt.getStringExtra("Name").equals("")) {
            name.setText(intt.getStringExtra("Name"));
            address.setText(intt.getStringExtra("Address"));
            block.setText(intt.getStringExtra("Block"));
            dist.setText(intt.getStringExtra("Dist"));
        }
        populateListViewWithProducts();
    }

    private void populateListViewWithProducts() {
        map = new HashMap<Integer, Integer>();
        textViewMap = new HashMap<Integer, String>();
        subTitleMap = new HashMap<Integer, String>();
        thirdTitleMap = new HashMap<Integer, String>();
        textViewMap.put(0, "FERTILIZER STOCK POSITION");
        textViewMap.put(1, "ADD FERTILIZER STOCK");
        thirdTitleMap.put(0, "");
        thirdTitleMap.put(1, "");
        subTitleMap.put(0, "");
        subTitleMap.put(1, "");
        setTitle("Stock Input Monitoring System");
        ListView listView = (ListView) findViewById(R.id.motorCustomList);
        listView.setOnItemClickListener(this);
        // The adapter's list only fixes the row count at 2; getView reads the text from the maps
        // by position, so HashMap value order does not matter.
        ArrayList<String> data = new ArrayList<String>(textViewMap.values());
        MyCustomAdapter dataAdapter = new MyCustomAdapter(this, R.layout.custom_list_layout,
                data);
        listView.setAdapter(dataAdapter);

    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


        Intent i=null;
        // Both entries open the same screen, and ViewStock tells them apart by the "position"
        // extra.
        switch (position) {
            case 0:
                i = new Intent(this, ViewStock.class);
                break;
            case 1:
                i = new Intent(this, ViewStock.class);
                break;
        }
        i.putExtra("position", position);
        i.putExtra("title", textViewMap.get(position));
        // Scales up from a point 50 px into the tapped row, using the row's full width and height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            options = ActivityOptions.makeScaleUpAnimation(view, 50, 50, view.getWidth(), view.getHeight());
        // Repeats the version check, so options is always set before toBundle is called; older
        // versions start without an animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            startActivity(i, options.toBundle());
        else
            startActivity(i);
        // Debug trace of the tap.
        __("position " + position + " arg3 " + id);
    }

    /**
     * Prints "==> <class name> : <message>" to standard output when DEBUG is on.
     */
    public void __(String s) {
        if (DEBUG) {
            System.out.println("==> " + this.getLocalClassName() + " : " + s);
        }
    }

    private class MyCustomAdapter extends ArrayAdapter<String> {

        private ArrayList<Object> dataList;

        public MyCustomAdapter(Context context, int textViewResourceId,
                               ArrayList<String> dataList) {
            super(context, textViewResourceId, dataList);
            this.dataList = new ArrayList<Object>();
            this.dataList.addAll(dataList);

        }

        /**
         * Cached in the row's tag so that recycled rows reuse their looked-up views.
         */
        private class ViewHolder {
            ImageView motorIconImageView;
            TextView motorNameTextView;
            TextView subTitleTextView;
            TextView thirdTitleTextView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            __("ConvertView" + String.valueOf(position));
            if (convertView == null) {

                __("convertView Null So Proceeding");
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with no parent, so the row is not attached here; the ListView adds it.
                convertView = inflater.inflate(R.layout.custom_motor_list_inflater, null);

                holder = new ViewHolder();
                holder.motorIconImageView = (ImageView) convertView.findViewById(R.id.motorPic);
                holder.motorNameTextView = (TextView) convertView.findViewById(R.id.title);
                holder.subTitleTextView = (TextView) convertView.findViewById(R.id.subTitle);
                holder.thirdTitleTextView = (TextView) convertView.findViewById(R.id.thirdTitle);

                convertView.setTag(holder);

            } else {
                __("convert View Not Null");
                holder = (ViewHolder) convertView.getTag();

            }


           // The icon is hidden, and the title and both sub-lines come from the position-keyed
           // maps, which leaves the sub-lines blank.
           holder.motorIconImageView.setVisibility(View.GONE);
            holder.motorNameTextView.setText(textViewMap.get(position));
            holder.subTitleTextView.setText(subTitleMap.get(position));
            holder.thirdTitleTextView.setText(thirdTitleMap.get(position));

            return convertView;
        }
    }


}
