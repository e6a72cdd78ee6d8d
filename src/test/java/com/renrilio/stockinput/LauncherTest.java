/*
 * The single test looks up the launcher entry through the package manager instead of naming a
 * class. It builds that activity through its lifecycle with the same intent and prints its title
 * and view tree to standard output. It then checks that the mobile field is visible and that the
 * button reads Activate.
 */
package com.renrilio.stockinput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as a launcher would: the activity of the manifest's MAIN/LAUNCHER intent. */
public class LauncherTest extends AppTestBase {

    @Test
    public void launcherShowsTheRegistrationScreen() throws Exception {
        // setPackage keeps activities of other installed packages out of the query.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<android.content.pm.ResolveInfo> found = RuntimeEnvironment.getApplication()
                .getPackageManager().queryIntentActivities(launch, 0);
        // Exactly one entry is expected, so found.get(0) is unambiguous.
        assertEquals(1, found.size());
        Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        // setup() runs create, start, postCreate and resume and makes the window visible; the cast
        // to AppCompatActivity is needed for getSupportActionBar.
        AppCompatActivity activity = (AppCompatActivity) Robolectric.buildActivity(launcher, launch).setup().get();

        System.out.println("Screen: " + activity.getSupportActionBar().getTitle());
        print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ");

        assertTrue(activity.getSupportActionBar().isShowing());
        EditText mobile = (EditText) activity.findViewById(R.id.mobileNoEditText);
        assertEquals(View.VISIBLE, mobile.getVisibility());
        assertEquals("Activate", ((Button) activity.findViewById(R.id.activateButton)).getText().toString());
    }

    private static void print(View view, String indent) {
        // Any TextView subclass, such as EditText or Button, gets its text appended, and its hint
        // too when one is set.
        String text = "";
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            text = " \"" + textView.getText() + "\"" + (textView.getHint() == null ? "" : " hint \"" + textView.getHint() + "\"");
        }
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            // Each level of recursion adds two spaces, so nesting shows as indentation.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
