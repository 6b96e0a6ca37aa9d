package beldedor.solutions.allenovery.components;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.annotation.Nullable;

import beldedor.solutions.allenovery.R;
import beldedor.solutions.allenovery.activities.modules.ArrivalsListActivity;
import beldedor.solutions.allenovery.adapters.CustomSpinnerAdapter;
import beldedor.solutions.allenovery.model.VehicleModel;
import beldedor.solutions.allenovery.utils.Almacen;

import java.util.ArrayList;

/**
 * Built from XML inside header_list_component_layout. Shows the vehicle types of one vehicle's
 * header; picking another type changes the vehicle, its seats text and tells the server.
 */
public class SpinnerComponent extends RelativeLayout {

    private Spinner spinner;

    public SpinnerComponent(Context ctx, @Nullable AttributeSet attrs) {
        super(ctx, attrs);
        inicializar();
    }

    private void inicializar(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE); inflater.inflate(R.layout.spinner_component_layout, this, true);

        this.spinner = findViewById(R.id.vehiclespinner);
    }

    /**
     * titles and images are the adapter's rows, one a vehicle type, in the order of
     * almacen.getVehicleTypes. The spinner starts on the vehicle's type; the first selection the
     * spinner reports is that same type and changes nothing.
     */
    public void setAdapter(CustomSpinnerAdapter adapter, ArrayList<String> titles, ArrayList<Integer> images, final PlazasComponent plazas, final Almacen almacen, final ArrivalsListActivity activity, final VehicleModel vehicle){
        spinner.setAdapter(adapter);
        spinner.setSelection(Integer.parseInt(vehicle.getVehicleType()));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == Integer.parseInt(vehicle.getVehicleType())) {
                    return;
                }
                Log.i("Alex", "Nuevo tipo de vehiculo "+position);
                vehicle.setVehicleType(String.valueOf(position));
                plazas.setText(vehicle.getPassengers().size() + "/" + almacen.getVehicleTypes().get(position).getMaxPax());
                activity.ChangeVehicleType(vehicle);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }
}
