/*
 * Holds one entry parsed from a JSON object string: club, class, type, gender, one or two persons
 * with their years, and a creation date. All parsing happens in the constructor, and MarkerHandler
 * reads the name fields to title markers.
 */
package de.jalvelia.bskmtracker.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class EntryData {

    public String club;
    public String entryClass;
    public String entryType;
    public String entryGender;
    public String firstName;
    public String lastName;
    public int year;
    public String firstName2;
    public String lastName2;
    public int year2;
    public String dateCreated;

    public EntryData(String entryJson) {
        try {
            // getString also returns numbers as text, so "year" may arrive as 1990 or "1990". For
            // non-numeric text, Integer.valueOf throws NumberFormatException, which is not caught
            // here.
            JSONObject entryRow = new JSONObject(entryJson);
            this.club = entryRow.getString("club");
            this.entryClass = entryRow.getString("entry_class");
            this.entryType = entryRow.getString("entry_type");
            this.entryGender = entryRow.getString("entry_gender");
            this.firstName = entryRow.getString("first_name");
            this.lastName = entryRow.getString("last_name");
            this.year = Integer.valueOf(entryRow.getString("year"));

            // A missing or null first_name2 marks a single entry, which leaves firstName2 and
            // lastName2 null and year2 at 0. Otherwise last_name2 and year2 must also be present.
            if (entryRow.isNull("first_name2")) {
                /* single only */
            } else {
                this.firstName2 = entryRow.getString("first_name2");
                this.lastName2 = entryRow.getString("last_name2");
                this.year2 = Integer.valueOf(entryRow.getString("year2"));
            }

            this.dateCreated = entryRow.getString("date_created");

        } catch (JSONException e) {
            // Any missing required key ends up here, and the message does not say which key.
            throw new RuntimeException("Entry data is wrong.");
        }
    }

}
