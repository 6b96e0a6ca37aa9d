/*
 * Feeds a spinner whose rows each pair an icon with a title. getView and getDropDownView both
 * delegate to getRow, so the closed spinner and its dropdown look the same. getRow inflates a new
 * row on each call and takes the icon and the text from the same index of the two lists. The text
 * is coloured from almacen.getColor.
 */
package beldedor.solutions.allenovery.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import beldedor.solutions.allenovery.R;
import beldedor.solutions.allenovery.utils.Almacen;

import java.util.ArrayList;

/**
 * Rows of the vehicle type spinner: the type's icon and its name, in the event's colour.
 */
public class CustomSpinnerAdapter extends ArrayAdapter<String> {

    private Context ctx;
    private ArrayList<String> titles;
    /**
     * Drawable resource ids, matched to titles by index; the row count comes from titles, so this
     * list must be at least as long.
     */
    private ArrayList<Integer> images;
    private Almacen almacen;

    public CustomSpinnerAdapter(@NonNull Context context, ArrayList<String> titles, ArrayList<Integer> images, Almacen almacen) {
        super(context, R.layout.custom_spinner_item_layout, titles);
        ctx = context;
        this.titles = titles;
        this.images = images;
        this.almacen = almacen;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return getRow(position, parent);
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return getRow(position, parent);
    }

    private View getRow(int position, ViewGroup parent) {
        // convertView is ignored, so every call inflates a new row.
        View view = LayoutInflater.from(ctx).inflate(R.layout.custom_spinner_item_layout, parent, false);
        ImageView icono = view.findViewById(R.id.vehicleicon);
        TextView titulo = view.findViewById(R.id.vehiclename);
        icono.setImageResource(images.get(position));
        titulo.setText(titles.get(position));
        // almacen.getColor must return a string Color.parseColor accepts, or this throws
        // IllegalArgumentException.
        titulo.setTextColor(Color.parseColor(almacen.getColor()));
        return view;
    }
}
