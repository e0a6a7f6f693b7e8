/*
 * Checks how EntryData reads one entry's JSON into public fields. Null second-person values give a
 * null name and a year2 of 0. A year given as the string "1995" still gives the int 1995. A
 * missing key fails with a RuntimeException carrying a fixed message.
 */
package de.jalvelia.bskmtracker.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class EntryDataTest {

    /**
     * SINGLE and PAIR are also the entries that MarkerHandlerTest draws markers for.
     */
    static final String SINGLE = "{\"club\": \"KC\", \"entry_class\": \"k1\", \"entry_type\": \"r\", \"entry_gender\": \"m\","
            + " \"first_name\": \"Jan\", \"last_name\": \"Becker\", \"year\": 1988, \"first_name2\": null,"
            + " \"last_name2\": null, \"year2\": null, \"date_created\": \"2026-05-02\"}";
    static final String PAIR = "{\"club\": \"KC\", \"entry_class\": \"c2\", \"entry_type\": \"w\", \"entry_gender\": \"x\","
            + " \"first_name\": \"Lena\", \"last_name\": \"Vogt\", \"year\": \"1995\", \"first_name2\": \"Tim\","
            + " \"last_name2\": \"Vogt\", \"year2\": 1993, \"date_created\": \"2026-05-03\"}";

    @Test
    public void singleLeavesTheSecondPersonEmpty() {
        EntryData entry = new EntryData(SINGLE);
        assertEquals("k1", entry.entryClass);
        assertEquals("Becker", entry.lastName);
        assertEquals(1988, entry.year);
        assertNull(entry.lastName2);
        assertEquals(0, entry.year2);
    }

    @Test
    public void pairFillsTheSecondPerson() {
        EntryData entry = new EntryData(PAIR);
        assertEquals(1995, entry.year);
        assertEquals("Tim", entry.firstName2);
        assertEquals(1993, entry.year2);
    }

    @Test
    public void missingKeyIsWrongEntryData() {
        // Renaming club is enough to fail, so the key is required even though no assertion here
        // reads it.
        RuntimeException e = assertThrows(RuntimeException.class, () -> new EntryData(SINGLE.replace("\"club\"", "\"verein\"")));
        assertEquals("Entry data is wrong.", e.getMessage());
    }

}
