/*
 * Resolves a file name to two places, the app's own files/VOA folder and VOA on external storage,
 * and reads, tests, deletes or moves files across them. Reads prefer the internal copy, deletes
 * remove both copies, and a move copies an episode's audio inward before removing the outside
 * copy.
 */
package com.welneren.listeningskills.common;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's files live in a VOA folder: files/VOA inside the app, or VOA on the external storage
 * when the user chose it. A file is looked up by name in both.
 */
public class FileUtils {
    private static final String FOLDER = "VOA";

    public static boolean isExternalStorageWritable() {
        // Only a mounted card is readable and writable; a read-only or removed card gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isStoragePermissionGranted(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    private static File internalFile(String fileName) {
        // This only builds the path; moveFromSDCardToInternal creates the folder itself.
        return new File(new File(AppController.getInstance().getContext().getFilesDir(), FOLDER), fileName);
    }

    private static File externalFile(String fileName) {
        return new File(new File(Environment.getExternalStorageDirectory(), FOLDER), fileName);
    }

    public static boolean checkFileExist(String fileName) {
        return internalFile(fileName).exists() || externalFile(fileName).exists();
    }

    /** The text of the file, or "" when there is none. */
    public static String getFileContent(String fileName) throws IOException {
        // The internal copy wins when both exist. If neither exists, the external path is kept
        // just for the exists check below.
        File file = internalFile(fileName).exists() ? internalFile(fileName) : externalFile(fileName);
        if (!file.exists()) {
            return "";
        }
        byte[] data = new byte[(int) file.length()];
        InputStream input = new FileInputStream(file);
        try {
            int read = 0;
            // A single read may return fewer bytes than asked, so it loops until the buffer is
            // full or the stream ends.
            while (read < data.length) {
                int count = input.read(data, read, data.length - read);
                if (count < 0) break;
                read += count;
            }
        } finally {
            input.close();
        }
        return new String(data, "UTF-8");
    }

    public static void deleteFile(String fileName) {
        // Each delete returns false when that copy is absent, so deleting a missing file does
        // nothing.
        internalFile(fileName).delete();
        externalFile(fileName).delete();
    }

    /** Moves the episode's audio from the external VOA folder into the app's own. */
    public static void moveFromSDCardToInternal(String episodeId) throws IOException {
        File source = externalFile(episodeId + ".mp3");
        if (!source.exists()) {
            return;
        }
        File target = internalFile(episodeId + ".mp3");
        // Creates files/VOA on first use; without it, opening the output stream would fail with
        // FileNotFoundException.
        target.getParentFile().mkdirs();
        InputStream input = new FileInputStream(source);
        OutputStream output = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[8192];
            for (int count; (count = input.read(buffer)) != -1; ) {
                output.write(buffer, 0, count);
            }
        } finally {
            input.close();
            output.close();
        }
        // Reached only when the copy and both closes succeeded; an IOException leaves the source
        // in place.
        source.delete();
    }
}
