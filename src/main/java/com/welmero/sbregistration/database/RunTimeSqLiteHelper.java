/*
 * Provides a single SQLite helper whose database file is seeded from a bundled asset. On
 * construction it checks whether the runtime database file exists. If not, it lets
 * SQLiteOpenHelper create an empty file, closes it and overwrites it byte for byte with the asset.
 * getInstance then opens the result writable and caches the helper in a static field, which the
 * data sources share.
 */
package com.welmero.sbregistration.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RunTimeSqLiteHelper extends SQLiteOpenHelper {
    public Context context;
    public static RunTimeSqLiteHelper instance;

    public RunTimeSqLiteHelper(Context context) {
        super(context, "sbregistraion_runtime.sqlite", null, 2);
        this.context = context;
        try {
            copyDatabaseIfNeeded();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public static RunTimeSqLiteHelper getInstance(Context context) {
         if(instance == null) {
             instance = new RunTimeSqLiteHelper(context);
             instance.getWritableDatabase();
         }
         return instance;
    }

    public final boolean isDatabaseCopied() {
        boolean dbExist = false;
        try {
            String myPath = context.getDatabasePath("sbregistraion_runtime.sqlite").getPath();
            File dbfile = new File(myPath);
            // Only the file's presence is checked, not its contents.
            dbExist = dbfile.exists();
        } catch (SQLiteException e) {

        }
        return dbExist;
    }

    public final void copyDatabaseFromAssets() throws IOException {
        InputStream myInput = context.getAssets().open("sbregistraion.sqlite");
        String outFileName = context.getDatabasePath("sbregistraion_runtime.sqlite").getPath();
        OutputStream myOutput = new FileOutputStream(outFileName);
        // transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[2024];
        int length;
        // read returns -1 at end of stream, which ends the loop; each chunk of up to 2024 bytes is
        // written as it is read.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        // Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }

    public void copyDatabaseIfNeeded() throws IOException {
        if (!isDatabaseCopied()) {
            // Creates the empty database file that is then overwritten with the bundled one
            this.getReadableDatabase();
            try {
                // Release the handle on the empty file before overwriting it; the open above also
                // created the databases directory the output stream needs.
                this.close();
                // Copy the Database from Assets
                copyDatabaseFromAssets();

            } catch (IOException e) {
                // Rethrown as an Error, which the constructor's IOException catch does not
                // intercept, so a failed copy stops construction.
                throw new Error("Error copying database");
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
