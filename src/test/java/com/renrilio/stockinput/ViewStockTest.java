/*
 * Tests ViewStock, the screen that loads a fertilizer dealer's five product quantities into
 * editable fields and posts them back. Each open sets InfoContainer.FERT_DEALER_ID, builds the
 * screen and waits for the first product name as the sign that loading finished. The tests read
 * dealer 101's figures, post new figures for dealer 103 and see them both on the server and after
 * reopening. They also refuse a blank field without posting and expect a failure toast while the
 * server is down.
 */
package com.renrilio.stockinput;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.renrilio.stockinput.controller.InfoContainer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ViewStockTest extends AppTestBase {

    /**
     * NAMES and QUANTITIES are parallel: index p is the same product in both, ordered UREA, DAP,
     * MOP, SSP, COMPLEX.
     */
    private static final int[] NAMES = {R.id.txtUrea, R.id.txtDap, R.id.txtMop, R.id.txtSsp, R.id.txtComplex};
    private static final int[] QUANTITIES = {R.id.txtUreaQty, R.id.txtDapQty, R.id.txtMopQty, R.id.txtSspQty, R.id.txtComplexQty};

    private static String text(ViewStock activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static ViewStock open(String dealerId) throws InterruptedException {
        InfoContainer.FERT_DEALER_ID = dealerId;
        ViewStock activity = Robolectric.buildActivity(ViewStock.class).setup().get();
        // The name field reading UREA is taken as the sign that the load reply has been applied.
        waitFor(() -> text(activity, R.id.txtUrea).equals("UREA"));
        return activity;
    }

    @Test
    public void stockPositionShowsTheDealersFiveProducts() throws Exception {
        ViewStock activity = open("101");
        String[] names = {"UREA", "DAP", "MOP", "SSP", "COMPLEX"};
        String[] quantities = {"1200", "800", "500", "300", "400"};
        for (int p = 0; p < 5; p++) {
            assertEquals(names[p], text(activity, NAMES[p]));
            assertEquals(quantities[p], text(activity, QUANTITIES[p]));
        }
    }

    @Test
    public void updateIsPostedAndShownOnReload() throws Exception {
        ViewStock activity = open("103");
        String[] quantities = {"310", "220", "0", "45", "80"};
        for (int p = 0; p < 5; p++) {
            ((TextView) activity.findViewById(QUANTITIES[p])).setText(quantities[p]);
        }
        activity.btnsubmit.performClick();
        waitFor(() -> "Data Submitted Successfully ".equals(ShadowToast.getTextOfLatestToast()));
        // server.stock gives the held figures in the same product order, and delta 0 demands exact
        // values.
        assertArrayEquals(new double[]{310, 220, 0, 45, 80}, server.stock("103"), 0);

        // A second screen loads from the server again, so the posted figures must come back.
        ViewStock reopened = open("103");
        for (int p = 0; p < 5; p++) {
            assertEquals(quantities[p], text(reopened, QUANTITIES[p]));
        }
    }

    @Test
    public void blankQuantityIsRefused() throws Exception {
        ViewStock activity = open("103");
        double[] before = server.stock("103");
        ((TextView) activity.findViewById(R.id.txtMopQty)).setText("");
        activity.btnsubmit.performClick();
        assertEquals("Please enter some value or Enter 0", ShadowToast.getTextOfLatestToast());
        Thread.sleep(200);
        assertArrayEquals(before, server.stock("103"), 0);
    }

    @Test
    public void unreachableServerClosesTheSpinnerAndNoUpdateIsReportedDone() throws Exception {
        server.down = true;
        InfoContainer.FERT_DEALER_ID = "103";
        ViewStock activity = Robolectric.buildActivity(ViewStock.class).setup().get();
        waitFor(() -> !activity.dialog.isShowing());
        // Each field gets 1 so the blank check passes and a post is actually attempted.
        for (int id : QUANTITIES) {
            ((TextView) activity.findViewById(id)).setText("1");
        }
        int shown = ShadowToast.shownToastCount();
        activity.btnsubmit.performClick();
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        assertEquals("Unable to submit, please try again", ShadowToast.getTextOfLatestToast());
    }
}
