/*
 * Shows an event's agenda as swipeable pages, one page per date. onCreate builds one shared touch
 * listener and, if a connection is available, starts obtenerAgenda. That request runs on an OkHttp
 * worker thread; getAgendaFromJSON keeps only the items in one language, and populateLayout then
 * groups them by date into pages that it adds to the flipper on the UI thread. Each item can be
 * rated or can receive a question, and both are posted with the session token; a session-expired
 * reply opens a login dialog. pageIndex and totalPages are shared between populateLayout and the
 * touch listener, and they keep swipes within the pages that were built.
 */
package beldedor.solutions.allenovery.activities.modules;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amulyakhare.textdrawable.TextDrawable;
import com.aurelhubert.simpleratingbar.SimpleRatingBar;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import beldedor.solutions.allenovery.R;
import beldedor.solutions.allenovery.components.DecentViewFlipper;
import beldedor.solutions.allenovery.model.Agenda;
import beldedor.solutions.allenovery.utils.Almacen;
import beldedor.solutions.allenovery.utils.Utils;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgendaActivity extends AppCompatActivity {
    /**
     * Client for the rating and question posts; obtenerAgenda builds its own local client instead.
     */
    private OkHttpClient cliente;
    /**
     * Page count, taken from the first item's dates list in populateLayout. It stays 0 until data
     * arrives, which blocks any forward swipe.
     */
    private int totalPages;
    private View.OnTouchListener parentListener;
    /**
     * Touch coordinates written by the listener: X comes from getX, which is relative to the
     * touched view, and Y from getRawY on the screen.
     */
    private float startX;
    private float startY;
    private float endX;
    private float endY;
    private DecentViewFlipper vFlipper;
    /**
     * One-based index of the page on screen. It starts at 1 to match the flipper's first child,
     * and only the listener changes it, always together with showNext or showPrevious, so the two
     * stay in step.
     */
    private int pageIndex = 1;
    private RelativeLayout rl;
    /**
     * Written on the OkHttp worker thread and then read inside the UI-thread runnable that follows
     * it.
     */
    private ArrayList<Agenda> listAgenda;
    private Almacen almacen;
    private ActionBar actionBar;
    /**
     * Item container of the page being built; populateLayout reassigns it for each page.
     */
    private LinearLayout ll;
    /**
     * Kept as a field so the dialog's button listeners can dismiss it.
     */
    private Dialog customDialog;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agenda_layout);
        vFlipper = findViewById(R.id.vflipper);
        rl = findViewById(R.id.rl);
        // Assumes the application class is Almacen, which supplies the token, the current event
        // and the theme colour.
        almacen = (Almacen) getApplication();
        cliente = new OkHttpClient();
        // A single listener is shared by the flipper and every page's item list. ACTION_DOWN
        // records the start point, ACTION_MOVE keeps overwriting the end point, and ACTION_UP or
        // ACTION_CANCEL decides whether the gesture was a swipe. X is view-local while Y is raw
        // screen position. ACTION_DOWN sets endX to the start too, so a gesture with no MOVE is a
        // tap and never flips the page.
        parentListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    // A cancelled gesture gets the same swipe test as ACTION_UP, so the page still
                    // flips when the touch stream ends with a cancel.
                    case MotionEvent.ACTION_CANCEL: {

                        // A negative value means the finger moved right, which reveals the
                        // previous page. For example, startX 100 and endX 300 give -200, so this
                        // branch runs.
                        if (startX - endX < 0) {
                            //Swype lado izquierdo
                            float difX = Math.abs(startX - endX);
                            float difY = Math.abs(event.getRawY() - startY);
                            // Horizontal travel must exceed both the vertical travel and 15
                            // pixels. Example: difX 200, difY 40 and pageIndex 3 make pageIndex 2
                            // and show the previous page; on page 1 nothing happens.
                            if (difX > difY && difX > 15 && pageIndex > 1) {
                                pageIndex--;
                                vFlipper.setInAnimation(AgendaActivity.this, R.anim.transition_in_right);
                                vFlipper.setOutAnimation(AgendaActivity.this, R.anim.transition_out_right);
                                vFlipper.showPrevious();
                            }
                        } else {
                            //Swype lado derecho
                            float difX = Math.abs(startX - endX);
                            float difY = Math.abs(event.getRawY() - startY);
                            // Equal start and end points also land in this branch, but a difX of 0
                            // fails the 15-pixel test, so a tap does nothing. On the last page
                            // pageIndex equals totalPages and the flip is refused.
                            if (difX > difY && difX > 15 && pageIndex < totalPages) {
                                pageIndex++;
                                vFlipper.setInAnimation(AgendaActivity.this, R.anim.transition_in_left);
                                vFlipper.setOutAnimation(AgendaActivity.this, R.anim.transition_out_left);
                                vFlipper.showNext();
                            }
                        }
                        break;
                    }// case ACTION_CANCEL:

                    case MotionEvent.ACTION_DOWN: {

                        // Y uses raw screen coordinates while X is view-local, so the vertical
                        // distance is measured the same way whichever view receives the events.
                        startX = event.getX();
                        startY = event.getRawY();
                        endX = startX;


                        break;
                    }// case ACTION_DOWN:

                    case MotionEvent.ACTION_MOVE: {
                        endX = event.getX();
                        endY = event.getRawY();


                        break;
                    }// case ACTION_MOVE:

                    // Same decision as ACTION_CANCEL, made once the finger lifts.
                    case MotionEvent.ACTION_UP: {

                        //Upward event
                        if (startX - endX < 0) {
                            //Swype lado izquierdo
                            float difX = Math.abs(startX - endX);
                            float difY = Math.abs(event.getRawY() - startY);
                            if (difX > difY && difX > 15 && pageIndex > 1) {
                                pageIndex--;
                                vFlipper.setInAnimation(AgendaActivity.this, R.anim.transition_in_right);
                                vFlipper.setOutAnimation(AgendaActivity.this, R.anim.transition_out_right);
                                vFlipper.showPrevious();
                            }
                        } else {
                            //Swype lado derecho
                            float difX = Math.abs(startX - endX);
                            float difY = Math.abs(event.getRawY() - startY);
                            if (difX > difY && difX > 15 && pageIndex < totalPages) {
                                pageIndex++;
                                vFlipper.setInAnimation(AgendaActivity.this, R.anim.transition_in_left);
                                vFlipper.setOutAnimation(AgendaActivity.this, R.anim.transition_out_left);
                                vFlipper.showNext();
                            }
                        }


                        break;
                    }// case ACTION_UP:
                }// switch (event.getActionMasked()) {

                // Returning true consumes every event, so the listener keeps receiving MOVE and UP
                // after DOWN, and the views that carry it skip their own onTouchEvent handling.
                return true;
            }


        };

        // The agenda is requested only when a connection is reported; otherwise the no-internet
        // dialog is shown and nothing is loaded.
        if (Utils.isInternetAvailable(this)) {
            obtenerAgenda();
        } else {
            Utils.ShowAlertDialogClose(getString(R.string.nointernet), this, this);
        }

        Toolbar toolbar = findViewById(R.id.toolbar_top);
        // Color.parseColor throws IllegalArgumentException if the stored colour string is
        // malformed; the same colour is parsed again for each line, separator and button below.
        toolbar.setBackgroundColor(Color.parseColor(almacen.getBgColor()));
        TextView tv = toolbar.findViewById(R.id.toolbar_title);
        tv.setText(getString(R.string.planning));
        ImageView flecha = toolbar.findViewById(R.id.flecha);
        flecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setSupportActionBar(toolbar);
        // The built-in title is hidden because the custom toolbar_title TextView shows the screen
        // name.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        actionBar = getSupportActionBar();

    }


    /**
     * Requests the agenda of the current event, sending the session token and the event id as
     * headers. A network failure shows a dialog whose OK closes the screen.
     */
    private void obtenerAgenda() {
        OkHttpClient cliente = new OkHttpClient();
        // The root URL and the agenda path come from string resources and are joined as text;
        // HttpUrl.parse returns null if the result is not a valid http or https URL.
        HttpUrl.Builder httpBuilder = HttpUrl.parse(getString(R.string.rooturl) + getString(R.string.obteneragenda)).newBuilder();
        String url = httpBuilder.build().toString();
        // The token and the event id travel as headers, so almacen.getEvento() must already be set
        // when this screen opens.
        Request request = new Request.Builder().addHeader("token", almacen.getToken()).addHeader("eid", String.valueOf(almacen.getEvento().getId())).url(url).build();

        // enqueue delivers both callbacks on an OkHttp worker thread, which is why the UI work
        // below goes through runOnUiThread.
        cliente.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("David", "onFailure");
                Utils.ShowAlertDialogClose(getString(R.string.nointernet), AgendaActivity.this, AgendaActivity.this);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.i("David", "onResponse");
                if (response.isSuccessful()) {
                    Log.i("David", "succesful");
                    // string() reads the whole body and closes it, so it can be read only once.
                    String respuesta = response.body().string();
                    // If the JSON cannot be parsed, the list holds only the items read before the
                    // error, and it may be empty.
                    listAgenda = getAgendaFromJSON(respuesta);
                    Log.i("David", "Respuesta: " + respuesta);
                    // populateLayout inflates views (CustomScrollView needs a Looper) and keeps the
                    // page list in the ll field, so it runs on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            populateLayout(listAgenda);
                        }
                    });

                } else {
                    String respuesta = response.body().string();
                    Log.i("David", "No succesful :( " + respuesta);
                    // This is a substring match, while the rating and question callbacks require
                    // an exact match. Other error replies are only logged, and the screen stays
                    // empty.
                    if (respuesta.contains(getString(R.string.sessionexpired))) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Utils.ShowAlertDialogLogin(AgendaActivity.this, AgendaActivity.this);
                            }
                        });
                    }
                }
            }
        });

    }


    /**
     * Groups the items into pages, one per entry of the first item's dates list and in that order.
     * Each item goes on the page whose date string equals its own. Example: dates A and B with
     * items dated B, A, B give page A with one item and page B with two, keeping the response
     * order. An item whose date is not in the list appears on no page.
     */
    private void populateLayout(ArrayList<Agenda> agendaList) {
        // An empty list builds nothing and leaves totalPages at 0.
        if (agendaList.size() > 0) {

            ArrayList<ArrayList<Agenda>> listaFinal = new ArrayList<>();
            // Every item carries the same top-level dates array, because getAgendaFromJSON copies
            // it into each one, so the first item is enough.
            totalPages = agendaList.get(0).getDates().size();
            LayoutInflater li = LayoutInflater.from(AgendaActivity.this);
            for (int i = 0; i < agendaList.get(0).getDates().size(); i++) {
                ArrayList<Agenda> tmp = new ArrayList<>();
                String fecha = agendaList.get(0).getDates().get(i);
                for (int x = 0; x < agendaList.size(); x++) {
                    Agenda tmpAgenda = agendaList.get(x);
                    if (tmpAgenda.getDate().equals(fecha)) {
                        tmp.add(tmpAgenda);
                    }
                }
                listaFinal.add(tmp);
            }

            for (int i = 0; i < listaFinal.size(); i++) {
                ArrayList<Agenda> list = listaFinal.get(i);
                // Inflated with a null parent, so the layout's root layout parameters are not
                // applied.
                View tmpView = li.inflate(R.layout.agenda_page, null);
                // Reassigned for each page. The item runnables below still add to the right page
                // because they run immediately, as explained at the addView call.
                ll = tmpView.findViewById(R.id.ll);

                TextView date = tmpView.findViewById(R.id.date);
                TextView eventname = tmpView.findViewById(R.id.eventname);
                ImageView line = tmpView.findViewById(R.id.line);
                line.setBackgroundColor(Color.parseColor(almacen.getBgColor()));

                // The header text is set again for every item with the same values; a page with no
                // items keeps the layout's default header.
                for (int x = 0; x < list.size(); x++) {
                    // Final so that the rating and ask-button listeners capture this item's id.
                    final Agenda a = list.get(x);
                    date.setText(list.get(x).getDate());
                    eventname.setText(list.get(x).getEventName());
                    View mView = li.inflate(R.layout.agenda_item, null);
                    TextView timeIn = mView.findViewById(R.id.timein);
                    TextView timeOut = mView.findViewById(R.id.timeout);
                    TextView eventTitle = mView.findViewById(R.id.eventtitle);
                    TextView location = mView.findViewById(R.id.location);
                    TextView eventSubtitle = mView.findViewById(R.id.eventsubtitle);
                    final SimpleRatingBar ratingBar = mView.findViewById(R.id.ratingbar);
                    final ImageView imagen = mView.findViewById(R.id.imagen);
                    TextView speaker = mView.findViewById(R.id.speaker);
                    TextView speakerSubtitle = mView.findViewById(R.id.speakersubtitle);
                    Button askbutton = mView.findViewById(R.id.askbutton);
                    // The cast assumes the button's background is a GradientDrawable shape, which
                    // is then tinted with the theme colour.
                    GradientDrawable shape = (GradientDrawable) askbutton.getBackground();
                    shape.setColor(Color.parseColor(almacen.getBgColor()));
                    ImageView arrow = mView.findViewById(R.id.arrow);
                    // obtenerHora returns an empty string when a timestamp does not parse, which
                    // leaves the time field blank.
                    timeIn.setText(obtenerHora(list.get(x).getStartDate()));
                    timeOut.setText(obtenerHora(list.get(x).getEndDate()));
                    eventTitle.setText(list.get(x).getTitle());
                    // A JSON null reaches Agenda as the text "null" through org.json's getString,
                    // so in that case the layout's default text is kept.
                    if (!list.get(x).getLocation().equalsIgnoreCase("null")) {
                        location.setText(list.get(x).getLocation());
                    }
                    if (!list.get(x).getDescription().equalsIgnoreCase("null")) {
                        eventSubtitle.setText(list.get(x).getDescription());
                    }
                    // A rating of "null" or "" shows zero stars. Any other text must be a whole
                    // number for Integer.parseInt.
                    if (list.get(x).getRating().equals("null") || list.get(x).getRating().equals("") || list.get(x).getRating() == null) {
                        ratingBar.setRating(0);
                    } else {
                        ratingBar.setRating(Integer.parseInt(list.get(x).getRating()));
                    }
                    // Each value the user picks is posted at once; nothing is batched or
                    // debounced.
                    ratingBar.setListener(new SimpleRatingBar.SimpleRatingBarListener() {
                        @Override
                        public void onValueChanged(int rating) {
                            Log.i("David", "Enviamos rating: " + rating);
                            Log.i("David", "rating: " + rating);
                            ratingBar.setRating(rating);

                            //Mandamos el rating al server
                            String enviarRatingUrl = HttpUrl.parse(getString(R.string.rooturl) + getString(R.string.sendratingurl)).newBuilder().build().toString();
                            // The form carries the item id, the new rating and the token, and the
                            // token is also sent as a header.
                            RequestBody requestBodyRating = new MultipartBody.Builder()
                                    .setType(MultipartBody.FORM)
                                    .addFormDataPart("aid", String.valueOf(a.getId()))
                                    .addFormDataPart("rate", String.valueOf(rating))
                                    .addFormDataPart("token", almacen.getToken())
                                    .build();

                            Request requestEnviarRating = new Request.Builder().addHeader("token", almacen.getToken()).post(requestBodyRating).url(enviarRatingUrl).build();

                            cliente.newCall(requestEnviarRating).enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    Log.i("David", "enviar rating, onFailure");
                                    // A failed rating post shows the same dialog as a failed
                                    // agenda load.
                                    Utils.ShowAlertDialogClose(getString(R.string.nointernet), AgendaActivity.this, AgendaActivity.this);
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    Log.i("David", "enviar rating, onResponse");
                                    if (response.isSuccessful()) {
                                        Log.i("David", "Succesful");
                                        // The body is not needed on success; closing the response
                                        // releases its connection.
                                        response.close();
                                    } else {
                                        String respuesta = response.body().string();
                                        Log.i("David", "No succesful :( " + respuesta);
                                        // Exact equality here, unlike the substring check in
                                        // obtenerAgenda.
                                        if (respuesta.equals(getString(R.string.sessionexpired))) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Utils.ShowAlertDialogLogin(AgendaActivity.this, AgendaActivity.this);


                                                }
                                            });
                                        }
                                    }
                                }
                            });
                        }
                    });


                    // A speaker exists when the name is neither Java null nor the text "null".
                    if (list.get(x).getSpeakersName() != null && !list.get(x).getSpeakersName().equals("null")) {
                        String imagenUrl = list.get(x).getSpeakersImage();

                        // A speaker image URL takes priority; without one, a round badge with the
                        // name's first letter is drawn instead.
                        if (imagenUrl != null && !imagenUrl.equals("null")) {
                            final Uri uri = Uri.parse(list.get(x).getSpeakersImage());
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Glide loads the image asynchronously and crops it into a
                                    // circle inside the item's ImageView.
                                    Glide.with(AgendaActivity.this).load(uri).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(imagen);
                                }
                            });
                        } else if (!list.get(x).getSpeakersName().isEmpty()) {
                            String nombre = list.get(x).getSpeakersName();
                            // substring(0, 1) needs a name of at least one character, so an empty
                            // name gets no badge.
                            String inicial = nombre.substring(0, 1);
                            // The badge is drawn as a black circle holding that initial.
                            TextDrawable drawable = TextDrawable.builder().buildRound(inicial, Color.BLACK);
                            imagen.setImageDrawable(drawable);
                        }
                    }


                    // Without a speaker the arrow is hidden and the speaker texts keep the layout
                    // defaults.
                    if (list.get(x).getSpeakersName() == null || list.get(x).getSpeakersName().equals("null")) {
                        arrow.setVisibility(View.GONE);
                    } else {
                        speaker.setText(list.get(x).getSpeakersName());
                        speakerSubtitle.setText(list.get(x).getSpeakersCompany());
                    }


                    // Opens the question dialog for this item's id.
                    askbutton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.i("David", "Botón clickado para la id " + a.getId());
                            ShowDialog(a.getId());
                        }
                    });

                    // The questions flag comes from the top-level JSON and is copied into every
                    // item, so either every item's ask button is hidden or none is.
                    if (!a.isQuestions()) {
                        final Button finalAskbutton = askbutton;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                finalAskbutton.setVisibility(View.GONE);
                            }
                        });

                    }

                    ImageView separador = mView.findViewById(R.id.separador);
                    separador.setBackgroundColor(Color.parseColor(almacen.getBgColor()));

                    ImageView verticalLine = mView.findViewById(R.id.verticalline);
                    verticalLine.setBackgroundColor(Color.parseColor(almacen.getBgColor()));


                    Log.i("David", "A pintar");
                    final View finalMView = mView;
                    // populateLayout already runs on the UI thread, where runOnUiThread executes
                    // its runnable immediately, so ll still points at this page's container when
                    // the item is added. Setting the same listener again on each pass is harmless.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ll.addView(finalMView);
                            ll.setOnTouchListener(parentListener);
                        }
                    });
                }
                // Pages are added in dates order, so the first page added is the one shown at
                // first, matching pageIndex 1.
                final View finalTmpView = tmpView;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        vFlipper.addView(finalTmpView);
                        vFlipper.setOnTouchListener(parentListener);
                    }
                });
            }
        }

    }

    /**
     * Shows a question dialog that cannot be cancelled, for the agenda item aid. OK dismisses it
     * and posts the typed text, sent as is even when empty, with the token as a header. Success
     * shows a toast, a session-expired reply opens login, and a network failure uses
     * ShowAlertDialog instead of the closing variant used elsewhere.
     */
    private void ShowDialog(final int aid) {
        customDialog = new Dialog(AgendaActivity.this, R.style.Theme_Dialog_Translucent);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back and touches outside the dialog are ignored, so only the two buttons can close it.
        customDialog.setCancelable(false);
        customDialog.setContentView(R.layout.ask_question_layout);
        Button okButton = customDialog.findViewById(R.id.okbutton);
        Button cancelButton = customDialog.findViewById(R.id.cancelbutton);
        final EditText question = customDialog.findViewById(R.id.question);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The EditText can still be read after dismiss, so the question text is taken from
                // it below.
                customDialog.dismiss();
                //enviamos la pregunta
                String preguntaUrl = HttpUrl.parse(getString(R.string.rooturl) + getString(R.string.sendquestionurl)).newBuilder().build().toString();
                // Unlike the rating form, this form carries no token field; the token travels only
                // in the header.
                RequestBody requestBodyPregunta = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("aid", String.valueOf(aid))
                        .addFormDataPart("question", question.getText().toString())
                        .build();

                Request requestPregunta = new Request.Builder().addHeader("token", almacen.getToken()).post(requestBodyPregunta).url(preguntaUrl).build();

                cliente.newCall(requestPregunta).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.i("David", "Pregunta enviada, onFailure");
                        Utils.ShowAlertDialog(getString(R.string.nointernet), AgendaActivity.this);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        Log.i("David", "Pregunta enviada, onResponse");
                        if (response.isSuccessful()) {
                            Log.i("David", "Succesful");
                            response.close();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A toast must be shown on the UI thread, and this callback
                                    // runs on a worker thread.
                                    Toast.makeText(AgendaActivity.this, getString(R.string.questionsent), Toast.LENGTH_LONG).show();
                                }
                            });

                        } else {
                            String respuesta = response.body().string();
                            Log.i("David", "No succesful :( " + respuesta);
                            if (respuesta.equals(getString(R.string.sessionexpired))) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Utils.ShowAlertDialogLogin(AgendaActivity.this, AgendaActivity.this);
                                    }
                                });
                            }
                        }
                    }
                });

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        customDialog.show();
    }


    /**
     * Turns a server timestamp in yyyy-MM-dd HH:mm:ss.SSSSSS form into HH:mm. For example, hour 9
     * and minute 5 give "09:05". The fraction is not parsed: read as milliseconds, six digits of
     * microseconds would add minutes. Parsing and reading use the same default time zone, so no
     * conversion is applied, and the timezone fields kept in Agenda are not used here. Text that
     * does not parse returns "".
     */
    private String obtenerHora(String fecha) {
        // The pattern ends at the seconds, and parse(String) accepts trailing text after the
        // match. The formatter is created for each call and never shared between threads.
        final SimpleDateFormat sdfSource = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // The calendar uses the device's default zone, the same zone the formatter parses in.
        final Calendar cal = GregorianCalendar.getInstance();
        String result = "";
        try {
            Date date = sdfSource.parse(fecha);
            cal.setTime(date);
            // For example, a parsed 9:05 gives hour 9 and minute 5, which become "09:05" below.
            String hour = String.valueOf(cal.get(Calendar.HOUR_OF_DAY));
            String minutes = String.valueOf(cal.get(Calendar.MINUTE));
            result = hourMinuteZero(Integer.valueOf(hour), Integer.valueOf(minutes));
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Pads a value below 10 with a leading zero and prints any larger value as is. Example: 14 and
     * 7 give "14:07".
     */
    public static String hourMinuteZero(int hour, int minute) {
        return ((hour >= 10) ? Integer.toString(hour) : String.format("0%s", Integer.toString(hour))) + ":" + ((minute >= 10) ? Integer.toString(minute) : String.format("0%s", Integer.toString(minute)));
    }

    /**
     * Makes two passes over data. The first checks whether any item uses the device language; if
     * none does, the defaultlanguage resource is used instead. The second builds an Agenda for
     * every item in the chosen language. Example: device "fr" with items in "en" and "es" and a
     * default of "en" keeps only the "en" items. A JSONException stops parsing and returns the
     * items built so far.
     */
    private ArrayList<Agenda> getAgendaFromJSON(String respuesta) {
        ArrayList<Agenda> list = new ArrayList<>();
        try {
            JSONObject mainObject = new JSONObject(respuesta);
            JSONArray data = mainObject.getJSONArray("data");
            Locale current = getResources().getConfiguration().locale;
            Log.i("David", "Habemus locale");
            // getLanguage gives the language part of the locale without its country.
            String idiomaParser = current.getLanguage();
            String idiomaArchivo = getString(R.string.defaultlanguage);
            boolean existe = false;
            for (int i = 0; i < data.length(); i++) {
                JSONObject tmp = data.getJSONObject(i);
                // A missing language key throws here, which ends all parsing.
                if (tmp.getString("language").equals(idiomaParser)) {
                    existe = true;
                }
            }
            if (!existe) {
                idiomaParser = idiomaArchivo;
            }
            for (int i = 0; i < data.length(); i++) {
                JSONObject tmp = data.getJSONObject(i);
                String lang = tmp.getString("language");
                if (lang.equals(idiomaParser)) {

                    Agenda a = new Agenda();
                    a.setId(tmp.getInt("id"));
                    a.setEventId(tmp.getInt("eid"));
                    a.setLanguage(tmp.getString("language"));
                    a.setTitle(tmp.getString("title"));
                    a.setDescription(tmp.getString("description"));
                    a.setLocation(tmp.getString("location"));
                    a.setDate(tmp.getString("date"));
                    // start and end are nested objects, each with a date string, a timezone_type
                    // number and a timezone name.
                    JSONObject start = tmp.getJSONObject("start");
                    a.setStartDate(start.getString("date"));
                    a.setStartDateTimezoneType(start.getInt("timezone_type"));
                    a.setStartDateTimeZone(start.getString("timezone"));
                    JSONObject end = tmp.getJSONObject("end");
                    a.setEndDate(end.getString("date"));
                    a.setEndDateTimezoneType(end.getInt("timezone_type"));
                    a.setEndDateTimezone(end.getString("timezone"));
                    a.setButtonName(tmp.getString("buttonname"));
                    a.setButtonUrl(tmp.getString("buttonurl"));
                    a.setSpeakersId(tmp.getString("speakersId"));
                    a.setSpeakersName(tmp.getString("speakersName"));
                    a.setSpeakersCompany(tmp.getString("speakersCompany"));
                    a.setRating(tmp.getString("rating"));
                    a.setComments(tmp.getString("comments"));
                    a.setSpeakersImage(tmp.getString("speakersImage"));
                    // dates, evento and questions are top-level fields, and each item gets its own
                    // copy; populateLayout relies on every item having the same dates.
                    JSONArray dates = mainObject.getJSONArray("dates");
                    ArrayList<String> tDates = new ArrayList<>();
                    for (int x = 0; x < dates.length(); x++) {
                        tDates.add(dates.getString(x));
                    }
                    a.setDates(tDates);
                    a.setEventName(mainObject.getString("evento"));
                    a.setQuestions(mainObject.getBoolean("questions"));
                    list.add(a);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Closes the screen before handing control to the parent's handler.
        finish();
        return super.onSupportNavigateUp();
    }
}
