package org.cocos2dx.lua.tools;

import java.util.Hashtable;
import java.util.regex.Pattern;

/**
 * Parses the "key=value" lists that Lua hands to Java.
 */
public class ParseParamString {

    /**
     * Items are separated by split and each is cut at its first "=". An item with no "=" is
     * skipped. Returns null for null or empty data, or when no pair was found.
     */
    public static Hashtable<String, String> parse(String data, String split) {
        if (data == null || data.length() == 0) {
            return null;
        }

        Hashtable<String, String> hashtable = new Hashtable<String, String>();
        // Pattern.quote makes split literal, since "|" or "." would otherwise be regex.
        // String.split drops trailing empty items.
        for (String item : data.split(Pattern.quote(split))) {
            int index = item.indexOf('=');
            if (index < 0) {
                continue;
            }
            // The item is cut at its first "=", so "playerId=42=a" gives 42=a. A repeated key
            // keeps its last value.
            hashtable.put(item.substring(0, index), item.substring(index + 1));
        }
        return hashtable.isEmpty() ? null : hashtable;
    }
}
