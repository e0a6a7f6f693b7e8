/*
 * Feeds positions by entry id to a MarkerHandler whose map writes its markers into a TextView. The
 * view's text therefore shows which markers exist, their titles and where they stand.
 */
package de.jalvelia.bskmtracker.utils;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class MarkerHandlerTest {

    private TextView mapView;
    private MarkerHandler markerHandler;

    @Before
    public void setUp() {
        mapView = new TextView(RuntimeEnvironment.getApplication());
        markerHandler = new MarkerHandler(new GoogleMap(mapView));
        HashMap<Integer, EntryData> entries = new HashMap<>();
        entries.put(1, new EntryData(EntryDataTest.SINGLE));
        entries.put(2, new EntryData(EntryDataTest.PAIR));
        markerHandler.setEntries(entries);
    }

    @Test
    public void newIdGetsATitledMarkerAndKnownIdOnlyMoves() {
        markerHandler.submit(1, 52.1, 10.1);
        markerHandler.submit(2, 52.2, 10.2);
        // The third call reuses id 1's marker, so its line changes in place and no third line
        // appears.
        markerHandler.submit(1, 52.3, 10.3);
        assertEquals("Jan Becker 52.3,10.3\nLena Vogt und Tim Vogt 52.2,10.2\n", mapView.getText().toString());
    }

    @Test
    public void idWithoutEntryGetsNoMarker() {
        markerHandler.submit(7, 52.1, 10.1);
        // before any entries are set
        new MarkerHandler(new GoogleMap(mapView)).submit(1, 52.1, 10.1);
        // The view stays empty because neither map ever added a marker.
        assertEquals("", mapView.getText().toString());
    }

}
