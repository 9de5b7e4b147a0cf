/*
 * Looks up cities in the CityMaster table of the shared runtime database. Callers must call open
 * before getCities, which reads rows into City objects through cursorToCity. close shuts the
 * shared helper, which affects every data source that uses it.
 */
package com.welmero.sbregistration.database.dataSource;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.welmero.sbregistration.database.RunTimeSqLiteHelper;
import com.welmero.sbregistration.models.City;

import java.util.ArrayList;
import java.util.List;

public class CityDataSource {

    public final String tag = CityDataSource.class.getSimpleName();
    public SQLiteDatabase database;
    public RunTimeSqLiteHelper dbHelper;

    public CityDataSource(Context context) {
        dbHelper = RunTimeSqLiteHelper.getInstance(context);
    }

    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * Order matters: cursorToCity reads these columns by index 0 to 3.
     */
    public String[] columns = {"CityId",
            "CityCode",
            "CityName",
            "StateId"};

    public final City cursorToCity(Cursor cursor) {
        City city = new City();
        city.setCityId(cursor.getLong(0));
        city.setCode(cursor.getLong(1));
        city.setCityName(cursor.getString(2));
        city.setStateId(cursor.getLong(3));
        return city;
    }

    public List<City> getCities(String cityName,String stateId) {
        List<City> cityList = new ArrayList<>();
        // A state id of 36 is queried as 2; stateId must not be null.
        if(stateId.equals("36"))
            stateId = "2";
        // Prefix match limited to 10 rows, e.g. cityName Pun and stateId 5 gives StateId=5 AND
        // CityName LIKE 'Pun%'.
        Cursor cursor = database.query("CityMaster", columns,
                "StateId=? AND CityName LIKE ?", new String[] { stateId, cityName + "%" },
                null, null, null, "10");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            City city = cursorToCity(cursor);
            cityList.add(city);
            cursor.moveToNext();
        }
        Log.i(tag,"total city found : "+cursor.getCount()+" city list size : "+cityList.size());
        cursor.close();
        return cityList;
    }
}
