/*
 * Drives RegistrationActivity as a user would, against the server started by AppTestBase: type a
 * mobile number, press the activate button, confirm with the dialog's positive button, then wait
 * for the reply dialog. The cases are a blank number and a known dealer, whose preferences,
 * InfoContainer entry, home intent and finishing are checked. They also cover an unknown number,
 * no active network, and a dealer already saved in preferences, who is sent straight to
 * MainActivity.
 */
package com.renrilio.stockinput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;

import com.renrilio.stockinput.controller.InfoContainer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class RegistrationActivityTest extends AppTestBase {

    private RegistrationActivity activate(String mobile) {
        // Each call builds a fresh activity, so no views are shared between tests.
        RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.mobileNoEditText)).setText(mobile);
        activity.activateBtn.performClick();
        return activity;
    }

    private static String message() {
        // Reads the dialog shown last, so each call sees the newest message.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idling after the click lets work the button posted to the main thread run before the
        // next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void blankNumberIsRefused() {
        // A lone space is expected to be refused like an empty field.
        activate(" ");
        assertEquals("Mobile No cannot be left blank.", message());
    }

    @Test
    public void dealerIsActivatedAndHomeOpens() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(13.08);
        location.setLongitude(80.27);
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // The provider is enabled and given a last known fix before the activity is built, and the
        // latitude 13.08 is checked after activation.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);

        RegistrationActivity activity = activate("9000000002");
        press(DialogInterface.BUTTON_POSITIVE);
        // waitFor keeps idling the main looper until the newest dialog reads the success text.
        waitFor(() -> message().equals("Activated Successfully"));
        assertEquals(13.08, activity.latitude, 0);
        // The saved preferences, InfoContainer and home intent are checked only after this second
        // press.
        press(DialogInterface.BUTTON_POSITIVE);

        // Mode 0 is MODE_PRIVATE, and the file name must match the one the activity writes.
        SharedPreferences settings = activity.getSharedPreferences("seedentry", 0);
        assertTrue(settings.getBoolean("SharedPreferencesDefined", false));
        assertEquals("102", settings.getString("fert_dealer_id", null));
        assertEquals("502", settings.getString("seed_dealer_id", null));
        assertEquals("502", InfoContainer.SEED_DEALER_ID);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("Kaveri Fertilizers", home.getStringExtra("Name"));
        assertEquals("18 Ritherdon Road", home.getStringExtra("Address"));
        assertEquals("Chennai", home.getStringExtra("Dist"));
        assertEquals("Egmore", home.getStringExtra("Block"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unknownNumberIsNotRegistered() throws Exception {
        activate("9999999999");
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> message().startsWith("You are not a registered user ..."));
    }

    @Test
    public void noNetworkShowsNoConnection() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network the message is expected straight after the press, so no
        // waitFor is used.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activate("9000000002");
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(message().startsWith("No Internet Connection Available"));
    }

    @Test
    public void returningDealerSkipsRegistration() {
        // commit writes synchronously, so the values are in place before the activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("seedentry", 0).edit()
                .putBoolean("SharedPreferencesDefined", true).putString("fert_dealer_id", "101")
                .putString("fert_dealer_name", "Anbu Agro Centre").commit();
        RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        // No button is pressed, so this start comes from creating the activity alone.
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("Anbu Agro Centre", home.getStringExtra("Name"));
        assertEquals("101", InfoContainer.FERT_DEALER_ID);
        assertTrue(activity.isFinishing());
    }
}
