package com.dalvetix.support;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user of the history and result services, kept in prefs "User". Without a token the
 * user is not logged in.
 */
public class User {

    public static boolean loggedIn(Context context) {
        // Only the token decides; the user id is not checked.
        return getUserToken(context) != null;
    }

    public static Integer getUserId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("User", Context.MODE_PRIVATE);
        // getInt cannot signal a missing key, so contains decides between an id and null.
        return prefs.contains("UserId") ? prefs.getInt("UserId", 0) : null;
    }

    public static String getUserToken(Context context) {
        return context.getSharedPreferences("User", Context.MODE_PRIVATE).getString("UserToken", null);
    }
}
