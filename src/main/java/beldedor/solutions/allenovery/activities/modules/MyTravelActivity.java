/*
 * Shows the user's travel segments for the current event as pages the user swipes through.
 * onCreate builds the toolbar and the touch handler, then sends the request through
 * getTravelInformation if a connection check passes. The request carries the event id and session
 * token taken from the Application object. parseFlightJSON turns the response into TravelModel
 * items and fills the transfer fields. A non-empty list goes to generateLayout, which inflates one
 * page per item into the flipper, while an empty list swaps in a separate empty-state layout. The
 * swipe listener and the pages share pageIndex and totalPages, and generateLayout sets totalPages
 * before any page is added.
 */
package beldedor.solutions.allenovery.activities.modules;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import beldedor.solutions.allenovery.R;
import beldedor.solutions.allenovery.components.DecentViewFlipper;
import beldedor.solutions.allenovery.model.TravelModel;
import beldedor.solutions.allenovery.utils.Almacen;
import beldedor.solutions.allenovery.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTravelActivity extends AppCompatActivity {
    private ActionBar actionBar;
    /**
     * X values come from getX, relative to the touched view, and Y values from getRawY, in screen
     * coordinates. The vertical distance compared on UP or CANCEL uses the final event's raw Y
     * against startY.
     */
    private float startX, endX, startY, endY;
    /**
     * pageIndex counts from 1 and follows the flipper's displayed child. It starts at 1 because
     * the flipper first shows the first page added, and it stays within 1..totalPages because the
     * listener moves it only inside those bounds. totalPages stays 0 until generateLayout runs, so
     * no swipe can flip before then.
     */
    private int totalPages, pageIndex = 1 ;
    private DecentViewFlipper vFlipper;
    private ArrayList<TravelModel> listTravels;
    private Almacen almacen;
    /**
     * Holds the progress dialog from ShowDialog so that the callbacks can dismiss it later.
     */
    private Dialog dialog;
    /**
     * Filled by parseFlightJSON from the response's transfer object. imageTransfer decides whether
     * the transfer section is shown, and nameTransfer fills it.
     */
    private String imageTransfer, nameTransfer, phoneTransfer;
    private ImageView separador;
    /**
     * Transfer section views from the main layout. generateLayout makes them visible when a
     * transfer image value is present.
     */
    private TextView personaHeader, persona, infoRecogida, infoText;
    /**
     * Built in onCreate and attached to the flipper each time a page is added, so it only starts
     * acting once pages exist.
     */
    private View.OnTouchListener parentListener;
    @Override
    protected void onCreate(@Nullable  Bundle savedInstance){
        super.onCreate(savedInstance);
        setContentView(R.layout.flights_layout);
        // The progress dialog goes up before the request starts. It comes down once pages are
        // added or the empty layout replaces the screen, and before the screen closes for want of
        // a connection or on a failure other than an expired session.
        ShowDialog();
        vFlipper = findViewById(R.id.vflipper);
        // The Application object supplies the brand color, the session token and the current event
        // used by the toolbar and the request headers.
        almacen = (Almacen)getApplication();
        Toolbar toolbar = findViewById(R.id.toolbar_top);
        // Color.parseColor accepts forms such as #RRGGBB and throws IllegalArgumentException for a
        // string it cannot parse.
        toolbar.setBackgroundColor(Color.parseColor(almacen.getBgColor()));
        ImageView returnButton = toolbar.findViewById(R.id.flecha);
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        title.setText(getString(R.string.travels));
        // The toolbar takes the place of the action bar. Its default title is hidden because the
        // custom title view inside the toolbar already shows the text.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        actionBar = getSupportActionBar();
        // The arrow image in the toolbar acts as back navigation by finishing the activity.
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyTravelActivity.this.finish();
            }
        });
        // Horizontal swipes flip between the travel pages
        parentListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // DOWN records the start point, which is the latest point until MOVE updates it.
                // UP and CANCEL decide whether a page change happens.
                switch (motionEvent.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = motionEvent.getX();
                        // Resetting endX to startX makes a tap with no MOVE give a horizontal
                        // distance of 0, which can never beat the vertical distance, so a tap
                        // flips nothing.
                        endX = startX;
                        startY = motionEvent.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        endX = motionEvent.getX();
                        endY = motionEvent.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // A negative startX - endX means the finger moved right, which goes to the
                        // previous page. A swipe counts only when horizontal travel beats vertical
                        // travel. For example, a start of (100, 500) and an end of (260, 540) give
                        // 160 > 40, so it flips back unless already on page 1.
                        if (startX - endX < 0) {
                            if (Math.abs(startX - endX) > Math.abs(motionEvent.getRawY() - startY)
                                    && pageIndex > 1) {
                                pageIndex--;
                                vFlipper.setInAnimation(MyTravelActivity.this, R.anim.transition_in_right);
                                vFlipper.setOutAnimation(MyTravelActivity.this, R.anim.transition_out_right);
                                vFlipper.showPrevious();
                            }
                        } else {
                            if (Math.abs(startX - endX) > Math.abs(motionEvent.getRawY() - startY)
                                    && pageIndex < totalPages) {
                                pageIndex++;
                                vFlipper.setInAnimation(MyTravelActivity.this, R.anim.transition_in_left);
                                vFlipper.setOutAnimation(MyTravelActivity.this, R.anim.transition_out_left);
                                vFlipper.showNext();
                            }
                        }
                        break;
                    // CANCEL gets the same handling as UP, so a gesture that ends in a cancel
                    // still flips the page if it qualifies.
                    case MotionEvent.ACTION_CANCEL:
                        if (startX - endX < 0) {
                            if (Math.abs(startX - endX) > Math.abs(motionEvent.getRawY() - startY)
                                    && pageIndex > 1) {
                                pageIndex--;
                                vFlipper.setInAnimation(MyTravelActivity.this, R.anim.transition_in_right);
                                vFlipper.setOutAnimation(MyTravelActivity.this, R.anim.transition_out_right);
                                vFlipper.showPrevious();
                            }
                        } else {
                            if (Math.abs(startX - endX) > Math.abs(motionEvent.getRawY() - startY)
                                    && pageIndex < totalPages) {
                                pageIndex++;
                                vFlipper.setInAnimation(MyTravelActivity.this, R.anim.transition_in_left);
                                vFlipper.setOutAnimation(MyTravelActivity.this, R.anim.transition_out_left);
                                vFlipper.showNext();
                            }
                        }
                        break;
                }

                // Returning true consumes the gesture from DOWN onward, so the flipper keeps
                // receiving MOVE and UP for it.
                return true;
            }
        };
        // These views are looked up while the main layout is in place, so generateLayout can reach
        // them after the response arrives.
        personaHeader = findViewById(R.id.personaheader);
        persona = findViewById(R.id.persona);
        infoRecogida = findViewById(R.id.inforecogida);
        separador = findViewById(R.id.separador);
        infoText = findViewById(R.id.infotext);

        // The request goes out only when the connection check passes. Otherwise the screen closes
        // at once after a toast.
        if(Utils.isInternetAvailable(this)){
            getTravelInformation();
        }else{
            Toast.makeText(this,getString(R.string.nointernet),Toast.LENGTH_LONG).show();
            dialog.dismiss();
            finish();
        }

    }

    /**
     * Builds a dialog from the progress layout, shows it, and keeps it in the dialog field so it
     * can be dismissed later.
     */
    private void ShowDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(R.layout.progressdialog);
        dialog=builder.create();
        dialog.show();
    }



    /**
     * Sends the travel request asynchronously. OkHttp runs both callbacks on a background thread,
     * so the screen changes made directly in them go through runOnUiThread. generateLayout is
     * called from the callback and posts its own view additions.
     */
    private void getTravelInformation(){

        OkHttpClient client = new OkHttpClient();
        // The address is built by joining the root URL resource and the path resource, then passed
        // through HttpUrl to get its canonical string form.
        HttpUrl url = HttpUrl.parse(getString(R.string.rooturl)+
                getString(R.string.getflightinfourl)).newBuilder().build();
        String urlString = url.toString();
        // The server identifies the event and the session through the eid and token headers rather
        // than through query parameters.
        Request request = new Request.Builder()
                .addHeader("eid", String.valueOf(almacen.getEvento().getId()))
                .addHeader("token", almacen.getToken())
                .url(urlString)
                .build();

        okhttp3.Call flightCall = client.newCall(request);
        // enqueue returns at once, so onCreate finishes while the request is still in flight.
        flightCall.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("Tomas","onFailure");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        Toast.makeText(MyTravelActivity.this,getString(R.string.nointernet),Toast.LENGTH_LONG).show();
                        finish();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.i("Tomas","onResponse");
                // isSuccessful is true for status codes 200 to 299. Any other status takes the
                // error branch below.
                if(response.isSuccessful()){
                    Log.i("Tomas","Succesful");
                    // A response body can be read only once, so its text is kept in a string for
                    // both logging and parsing.
                    final String myResponse = response.body().string();
                    Log.i("Tomas","Resp: "+myResponse);
                    // parseFlightJSON always returns a list, possibly empty, so the size check
                    // below is reached with a non-null list.
                    listTravels = parseFlightJSON(myResponse);
                    if(listTravels.size() > 0){
                        generateLayout(listTravels);
                    }else{
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Replacing the content view discards the flipper and the original
                                // toolbar. For that reason the toolbar color, title, back arrow
                                // and action bar are wired again on the new layout.
                                setContentView(R.layout.emptytravels);
                                Toolbar toolbar = findViewById(R.id.toolbar_top);
                                toolbar.setBackgroundColor(Color.parseColor(almacen.getBgColor()));
                                TextView title = toolbar.findViewById(R.id.toolbar_title);
                                title.setText(getString(R.string.travels));
                                ImageView returnButton = toolbar.findViewById(R.id.flecha);
                                returnButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        MyTravelActivity.this.finish();
                                    }
                                });
                                setSupportActionBar(toolbar);
                                getSupportActionBar().setDisplayShowTitleEnabled(false);
                                actionBar = getSupportActionBar();
                                // The isShowing check means dismiss runs only while the dialog is
                                // still on screen.
                                if(dialog.isShowing())
                                    dialog.dismiss();
                            }
                        });
                    }
                }else{
                    final String myResponse = response.body().string();
                    Log.i("Tomas","No succesful :( "+myResponse);
                    // Session expiry is detected by finding the localized message inside the error
                    // body. The login dialog needs the UI thread. Any other error closes the screen
                    // after a toast.
                    if(myResponse.contains(getString(R.string.sessionexpired))){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Utils.ShowAlertDialogLogin(MyTravelActivity.this, MyTravelActivity.this);
                            }
                        });
                    }else{
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                Toast.makeText(MyTravelActivity.this,getString(R.string.httperror),Toast.LENGTH_LONG).show();
                                finish();
                            }
                        });
                    }
                }

            }
        });
    }

    /**
     * Inflates one flightpage view per travel item and fills it from the model. Each view is
     * queued onto the flipper in list order, so swipe page N shows item N-1; with three items,
     * totalPages is 3 and pageIndex ranges over 1..3. totalPages is set first so that the swipe
     * bounds match the pages being added.
     */
    private void generateLayout(ArrayList<TravelModel> listTravels){
        totalPages = listTravels.size();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < listTravels.size(); i++) {
            TravelModel travel = listTravels.get(i);
            // Inflating with a null parent gives a detached view, which the flipper adopts when
            // the view is added to it.
            final View pagina = inflater.inflate(R.layout.flightpage, null);
            final TextView companyName = pagina.findViewById(R.id.companyname);
            final TextView companyCode = pagina.findViewById(R.id.companycode);
            final TextView flightCode = pagina.findViewById(R.id.flightcode);
            final TextView confirmationNumber = pagina.findViewById(R.id.confirmationnumbertext);
            final TextView departureDate = pagina.findViewById(R.id.departuredate);
            final ImageView departureImage = pagina.findViewById(R.id.departureimage);
            final TextView departureAirport = pagina.findViewById(R.id.departureairport);
            final TextView departureTerminal = pagina.findViewById(R.id.departureterminal);
            final TextView departureHour = pagina.findViewById(R.id.departurehour);
            final TextView arrivalDate = pagina.findViewById(R.id.arrivaldate);
            final ImageView arrivalImage = pagina.findViewById(R.id.arrivalimage);
            final TextView arrivalAirport = pagina.findViewById(R.id.arrivalairport);
            final TextView arrivalTerminal = pagina.findViewById(R.id.arrivalterminal);
            final TextView arrivalHour = pagina.findViewById(R.id.arrivalhour);
            companyName.setText(travel.getCompany());
            // org.json's getString turns a JSON null into the text null. That literal is treated
            // as absent, so the layout's default text stays.
            if(travel.getCompanyCode() != null && !travel.getCompanyCode().equalsIgnoreCase("null"))
                companyCode.setText(travel.getCompanyCode());
            if(travel.getFlightCode() != null && !travel.getFlightCode().equalsIgnoreCase("null"))
                flightCode.setText(travel.getFlightCode());
            confirmationNumber.setText(travel.getPnr());
            departureDate.setText(travel.getDepartureDate());
            // The type string picks a departure icon by resource name, and the icon is tinted with
            // the default bar color. Ship, Teleportation and any type not listed keep whatever
            // image the page layout already has.
            switch (travel.getType()){
                case "Air":
                    int idvuelo = getResources().getIdentifier("drawable/vuelosalida", null, getPackageName());
                    departureImage.setImageDrawable(getResources().getDrawable(idvuelo, getTheme()));
                    departureImage.setColorFilter(ContextCompat.getColor( this, R.color.actionbardefaultcolor ));
                    break;
                case "Train":
                    int idtren = getResources().getIdentifier("drawable/trensalida", null, getPackageName());
                    departureImage.setImageDrawable(getResources().getDrawable(idtren, getTheme()));
                    departureImage.setColorFilter(ContextCompat.getColor( this, R.color.actionbardefaultcolor ));
                    break;
                case "Bus":
                    int idbus = getResources().getIdentifier("drawable/bussalida", null, getPackageName());
                    departureImage.setImageDrawable(getResources().getDrawable(idbus, getTheme()));
                    departureImage.setColorFilter(ContextCompat.getColor( this, R.color.actionbardefaultcolor ));
                    break;
                case "Cab":
                    int idcoche = getResources().getIdentifier("drawable/cochesalida", null, getPackageName());
                    departureImage.setImageDrawable(getResources().getDrawable(idcoche, getTheme()));
                    departureImage.setColorFilter(ContextCompat.getColor( this, R.color.actionbardefaultcolor ));
                    break;
                case "Ship":
                    break;
                case "Teleportation":
                    break;
            }
            departureAirport.setText(travel.getDepartureAirport());
            departureTerminal.setText(travel.getDepartureTerminal());
            departureHour.setText(travel.getDepartureHour());
            arrivalDate.setText(travel.getArrivalDate());
            // The arrival icon uses the same type mapping, with the arrival drawables.
            switch (travel.getType()){
                case "Air":
                    int idvuelo = getResources().getIdentifier("drawable/vuelollegada", null, getPackageName());
                    arrivalImage.setImageDrawable(getResources().getDrawable(idvuelo, getTheme()));
                    arrivalImage.setColorFilter(ContextCompat.getColor( this, R.color.actionbardefaultcolor ));
                    break;
                case "Train":
                    int idtren = getResources().getIdentifier("drawable/trenllegada", null, getPackageName());
                    arrivalImage.setImageDrawable(getResources().getDrawable(idtren, getTheme()));
                    arrivalImage.setColorFilter(ContextCompat.getColor( this, R.color.actionbardefaultcolor ));
                    break;
                case "Bus":
                    int idbus = getResources().getIdentifier("drawable/busentrada", null, getPackageName());
                    arrivalImage.setImageDrawable(getResources().getDrawable(idbus, getTheme()));
                    arrivalImage.setColorFilter(ContextCompat.getColor( this, R.color.actionbardefaultcolor ));
                    break;
                case "Cab":
                    int idcoche = getResources().getIdentifier("drawable/cochellegada", null, getPackageName());
                    arrivalImage.setImageDrawable(getResources().getDrawable(idcoche, getTheme()));
                    arrivalImage.setColorFilter(ContextCompat.getColor( this, R.color.actionbardefaultcolor ));
                    break;
                case "Ship":
                    break;
                case "Teleportation":
                    break;
            }
            arrivalAirport.setText(travel.getArrivalAirport());
            arrivalTerminal.setText(travel.getArrivalTerminal());
            arrivalHour.setText(travel.getArrivalHour());

            // The transfer section is shown when the transfer image value is not the text null.
            // The check runs once per page and gives the same result each time, since the transfer
            // fields do not change inside the loop.
            if(!imageTransfer.equalsIgnoreCase("null") && imageTransfer != null){
                // Called from the network thread; on-screen views must be changed on the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        personaHeader.setVisibility(View.VISIBLE);
                        persona.setVisibility(View.VISIBLE);
                        separador.setVisibility(View.VISIBLE);
                        infoRecogida.setVisibility(View.VISIBLE);
                        infoText.setVisibility(View.VISIBLE);
                        persona.setText(nameTransfer);
                    }
                });
            }


            // Pages are added on the UI thread in the order the loop queues them. The listener is
            // set again on each pass, which leaves the same listener in place.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    vFlipper.addView(pagina);
                    vFlipper.setOnTouchListener(parentListener);
                }
                });
        }
        if(dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * Reads the top-level data array and transfer object, and stores the transfer fields before
     * the loop, so a response without a transfer object yields an empty list. On any
     * JSONException, such as a missing key or a wrong type, parsing stops and the items built so
     * far are returned. A bad item therefore keeps the earlier items and drops itself and
     * everything after it.
     */
    private ArrayList<TravelModel> parseFlightJSON(String jsonString){
        ArrayList<TravelModel> list = new ArrayList<>();
        try {
            JSONObject mainJSON = new JSONObject(jsonString);
            JSONArray jsonArray = mainJSON.getJSONArray("data");
            JSONObject transfer = mainJSON.getJSONObject("transfer");
            imageTransfer = transfer.getString("image");
            nameTransfer = transfer.getString("name");
            phoneTransfer = transfer.getString("telephone");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject flightObject  = jsonArray.getJSONObject(i);
                TravelModel travel = new TravelModel();
                // getInt and getString throw for a missing key or a value that cannot be
                // converted, which ends the whole loop through the catch below.
                travel.setIdFlight(flightObject.getInt("idf"));
                travel.setIdItinerario(flightObject.getInt("idi"));
                travel.setType(flightObject.getString("type"));
                travel.setCompanyCode(flightObject.getString("companycode"));
                travel.setCompany(flightObject.getString("company"));
                travel.setFlightCode(flightObject.getString("flightCode"));
                travel.setPnr(flightObject.getString("PNR"));
                travel.setCity(flightObject.getString("city"));
                travel.setDepartureAirport(flightObject.getString("departureAirport"));
                travel.setDepartureAirportCode(flightObject.getString("departureAirportCode"));
                travel.setDepartureTerminal(flightObject.getString("departureTerminal"));
                travel.setDepartureDate(flightObject.getString("departureDate"));
                travel.setDepartureHour(flightObject.getString("departureHour"));
                travel.setArrivalAirport(flightObject.getString("arrivalAirport"));
                travel.setArrivalAirportCode(flightObject.getString("arrivalAirportCode"));
                travel.setArrivalTerminal(flightObject.getString("arrivalTerminal"));
                travel.setArrivalDate(flightObject.getString("arrivalDate"));
                travel.setArrivalHour(flightObject.getString("arrivalHour"));
                travel.setFlightStatus(flightObject.getString("flightStatus"));
                list.add(travel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  list;
    }

    /**
     * Up navigation from the action bar also closes the screen, as the toolbar arrow does.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }
}
