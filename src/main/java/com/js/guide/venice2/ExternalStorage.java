package com.js.guide.venice2;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the guide keeps the user's photos and its map files outside its private storage: the
 * shared storage of the device and, when there is one, a removable SD card.
 */
public class ExternalStorage {

    /** The folder of the photos taken with the guide, DCIM/camera_jsg, created when absent. */
    public static File getPhotoDir(Context context) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "camera_jsg");
        dir.mkdirs();
        return dir;
    }

    /** The guide's own folder on the shared storage. */
    public static File getStorageDir(Context context) {
        return context.getExternalFilesDir(null);
    }

    /**
     * The roots of the shared storage (index 0) and of a removable SD card (index 1, null when
     * there is none).
     */
    public static String[] getStoragePaths(Context context) {
        String[] roots = new String[2];
        File[] dirs = context.getExternalFilesDirs(null);
        for (int i = 0; i < Math.min(2, dirs.length); i++) {
            if (dirs[i] != null) {
                String path = dirs[i].getAbsolutePath();
                int app = path.indexOf("/Android/data/");
                roots[i] = app > 0 ? path.substring(0, app) : path;
            }
        }
        return roots;
    }

    /** The root of the removable SD card, or null when there is none. */
    public static String getSdCardPath(Context context) {
        return getStoragePaths(context)[1];
    }

    /**
     * Index 0: the shared storage is mounted. 1: an SD card is present. 2: the guide's obb folder
     * is on the SD card.
     */
    public static boolean[] getStorageFlags(Context context) {
        String sdCard = getSdCardPath(context);
        boolean[] flags = new boolean[3];
        flags[0] = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        flags[1] = sdCard != null;
        flags[2] = sdCard != null && new File(sdCard + "/Android/obb/" + context.getPackageName()).isDirectory();
        return flags;
    }
}
