/*
 * Parses INI text into a two-level map from section name to key-value pairs and answers lookups
 * from it. The text comes from an asset through FileUtils or is handed to setData directly. Each
 * setData call replaces all earlier content, and ReadString and ReadInt fall back to the caller's
 * default for anything absent.
 */
package com.sellalia.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * ini配置文件读取: "[section]" lines open a section, "key=value" lines hold values, lines
 * starting with ';' or '#' are comments. Names and values are trimmed.
 */
public class MIniFile {

    /**
     * Section name to its key-value map; names and keys match case-sensitively.
     */
    private Map<String, Map<String, String>> mSections = new HashMap<String, Map<String, String>>();

    public MIniFile() {
    }

    /** 读取并解析assets下的ini文件 */
    public MIniFile(Context context, String fileName) {
        setData(getFromAssets(context, fileName));
    }

    /** 读取assets下文件的全部内容 */
    public String getFromAssets(Context context, String fileName) {
        return FileUtils.getFromAssets(context, fileName);
    }

    /** 解析ini文本, replacing what was parsed before. */
    public void setData(String data) {
        mSections.clear();
        if (data == null) return;
        // Drops a leading byte-order mark, which would otherwise stick to the first line and spoil
        // a section header there.
        if (data.startsWith("\uFEFF")) data = data.substring(1);
        Map<String, String> section = null;
        for (String line : data.split("\r?\n|\r")) {
            line = line.trim();
            if (line.length() == 0 || line.startsWith(";") || line.startsWith("#")) continue;
            if (line.startsWith("[") && line.endsWith("]")) {
                String name = line.substring(1, line.length() - 1).trim();
                // A repeated section header reopens the existing map, so its keys merge and a
                // later duplicate key overwrites the earlier one.
                section = mSections.get(name);
                if (section == null) {
                    section = new HashMap<String, String>();
                    mSections.put(name, section);
                }
                continue;
            }
            int pos = line.indexOf('=');
            // Keys before the first section, lines without '=' and lines starting with '=' (empty
            // key) are skipped; only the first '=' splits, so "a=b=c" stores key "a" with value
            // "b=c".
            if (section == null || pos <= 0) continue;
            section.put(line.substring(0, pos).trim(), line.substring(pos + 1).trim());
        }
    }

    /** 读取字符串, defValue when the section or key is absent. */
    public String ReadString(String section, String key, String defValue) {
        Map<String, String> map = mSections.get(section);
        String value = map != null ? map.get(key) : null;
        return value != null ? value : defValue;
    }

    /** 读取整数, defValue when absent or not a number. */
    public int ReadInt(String section, String key, int defValue) {
        String value = ReadString(section, key, null);
        if (value == null) return defValue;
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
