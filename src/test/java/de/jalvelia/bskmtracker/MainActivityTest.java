/*
 * Runs MainActivity in Robolectric against a SyncServer on a free local port, so login, position
 * uploads and the spectator map go over real HTTP. setUp clears LocationUpdater's static instance,
 * points sync_server at the server and grants fine location before the activity is set up, since
 * onCreate and the first clicks read both. The click helper idles the main looper after each
 * click, so posted results have run before the info text is read.
 */
package de.jalvelia.bskmtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.location.Location;
import android.location.LocationManager;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;

import de.jalvelia.bskmtracker.utils.Http;
import de.jalvelia.bskmtracker.utils.LocationUpdater;
import de.jalvelia.bskmtracker.utils.MapFragmentHandler;
import syncserver.SyncServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private SyncServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private ShadowLocationManager locationManager;

    @Before
    public void setUp() throws Exception {
        // Background work runs at once; its results arrive when the main looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Resetting this static field keeps an updater from an earlier test, possibly still
        // running, from being handed to this one.
        Field instance = LocationUpdater.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);

        // Port 0 lets the system choose a free port; url() reads the chosen one back.
        server = new SyncServer(0, "stubs/entries.json");
        controller = Robolectric.buildActivity(MainActivity.class);
        // commit() writes synchronously, so the value is in place before setup() runs onCreate.
        PreferenceManager.getDefaultSharedPreferences(controller.get()).edit().putString("sync_server", server.url()).commit();
        shadowOf(controller.get().getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        main = controller.setup().get();
        locationManager = shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE));
    }

    @After
    public void tearDown() {
        // Destroying runs onDestroy, which closes the MapFragmentHandler instance before the next
        // test creates one.
        controller.destroy();
        server.stop();
    }

    private static String click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        return ((TextView) activity.findViewById(R.id.infoText)).getText().toString();
    }

    private String login(String pass) {
        ((EditText) main.findViewById(R.id.passInput)).setText(pass);
        return click(main, R.id.loginButton);
    }

    /**
     * Posts straight to api/submit/ outside the activity, so the server holds positions before the
     * map asks for them.
     */
    private void submit(String pass, double lat, double lon) {
        Http.HttpParams httpParams = new Http.HttpParams();
        httpParams.put("pass", pass);
        httpParams.put("lat", lat);
        httpParams.put("lon", lon);
        Http.POST(server.url() + "api/submit/", httpParams);
    }

    @Test
    public void loginStoresTheEntryOnlyForItsPass() {
        // A refused pass makes the POST answer null, so only the failure text appears and the
        // Login preferences stay empty. The accepted pass then stores its entry's id, 1.
        assertEquals("Falsches Passwort", login("falsch"));
        assertTrue(main.getSharedPreferences("Login", Context.MODE_PRIVATE).getAll().isEmpty());

        assertEquals("K1 Herren Renn-/Marathonboot", login("paddel1"));
        assertEquals(1, main.getSharedPreferences("Login", Context.MODE_PRIVATE).getInt("id", 0));
    }

    @Test
    public void trackingSendsEachFixUntilStopped() throws Exception {
        login("paddel2");
        // Permission was granted in setUp, so this click starts tracking, which the button text
        // confirms.
        click(main, R.id.trackingButton);
        assertEquals("Tracking beenden", ((TextView) main.findViewById(R.id.trackingButton)).getText().toString());

        // A simulated GPS fix must reach api/submit/, where the server files it under the
        // logged-in entry's id, 2.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52.26);
        fix.setLongitude(10.52);
        locationManager.simulateLocation(fix);
        ShadowLooper.idleMainLooper();
        JSONObject location = new JSONObject(Http.GET(server.url() + "api/locations/")).getJSONObject("2");
        assertEquals(52.26, location.getDouble("lat"), 0);
        assertEquals(10.52, location.getDouble("lon"), 0);

        // The second click stops the updater, which must also remove its listener from the
        // location manager.
        click(main, R.id.trackingButton);
        assertFalse(LocationUpdater.getInstance(main).isRunning());
        assertTrue(locationManager.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void gpsOffShowsTheDialogAndDoesNotStart() {
        login("paddel1");
        // After a rotation the dialog belongs to the new activity.
        main = controller.recreate().get();
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        click(main, R.id.trackingButton);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("GPS scheint deaktiviert zu sein. Jetzt aktivieren?", shadowOf(dialog).getMessage().toString());
        assertFalse(LocationUpdater.getInstance(main).isRunning());
        assertSame(main, ((ContextWrapper) dialog.getContext()).getBaseContext());
    }

    @Test
    public void changedSettingsTakeEffectThroughRestart() {
        login("paddel1");
        click(main, R.id.trackingButton);
        click(main, R.id.settingsButton);
        // Robolectric does not launch the started activity by itself, so the settings screen is
        // built from the intent MainActivity sent.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertNotNull(settings.findPreference("sync_server"));
        assertNotNull(settings.findPreference("sync_distance"));
        ((EditTextPreference) settings.findPreference("sync_frequency")).setText("60000");

        // Pausing and resuming runs onResume, which restarts the running updater. The
        // sync_frequency string 60000 must then appear as a 60000 ms interval on the GPS request.
        controller.pause().resume();
        assertEquals(60000, locationManager.getLocationRequests(LocationManager.GPS_PROVIDER).get(0).getIntervalMillis());
    }

    @Test
    public void spectatorMapPlacesAndMovesOneMarkerPerBoat() {
        submit("paddel1", 52.1, 10.1);
        submit("paddel2", 52.2, 10.2);
        // Asked for before any map is ready: nothing happens.
        MapFragmentHandler.getInstance(main).addLocationMarkers();
        ShadowLooper.idleMainLooper();
        click(main, R.id.spectatorButton);
        // Built from the intent the spectator button sent, like the settings screen above.
        SpectatorMapActivity spectator = Robolectric.buildActivity(SpectatorMapActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        // Here the map fragment's view is a TextView that lists each marker as its title and
        // position, one line each, in the order the markers were added.
        TextView map = (TextView) spectator.getFragmentManager().findFragmentById(R.id.spectatorMapFrame).getView();

        spectator.findViewById(R.id.spectatorUpdateButton).performClick();
        ShadowLooper.idleMainLooper();
        // After the first update there is one line per boat, titled with that entry's person
        // names.
        assertEquals("Jan Becker 52.1,10.1\nLena Vogt und Tim Vogt 52.2,10.2\n", map.getText().toString());

        submit("paddel1", 52.3, 10.3);
        spectator.findViewById(R.id.spectatorUpdateButton).performClick();
        ShadowLooper.idleMainLooper();
        // A new position for the first boat moves its marker in place, so the line order and the
        // other line stay the same.
        assertEquals("Jan Becker 52.3,10.3\nLena Vogt und Tim Vogt 52.2,10.2\n", map.getText().toString());

        // With the connection lost the markers stay, and the map still opens.
        server.stop();
        spectator.findViewById(R.id.spectatorUpdateButton).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Jan Becker 52.3,10.3\nLena Vogt und Tim Vogt 52.2,10.2\n", map.getText().toString());
        // A fresh spectator screen with the server stopped only has to set up without throwing.
        Robolectric.buildActivity(SpectatorMapActivity.class).setup();
        ShadowLooper.idleMainLooper();
    }

}
