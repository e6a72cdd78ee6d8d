/*
 * Covers SeedInputGetting, the form that records a dealer's seed stock. Picking a crop fills the
 * variety spinner, and a filled form is posted so that the server's seedRows gains one row with
 * dealer id, crop, class, variety and quantity. A blank quantity is refused without posting, and a
 * failed post keeps the typed quantity. The last test only checks that SeedInputGetting_old starts
 * on its first entries and refuses an empty submit.
 */
package com.renrilio.stockinput;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.renrilio.stockinput.controller.InfoContainer;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SeedInputGettingTest extends AppTestBase {

    private SeedInputGetting open() {
        // The static dealer id is set before creation, and the posted row must carry it.
        InfoContainer.SEED_DEALER_ID = "503";
        SeedInputGetting activity = Robolectric.buildActivity(SeedInputGetting.class).setup().get();
        activity.cropSpinner.setSelection(12);
        // Idling lets work posted by the new selection run before the variety spinner is read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void cropPickLoadsItsVarietiesAndTheFormIsPosted() throws Exception {
        SeedInputGetting activity = open();
        assertEquals("MCU 5", activity.varietySpinner.getSelectedItem().toString());
        assertEquals(3, activity.varietySpinner.getCount());
        ((EditText) activity.findViewById(R.id.stockET)).setText("25");
        // Rows are counted before and after because the server object lives for the whole JVM, so
        // earlier tests may have added rows.
        int before = server.seedRows.size();
        activity.submit.performClick();
        // The expected toast ends with a space and is matched exactly.
        waitFor(() -> "Data Submitted Successfully ".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(before + 1, server.seedRows.size());
        Map<String, String> row = server.seedRows.get(before);
        assertEquals("503", row.get("dealer_id"));
        assertEquals("Cotton", row.get("crop"));
        assertEquals("Breeder", row.get("class"));
        assertEquals("MCU 5", row.get("variety"));
        assertEquals("25", row.get("quantity"));
    }

    @Test
    public void blankQuantityIsRefused() throws Exception {
        SeedInputGetting activity = open();
        int before = server.seedRows.size();
        ((EditText) activity.findViewById(R.id.stockET)).setText("  ");
        activity.submit.performClick();
        assertEquals("please enter something", ShadowToast.getTextOfLatestToast());
        // The pause gives any request that was sent time to arrive, so an unchanged count shows
        // that none was sent.
        Thread.sleep(200);
        assertEquals(before, server.seedRows.size());
    }

    @Test
    public void unreachableServerKeepsTheQuantityAndSaysSo() throws Exception {
        SeedInputGetting activity = open();
        EditText quantity = (EditText) activity.findViewById(R.id.stockET);
        quantity.setText("25");
        server.down = true;
        // Counting toasts makes the wait end on a new toast, not an earlier one.
        int shown = ShadowToast.shownToastCount();
        activity.submit.performClick();
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        assertEquals("Unable to submit, please try again", ShadowToast.getTextOfLatestToast());
        assertEquals("25", quantity.getText().toString());
    }

    @Test
    public void earlierScreenOnlyPrompts() {
        SeedInputGetting_old activity = Robolectric.buildActivity(SeedInputGetting_old.class).setup().get();
        assertEquals("Paddy", ((Spinner) activity.findViewById(R.id.firmSpinner)).getSelectedItem().toString());
        assertEquals("Breeder", activity.classSpinner.getSelectedItem().toString());
        assertEquals("Select Variety", activity.varietySpinner.getSelectedItem().toString());
        activity.submit.performClick();
        assertEquals("please enter something", ShadowToast.getTextOfLatestToast());
    }
}
