/*
 * Reads a whole asset file into a String, copying it in 4 KB chunks into memory and decoding the
 * bytes as UTF-8 only at the end, so a multi-byte character split across two chunks stays intact.
 * A read failure is logged and turned into an empty string, and the stream is closed on every
 * path.
 */
package com.sellalia.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件工具类
 */
public class FileUtils {

    private static final String TAG = FileUtils.class.getSimpleName();

    /**
     * 读取assets下文件的全部内容 (UTF-8 text); "" when the asset cannot be read.
     */
    public static String getFromAssets(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            L.e(TAG, "读取assets文件失败: " + fileName + " " + e);
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }
}
