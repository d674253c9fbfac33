package com.torrazo.emojikingdom.constants;

import android.os.Environment;

/**
 * Folders on external storage; each path ends in '/' so a file name can be appended directly.
 */
public class StoragePaths {
    /**
     * Read once when the class loads, from the external storage root.
     */
    public static final String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/EmojiKingdom/";
    public static final String tempDir = rootDir + "temp/";
    public static final String diyDir = rootDir + "diy/";
}
