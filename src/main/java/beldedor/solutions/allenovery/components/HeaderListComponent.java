/*
 * Header above a vehicle's list showing its date, hour, seat occupancy and a role-dependent
 * spinner. The constructor used for layout inflation has no vehicle, so inicializar only looks up
 * the child views. The full constructor fills them from the vehicle and almacen. For a user with
 * role 1, the spinner also receives an adapter and the seats view, store, activity and vehicle it
 * works with.
 */
package beldedor.solutions.allenovery.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import beldedor.solutions.allenovery.R;
import beldedor.solutions.allenovery.activities.modules.ArrivalsListActivity;
import beldedor.solutions.allenovery.adapters.CustomSpinnerAdapter;
import beldedor.solutions.allenovery.model.VehicleModel;
import beldedor.solutions.allenovery.utils.Almacen;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class HeaderListComponent extends LinearLayout {

    private Context ctx;
    private VehicleModel vehicle;
    private DateComponent dateComponent;
    private DateComponent hourComponent;
    private PlazasComponent plazasComponent;
    private SpinnerComponent spinnerComponent;
    private ArrayList<String> titles;
    private ArrayList<Integer> images;
    private Almacen almacen;
    private ArrivalsListActivity activity;

    /**
     * Has no vehicle to show, so inicializar leaves the fields empty.
     */
    public HeaderListComponent(Context ctx, @Nullable AttributeSet attrs){
        super(ctx, attrs);
        this.ctx = ctx;
        inicializar();
    }

    /**
     * All fields are assigned before inicializar, because it reads vehicle, almacen, titles,
     * images and activity.
     */
    public HeaderListComponent(Context ctx, VehicleModel vehicle, ArrayList<String> titles, ArrayList<Integer> images, Almacen almacen, ArrivalsListActivity activity){
        super(ctx);
        this.ctx = ctx;
        this.vehicle = vehicle;
        this.titles = titles;
        this.images = images;
        this.almacen = almacen;
        this.activity = activity;
        inicializar();
    }

    private void inicializar(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE); inflater.inflate(R.layout.header_list_component_layout, this, true);

        this.dateComponent = findViewById(R.id.datecomponent);
        this.hourComponent = findViewById(R.id.hourcomponent);
        this.plazasComponent = findViewById(R.id.plazascomponent);
        this.spinnerComponent = findViewById(R.id.spinnercomponent);
        // A null vehicle leaves the child views empty; they are still found above.
        if(vehicle == null){
            return;
        }

        dateComponent.setText(ParseDate(vehicle.getDate()));
        hourComponent.setText(vehicle.getHour());
        // The seat text is the passenger count over the capacity of the vehicle's type.
        // getVehicleType is a numeric string used as a list index, so 3 passengers with type "1"
        // whose maxPax is 8 give "3/8". A non-numeric type throws NumberFormatException.
        plazasComponent.setText(vehicle.getPassengers().size() + "/" + almacen.getVehicleTypes().get(Integer.parseInt(vehicle.getVehicleType())).getMaxPax());

        // Only role 1 gets an adapter. For any other role the spinner is left without one.
        if(almacen.getUsuario().getRole() == 1){
            CustomSpinnerAdapter adapter = new CustomSpinnerAdapter(ctx, titles, images, almacen);
            spinnerComponent.setAdapter(adapter, titles, images, plazasComponent, almacen, activity, vehicle);
        }
    }

    /**
     * Reorders a year-month-day string with dashes into day-month-year with dashes. On
     * ParseException it logs and returns null, and that null is passed to the date view's setText.
     */
    private String ParseDate(String date){
        String parsedDate;

        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat output = new SimpleDateFormat("dd-MM-yyyy");
        try {

            parsedDate = output.format(input.parse(date));
        } catch (ParseException pe) {
            pe.printStackTrace();
            parsedDate = null;
        }

        return parsedDate;
    }
}
