/*
 * Checks the three report screens, district, block and dealer, each a RecyclerView filled from the
 * server, and the drill-down between them. Tapping a district opens BlockActivity with its
 * dist_id, and tapping a block opens DealerActivity with its block_id. Each row shows one figure
 * per product. A block or dealer lacking one product's row is expected to be left out without
 * hiding the others. With the server down, every screen is expected to close its progress dialog
 * and show a toast.
 */
package com.renrilio.stockinput;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ReportsTest extends AppTestBase {

    private static RecyclerView rows(Activity activity, int count) throws InterruptedException {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // Waits for exactly count rows; any other number keeps it polling until waitFor's ten
        // seconds run out and the test fails.
        waitFor(() -> list.getChildCount() == count);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void assertFigures(View row, String... figures) {
        int[] ids = {R.id.urea, R.id.dap, R.id.mop, R.id.ssp, R.id.complex};
        String[] labels = {"UREA", "DAP", "MOP", "SSP", "CMPLEX"};
        for (int p = 0; p < 5; p++) {
            // The text is the label, a space, a line break, then the figure, and the fifth label
            // is CMPLEX, not COMPLEX.
            assertEquals(labels[p] + " \n" + figures[p], text(row, ids[p]));
        }
    }

    private static Intent tap(Activity activity, RecyclerView list, int position) {
        View row = list.getChildAt(position);
        // A point one pixel inside the row's top-left corner lies on that row.
        float x = row.getLeft() + 1, y = row.getTop() + 1;
        // A down at 0 ms and an up at 10 ms in the same place make a single tap, far short of the
        // long-press timeout.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        // Null when the tap started no activity.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> screen, String key, String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(key, id);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void districtReportListsDistrictsAndOpensTheirBlocks() throws Exception {
        DistrictActivity activity = Robolectric.buildActivity(DistrictActivity.class).setup().get();
        RecyclerView list = rows(activity, 2);
        assertEquals("Chennai", text(list.getChildAt(0), R.id.dist_name));
        assertEquals("Madurai", text(list.getChildAt(1), R.id.dist_name));
        // Figures are compared as text, so 2 must show without a trailing .0.
        assertFigures(list.getChildAt(1), "2", "1.2", "0.8", "0.3", "0.8");

        Intent blocks = tap(activity, list, 1);
        assertEquals(BlockActivity.class.getName(), blocks.getComponent().getClassName());
        // The second row carries district id 2, not its position 1.
        assertEquals("2", blocks.getStringExtra("dist_id"));
    }

    @Test
    public void blockReportListsTheDistrictsBlocksAndOpensTheirDealers() throws Exception {
        BlockActivity activity = open(BlockActivity.class, "dist_id", "1");
        RecyclerView list = rows(activity, 2);
        assertEquals("Egmore", text(list.getChildAt(0), R.id.dist_name));
        assertEquals("Mylapore", text(list.getChildAt(1), R.id.dist_name));
        assertFigures(list.getChildAt(0), "2.1", "1.45", "0.5", "0.55", "0.5");

        Intent dealers = tap(activity, list, 0);
        assertEquals(DealerActivity.class.getName(), dealers.getComponent().getClassName());
        assertEquals("11", dealers.getStringExtra("block_id"));
    }

    @Test
    public void dealerReportListsTheBlocksDealers() throws Exception {
        DealerActivity activity = open(DealerActivity.class, "block_id", "11");
        RecyclerView list = rows(activity, 2);
        View row = list.getChildAt(1);
        assertEquals("Kaveri Fertilizers", text(row, R.id.txtName));
        assertEquals("18 Ritherdon Road", text(row, R.id.txtAddress));
        assertEquals("9000000002", text(row, R.id.txtPhone));
        assertFigures(row, "900", "650", "0", "250", "100");
        assertEquals("Anbu Agro Centre", text(list.getChildAt(0), R.id.txtName));
    }

    @Test
    public void aBlockOrDealerLackingOneProductLeavesOnlyItselfOut() throws Exception {
        // Vadipatti has no MOP row and comes before Melur; dealer 107 has no SSP row and comes before 104.
        RecyclerView blocks = rows(open(BlockActivity.class, "dist_id", "2"), 1);
        // rows waits for exactly one child, so a screen that dropped both entries or kept both
        // would time out instead of passing.
        assertEquals("Melur", text(blocks.getChildAt(0), R.id.dist_name));
        RecyclerView dealers = rows(open(DealerActivity.class, "block_id", "21"), 1);
        assertEquals("Vaigai Agro Services", text(dealers.getChildAt(0), R.id.txtName));
    }

    @Test
    public void unreachableServerClosesTheSpinnerAndSaysSo() throws Exception {
        // down is set before any screen is built, so every request of all three screens goes
        // unanswered.
        server.down = true;
        DistrictActivity district = Robolectric.buildActivity(DistrictActivity.class).setup().get();
        // The progress dialog closing is the sign that each failure was handled.
        waitFor(() -> !district.dialog.isShowing());
        BlockActivity block = open(BlockActivity.class, "dist_id", "1");
        waitFor(() -> !block.dialog.isShowing());
        DealerActivity dealer = open(DealerActivity.class, "block_id", "11");
        waitFor(() -> !dealer.dialog.isShowing());
        // One toast per screen is expected, and the latest carries this text.
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("Unable to load the report", ShadowToast.getTextOfLatestToast());
    }
}
