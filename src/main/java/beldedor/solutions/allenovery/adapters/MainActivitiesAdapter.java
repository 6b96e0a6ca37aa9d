/*
 * Binds each ActivityModel to a row showing its name and an image loaded by Picasso. Each bind
 * sets a click listener that picks the screen to open. Guests always go to
 * ActivitiesQuestionsActivity. For staff, the isAdmin flag fixed at construction sends a contest
 * of type "rating" to TeamRatingActivity and any other type to StatisticsActivity. Every
 * destination receives the contest id as the "cid" extra.
 */
package beldedor.solutions.allenovery.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import beldedor.solutions.allenovery.R;
import beldedor.solutions.allenovery.activities.modules.ActivitiesQuestionsActivity;
import beldedor.solutions.allenovery.activities.modules.StatisticsActivity;
import beldedor.solutions.allenovery.activities.modules.TeamRatingActivity;
import beldedor.solutions.allenovery.model.ActivityModel;
import beldedor.solutions.allenovery.utils.Almacen;

import java.util.ArrayList;

/**
 * One row per contest: its image and name. A tap opens the questions for guests; staff get the
 * statistics, or the team ratings for a contest of type "rating".
 */
public class MainActivitiesAdapter extends RecyclerView.Adapter<MainActivitiesAdapter.ViewHolder> {

    /**
     * The caller's list is stored as given, not copied, so getItemCount follows whatever that list
     * holds.
     */
    private ArrayList<ActivityModel> activities;
    private Context ctx;
    private Activity activity;
    /**
     * Fixed for the adapter's life; it decides the destination of every tap.
     */
    private boolean isAdmin;
    private Almacen almacen;

    public MainActivitiesAdapter(ArrayList<ActivityModel> datos, Context ctx, Activity activity, boolean isAdmin, Almacen almacen){
        activities = datos;
        this.ctx = ctx;
        this.activity = activity;
        this.isAdmin = isAdmin;
        this.almacen = almacen;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_item_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final ActivityModel actividad = activities.get(position);
        holder.name.setText(actividad.getName());
        // Picasso loads asynchronously and fills the ImageView when the image arrives.
        Picasso.get().load(actividad.getImage()).into(holder.image);
        // Reset on every bind, so a recycled row opens the contest it now shows rather than the
        // one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // Guests go to the questions whatever the contest type, and only they get the
                // "name" extra.
                if (!isAdmin) {
                    intent = new Intent(ctx, ActivitiesQuestionsActivity.class);
                    intent.putExtra("name", actividad.getName());
                } else if (actividad.getType().equals("rating")) {
                    intent = new Intent(ctx, TeamRatingActivity.class);
                } else {
                    intent = new Intent(ctx, StatisticsActivity.class);
                }
                intent.putExtra("cid", actividad.getcId());
                // Started from the Activity rather than ctx, so no FLAG_ACTIVITY_NEW_TASK is
                // needed even if ctx is not an Activity.
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return activities.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView image;
        private TextView name;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.image);
            name = itemView.findViewById(R.id.name);
        }
    }
}
