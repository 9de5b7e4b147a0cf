/*
 * Static helpers used across the app. They manage a request text file on external storage and
 * string and boolean settings in one private SharedPreferences file. They also rotate images,
 * Base64-encode files and images, and offer small UI helpers. Every preference helper opens
 * SbRegistrationSharedData and stores it in the shared static field, so getDeviceId returns a
 * value only after saveDeviceId has run. The image path reads the EXIF orientation, maps it to
 * degrees, rotates the bitmap, then JPEG-compresses and Base64-encodes it.
 */
package com.welmero.sbregistration.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

import org.apache.commons.codec.binary.Base64;

public class ApplicationUtils {

    /**
     * Every preference helper reassigns this to the SbRegistrationSharedData preferences. It holds
     * whichever instance was fetched last and stays null until the first such call.
     */
    public static SharedPreferences sharedPrefs;

    /**
     * Removes SBRequest.txt from the sb_docs folder on external storage if it is there. When the
     * folder is missing it creates /sdcard/sb_docs instead. Errors are printed and swallowed.
     */
    static public void deleteRequestFile() {
        try {
            File directory = new File(Environment.getExternalStorageDirectory() + "/sb_docs");
            if (!directory.exists()) {
                directory = new File("/sdcard/sb_docs");
                directory.mkdirs();
            }
            File file = new File(Environment.getExternalStorageDirectory() + "/sb_docs/SBRequest.txt");
            if(file.exists()){
                file.delete();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //Appends the given text to the request file
    static public void appendToRequestFile(String text) {
        try {
            File directory = new File(Environment.getExternalStorageDirectory() + "/sb_docs");
            if (!directory.exists()) {
                directory = new File("/sdcard/sb_docs");
                directory.mkdirs();
            }
            File file = new File(Environment.getExternalStorageDirectory() + "/sb_docs/SBRequest.txt");
            if (!file.exists()) {
                file.createNewFile();
            }
            // Opens the file in append mode, so each call adds text after earlier content until
            // deleteRequestFile removes the file.
            FileWriter fileWritter = new FileWriter(file, true);
            BufferedWriter bufferWritter = new BufferedWriter(fileWritter);
            PrintWriter printWriter = new PrintWriter(bufferWritter);
            printWriter.print(text);
            // Flushing and closing the buffered writer pushes the text to disk. On any failure the
            // error is printed and the text is dropped.
            bufferWritter.flush();
            bufferWritter.close();
            fileWritter.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Turns the layout's error state off while the field has text and back on when the field is
     * emptied. The error message itself is not set here.
     */
    public static void bindInputErrorWatcher(final Context ctx, final EditText et, final TextInputLayout til) {
        et.addTextChangedListener(new TextWatcher() {
            @Override

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    til.setErrorEnabled(false);
                } else {
                    til.setErrorEnabled(true);
                }
            }
        });
    }

    public static String encodeFileToBase64(String filePath) {
        // An empty or null path, a missing file or a read error all yield an empty string, so
        // callers cannot tell a failure from an empty file.
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            try (FileInputStream fis = new FileInputStream(file)) {
                byte[] bytes = new byte[(int) file.length()];
                fis.read(bytes);

                byte[] encodedBytes = Base64.encodeBase64(bytes);
                return new String(encodedBytes);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Rotates about the origin by degree and lets createBitmap recompute the bounds, so 90 or 270
     * swaps width and height. Filtering smooths the result, and a new bitmap is returned.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        Matrix matrix = new Matrix();
        matrix.preRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static String getDeviceId(Context ctx) {
        return getSavedString("deviceid", ctx);
    }

    /**
     * Builds a new list on each call, so callers may change it. The entries are uppercase and
     * begin with @.
     */
    public static ArrayList<String> getFreeEmailDomains() {
        ArrayList<String> result = new ArrayList<>();
        result.add("@GMAIL.COM");
        result.add("@HOTMAIL.COM");
        result.add("@OUTLOOK.COM");
        return result;
    }

    public static boolean isNormalOrientation(int orientation) {
        return orientation == ExifInterface.ORIENTATION_NORMAL;
    }

    /**
     * Maps the three rotate tags to 90, 180 and 270. Normal, undefined and the flip or transpose
     * values all give 0.
     */
    public static int exifToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        } else {
            return 0;
        }
    }

    /**
     * Reads the EXIF orientation tag, treating a missing tag as normal, and converts it with
     * exifToDegrees. If the file cannot be read, the error is printed and 0 is returned.
     */
    static public int getImageRotation(File imageFile) {
        int rotate = 0;
        ExifInterface exif = null;

        try {
            exif = new ExifInterface(imageFile.getPath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            rotate = exifToDegrees(orientation);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return exif == null? 0 : rotate;
    }

    /**
     * Returns an empty string when the key has never been saved.
     */
    public static String getSavedString(String key, Context ctx) {
        sharedPrefs = ctx.getSharedPreferences("SbRegistrationSharedData", Context.MODE_PRIVATE);
        return sharedPrefs.getString(key, "");
    }

    public static boolean getSavedBoolean(String key, Context ctx) {
        sharedPrefs = ctx.getSharedPreferences("SbRegistrationSharedData", Context.MODE_PRIVATE);
        return sharedPrefs.getBoolean(key, false);
    }

    /**
     * Pixels are decoded from filePath, but the rotation is read from imageFile's EXIF. A null
     * imageFile skips rotation. A rotation error is printed and the unrotated bitmap is used.
     * targetQuality is the JPEG quality from 0 to 100.
     */
    public static String compressImageToBase64(File imageFile, int targetQuality, String filePath) {
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        if(imageFile!=null)
        {
            try {
                int rotate = getImageRotation(imageFile);
                if (rotate != 0) {
                    bitmap = rotateBitmap(bitmap, rotate);
                }
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }

        }

        // Re-encodes the bitmap as JPEG at targetQuality, for example 80, trading size for
        // fidelity. The bytes then become Base64 text with no line breaks.
        bitmap.compress(Bitmap.CompressFormat.JPEG, targetQuality, stream);
        byte[] imageBytes = stream.toByteArray();

        byte[] encodedBytes = Base64.encodeBase64(imageBytes);
        return new String(encodedBytes);
    }


    /**
     * Does nothing if the input method service or the view is missing.
     */
    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Parses into a generic Object and reports only whether Gson raised a syntax error. A null or
     * empty string parses to null and counts as valid.
     */
    public static boolean isValidJson(String json) {
        Gson gson = new Gson();
        try {
            gson.fromJson(json, Object.class);
            return true;
        } catch (JsonSyntaxException ex) {
            return false;
        }
    }

    public static void log(String level, String tag, String message){}
    /**
     * Stores Settings.Secure.ANDROID_ID under deviceid, where getDeviceId later reads it.
     */
    public static void saveDeviceId(Context ctx) {
        String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        saveString("deviceid", id, ctx);
    }

    // Sums the offsets of the view's parents up to the scroll view, then scrolls there on the UI thread
    public static void scrollToView(final ScrollView scrollViewParent, final EditText view) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Walks up from the view's parent, adding each ancestor's top, until it reaches
                // the scroll view. The view must therefore sit inside scrollViewParent.
                View parent = (View) view.getParent();

                int headerOffset = 0;
                while (!parent.equals(scrollViewParent)) {
                    headerOffset += parent.getTop();
                    parent = (View) parent.getParent();
                }

                // For example, a view top of 100, a bottom of 140 and an offset of 300 give 400
                // and 440. With a height of 40 the target is (400 + 440) / 2 - 40 = 380.
                final int scrollFrom = view.getTop() + headerOffset;
                final int scrollTo = view.getBottom() + headerOffset;
                // Posting runs the scroll and the focus request on the UI thread that owns the
                // views.
                scrollViewParent.post(new Runnable() {
                    @Override
                    public void run() {
                        int height = view.getHeight();
                        scrollViewParent.smoothScrollTo(0, (scrollFrom + scrollTo) / 2 - height);
                        view.requestFocus();
                    }
                });
            }
        }).start();
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background,
     * returning no result.
     */
    public static void saveString(String key, String value, Context ctx) {
        sharedPrefs = ctx.getSharedPreferences("SbRegistrationSharedData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void saveBoolean(String key, boolean value, Context ctx) {
        sharedPrefs = ctx.getSharedPreferences("SbRegistrationSharedData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Shows a long toast centred and shifted 200 pixels down. It returns the toast so the caller
     * can cancel it early.
     */
    public static Toast showCenteredToast(Context ctx, String text) {
        Toast toast = Toast.makeText(ctx, text, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 200);
        toast.show();
        return toast;
    }

    /**
     * Serializes with a default Gson, without the number adapters that DeserializeUtils registers.
     */
    public static String toJson(Object object) {
        return new Gson().toJson(object);
    }


}
