/*
 * A statistics row whose switch turns a question on or off on the server. The constructor inflates
 * the layout, fills the three texts and sets the switch's initial state before asignarEventos
 * attaches the listener. After that, every change of the switch checks connectivity and calls
 * sendState. sendState posts the aid and the new state as a multipart form, with the token and
 * current event id as headers. Only a failed response whose body contains the session-expired text
 * triggers anything: a login dialog. Other outcomes are just logged, and the switch stays where it
 * was put.
 */
package beldedor.solutions.allenovery.components;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import beldedor.solutions.allenovery.R;
import beldedor.solutions.allenovery.utils.Almacen;
import beldedor.solutions.allenovery.utils.Utils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A row of the statistics: a question, a guest's answer and name, and a switch with the question's
 * on/off state. Switching it posts the question's new state.
 */
public class QuestionAnswerComponent extends RelativeLayout {

    /**
     * Must be an Activity for the session-expired path, which casts it.
     */
    private Context ctx;
    private Almacen almacen;
    /**
     * Id of the question whose state the switch controls; posted as the "aid" field.
     */
    private int aid;
    private TextView question;
    private TextView answer;
    private TextView name;
    private Switch active;

    public QuestionAnswerComponent(Context ctx, String question, String answer, String name, Almacen almacen, int aid, boolean active) {
        super(ctx);
        this.ctx = ctx;
        this.almacen = almacen;
        this.aid = aid;
        // Must come before the setText calls, because it assigns the view fields they use.
        inicializar();
        this.question.setText(question);
        this.answer.setText(answer);
        this.name.setText(name);
        // Set before the listener, so showing the state posts nothing.
        this.active.setChecked(active);
        asignarEventos();
    }

    private void inicializar(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot true puts the inflated views inside this component, where the findViewById
        // calls below find them.
        inflater.inflate(R.layout.question_answer_layout, this, true);

        question = findViewById(R.id.question);
        answer = findViewById(R.id.answer);
        name = findViewById(R.id.name);
        active = findViewById(R.id.active);
    }

    private void asignarEventos(){
        active.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (Utils.isInternetAvailable(ctx)) {
                    sendState(isChecked);
                } else {
                    // With no connection nothing is posted, yet the switch keeps its new position.
                    Utils.ShowAlertDialog(ctx.getString(R.string.nointernet), ctx);
                }
            }
        });
    }

    private void sendState(boolean isChecked) {
        OkHttpClient client = new OkHttpClient();
        String postUrl = HttpUrl.parse(ctx.getString(R.string.rooturl) + ctx.getString(R.string.setquestionstateurl)).newBuilder().build().toString();
        MultipartBody postBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("aid", String.valueOf(aid))
                .addFormDataPart("active", String.valueOf(isChecked))
                .build();
        // The "eid" header is the event currently held in almacen.
        client.newCall(new Request.Builder().addHeader("token", almacen.getToken()).addHeader("eid", String.valueOf(almacen.getEvento().getId())).post(postBody).url(postUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("David", "onFailure");
                // Reached only when no HTTP response arrived.
                Utils.ShowAlertDialog(ctx.getString(R.string.httperror), ctx);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String respuesta = response.body().string();
                Log.i("David", respuesta);
                // The body of a successful response is ignored; failures other than an expired
                // session are only logged.
                if (!response.isSuccessful() && respuesta.contains(ctx.getString(R.string.sessionexpired))) {
                    Utils.ShowAlertDialogLogin(ctx, (Activity) ctx);
                }
            }
        });
    }
}
