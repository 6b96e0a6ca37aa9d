/*
 * Shows each team's title, description and rating in a RecyclerView row and sends every change of
 * a row's rating bar to the server as a multipart form POST through OkHttp. Each post carries the
 * team model's ids and team value as form fields, and the stored token and the model's eId as
 * headers. A network failure shows an alert with the HTTP error text, while any response is only
 * logged and closed. The adapter reads the list it was given and does not keep its own copy.
 */
package beldedor.solutions.allenovery.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import beldedor.solutions.allenovery.R;
import beldedor.solutions.allenovery.model.TeamRatingModel;
import beldedor.solutions.allenovery.utils.Almacen;
import beldedor.solutions.allenovery.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class TeamRatingAdapter extends RecyclerView.Adapter<TeamRatingAdapter.ViewHolder> {

    /**
     * Stored by reference: onBindViewHolder and getItemCount read the caller's list directly.
     */
    private ArrayList<TeamRatingModel> teams;
    private Context ctx;
    /**
     * Supplies the token header sent with each rating post.
     */
    private Almacen almacen;
    private Activity activity;

    public TeamRatingAdapter(ArrayList<TeamRatingModel> datos, Context ctx, Almacen almacen, Activity activity){
        teams = datos;
        this.ctx = ctx;
        this.almacen = almacen;
        this.activity = activity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row its layout params;
        // RecyclerView attaches it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.teamrating_item_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Final, so the listener set below holds this model and not the position, which could
        // change once rows are recycled.
        final TeamRatingModel teamRating = teams.get(position);
        holder.title.setText(teamRating.getTitle());
        holder.description.setText(teamRating.getDescription());
        // A recycled row still holds the previous team's listener: clear it, so that setting this
        // team's rating posts nothing.
        holder.ratingBar.setOnRatingBarChangeListener(null);
        holder.ratingBar.setRating(teamRating.getRating());
        // From here on the listener posts every change of this row's rating for this row's team.
        holder.ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, final float rating, boolean b) {
                // A new client is built for each rating change.
                OkHttpClient client = new OkHttpClient();
                // The URL is the root URL string followed by the rating endpoint string;
                // HttpUrl.parse returns null unless the joined text is a valid http or https URL.
                String postUrl= HttpUrl.parse(ctx.getString(R.string.rooturl)+ctx.getString(R.string.sendactivityratingurl)).newBuilder().build().toString();
                // rate is the float as text, so a rating of 4 is sent as "4.0" and a half star as
                // "3.5".
                MultipartBody postBody=new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("rid", String.valueOf(teamRating.getrId()))
                        .addFormDataPart("rate", String.valueOf(rating))
                        .addFormDataPart("team", teamRating.getTeam())
                        .addFormDataPart("aid", String.valueOf(teamRating.getaId()))
                        .build();
                // enqueue returns at once; the callbacks below run later on an OkHttp worker
                // thread.
                client.newCall(new Request.Builder().addHeader("token", almacen.getToken()).addHeader("eid", String.valueOf(teamRating.geteId())).post(postBody).url(postUrl).build()).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.i("Alex", "onFailure");
                        Utils.ShowAlertDialog(ctx.getString(R.string.httperror), ctx);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The outcome is only logged. The bar keeps the new rating even if the
                        // server refuses it.
                        if (response.isSuccessful()){
                            Log.i("Alex", "Succesful");
                        }else{
                            Log.i("Alex", "Not succesful");
                        }
                        // Closing the response frees its body and connection.
                        response.close();
                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        return teams.size();
    }

    /**
     * Holds the three views found once per inflated row, so binding does no lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        private TextView title;
        private TextView description;
        private RatingBar ratingBar;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.desc);
            ratingBar = itemView.findViewById(R.id.ratingbar);
        }
    }
}
