/*
 * Reads states from the StateMaster table of the shared runtime database. After open, getStates
 * returns up to ten distinct prefix matches and getStateByName returns an exact match. Both map
 * rows through cursorToState. close shuts the helper shared by all data sources.
 */
package com.welmero.sbregistration.database.dataSource;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.welmero.sbregistration.database.RunTimeSqLiteHelper;
import com.welmero.sbregistration.models.State;

import java.util.ArrayList;
import java.util.List;

public class StateDataSource {

    public final String tag = StateDataSource.class.getSimpleName();
    public SQLiteDatabase database;
    public RunTimeSqLiteHelper dbHelper;

    public StateDataSource(Context context) {
        dbHelper = RunTimeSqLiteHelper.getInstance(context);
    }

    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * cursorToState reads these by position, so keep this order.
     */
    public String[] columns = {"StateId", "StateName", "IndexNo", "KRACode"};

    public final State cursorToState(Cursor cursor) {
        State state = new State();
        state.setStateId(cursor.getLong(0));
        state.setStateName(cursor.getString(1));
        state.setIndexNo(cursor.getLong(2));
        state.setKraCode(cursor.getString(3));
        return state;
    }

    public List<State> getStates(String stateName) {
        List<State> stateList = new ArrayList<>();
        // Distinct rows only; e.g. stateName Ma becomes the pattern Ma% and returns at most 10
        // states.
        Cursor cursor = database.query(true, "StateMaster", columns,
                "StateName LIKE ?", new String[] { stateName + "%" },
                null, null, null, "10");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            State state = cursorToState(cursor);
            stateList.add(state);
            cursor.moveToNext();
        }
        Log.i(tag,"total states found : "+cursor.getCount()+" state list size : "+stateList.size());
        cursor.close();
        return stateList;
    }

    public State getStateByName(String stateName) {
        // The name is upper-cased first, and SQLite's default = comparison is case-sensitive, so
        // only names stored in upper case match.
        Cursor cursor = database.query("StateMaster",columns,"StateName=?",new String[]{stateName.toUpperCase()},null,null,null);
        try {
            // Returns null when no row matches and the first row when several do; the finally
            // block closes the cursor on both paths.
            if(cursor.getCount() > 0) {
                cursor.moveToFirst();
                return cursorToState(cursor);
            } else
                return null;
        } finally {
            cursor.close();
        }
    }
}
