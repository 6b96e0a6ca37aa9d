/*
 * Shows an event's hotels as swipeable pages. On creation it shows a progress dialog, sends an
 * HTTP request carrying the event id and session token, and parses the response into hotels for
 * the device language or a default one. It then builds one page of cards per hotel inside a view
 * flipper. One shared touch listener turns horizontal swipes into page changes and short touches
 * into clicks. The network callback runs off the main thread, so changes to visible views are
 * posted with runOnUiThread, and an empty result swaps in an empty-state layout.
 */
package beldedor.solutions.allenovery.activities.modules;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.chrisbanes.photoview.PhotoView;
import com.squareup.picasso.Picasso;

import beldedor.solutions.allenovery.R;
import beldedor.solutions.allenovery.components.DecentViewFlipper;
import beldedor.solutions.allenovery.model.Hotel;
import beldedor.solutions.allenovery.utils.Almacen;
import beldedor.solutions.allenovery.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its fields are shared by onCreate, the network callback, page building and the touch listener.
 * pageIndex and totalPages bound the flipper navigation, and dialog is the progress dialog that
 * several paths dismiss.
 */
public class HotelActivity extends AppCompatActivity {

    /**
     * Built in onCreate and attached to the flipper and to the location, transport and contact
     * cards. It returns true for every event, which consumes the touch, so those cards get their
     * clicks only through the performClick calls it makes.
     */
    private View.OnTouchListener parentListener;
    /**
     * Coordinates recorded on touch-down by parentListener. startX is compared with the lift-off x
     * to tell a swipe from a tap.
     */
    private float startX, startY;
    /**
     * dialog is the progress dialog from ShowDialog. customDialog is the most recent full-screen
     * image viewer opened by showImage.
     */
    private Dialog dialog, customDialog;
    private ActionBar actionBar;
    /**
     * pageIndex is the 1-based number of the page shown in the flipper. totalPages is set in
     * generateViews, so until pages exist it is 0 and the forward-swipe test pageIndex <
     * totalPages always fails.
     */
    private int pageIndex = 1, totalPages;
    /**
     * Holds the hotels parsed from the last successful response.
     */
    private ArrayList<Hotel> arrayHoteles;
    private DecentViewFlipper vFlipper;
    /**
     * The application object, cast to Almacen. It supplies the toolbar color, the current event
     * (its id and card color) and the session token.
     */
    private Almacen almacen;


    /**
     * Order matters here. The progress dialog is created before the request so every later path
     * can dismiss it, and parentListener is assigned before getHoteles so pages built from the
     * response can attach it. The response is handled later on the main thread, after this toolbar
     * setup has run.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hotel_layout);
        ShowDialog();
        vFlipper=findViewById(R.id.vflipper);
        almacen=(Almacen)getApplication();
        parentListener= new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("David","OnTouch");
                // Only down and up are handled. Move and other actions fall through, but they are
                // still consumed by the return true below.
                switch (event.getActionMasked()){
                    case MotionEvent.ACTION_DOWN:
                        // Guardamos punto inicial
                        startX=event.getX();
                        startY=event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Example: down at x=300 and up at x=200 gives a difference of 100, which
                        // is over 10, so the next page shows if pageIndex is below totalPages.
                        // Down at 200 and up at 300 goes back one page instead.
                        float endX=event.getX();
                        float endY=event.getY();
                        Log.i("David","Diferencia: "+String.valueOf(startX-endX));
                        if(startX>endX&&(startX-endX)>10){
                            Log.i("David","startX>endX, swipe right");
                            // ViewFlipper's showNext wraps from the last child to the first, so
                            // this bound keeps a swipe on the last page from jumping back to page
                            // 1.
                            if(pageIndex<totalPages){
                                pageIndex++;
                                // Animations are set before each flip because both directions
                                // share one flipper. Forward uses the left-moving pair and
                                // backward uses the right-moving pair.
                                vFlipper.setInAnimation(HotelActivity.this, R.anim.transition_in_left);
                                vFlipper.setOutAnimation(HotelActivity.this, R.anim.transition_out_left);
                                vFlipper.showNext();
                            }
                        }
                        // The absolute distance is used by the backward-swipe test and by the
                        // short-move test in its else branch. After a forward swipe that else
                        // branch also runs, but the distance is over 10, so no click follows.
                        float diferencia=Math.abs(startX-endX);
                        if(startX<endX&& diferencia>10.0){
                            Log.i("David","startX<endX, swipe left");
                            // showPrevious would wrap from the first child to the last, so the
                            // guard stops at page 1.
                            if(pageIndex>1){
                                pageIndex--;
                                vFlipper.setInAnimation(HotelActivity.this, R.anim.transition_in_right);
                                vFlipper.setOutAnimation(HotelActivity.this, R.anim.transition_out_right);
                                vFlipper.showPrevious();
                            }
                        }else{
                            // Moves of 1 to 9 px either way count as one tap. A move of exactly
                            // 10 px in either direction is neither a swipe nor a tap.
                            if((diferencia< 10.0)&& diferencia !=0){
                                // Desplazamiento corto: se trata como un click
                                v.performClick();
                            }
                        }
                        // A touch with no horizontal movement passes the short-move check
                        // untouched, so it is handled here.
                        if((startX-endX)==0){
                            v.performClick();
                        }
                        break;
                }
                return true;
            }
        };
        // When offline the request is never started. The progress dialog is closed and the Utils
        // alert is shown with the no-internet text.
        if(Utils.isInternetAvailable(HotelActivity.this)){
            getHoteles();
        }else{
            dialog.dismiss();
            Utils.ShowAlertDialogClose(getString(R.string.nointernet),HotelActivity.this,HotelActivity.this);
        }
        Toolbar myChildToolbar =
                findViewById(R.id.toolbar_top);
        // The toolbar color comes from the application-wide string held by almacen. Cards built
        // later use the event's own color instead.
        myChildToolbar.setBackgroundColor(Color.parseColor(almacen.getBgColor()));
        TextView title=myChildToolbar.findViewById(R.id.toolbar_title);
        ImageView arrow=myChildToolbar.findViewById(R.id.flecha);
        title.setText(getString(R.string.hotel));
        setSupportActionBar(myChildToolbar);
        // The default title is hidden because the layout's toolbar_title text view shows the
        // screen name.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        actionBar=getSupportActionBar();
        // The arrow in the custom toolbar closes the screen and acts as its back control.
        arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Shows the progress dialog, which stays up until the hotel list is shown or found empty, or
     * it cannot be loaded for a reason other than an expired session.
     */
    private void ShowDialog(){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(HotelActivity.this);
        dialogBuilder.setView(R.layout.progressdialog);
        dialog = dialogBuilder.create();
        dialog.show();
    }

    /**
     * Sends the hotel request asynchronously. OkHttp runs both callbacks on a worker thread, where
     * the response is read, parsed and turned into pages.
     */
    private void getHoteles(){

        if(Utils.isInternetAvailable(HotelActivity.this)){

            OkHttpClient client = new OkHttpClient();

            // The URL is the rooturl resource followed by the hotelurl resource, passed through
            // HttpUrl and turned back into a string.
            String url = HttpUrl.parse(getString(R.string.rooturl) + getString(R.string.hotelurl)).newBuilder().build().toString();

            // The server identifies the request by two headers: eid, the current event id as text,
            // and token, the stored session token.
            Request request = new Request.Builder().addHeader("eid",String.valueOf(almacen.getEvento().getId())).addHeader("token",almacen.getToken()).url(url)
                    .build();
            client.newCall(request).enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    Log.i("David", "onFailure");
                    // Posted to the main thread because this callback runs on a worker thread and
                    // dialogs must be changed on the main thread.
                    HotelActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            Utils.ShowAlertDialogClose(getString(R.string.nointernet),HotelActivity.this,HotelActivity.this);
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Log.i("David","onResponse");
                    if (response.isSuccessful()) {
                        Log.i("David","Succesful");
                        // An OkHttp response body can be read only once, so it is kept as a string
                        // for both logging and parsing.
                        String respuesta = response.body().string();
                        Log.i("David","Resp: "+respuesta);
                        // Obtenemos la info de los hoteles via JSON
                        arrayHoteles=getHotelesFromJSON(respuesta);
                        // An empty list also results when the JSON fails before any hotel is read,
                        // so a malformed response reaches the empty-state layout rather than an
                        // error alert.
                        if(arrayHoteles.size()>0){
                            generateViews(arrayHoteles);

                        }else{
                            HotelActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Replacing the layout discards the flipper and the toolbar
                                    // set up in onCreate. The new layout's toolbar is therefore
                                    // found and given the same color, title, back arrow and
                                    // action-bar setup again.
                                    HotelActivity.this.setContentView(R.layout.emptytravels);
                                    Toolbar myChildToolbar =
                                            HotelActivity.this.findViewById(R.id.toolbar_top);
                                    myChildToolbar.setBackgroundColor(Color.parseColor(almacen.getBgColor()));
                                    TextView title=myChildToolbar.findViewById(R.id.toolbar_title);
                                    ImageView arrow=myChildToolbar.findViewById(R.id.flecha);
                                    title.setText(getString(R.string.hotel));
                                    arrow.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            finish();
                                        }
                                    });

                                    setSupportActionBar(myChildToolbar);
                                    getSupportActionBar().setDisplayShowTitleEnabled(false);
                                    actionBar=getSupportActionBar();
                                    // The progress dialog from ShowDialog is closed here, when
                                    // the first hotel page is attached, or when the request fails
                                    // for a reason other than an expired session.
                                    if(dialog.isShowing()){
                                        dialog.dismiss();
                                    }
                                }
                            });
                        }
                    }else{
                        // The error body is read as text so it can be checked for the
                        // session-expired message below.
                        String respuesta=response.body().string();
                        Log.i("David","No succesful :( "+respuesta);
                        // An error body containing the session-expired text asks the user to log
                        // in again. Any other error closes the screen with a message.
                        if(respuesta.contains(getString(R.string.sessionexpired))){
                            HotelActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Utils.ShowAlertDialogLogin(HotelActivity.this,HotelActivity.this);
                                }
                            });
                        }else{
                            HotelActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                    Utils.ShowAlertDialogClose(getString(R.string.httperror),HotelActivity.this,HotelActivity.this);
                                }
                            });
                        }
                    }
                }
            });
        }else{
            Utils.ShowAlertDialogClose(getString(R.string.nointernet),HotelActivity.this,HotelActivity.this);
        }
    }

    /**
     * Builds one full-screen page per hotel and adds each page to the flipper. A page is a
     * RelativeLayout that stacks the hotel image, an info card, a map card, a location card, a
     * transport card and a contact card from top to bottom. Each card is anchored with BELOW to
     * the view above it by view id. The lint suppression covers the literal numbers passed to
     * setId.
     */
    @SuppressLint("ResourceType")
    private void generateViews(ArrayList<Hotel> hoteles){
        // Bounds forward swipes: with three hotels, pageIndex can rise from 1 to at most 3.
        totalPages=hoteles.size();
        // Ids are fixed literals reused on every page. RelativeLayout rules only look up siblings
        // in the same parent, so they resolve within each page. Within one page the numbers
        // differ: 1 and 2 for the image and info card, 3 to 10 inside the info card, 69 to 71 for
        // the map, 17 and 11 to 14 for location, 40 to 43 for transport, and 15, 16, 18 and 19 for
        // contact.
        for (int i = 0; i<hoteles.size(); i++) {
            final Hotel hotel=hoteles.get(i);

            // layout principal de un card
            final RelativeLayout rl = new RelativeLayout(HotelActivity.this);
            rl.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));


            // variables para conocer las dimensiones de la pantalla
            DisplayMetrics dm=getResources().getDisplayMetrics();

            // Imagen del hotel==================================================
            final ImageView imagen = new ImageView(HotelActivity.this);
            // The image is the full screen width by a third of its height; on a 1080 x 1920 px
            // display it is 1080 x 640 px. Its id 1 is what the info card's BELOW rule points to.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dm.widthPixels, dm.heightPixels/3);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            imagen.setLayoutParams(layoutParams);
            imagen.setId(1);
            rl.addView(imagen,layoutParams);
            final Uri imageUri=Uri.parse(hotel.getImagen());
            // Picasso's into must be called on the main thread, and this method runs on the
            // network callback thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Picasso.get().load(imageUri).into(imagen);
                }
            });

            // Tapping the image opens the same address in the zoomable full-screen viewer.
            imagen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showImage(hotel.getImagen());
                }
            });

            // TextViews de info general ================================================
            final CardView infoCardView = new CardView(HotelActivity.this);
            // id works as a running counter: 2 for the card, then each id++ gives the next number,
            // ending at 10 for the check-out value.
            int id=2;
            infoCardView.setId(id);
            // Layout principal para info general
            RelativeLayout rlInfo = new RelativeLayout(HotelActivity.this);
            RelativeLayout.LayoutParams rlInfoLP= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The location icon further down takes a copy of iconLP, so it gets the same rules but
            // keeps its own laid-out bounds.
            RelativeLayout.LayoutParams iconLP=new RelativeLayout.LayoutParams(60,60);
            RelativeLayout.LayoutParams infoLP= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            // The info card sits directly below the image with id 1, with 10 px margins on every
            // side.
            rlInfoLP.addRule(RelativeLayout.BELOW,imagen.getId());
            rlInfoLP.setMargins(10,10,10,10);
            infoCardView.setLayoutParams(rlInfoLP);

            iconLP.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            iconLP.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
            iconLP.setMarginStart(20);
            ImageView infoIcon=new ImageView(HotelActivity.this);
            id++;
            infoIcon.setId(id);
            infoIcon.setBackground(getDrawable(R.drawable.infoblanco));
            rlInfo.addView(infoIcon,iconLP);

            TextView tvInfo=new TextView(HotelActivity.this);
            id++;
            tvInfo.setId(id);

            tvInfo.setTextSize(17);
            tvInfo.setText(getString(R.string.info));
            tvInfo.setTypeface(tvInfo.getTypeface(), Typeface.BOLD);
            // The Info heading sits at the end of the icon. The name, check-in and check-out rows
            // then chain below it: each label is aligned to the heading's start, and each value
            // sits at the label's end with ALIGN_TOP so label and value share a line.
            infoLP.addRule(RelativeLayout.END_OF,infoIcon.getId());
            infoLP.setMarginStart(20);
            tvInfo.setTextColor(getColor(R.color.white));
            rlInfo.addView(tvInfo,infoLP);

            TextView tvNombre=new TextView(HotelActivity.this);
            id++;
            tvNombre.setId(id);
            tvNombre.setText(getString(R.string.name)+": ");
            tvNombre.setTextColor(getColor(R.color.white));
            tvNombre.setTypeface(tvNombre.getTypeface(), Typeface.BOLD);
            RelativeLayout.LayoutParams tvNombreLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            tvNombreLP.addRule(RelativeLayout.BELOW,tvInfo.getId());
            tvNombreLP.addRule(RelativeLayout.ALIGN_START,tvInfo.getId());
            // TextView para poner nombre del hotel
            TextView tvInfoNombre=new TextView(HotelActivity.this);
            id++;
            tvInfoNombre.setId(id);
            RelativeLayout.LayoutParams tvInfoNombreLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            tvInfoNombreLP.addRule(RelativeLayout.END_OF,tvNombre.getId());
            tvInfoNombreLP.addRule(RelativeLayout.ALIGN_TOP,tvNombre.getId());
            tvInfoNombre.setText(hotel.getName());
            tvInfoNombre.setTextColor(getColor(R.color.white));

            tvInfoNombre.setLayoutParams(tvInfoNombreLP);
            rlInfo.addView(tvNombre,tvNombreLP);
            rlInfo.addView(tvInfoNombre,tvInfoNombreLP);



            // TextView check in
            TextView tvCheckIn=new TextView(HotelActivity.this);
            id++;
            tvCheckIn.setId(id);

            // TextView con el valor de check in del cliente
            TextView tvInfoCheckIn=new TextView(HotelActivity.this);
            id++;
            tvInfoCheckIn.setId(id);

            RelativeLayout.LayoutParams tvCheckInLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            RelativeLayout.LayoutParams tvInfoCheckInLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            tvCheckInLP.addRule(RelativeLayout.ALIGN_START,tvNombre.getId());
            tvCheckInLP.addRule(RelativeLayout.BELOW,tvInfoNombre.getId());
            tvInfoCheckInLP.addRule(RelativeLayout.END_OF,tvCheckIn.getId());
            tvInfoCheckInLP.addRule(RelativeLayout.ALIGN_TOP,tvCheckIn.getId());
            tvInfoCheckIn.setLayoutParams(tvInfoCheckInLP);
            tvCheckIn.setTypeface(tvCheckIn.getTypeface(), Typeface.BOLD);
            tvCheckIn.setText(getString(R.string.checkin) + ": ");
            tvCheckIn.setLayoutParams(tvCheckInLP);
            tvInfoCheckIn.setText(hotel.getCheckIn());
            tvCheckIn.setTextColor(getColor(R.color.white));
            tvInfoCheckIn.setTextColor(getColor(R.color.white));
            // Added without explicit params, so the params set just above with setLayoutParams are
            // used.
            rlInfo.addView(tvCheckIn);
            rlInfo.addView(tvInfoCheckIn);

            // TextView check out
            TextView tvCheckOut=new TextView(HotelActivity.this);
            id++;
            tvCheckOut.setId(id);

            // TextView con el valor de check out del cliente
            TextView tvInfoCheckOut=new TextView(HotelActivity.this);
            id++;
            tvInfoCheckOut.setId(id);

            RelativeLayout.LayoutParams tvCheckOutLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            RelativeLayout.LayoutParams tvInfoCheckOutLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            tvCheckOutLP.addRule(RelativeLayout.ALIGN_START,tvCheckIn.getId());
            tvCheckOutLP.addRule(RelativeLayout.BELOW,tvCheckIn.getId());
            tvInfoCheckOutLP.addRule(RelativeLayout.END_OF,tvCheckOut.getId());
            tvInfoCheckOutLP.addRule(RelativeLayout.ALIGN_TOP,tvCheckOut.getId());
            tvInfoCheckOut.setLayoutParams(tvInfoCheckOutLP);
            tvCheckOut.setTypeface(tvCheckOut.getTypeface(), Typeface.BOLD);
            tvCheckOut.setText(getString(R.string.checkout) + ": ");
            tvCheckOut.setLayoutParams(tvCheckOutLP);
            tvInfoCheckOut.setText(hotel.getCheckOut());
            tvCheckOut.setTextColor(getColor(R.color.white));
            tvInfoCheckOut.setTextColor(getColor(R.color.white));
            rlInfo.addView(tvCheckOut);
            rlInfo.addView(tvInfoCheckOut);


            // Configuracion de cardview
            infoCardView.setRadius(30f);
            // Color de fondo del evento
            infoCardView.setCardBackgroundColor(Color.parseColor(almacen.getEvento().getBgColor()));
            infoCardView.setElevation(9f);
            infoCardView.addView(rlInfo,rlInfoLP);

            // The info card has no parentListener, so an ordinary tap reaches this listener and
            // opens the hotel description.
            infoCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mostrarDialog(hotel.getDescription());
                }
            });
            // Posted so it runs in order with the later posted additions to rl and, finally, to
            // the flipper.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rl.addView(infoCardView, rlInfoLP);

                }
            });

            // CARDVIEW MAPA=============================================================================
            // Cardview para mostrar el mapa

            RelativeLayout rlMapa = new RelativeLayout(HotelActivity.this);
            // Cardview principal
            CardView cvMap=new CardView(HotelActivity.this);
            // Id 69 is the anchor for the location card whenever the hotel has a map.
            final int idCV=69;
            cvMap.setId(idCV);
            RelativeLayout.LayoutParams cvMapLP= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            cvMapLP.addRule(RelativeLayout.BELOW,infoCardView.getId());
            cvMapLP.setMargins(10,10,10,10);


            // Icono de mapa
            ImageView ivUbicacionMapa=new ImageView(HotelActivity.this);
            int idMapa=70;
            ivUbicacionMapa.setId(idMapa);
            RelativeLayout.LayoutParams ivUbicacionLP= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            ivUbicacionLP.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
            ivUbicacionLP.setMarginStart(20);
            ivUbicacionMapa.setLayoutParams(ivUbicacionLP);
            // The map icon is the platform's built-in dialog map drawable rather than an app
            // resource.
            ivUbicacionMapa.setBackground(getDrawable(android.R.drawable.ic_dialog_map));
            rlMapa.addView(ivUbicacionMapa,ivUbicacionLP);

            TextView tvMapaLabel=new TextView(HotelActivity.this);
            idMapa++;
            tvMapaLabel.setId(idMapa);
            tvMapaLabel.setTypeface(tvMapaLabel.getTypeface(), Typeface.BOLD);
            tvMapaLabel.setTextColor(getColor(R.color.white));
            tvMapaLabel.setText(getString(R.string.map));
            tvMapaLabel.setTextSize(17);
            RelativeLayout.LayoutParams tvMapaLabelLP=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            tvMapaLabelLP.addRule(RelativeLayout.END_OF,ivUbicacionMapa.getId());
            tvMapaLabelLP.setMarginStart(20);
            tvMapaLabel.setLayoutParams(tvMapaLabelLP);
            rlMapa.addView(tvMapaLabel,tvMapaLabelLP);

            TextView tvMapaVerMas=new TextView(HotelActivity.this);
            RelativeLayout.LayoutParams tvVerMapaLP=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            tvVerMapaLP.addRule(RelativeLayout.ALIGN_START,tvMapaLabel.getId());
            tvVerMapaLP.addRule(RelativeLayout.BELOW,tvMapaLabel.getId());
            tvMapaVerMas.setText(getString(R.string.pushtoviewmap));
            tvMapaVerMas.setTextColor(getColor(R.color.white));
            rlMapa.addView(tvMapaVerMas,tvVerMapaLP);

            cvMap.addView(rlMapa);
            // Configuracion del card de mapa
            cvMap.setRadius(30f);
            // Color de fondo del evento
            cvMap.setCardBackgroundColor(Color.parseColor(almacen.getEvento().getBgColor()));
            cvMap.setElevation(9f);
            // The map card reuses the full-screen image viewer, so the map value is loaded as an
            // image address.
            cvMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showImage(hotel.getMap());
                }
            });
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rl.addView(cvMap, cvMapLP);
                }
            });
            // With no map text (an empty value), the card is still added but hidden with GONE, and
            // the location card is anchored to the info card instead.
            if(hotel.getMap().equalsIgnoreCase("")){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cvMap.setVisibility(View.GONE);
                    }
                });
            }


            // CARDVIEW UBICACION DEL HOTEL =============================================================================
            // Ubicacion del hotel
            RelativeLayout rlUbicacionTour = new RelativeLayout(HotelActivity.this);
            // Cardview principal
            CardView cvUbicacion=new CardView(HotelActivity.this);
            // id jumps to 17 for the location card, leaving 11 to 14 for the views inside it.
            id=17;
            cvUbicacion.setId(id);
            RelativeLayout.LayoutParams cvUbicacionLP= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Sin mapa, la ubicacion va debajo del card de info
            if(hotel.getMap().equalsIgnoreCase("")){
                // Posted runnables run in posting order, so this rule is in place before the later
                // runnable adds the location card with these params.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cvUbicacionLP.addRule(RelativeLayout.BELOW,infoCardView.getId());
                    }
                });
            }else{
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cvUbicacionLP.addRule(RelativeLayout.BELOW,cvMap.getId());
                    }
                });
            }

            cvUbicacionLP.setMargins(10,10,10,10);
            // Icono de ubicacion
            ImageView ivUbicacionTour=new ImageView(HotelActivity.this);
            id=11;
            ivUbicacionTour.setId(id);
            // A copy of the info icon's iconLP: 60 x 60 px, vertically centred at the start edge,
            // with a 20 px start margin.
            RelativeLayout.LayoutParams ivUbicacionTourLP=new RelativeLayout.LayoutParams(iconLP);
            ivUbicacionTour.setLayoutParams(ivUbicacionTourLP);
            ivUbicacionTour.setBackground(getDrawable(R.drawable.ubicacionblanco));
            rlUbicacionTour.addView(ivUbicacionTour,ivUbicacionTourLP);

            TextView tvUbicacionLabel=new TextView(HotelActivity.this);
            id++;
            tvUbicacionLabel.setId(id);
            tvUbicacionLabel.setTypeface(tvUbicacionLabel.getTypeface(), Typeface.BOLD);
            tvUbicacionLabel.setTextColor(getColor(R.color.white));
            tvUbicacionLabel.setText(getString(R.string.location));
            tvUbicacionLabel.setTextSize(17);
            RelativeLayout.LayoutParams tvUbicacionLabelLP=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            tvUbicacionLabelLP.addRule(RelativeLayout.END_OF,ivUbicacionTour.getId());
            tvUbicacionLabelLP.setMarginStart(20);
            tvUbicacionLabel.setLayoutParams(tvUbicacionLabelLP);
            rlUbicacionTour.addView(tvUbicacionLabel,tvUbicacionLabelLP);

            // The second line shows the openingm string as a label, and the hotel's location text
            // goes below it, aligned to the location heading.
            TextView tvHorarioLabel=new TextView(HotelActivity.this);
            id++;
            tvHorarioLabel.setId(id);
            tvHorarioLabel.setTextColor(getColor(R.color.white));
            tvHorarioLabel.setText(getString(R.string.openingm));
            RelativeLayout.LayoutParams tvHorarioLabelLP=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            tvHorarioLabelLP.addRule(RelativeLayout.BELOW,tvUbicacionLabel.getId());
            tvHorarioLabelLP.addRule(RelativeLayout.ALIGN_START,tvUbicacionLabel.getId());
            tvHorarioLabel.setLayoutParams(tvHorarioLabelLP);
            rlUbicacionTour.addView(tvHorarioLabel,tvHorarioLabelLP);

            TextView tvHorario=new TextView(HotelActivity.this);
            id++;
            tvHorario.setId(id);
            RelativeLayout.LayoutParams tvHorarioLP=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            tvHorarioLP.addRule(RelativeLayout.BELOW,tvHorarioLabel.getId());
            tvHorario.setText(hotel.getLocation());
            tvHorario.setTextColor(getColor(R.color.white));
            tvHorarioLP.addRule(RelativeLayout.ALIGN_START,tvUbicacionLabel.getId());
            tvHorario.setLayoutParams(tvHorarioLabelLP);
            rlUbicacionTour.addView(tvHorario,tvHorarioLP);

            // Reached through performClick from parentListener, because that listener consumes the
            // card's raw touches.
            cvUbicacion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("David","Vamos a Google Maps");
                    Uri gmmIntentUri = null;
                    // If no app handles the google.navigation scheme, startActivity throws. The
                    // catch then shows a toast and opens the same query as a maps web address in
                    // the browser.
                    try{
                        String query = hotel.getLocation();
                        // Spaces become plus signs in the query, so "a b c" becomes "a+b+c", and
                        // characters such as # and & are percent-encoded.
                        query = Uri.encode(query, " ,").replace(" ", "+");
                        String uriString = "google.navigation:q="+query;
                        gmmIntentUri=Uri.parse(uriString);
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        startActivity(mapIntent);
                    }catch (Exception e){
                        // Sin Google Maps: se abre en el navegador
                        Toast.makeText(HotelActivity.this, getString(R.string.nogooglemaps), Toast.LENGTH_LONG).show();
                        String query = hotel.getLocation();
                        query = Uri.encode(query, " ,").replace(" ", "+");
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?q=" + query));
                        startActivity(browserIntent);
                    }

                }
            });

            // Configuracion del card de ubicacion
            cvUbicacion.setRadius(30f);
            // Color de fondo del evento
            cvUbicacion.setCardBackgroundColor(Color.parseColor(almacen.getEvento().getBgColor()));
            cvUbicacion.setElevation(9f);
            cvUbicacion.addView(rlUbicacionTour);
            // With this listener a short touch on the card becomes a click, and a horizontal drag
            // on it flips pages like a drag on the flipper.
            cvUbicacion.setOnTouchListener(parentListener);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rl.addView(cvUbicacion, cvUbicacionLP);
                }
            });



            // CARDVIEW UBICACION DE TRANSPORTE=====================================================
            // Ubicacion de transporte
            RelativeLayout rlUbicacionTr = new RelativeLayout(HotelActivity.this);
            // Cardview principal
            CardView cvUbicacionTr=new CardView(HotelActivity.this);
            // The transport card takes id 40 and is anchored below the location card with id 17.
            // Its icon, label and name use 41 to 43.
            id=40;
            cvUbicacionTr.setId(id);
            RelativeLayout.LayoutParams cvUbicacionTrLP= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            cvUbicacionTrLP.addRule(RelativeLayout.BELOW,cvUbicacion.getId());
            cvUbicacionTrLP.setMargins(10,10,10,10);
            // Icono de ubicacion
            ImageView ivUbicacionTr=new ImageView(HotelActivity.this);
            id++;
            ivUbicacionTr.setId(id);
            ivUbicacionTr.setBackground(getDrawable(R.drawable.ubicacionblanco));
            RelativeLayout.LayoutParams ivUbicacionTrLP=new RelativeLayout.LayoutParams(60,60);
            ivUbicacionTrLP.addRule(RelativeLayout.ALIGN_PARENT_START,RelativeLayout.TRUE);
            ivUbicacionTrLP.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
            ivUbicacionTrLP.setMargins(20,0,0,0);

            rlUbicacionTr.addView(ivUbicacionTr,ivUbicacionTrLP);

            TextView tvUbicacionTr=new TextView(HotelActivity.this);
            RelativeLayout.LayoutParams tvUbicacionTrLP=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            id++;
            tvUbicacionTr.setId(id);
            tvUbicacionTr.setTextColor(getColor(R.color.white));
            tvUbicacionTr.setText(getString(R.string.nearestransport));
            tvUbicacionTr.setLayoutParams(tvUbicacionTrLP);
            tvUbicacionTr.setTextSize(17);
            tvUbicacionTr.setTypeface(tvUbicacionTr.getTypeface(), Typeface.BOLD);
            tvUbicacionTrLP.addRule(RelativeLayout.END_OF,ivUbicacionTr.getId());
            tvUbicacionTrLP.setMarginStart(20);
            rlUbicacionTr.addView(tvUbicacionTr,tvUbicacionTrLP);

            TextView tvNombreTr=new TextView(HotelActivity.this);
            id++;
            tvNombreTr.setId(id);
            tvNombreTr.setText(hotel.getNameTransportation());
            tvNombreTr.setTextColor(getColor(R.color.white));
            RelativeLayout.LayoutParams layoutParamsNombre=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParamsNombre.addRule(RelativeLayout.BELOW,tvUbicacionTr.getId());
            layoutParamsNombre.addRule(RelativeLayout.ALIGN_START,tvUbicacionTr.getId());
            tvNombreTr.setLayoutParams(layoutParamsNombre);
            // Works like the location card's click, but the query is the transport location,
            // encoded the same way.
            cvUbicacionTr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("David","Transport clicked");
                    Uri gmmIntentUri = null;
                    try{
                        String query = hotel.getLocationTransport();
                        query = Uri.encode(query, " ,").replace(" ", "+");
                        String uriString = "google.navigation:q="+query;
                        gmmIntentUri=Uri.parse(uriString);
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        startActivity(mapIntent);
                    }catch (Exception e){
                        Toast.makeText(HotelActivity.this, getString(R.string.nogooglemaps), Toast.LENGTH_LONG).show();
                        String query = hotel.getLocationTransport();
                        query = Uri.encode(query, " ,").replace(" ", "+");
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?q=" + query));
                        startActivity(browserIntent);
                    }
                }
            });
            rlUbicacionTr.addView(tvNombreTr,layoutParamsNombre);

            // Configuracion del card de ubicacion Tr
            cvUbicacionTr.setRadius(30f);
            // Color de fondo del evento
            cvUbicacionTr.setCardBackgroundColor(Color.parseColor(almacen.getEvento().getBgColor()));
            cvUbicacionTr.setElevation(9f);
            cvUbicacionTr.addView(rlUbicacionTr);
            cvUbicacionTr.setOnTouchListener(parentListener);
            Log.i("David","getNameTransportation: "+hotel.getNameTransportation());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rl.addView(cvUbicacionTr,cvUbicacionTrLP);
                }
            });
            // Hidden when the transport name is null or the text "null" in any letter case. The
            // card is still added, and the contact card stays anchored to it.
            if(hotel.getNameTransportation()==null|| hotel.getNameTransportation().equalsIgnoreCase("null")){
                // Si este campo esta vacio, entonces ocultamos el transporte
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cvUbicacionTr.setVisibility(View.GONE);
                    }
                });

            }


            // CARDVIEW DE CONTACTO =============================================================================
            // Contacto
            RelativeLayout rlContacto = new RelativeLayout(HotelActivity.this);
            // Cardview principal
            CardView cvContacto=new CardView(HotelActivity.this);
            // The contact card takes id 15 and is anchored below the transport card with id 40.
            id=15;
            cvContacto.setId(id);
            RelativeLayout.LayoutParams cvContactoLP= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            cvContactoLP.addRule(RelativeLayout.BELOW,cvUbicacionTr.getId());
            cvContactoLP.setMargins(10,10,10,10);
            // Icono de contacto
            ImageView ivContacto=new ImageView(HotelActivity.this);
            id++;
            ivContacto.setId(id);
            ivContacto.setBackground(getDrawable(R.drawable.telefonoblanco));
            RelativeLayout.LayoutParams ivContactoLP=new RelativeLayout.LayoutParams(60,60);
            ivContactoLP.addRule(RelativeLayout.ALIGN_PARENT_START,RelativeLayout.TRUE);
            ivContactoLP.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
            ivContactoLP.setMargins(20,0,0,0);

            rlContacto.addView(ivContacto,ivContactoLP);

            TextView tvLabelContacto=new TextView(HotelActivity.this);
            RelativeLayout.LayoutParams tvLabelContactoLP=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The label and number take 19 and 18, out of counting order. Only their being
            // distinct within rlContacto matters for the BELOW and ALIGN_START rules.
            id=19;
            tvLabelContacto.setId(id);
            tvLabelContacto.setTextColor(getColor(R.color.white));
            tvLabelContacto.setText(getString(R.string.contacto));
            tvLabelContacto.setLayoutParams(tvLabelContactoLP);
            tvLabelContacto.setTextSize(17);
            tvLabelContacto.setTypeface(tvLabelContacto.getTypeface(), Typeface.BOLD);
            tvLabelContactoLP.addRule(RelativeLayout.END_OF,ivContacto.getId());
            tvLabelContactoLP.setMarginStart(20);
            rlContacto.addView(tvLabelContacto,tvLabelContactoLP);

            TextView tvNumeroContacto=new TextView(HotelActivity.this);
            id=18;
            tvNumeroContacto.setId(id);
            tvNumeroContacto.setText(hotel.getContact());
            tvNumeroContacto.setTextColor(getColor(R.color.white));
            RelativeLayout.LayoutParams layoutParamsNombrecl=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParamsNombrecl.addRule(RelativeLayout.BELOW,tvLabelContacto.getId());
            layoutParamsNombrecl.addRule(RelativeLayout.ALIGN_START,tvLabelContacto.getId());
            tvNumeroContacto.setLayoutParams(layoutParamsNombrecl);
            cvContacto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("David","Llamamos");
                    // ACTION_DIAL opens the dialer with the number filled in but places no call,
                    // so no call permission is involved.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:"+hotel.getContact()));
                    startActivity(intent);
                }
            });
            rlContacto.addView(tvNumeroContacto,layoutParamsNombrecl);
            // The email row is added only when the value is not null and not exactly "NULL" in
            // capitals. It has no id because no other view anchors to it.
            if(hotel.getEmail()!=null&& !hotel.getEmail().equals("NULL")) {
                TextView tvEmail = new TextView(HotelActivity.this);
                RelativeLayout.LayoutParams tvEmailLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                tvEmailLP.addRule(RelativeLayout.BELOW, tvNumeroContacto.getId());
                tvEmailLP.addRule(RelativeLayout.ALIGN_START, tvNumeroContacto.getId());
                tvEmail.setText(hotel.getEmail());
                tvEmail.setTextColor(getColor(R.color.white));
                tvEmail.setLayoutParams(tvEmailLP);
                rlContacto.addView(tvEmail, tvEmailLP);
            }

            // Configuracion del card de Contacto
            cvContacto.setRadius(30f);
            // Color de fondo del evento
            cvContacto.setCardBackgroundColor(Color.parseColor(almacen.getEvento().getBgColor()));
            cvContacto.setElevation(9f);
            cvContacto.addView(rlContacto);
            cvContacto.setOnTouchListener(parentListener);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rl.addView(cvContacto,cvContactoLP);
                }
            });

            // AGREGAMOS EL CARD ACTUAL AL VIEWFLIPPER=================================================================
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    vFlipper.addView(rl);
                    // Later pages find the dialog already closed, so the guard turns this into a
                    // no-op for them.
                    if(dialog!=null&&dialog.isShowing()){
                        dialog.dismiss();
                    }
                    vFlipper.setOnTouchListener(parentListener);
                }
            });

        }




    }

    /**
     * Parses the response's data array into Hotel objects for one language. A first pass checks
     * whether any entry's language field equals the device language code, and if none does, the
     * defaultlanguage resource is used. A second pass builds a Hotel from every entry in the
     * chosen language, reading each key with getString or getInt, which throw when a key is
     * missing.
     */
    private ArrayList<Hotel> getHotelesFromJSON(String respuesta) {
        ArrayList<Hotel> hoteles = new ArrayList<>();

        Log.i("David", "Resp: " + respuesta);
        try{
            JSONObject jsonRespuesta = new JSONObject(respuesta);
            JSONArray jsonArray = jsonRespuesta.getJSONArray("data");

            // Locale = Idioma, con el cual se obtiene y se scanea el arreglo de la respuesta del servidor para hallar
            // coincidencia con el idioma del equipo
            // Si este idioma coincide, entonces se toma en cuenta
            // Si se termina de recorrer el arreglo y no se encuentra
            // coincidencia del idioma, entonces se toma el idioma por default
            Locale locale;
            locale= getResources().getConfiguration().locale;
            Log.i("David","Habemus locale");
            // language = en/es/fr/pl....
            String language=locale.getLanguage();
            String languageDefault=getString(R.string.defaultlanguage);
            boolean needDefaultLanguage=true;
            // Example: with device language fr and entries tagged en, es and en, nothing matches.
            // If the default resource were en, the two en entries would be kept.
            for(int i=0;i<jsonArray.length();i++){
                JSONObject jsonOb = jsonArray.getJSONObject(i);

                String tempLang=jsonOb.getString("language");
                if(tempLang.equals(language))
                    needDefaultLanguage=false;

            }
            // If the default language also has no entries, the second pass adds nothing and the
            // result is empty.
            if(needDefaultLanguage==true){
                // Si despues de haber scaneado todo el arreglo, no se encontro
                // coincidencia del idioma que queremos
                // se usa el idioma por default
                language=languageDefault;
            }
            for(int i=0;i<jsonArray.length();i++){
                JSONObject jsonOb = jsonArray.getJSONObject(i);

                String tempLang=jsonOb.getString("language");
                if(tempLang.equals(language)) {
                    Hotel esteHotel = new Hotel();
                    esteHotel.setName(jsonOb.getString("name"));
                    esteHotel.setId(jsonOb.getInt("id"));
                    esteHotel.setEid(jsonOb.getInt("eid"));
                    esteHotel.setLocation(jsonOb.getString("location"));
                    esteHotel.setCheckIn(jsonOb.getString("check_in"));
                    esteHotel.setCheckOut(jsonOb.getString("check_out"));
                    esteHotel.setContact(jsonOb.getString("contact"));
                    esteHotel.setEmail(jsonOb.getString("email"));
                    esteHotel.setImagen(jsonOb.getString("image"));
                    esteHotel.setMap(jsonOb.getString("map"));
                    esteHotel.setNameTransportation(jsonOb.getString("name_transport"));
                    esteHotel.setLocationTransport(jsonOb.getString("location_transport"));
                    esteHotel.setDescription(jsonOb.getString("description"));
                    hoteles.add(esteHotel);
                }

            }

        } catch (JSONException e) {
            // A JSONException from any entry ends parsing, but hotels added before it are still
            // returned. Example: if the third matching entry lacks email, the first two are kept
            // and later entries are dropped.
            e.printStackTrace();
        }
        return hoteles;
    }

    /**
     * Shows the hotel description in a framework AlertDialog with a title and one OK button that
     * closes it. The dialog parameter in onClick is that alert, not the progress dialog field.
     */
    private void mostrarDialog(String mensaje){
        android.app.AlertDialog.Builder builder=new android.app.AlertDialog.Builder(HotelActivity.this);
        builder.setTitle(getString(R.string.description));
        builder.setMessage(mensaje);

        // creamos el boton positivo
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Opens an image address full screen in a translucent dialog with no title, holding a
     * PhotoView that supports zoom gestures. Back cancels it, a touch outside does not, and a tap
     * on the image dismisses it. customDialog holds the most recent viewer, which the tap listener
     * closes.
     */
    public void showImage(String imagenurl) {
        customDialog = new Dialog(HotelActivity.this,R.style.Theme_Dialog_Translucent);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.setCancelable(true);
        customDialog.setCanceledOnTouchOutside(false);
        customDialog.setContentView(R.layout.view_image_layout);
        customDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        PhotoView imageView = customDialog.findViewById(R.id.imagen);

        Uri uri=Uri.parse(imagenurl);
        Picasso.get().load(uri).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        customDialog.show();
    }

    /**
     * Up navigation closes the screen first, then returns the framework's own result.
     */
    @Override
    public boolean onSupportNavigateUp() {
        // when back button is pressed
        finish();
        return super.onSupportNavigateUp();
    }

}
