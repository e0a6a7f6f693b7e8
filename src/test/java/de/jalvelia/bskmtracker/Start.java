package de.jalvelia.bskmtracker;

import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import syncserver.SyncServer;

/**
 * Starts MainActivity in Robolectric against the sync server stand-in on 127.0.0.1 and prints the
 * texts that the main screen shows; with -Dpass=... it logs in with that pass first. README: Start.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        SyncServer server = new SyncServer(Integer.getInteger("port", 0), System.getProperty("entries", "stubs/entries.json"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        // What a user types into the settings screen's sync_server.
        PreferenceManager.getDefaultSharedPreferences(controller.get()).edit().putString("sync_server", server.url()).commit();
        MainActivity main = controller.setup().get();
        if (System.getProperty("pass") != null) {
            ((EditText) main.findViewById(R.id.passInput)).setText(System.getProperty("pass"));
            main.findViewById(R.id.loginButton).performClick();
            // The login answer arrives on a background thread.
            for (int i = 0; i < 100 && ((TextView) main.findViewById(R.id.infoText)).length() == 0; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
        }
        print(main.findViewById(android.R.id.content));
        controller.destroy();
        server.stop();
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            System.out.println(textView.length() > 0 || textView.getHint() == null ? textView.getText() : "[" + textView.getHint() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }

}
