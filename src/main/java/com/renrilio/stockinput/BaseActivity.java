/*
 * Base activity that other screens extend to share one private preferences file, the two dealer
 * ids kept in InfoContainer's static fields, and small helpers. onCreate opens the preferences
 * and, on recreation, copies the ids back from the saved bundle. initInfoContainer,
 * initSharedPreferences and skipRegistrationActivity load the ids from the preferences instead, so
 * they must run after super.onCreate has set settings. onSaveInstanceState writes the same two ids
 * into the bundle so they survive the activity being rebuilt.
 */
package com.renrilio.stockinput;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.renrilio.stockinput.controller.InfoContainer;

public class BaseActivity extends ActionBarActivity {

    /**
     * Null until onCreate runs; every method here that reads it depends on that order.
     */
    public SharedPreferences settings;
    public SharedPreferences.Editor editor;
    /** The server's address: the system property stockinput.server, else the app's own server. */
    public static final String SERVER = System.getProperty("stockinput.server", "http://203.0.113.10");
    public String networkBaseUrl = SERVER + "/fcms/webCtrler";
    public boolean DEBUG = true;

    public final String PREFS_NAME = "seedentry";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();

        // Copies the ids back at once so subclasses see them during their own onCreate; the
        // framework also calls onRestoreInstanceState after onStart, which reads the same bundle
        // again.
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }
    }

    /*
     * Get SEED_DEALER_ID , FERT_DEALER_ID from settings
     */

    protected void initInfoContainer() {
        // Any exception, such as settings still being null before onCreate, is swallowed and
        // leaves the ids unchanged.
        try {
            InfoContainer.SEED_DEALER_ID = settings.getString("seed_dealer_id", null);
            InfoContainer.FERT_DEALER_ID = settings.getString("fert_dealer_id", null);
            // The two ids are joined with no separator, so 'S1' and 'F2' log as 'S1F2', and a
            // missing id logs as 'null'.
            __("Retrieving Device Details +" + InfoContainer.SEED_DEALER_ID + InfoContainer.FERT_DEALER_ID);
        } catch (Exception e) {
        }
    }

    protected boolean initSharedPreferences() throws Exception {
        boolean defined;

        __("initSharedPreferences");
        /*
         * Get these details from shared preferences
         */

        defined = settings.getBoolean("SharedPreferencesDefined", false);

        // The flag defaults to false when absent, so a fresh install reports false and the ids are
        // not touched; this method only logs in that case and leaves any navigation to its caller.
        if (defined) {

            InfoContainer.SEED_DEALER_ID = settings.getString("seed_dealer_id", null);
            InfoContainer.FERT_DEALER_ID = settings.getString("fert_dealer_id", null);

        } else {

            __("Shared Preferences Not Defined. Hence, moving to Registration Activity");

        }
        return defined;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        __("onSaveInstanceState");
        // The flag is written as true whatever the ids hold; onRestoreInstanceState reads only the
        // two ids.
        savedInstanceState.putBoolean("SharedPreferencesDefined", true);
        savedInstanceState.putString("seed_dealer_id", InfoContainer.SEED_DEALER_ID);
        savedInstanceState.putString("fert_dealer_id", InfoContainer.FERT_DEALER_ID);

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        __("onRestoreInstanceState");
        InfoContainer.SEED_DEALER_ID = savedInstanceState.getString("seed_dealer_id");
        InfoContainer.FERT_DEALER_ID = savedInstanceState.getString("fert_dealer_id");
    }

    /**
     * Builds a new string one character at a time, swapping each space for %20 and keeping every
     * other character, so 'a b c' becomes 'a%20b%20c' and an empty string stays empty.
     */
    public String removeSpacesFromURL(String replacement) {
        String newVersion = "";
        String tmp = "";

        for (int i = 0; i < replacement.length(); i++) {
            if (i + 1 <= replacement.length()) {
                tmp = replacement.substring(i, i + 1);

                if (tmp.equals(" ")) {
                    tmp = "%20";
                }
                newVersion += tmp;
            }
        }
        return newVersion;
    }

    public boolean checkEmpty(String label, String value) {
        boolean error = false;
        // Trimming first means whitespace-only input such as '  ' counts as blank; the return
        // value is true when the field failed the check.
        if (value.trim().equals("")) {
            showError(label + " cannot be left blank.", "Warning..!");
            error = true;
        }
        return error;
    }

    /**
     * Same lookup as initSharedPreferences, but errors are printed and turned into false, so the
     * caller stays on registration when the preferences cannot be read.
     */
    protected boolean skipRegistrationActivity() {
        boolean movetoMainActivity = false;

        try {
            boolean defined = settings.getBoolean("SharedPreferencesDefined",
                    false);
            if (defined) {
                /*
                 * Get these details from shared preferences
                 */

                InfoContainer.SEED_DEALER_ID = settings.getString("seed_dealer_id", null);
                InfoContainer.FERT_DEALER_ID = settings.getString("fert_dealer_id", null);

                movetoMainActivity = true;
            } else {

                __("Shared Preferences Not Defined. Hence, moving to Registration Activity");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return movetoMainActivity;
    }

    public void __(String message) {
        if (DEBUG) {
            // getLocalClassName gives the class name relative to the app package, so each line
            // shows which screen logged it.
            System.out.println("==> " + getLocalClassName() + " : " + message);
        }
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager
                .getActiveNetworkInfo();
        // True whenever the system reports any active network, false when it reports none.
        return activeNetworkInfo != null;
    }

    public void showError(String error, String title) {
        new AlertDialog.Builder(this).setTitle(title).setMessage(error)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

}
