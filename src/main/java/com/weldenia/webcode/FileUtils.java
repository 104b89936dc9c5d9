/*
 * Holds one static helper that encodes a string as UTF-8 and overwrites a named file in the app's
 * private storage.
 */
package com.weldenia.webcode;

import android.content.Context;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Writes text to the app's private files.
 */
public class FileUtils {

    /* Replaces the private file called name with text. Its callers catch nothing, so a write
       failure is logged, not thrown. */
    public static void saveFile(Context context, String name, String text) {
        // MODE_PRIVATE without MODE_APPEND truncates first, and try-with-resources closes the
        // stream even when write fails.
        try (FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE)) {
            out.write(text.getBytes(Charset.forName("UTF8")));
        } catch (IOException e) {
            Log.e("FileUtils", "Could not save " + name, e);
        }
    }
}
