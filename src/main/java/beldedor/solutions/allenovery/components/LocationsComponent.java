/*
 * A row built in code for one Location. The constructor stores the location and activity and then
 * inflates the row into itself. A click starts LocationDetailActivity with the location's id as
 * the "locationId" extra.
 */
package beldedor.solutions.allenovery.components;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import beldedor.solutions.allenovery.R;
import beldedor.solutions.allenovery.activities.modules.LocationDetailActivity;
import beldedor.solutions.allenovery.model.Location;

/**
 * Row with a location's name. A tap opens its detail.
 */
public class LocationsComponent extends RelativeLayout {
    private Location location;
    private Activity activity;
    private TextView name;

    public LocationsComponent(Context ctx, Location location, Activity activity) {
        super(ctx);
        this.location = location;
        this.activity = activity;
        // Must run after location is assigned, because it reads the name and captures the location
        // for the click.
        inicializar();
    }

    private void inicializar() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true the inflated views become children of this layout, so
        // findViewById below can find them.
        inflater.inflate(R.layout.locations_component_layout, this, true);

        this.name = findViewById(R.id.locationname);
        name.setText(location.getName());

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started from the stored Activity, which also serves as the intent's context.
                Intent intent = new Intent(activity, LocationDetailActivity.class);
                intent.putExtra("locationId", location.getId());
                activity.startActivity(intent);
            }
        });
    }
}
