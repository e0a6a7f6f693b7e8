/*
 * Reads the logged-in entry's details from the "Login" preferences and turns the stored codes into
 * display labels. Each method opens the same preferences file, and missing values come back as
 * error text instead of null.
 */
package de.jalvelia.bskmtracker.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class User {

    public static boolean isLoggedIn(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
        // Only the presence of "id" counts; its value is not checked.
        return sharedPreferences.contains("id");
    }

    public static String getEntryClass(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
        // A missing value gives "ERROR" after upper-casing, and toUpperCase uses the default
        // locale.
        return sharedPreferences.getString("entry_class", "error").toUpperCase();
    }

    public static String getEntryType(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
        String entryType;
        // Maps a one-letter type code to its German label; for example, "r" gives
        // Renn-/Marathonboot. An unknown or missing code gives "error".
        switch (sharedPreferences.getString("entry_type", "error")) {
            case "w":
                entryType = "Wanderboot/Seekajak";
                break;
            case "a":
                entryType = "Abfahrtsboot";
                break;
            case "r":
                entryType = "Renn-/Marathonboot";
                break;
            case "s":
                entryType = "Stand Up";
                break;
            default:
                entryType = "error";
        }
        return entryType;
    }

    public static String getEntryGender(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("Login", Context.MODE_PRIVATE);
        String entryGender;
        // Uses the same scheme for gender: "w", "m" and "x" map to Damen, Herren and Mixed. Codes
        // are case-sensitive, so "W" gives "error".
        switch (sharedPreferences.getString("entry_gender", "error")) {
            case "w":
                entryGender = "Damen";
                break;
            case "m":
                entryGender = "Herren";
                break;
            case "x":
                entryGender = "Mixed";
                break;
            default:
                entryGender = "error";
        }
        return entryGender;
    }

}
