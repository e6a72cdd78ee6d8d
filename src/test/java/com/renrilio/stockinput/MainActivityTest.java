/*
 * Starts MainActivity with the four extras Name, Address, Dist and Block and checks that each
 * lands in its header TextView. It then clicks both rows of the menu list and expects each to
 * start ViewStock with the row's own title as the title extra.
 */
package com.renrilio.stockinput;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MainActivityTest extends AppTestBase {

    @Test
    public void headerShowsTheDealerAndBothRowsOpenTheStockScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("Name", "Anbu Agro Centre").putExtra("Address", "4 Pantheon Road")
                .putExtra("Dist", "Chennai").putExtra("Block", "Egmore");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Idling runs whatever setup posted to the main thread before the views are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Anbu Agro Centre", ((TextView) activity.findViewById(R.id.txtName)).getText().toString());
        assertEquals("4 Pantheon Road", ((TextView) activity.findViewById(R.id.txtAddress)).getText().toString());
        assertEquals("Chennai", ((TextView) activity.findViewById(R.id.txtDist)).getText().toString());
        assertEquals("Egmore", ((TextView) activity.findViewById(R.id.txtBlock)).getText().toString());

        ListView list = (ListView) activity.findViewById(R.id.motorCustomList);
        String[] titles = {"FERTILIZER STOCK POSITION", "ADD FERTILIZER STOCK"};
        for (int position = 0; position < 2; position++) {
            View row = list.getChildAt(position);
            assertEquals(titles[position], ((TextView) row.findViewById(R.id.title)).getText().toString());
            // performItemClick calls the list's item click listener directly, with the position
            // also used as the id; no touch events are involved.
            list.performItemClick(row, position, position);
            // getNextStartedActivity removes the intent it returns, so the second pass sees only
            // the second click's start.
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(ViewStock.class.getName(), next.getComponent().getClassName());
            assertEquals(titles[position], next.getStringExtra("title"));
        }
    }
}
