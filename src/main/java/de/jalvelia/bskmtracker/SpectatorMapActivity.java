/*
 * Shows the shared map fragment in this screen's frame and lets the user fetch current positions
 * with a button. Both the frame setup and the button go through the single MapFragmentHandler
 * instance, which this activity always requests with a null activity.
 */
package de.jalvelia.bskmtracker;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import de.jalvelia.bskmtracker.utils.MapFragmentHandler;

public class SpectatorMapActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spectator_map);


        Button spectatorUpdateButton = findViewById(R.id.spectatorUpdateButton);
        spectatorUpdateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On an existing handler, each getInstance call first builds a fresh MapFragment
                // and then runs the location fetch. Positions are placed only once the handler has
                // a MarkerHandler.
                MapFragmentHandler.getInstance(null).addLocationMarkers();
            }
        });

        loadMapFragment();
    }

    private void loadMapFragment() {
        MapFragmentHandler mapFragmentHandler = MapFragmentHandler.getInstance(null);

        // The fragment added is whatever getMapFragment returns at this moment, and the instance
        // fetched just above already replaced it if a handler existed.
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.spectatorMapFrame, mapFragmentHandler.getMapFragment());
        fragmentTransaction.commit();
    }

}
