/*
 * Builds a local SQLite table of cities from a bundled CSV and answers name-prefix searches
 * against it. onCreate runs only when the database file does not exist yet. openDataBase must be
 * called before getCities, which uses the handle it stores.
 */
package ch.selrarex.frapp.helpers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import ch.selrarex.frapp.models.entities.CitySearchResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Local city database for the forecast place search: one table of name, latitude and longitude,
 * filled on first open from the bundled asset "cities.csv" (header line, then name,lat,lon).
 */
public class CitySqlLiteDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "cities.db";
    private static final String ASSET = "cities.csv";

    private final Context mContext;
    private SQLiteDatabase mDataBase;

    public CitySqlLiteDbHelper(Context context) {
        // With version 1 and an empty onUpgrade, an installed database keeps its rows even if the
        // asset changes.
        super(context, DB_NAME, null, 1);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE city (name TEXT NOT NULL, latitude TEXT NOT NULL, longitude TEXT NOT NULL)");
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(mContext.getAssets().open(ASSET), StandardCharsets.UTF_8))) {
            // The first line is the header
            String line = reader.readLine();
            while ((line = reader.readLine()) != null) {
                // A line that does not split into exactly three fields is skipped silently, for
                // example a name containing a comma or a blank line, which gives one field.
                String[] cols = line.split(",");
                if (cols.length == 3) {
                    // The values are bound as parameters, so quotes in a name need no escaping.
                    db.execSQL("INSERT INTO city (name, latitude, longitude) VALUES (?, ?, ?)", cols);
                }
            }
        } catch (IOException e) {
            throw new RuntimeException("City database asset unreadable", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void openDataBase() {
        // On the first call this runs onCreate, which reads the whole CSV, so it can be slow.
        mDataBase = getReadableDatabase();
    }

    /**
     * Cities whose name starts with typed (case-insensitive for ASCII letters), by name.
     */
    public ArrayList<CitySearchResult> getCities(String typed) {
        ArrayList<CitySearchResult> cities = new ArrayList<>();
        // An empty typed value matches every city, and a % or _ in typed acts as a wildcard.
        try (Cursor cursor = mDataBase.rawQuery("SELECT name, latitude, longitude FROM city WHERE name LIKE ? || '%' ORDER BY name", new String[]{typed})) {
            while (cursor.moveToNext()) {
                CitySearchResult city = new CitySearchResult();
                city.name = cursor.getString(0);
                city.latitude = cursor.getString(1);
                city.longitude = cursor.getString(2);
                cities.add(city);
            }
        }
        return cities;
    }
}
