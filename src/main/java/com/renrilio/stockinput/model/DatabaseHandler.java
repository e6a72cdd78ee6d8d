/*
 * Holds one crop_class table in seedentry.db, filled at creation with a row for each crop of
 * R.array.croparrays paired with each class of R.array.classarrays. getStock and getClass read it
 * back through column, ordered by rowid so the resource order survives. createDataBase and
 * openDataBase only open the database; whichever open comes first runs onCreate when the file does
 * not exist yet.
 */
package com.renrilio.stockinput.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renrilio.stockinput.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Local database of the crops and their seed classes: each crop of R.array.croparrays with each
 * class of R.array.classarrays.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    private Context context;

    public DatabaseHandler(Context context) {
        super(context, "seedentry.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE crop_class (crop TEXT, class TEXT)");
        // Crops are the outer loop: with crops A, B and classes X, Y the rows are A X, A Y, B X, B
        // Y in that rowid order.
        for (String crop : context.getResources().getStringArray(R.array.croparrays)) {
            for (String seedClass : context.getResources().getStringArray(R.array.classarrays)) {
                ContentValues row = new ContentValues();
                row.put("crop", crop);
                row.put("class", seedClass);
                db.insert("crop_class", null, row);
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void createDataBase() throws IOException {
        getWritableDatabase();
    }

    public void openDataBase() {
        getReadableDatabase();
    }

    public List<String> getStock() {
        // GROUP BY yields each crop once, and ordering by its lowest rowid keeps resource order
        // rather than alphabetical order.
        return column("SELECT crop FROM crop_class GROUP BY crop ORDER BY MIN(rowid)", null);
    }

    public List<String> getClass(String crop) {
        // The crop is bound as a parameter, and an unknown crop gives an empty list.
        return column("SELECT class FROM crop_class WHERE crop = ? ORDER BY rowid", new String[]{crop});
    }

    public void debugDatabase(boolean debug) {
        if (debug) {
            for (String crop : getStock()) {
                System.out.println("==> DatabaseHandler : " + crop + " " + getClass(crop));
            }
        }
    }

    private List<String> column(String sql, String[] args) {
        List<String> values = new ArrayList<String>();
        Cursor cursor = getReadableDatabase().rawQuery(sql, args);
        while (cursor.moveToNext()) {
            values.add(cursor.getString(0));
        }
        cursor.close();
        return values;
    }
}
