/*
 * Renders integer status codes as coloured labels. getView and getDropDownView both call getRow,
 * which inflates a new row each time. getRow maps the code at that position to a label and a
 * background colour through a switch. White text is applied after the switch, so it holds for
 * every code. A code other than 0, 1 or 2 keeps the layout's default text and background.
 */
package beldedor.solutions.allenovery.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import beldedor.solutions.allenovery.R;

import java.util.ArrayList;

/**
 * Rows of the passenger status spinner: 0 pending, 1 on the way, 2 cancelled, each with the text
 * and background colour of the passenger rows.
 */
public class StatusSpinnerAdapter extends ArrayAdapter<Integer> {

    private Context ctx;
    /**
     * Status codes, one per row; they are also passed to super, so the spinner's count matches
     * this list.
     */
    private ArrayList<Integer> statuses;

    public StatusSpinnerAdapter(@NonNull Context context, ArrayList<Integer> statuses) {
        super(context, R.layout.status_spinner_item_layout, statuses);
        ctx = context;
        this.statuses = statuses;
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
        // convertView is ignored; each call inflates a new row.
        View view = LayoutInflater.from(ctx).inflate(R.layout.status_spinner_item_layout, parent, false);
        TextView status = view.findViewById(R.id.statustext);
        // The Integer is unboxed for the switch, so a null entry throws NullPointerException.
        switch (statuses.get(position)){
            case 0:
                status.setText(ctx.getString(R.string.pending));
                status.setBackgroundColor(ctx.getColor(R.color.actionbardefaultcolor));
                break;
            case 1:
                status.setText(ctx.getString(R.string.ontheway));
                status.setBackgroundColor(ctx.getColor(R.color.green));
                break;
            case 2:
                status.setText(ctx.getString(R.string.cancelled));
                status.setBackgroundColor(ctx.getColor(R.color.red));
                break;
        }
        // Runs after the switch, so unmatched codes get white text too.
        status.setTextColor(ctx.getColor(R.color.white));
        return view;
    }
}
