/*
 * Drives Http's POST and GET, which return the answer body directly, against a SyncServer. A
 * posted position comes back from api/locations/ under the entry id for its pass, and a refused
 * pass makes POST return null.
 */
package de.jalvelia.bskmtracker.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import syncserver.SyncServer;

@RunWith(RobolectricTestRunner.class)
public class HttpTest {

    @Test
    public void postedPositionIsListedAndRefusalGivesNull() throws Exception {
        SyncServer server = new SyncServer(0, "stubs/entries.json");
        try {
            Http.HttpParams httpParams = new Http.HttpParams();
            httpParams.put("pass", "paddel3");
            httpParams.put("lat", 52.27);
            httpParams.put("lon", 10.51);
            Http.POST(server.url() + "api/submit/", httpParams);
            JSONObject location = new JSONObject(Http.GET(server.url() + "api/locations/")).getJSONObject("3");
            assertEquals(52.27, location.getDouble("lat"), 0);
            assertEquals(10.51, location.getDouble("lon"), 0);

            // Only pass is replaced and lat and lon stay valid, so the null can come only from the
            // refused pass.
            httpParams.put("pass", "falsch");
            assertNull(Http.POST(server.url() + "api/submit/", httpParams));
        } finally {
            server.stop();
        }
    }

}
