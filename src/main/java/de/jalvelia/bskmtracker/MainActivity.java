/*
 * Logs a participant in by posting the typed pass to the sync_server base plus api/login/ and
 * saving the returned entry in the private "Login" preferences. After that, the tracking button
 * starts or stops the shared LocationUpdater. showState works out which controls are visible from
 * User's login check and the updater's running state. It runs after creation, after each toggle
 * and after a successful login. onCreate creates the MapFragmentHandler instance that onDestroy
 * closes, and onResume restarts a running updater so changed settings apply.
 */
package de.jalvelia.bskmtracker;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import de.jalvelia.bskmtracker.utils.Http;
import de.jalvelia.bskmtracker.utils.LocationUpdater;
import de.jalvelia.bskmtracker.utils.MapFragmentHandler;
import de.jalvelia.bskmtracker.utils.User;

/**
 * Start screen: participants log in with their entry's pass and start or stop tracking; everyone
 * can open the spectator map and the settings.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Comes from LocationUpdater.getInstance, so showState reads the running state from that
     * object on each call rather than keeping a flag in this activity.
     */
    private LocationUpdater locationUpdater;
    private TextView infoText;
    private EditText passInput;
    private Button loginButton;
    private Button trackingButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The map handler must exist before SpectatorMapActivity calls getInstance(null).
        MapFragmentHandler.getInstance(this);
        locationUpdater = LocationUpdater.getInstance(this);

        infoText = findViewById(R.id.infoText);
        passInput = findViewById(R.id.passInput);
        loginButton = findViewById(R.id.loginButton);
        trackingButton = findViewById(R.id.trackingButton);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login(passInput.getText().toString());
            }
        });
        trackingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without fine-location permission a tap only requests it and leaves tracking off;
                // a later tap, once permission is granted, reaches the start or stop branch.
                if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
                } else if (locationUpdater.isRunning()) {
                    locationUpdater.stop();
                } else {
                    locationUpdater.start();
                }
                showState();
            }
        });
        findViewById(R.id.spectatorButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, SpectatorMapActivity.class));
            }
        });
        findViewById(R.id.settingsButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, SettingsActivity.class));
            }
        });

        // Sets the controls to the stored login state before any click, so a user logged in
        // earlier sees the tracking button at once.
        showState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Settings changed while tracking take effect here.
        if (locationUpdater.isRunning()) locationUpdater.restart();
    }

    @Override
    protected void onDestroy() {
        MapFragmentHandler.closeInstance();
        super.onDestroy();
    }

    /**
     * Checks connectivity first and only shows a message when offline; otherwise it posts the
     * single form field pass. The sync_server base must end in a slash, since api/login/ is
     * appended to it as is.
     */
    private void login(final String pass) {
        if (!Http.isConnected(this)) {
            infoText.setText(R.string.no_connection);
            return;
        }
        Http.HttpParams httpParams = new Http.HttpParams();
        httpParams.put("pass", pass);
        new Http.HttpConnection(PreferenceManager.getDefaultSharedPreferences(this).getString("sync_server", "https://tracker.example/") + "api/login/", httpParams, "POST") {
            @Override
            protected void onPostExecute(String result) {
                // The server refuses an unknown pass, which gives a null result.
                if (result == null) {
                    infoText.setText(R.string.login_failed);
                    return;
                }
                try {
                    JSONObject entry = new JSONObject(result);
                    // Each getter runs before apply(), so an answer missing id, entry_class,
                    // entry_type or entry_gender throws before anything is saved, and the earlier
                    // login data stays. The stored pass is the argument, not a field of the
                    // answer.
                    getSharedPreferences("Login", Context.MODE_PRIVATE).edit()
                            .putInt("id", entry.getInt("id"))
                            .putString("pass", pass)
                            .putString("entry_class", entry.getString("entry_class"))
                            .putString("entry_type", entry.getString("entry_type"))
                            .putString("entry_gender", entry.getString("entry_gender"))
                            .apply();
                    showState();
                } catch (JSONException e) {
                    // A malformed answer is only logged; infoText keeps its previous text and no
                    // login is stored.
                    Log.e("MainActivity", "invalid server response: " + result);
                }
            }
        }.execute();
    }

    /**
     * Logged in hides the pass field and login button and shows the tracking button; logged out
     * does the reverse. infoText is overwritten only when logged in, so a connection or login
     * failure message stays visible while logged out.
     */
    private void showState() {
        boolean loggedIn = User.isLoggedIn(this);
        passInput.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
        loginButton.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
        trackingButton.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        trackingButton.setText(locationUpdater.isRunning() ? R.string.tracking_stop : R.string.tracking_start);
        if (loggedIn) {
            infoText.setText(User.getEntryClass(this) + " " + User.getEntryGender(this) + " " + User.getEntryType(this));
        }
    }

}
