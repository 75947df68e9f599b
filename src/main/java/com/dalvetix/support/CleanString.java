/*
 * Removes every forward slash from a string, passing null through unchanged.
 */
package com.dalvetix.support;

public class CleanString {

    public String stringWithoutPathSeperators(String str) {
        if (str != null) {
            return str.replace("/", "");
        } else {
            return null;
        }
    }
}
