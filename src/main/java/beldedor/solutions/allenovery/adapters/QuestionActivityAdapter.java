/*
 * Renders contest questions and posts the chosen answer. onBindViewHolder rebuilds each row's
 * RadioGroup from the question's sub-items. An item of type "question" sets the heading, and each
 * "option" becomes a RadioButton tagged with its own sub-item. Answered questions get disabled
 * options, the stored answer checked, and either the server result or the pending-review text.
 * Unanswered ones get a send handler that reads the checked button's tag and calls sendAnswer.
 * sendAnswer posts a multipart form. On success it calls the activity's Recargar on the UI thread.
 * A failed response containing the session-expired text asks for a new login, and any other
 * failure shows the body.
 */
package beldedor.solutions.allenovery.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import beldedor.solutions.allenovery.R;
import beldedor.solutions.allenovery.activities.modules.ActivitiesQuestionsActivity;
import beldedor.solutions.allenovery.model.QuestionContestModel;
import beldedor.solutions.allenovery.model.QuestionContestSubItem;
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

/**
 * One row per contest question: its text, its options as radio buttons and a send button. An
 * answered question shows the given answer disabled, with its result when the contest evaluates
 * itself, or else as pending review.
 */
public class QuestionActivityAdapter extends RecyclerView.Adapter<QuestionActivityAdapter.ViewHolder> {

    private ArrayList<QuestionContestModel> questions;
    private Context ctx;
    /**
     * Typed as ActivitiesQuestionsActivity, not a plain Activity, because sendAnswer calls its
     * Recargar method.
     */
    private ActivitiesQuestionsActivity activity;
    private Almacen almacen;
    /**
     * When true, answered rows show the question's own result; when false, they show the fixed
     * pending-review string.
     */
    private boolean autoEval;

    public QuestionActivityAdapter(ArrayList<QuestionContestModel> datos, Context ctx, ActivitiesQuestionsActivity activity, Almacen almacen, boolean autoEval){
        questions = datos;
        this.ctx = ctx;
        this.activity = activity;
        this.almacen = almacen;
        this.autoEval = autoEval;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.question_item_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final QuestionContestModel pregunta = questions.get(position);
        // Rows are recycled, so the previous question's buttons are removed first; without this,
        // options would pile up across binds.
        holder.options.removeAllViews();
        for (QuestionContestSubItem item : pregunta.getArrayQuestions()) {
            // Sub-items of any other type are ignored; if several have type "question", the last
            // one's text is shown.
            if (item.getType().equals("question")) {
                holder.question.setText(item.getText());
            } else if (item.getType().equals("option")) {
                RadioButton option = new RadioButton(ctx);
                // RadioGroup tracks its single checked child by view id, so each button needs a
                // unique id for mutual exclusion and getCheckedRadioButtonId to work.
                option.setId(View.generateViewId());
                option.setText(item.getText());
                // The tag carries the sub-item, so the send handler gets its id and text back
                // without an index lookup.
                option.setTag(item);
                holder.options.addView(option);
                // Checked only for an answered question and only on the option whose id equals
                // getAnswerId; every other option starts unchecked.
                option.setChecked(pregunta.isAnswered() && item.getId() == pregunta.getAnswerId());
                // Locks the options once answered, so the shown answer cannot be changed.
                option.setEnabled(!pregunta.isAnswered());
            }
        }
        if (pregunta.isAnswered()) {
            holder.send.setVisibility(View.GONE);
            holder.result.setVisibility(View.VISIBLE);
            holder.result.setText(autoEval ? pregunta.getResult() : ctx.getString(R.string.pendingreview));
            // Clears the handler a recycled row may still hold, which would otherwise send an
            // answer for a different question.
            holder.send.setOnClickListener(null);
        } else {
            holder.send.setVisibility(View.VISIBLE);
            holder.result.setVisibility(View.GONE);
            holder.send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With nothing chosen, getCheckedRadioButtonId returns -1 (View.NO_ID) and
                    // findViewById returns null, which leads to the toast.
                    RadioButton checked = holder.options.findViewById(holder.options.getCheckedRadioButtonId());
                    if (checked == null) {
                        Toast.makeText(ctx, ctx.getString(R.string.chooseananswer), Toast.LENGTH_LONG).show();
                    } else if (Utils.isInternetAvailable(ctx)) {
                        // The tag set when the button was built is cast back to the chosen
                        // sub-item.
                        sendAnswer(pregunta, (QuestionContestSubItem) checked.getTag());
                    } else {
                        Utils.ShowAlertDialog(ctx.getString(R.string.nointernet), ctx);
                    }
                }
            });
        }
    }

    private void sendAnswer(QuestionContestModel pregunta, QuestionContestSubItem respuesta) {
        OkHttpClient client = new OkHttpClient();
        String postUrl = HttpUrl.parse(ctx.getString(R.string.rooturl) + ctx.getString(R.string.sendactivityanswerurl)).newBuilder().build().toString();
        // Posts the question's aid and cid, the chosen option id as a decimal string, and the
        // option's text.
        MultipartBody postBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("aid", pregunta.getaId())
                .addFormDataPart("cid", pregunta.getcId())
                .addFormDataPart("answerid", String.valueOf(respuesta.getId()))
                .addFormDataPart("answer", respuesta.getText())
                .build();
        // The "eid" header comes from the question itself, not from almacen's current event.
        client.newCall(new Request.Builder().addHeader("token", almacen.getToken()).addHeader("eid", pregunta.geteId()).post(postBody).url(postUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("Ravel", "onFailure");
                Utils.ShowAlertDialog(ctx.getString(R.string.httperror), ctx);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Read once here; string() consumes the body, and the text is needed for both the
                // log and the error branches.
                final String respuesta = response.body().string();
                Log.i("Ravel", respuesta);
                if (response.isSuccessful()) {
                    // The adapter does not mark the question answered itself; it hands control to
                    // Recargar on the main thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.Recargar();
                        }
                    });
                } else if (respuesta.contains(ctx.getString(R.string.sessionexpired))) {
                    // Only for a non-2xx response whose body includes the session-expired string
                    // resource.
                    Utils.ShowAlertDialogLogin(ctx, activity);
                } else {
                    Utils.ShowAlertDialog(respuesta, ctx);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private TextView question;
        private RadioGroup options;
        private Button send;
        private TextView result;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            question = itemView.findViewById(R.id.question);
            options = itemView.findViewById(R.id.options);
            send = itemView.findViewById(R.id.send);
            result = itemView.findViewById(R.id.result);
        }
    }
}
