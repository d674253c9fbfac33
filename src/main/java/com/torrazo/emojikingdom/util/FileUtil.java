/*
 * File helpers for copying, choosing a cache directory, writing a Bitmap to disk and notifying the
 * media scanner. copyFile and saveBitmap create missing parent directories before writing and
 * report the outcome as a boolean. scanDirectory walks a directory tree and sends one scan
 * broadcast per file through scanFile.
 */
package com.torrazo.emojikingdom.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.torrazo.emojikingdom.MyApplication;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

    /**
     * 复制文件
     *
     * @param source 源文件
     * @param dest 目标文件
     * @param overwrite 是否先删除已存在的目标文件
     * @return true or false
     */
    public static boolean copyFile(File source, File dest,Boolean overwrite){
        //判断原文件是否存在
        if(!source.exists()){
            // A missing, non-regular or unreadable source fails before anything is created at the
            // destination.
            return false;
        }
        if(!source.isFile()){//判断是否是文件
            return false;
        }
        if(!source.canRead()){//是否有读文件权限
            return false;
        }
        if(!dest.getParentFile().exists()){//判断目标文件所在的目录是否存在
            //如果目标文件所在的文件夹路径不存在,创建目录
            dest.getParentFile().mkdirs();//创建目标文件所在的目录
        }

        // Without overwrite, an existing destination is not deleted first, but FileOutputStream
        // below still truncates and rewrites it.
        if (dest.exists() && overwrite){
            dest.delete();
        }

        FileInputStream oldFile = null;
        FileOutputStream newFile = null;
        try {
            oldFile = new FileInputStream(source);
            newFile = new FileOutputStream(dest);
            byte[] buffer = new byte[1024];
            int len;

            // Copies in 1024-byte chunks; read returns -1 at end of file, which ends the loop.
            while ((len = oldFile.read(buffer)) > 0){
                newFile.write(buffer, 0, len);
            }

            return true;
        } catch (Exception e) {
            Log.e("readfile", e.getMessage());
            // On failure the partly written destination is deleted so no truncated copy remains,
            // and the method returns false.
            if(dest.exists()){
                dest.delete();
            }
            return false;
        } finally {
            // Both streams are closed whether the copy succeeded or failed.
            try {
                if (oldFile!=null){
                    oldFile.close();
                }
                if (newFile!=null){
                    newFile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取缓存目录
     */
    public static String getCacheDirPath(Context context) {
        String cachePath;
        // Because && binds before ||, the internal cache is used when external storage is both
        // unmounted and removable, or when there is no external cache dir. Otherwise the external
        // cache is used.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.isExternalStorageRemovable() || context.getExternalCacheDir() == null) {
            cachePath = context.getCacheDir().getAbsolutePath();
        } else {
            cachePath = context.getExternalCacheDir().getAbsolutePath();
        }

        return cachePath;
    }

    /**
     * 保存图片
     *
     * @param b 图片
     * @param strFileName 目标路径
     * @return true or false
     */
    public static boolean saveBitmap(Bitmap b, String strFileName) {
        try {
            File file = new File(strFileName);
            if(!file.getParentFile().exists()){
                file.getParentFile().mkdirs();
            }
            BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(file));
            boolean result;
            try {
                // The extension picks the format: .png in any letter case writes PNG, and anything
                // else writes JPEG. Both use quality 100, which PNG ignores.
                if(strFileName.toLowerCase().endsWith(".png")){
                    result = b.compress(Bitmap.CompressFormat.PNG, 100, stream);
                } else {
                    result = b.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                }
                stream.flush();
            } finally {
                stream.close();
            }
            // Returns the result of compress; an IOException from opening, flushing or closing
            // returns false instead.
            return result;
        } catch (IOException e) {return false;}
    }

    /**
     * 扫描文件
     *
     * @param path path
     */
    public static void scanFile(String path) {
        Uri uri = Uri.parse("file://" + path);
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        MyApplication.getInstance().sendBroadcast(scanIntent);
    }

    /**
     * 扫描文件夹
     *
     * @param path path
     */
    public static void scanDirectory(String path) {
        File dir = new File(path);
        // A path that is not a directory, including one that does not exist, is scanned as a
        // single file. If listFiles returns null, the directory is skipped.
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null){
                for (int i = 0; i < files.length; i++) {
                    File file = files[i];
                    if (file.isFile()) {
                        // 扫描单个文件
                        scanFile(file.getAbsolutePath());
                    } else {
                        // 扫描新文件夹 递归
                        scanDirectory(file.getAbsolutePath());
                    }
                }
            }
        } else {
            // 扫描单个文件
            scanFile(dir.getAbsolutePath());
        }
    }
}
