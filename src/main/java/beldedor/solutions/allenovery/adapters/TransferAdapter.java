/*
 * Fills a list of passengers for the arrivals screen, one row each showing name, flight, hour and
 * a coloured status label. The row's new-car button opens a modal with the passenger's details.
 * For a user whose role is 1, that modal lets the user change the date and hour through pickers,
 * change the airport, terminal and flight through a text dialog, and change the status through a
 * spinner. These edits write straight into the shared passenger list. A status pick is sent to the
 * activity at once. Save stores the last picked status in the model and passes the passenger to
 * the activity, and the modal's new-car button asks the activity for a new vehicle. The two dialog
 * fields and chosenStatus are shared by every row.
 */
package beldedor.solutions.allenovery.adapters;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import beldedor.solutions.allenovery.R;
import beldedor.solutions.allenovery.activities.modules.ArrivalsListActivity;
import beldedor.solutions.allenovery.model.PassengerModel;
import beldedor.solutions.allenovery.utils.Almacen;

import java.util.ArrayList;
import java.util.Calendar;

public class TransferAdapter extends ArrayAdapter<PassengerModel> {

    private Context ctx;
    private ArrayList<PassengerModel> datos;
    private ArrivalsListActivity activity;
    private Dialog customDialog;
    private Dialog editDialog;
    private Almacen almacen;
    /**
     * One field for all rows: it holds the last spinner pick made in any modal, or 0 if none has
     * been made yet.
     */
    private int chosenStatus;
    private ArrayList<Integer> statuses;

    public TransferAdapter(@NonNull Context context, ArrayList<PassengerModel> datos, ArrivalsListActivity activity, Almacen almacen) {
        super(context, R.layout.transfer_item_layout, datos);
        ctx = context;
        this.datos = datos;
        this.activity = activity;
        this.almacen = almacen;
        // The spinner's items are 0, 1 and 2, so a spinner index equals a status code:
        // setSelection(getStatus()) shows the stored status, and the selected position is used as
        // the new code.
        statuses = new ArrayList<>();
        statuses.add(0);
        statuses.add(1);
        statuses.add(2);
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A new row view is inflated on every call, so the labels and listeners below are set up
        // fresh each time.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.transfer_item_layout, null);
        final TextView nombre = view.findViewById(R.id.name);
        final TextView status = view.findViewById(R.id.status);
        final TextView flight = view.findViewById(R.id.flightnum);
        final TextView hora = view.findViewById(R.id.hour);
        Button newcar = view.findViewById(R.id.newcarbutton);

        nombre.setText(datos.get(position).getName());
        flight.setText(ctx.getString(R.string.flight)+": "+datos.get(position).getFlight());
        hora.setText(ctx.getString(R.string.hour)+": "+datos.get(position).getHour());
        // Codes 0, 1 and 2 give pending, on the way and cancelled, each with its own background
        // colour; any other code shows the unknown text over the layout's own background.
        switch (datos.get(position).getStatus()){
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
            default:
                status.setText(ctx.getString(R.string.unknown));
                break;
        }
        status.setTextColor(ctx.getColor(R.color.white));
        newcar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // The current date and time, read when the button is tapped, are only the pickers'
                // starting values, not the passenger's stored date or hour.
                Calendar calendar = Calendar.getInstance();
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                int year = calendar.get(Calendar.YEAR);
                int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);

                Log.i("Alex", "Creamos nuevo coche para el pasajero "+datos.get(position).getName());
                // A fresh dialog replaces the field's value on every tap, and the save and new-car
                // buttons dismiss whatever dialog the field holds when they are tapped.
                customDialog = new Dialog(ctx, R.style.Theme_Dialog_Translucent);
                customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                customDialog.setContentView(R.layout.transfer_modal_layout);
                TextView modalname = customDialog.findViewById(R.id.name);
                final TextView date = customDialog.findViewById(R.id.date);
                final TextView hour = customDialog.findViewById(R.id.hour);
                final TextView airport = customDialog.findViewById(R.id.airport);
                final TextView terminal = customDialog.findViewById(R.id.terminal);
                // This local shadows the row's flight label, so a flight edit changes only the
                // modal's text and the model, not the row.
                final TextView flight = customDialog.findViewById(R.id.flight);
                Spinner spinner = customDialog.findViewById(R.id.statusspinner);
                Button savechanges = customDialog.findViewById(R.id.savechanges);
                Button newcar = customDialog.findViewById(R.id.newcar);
                modalname.setText(ctx.getString(R.string.name)+": "+datos.get(position).getName());
                date.setText(ctx.getString(R.string.date)+": "+datos.get(position).getDate());
                date.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Users with any role other than 1 can open the modal but their taps on
                        // the date change nothing.
                        if (almacen.getUsuario().getRole()==1){
                            new DatePickerDialog(ctx, new DatePickerDialog.OnDateSetListener(){

                                @Override
                                public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {
                                    // DatePicker months count from 0. Day 5 with month index 2
                                    // becomes "05/03/" followed by the year.
                                    selectedMonth = selectedMonth + 1;
                                    String day = selectedDay<10?"0"+String.valueOf(selectedDay):String.valueOf(selectedDay);
                                    String month = selectedMonth<10?"0"+String.valueOf(selectedMonth):String.valueOf(selectedMonth);
                                    String year = String.valueOf(selectedYear);
                                    String scheduledDate = day+"/"+month+"/"+year;
                                    date.setText(ctx.getString(R.string.date)+": "+scheduledDate);
                                    // The new date stays in the in-memory model until
                                    // savePassengerData is called with it.
                                    datos.get(position).setDate(scheduledDate);
                                }
                            }, year, month, day).show();
                        }
                    }
                });
                hour.setText(ctx.getString(R.string.hour)+": "+datos.get(position).getHour());
                airport.setText(ctx.getString(R.string.airport)+": "+datos.get(position).getAirport());
                airport.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (almacen.getUsuario().getRole()==1){
                            //En caso de que sea admin, dejamos cambiar el nombre del aeropuerto. En caso de que sea miembro
                            //no se lo dejamos
                            ShowDialog(airport, R.string.airport, "airport", position);
                        }
                    }
                });

                terminal.setText(ctx.getString(R.string.terminal)+": "+datos.get(position).getTerminal());
                terminal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (almacen.getUsuario().getRole()==1){
                            //En caso de que sea admin, dejamos cambiar el nombre de la terminal. En caso de que sea miembro
                            //no se lo dejamos
                            ShowDialog(terminal, R.string.terminal, "terminal", position);
                        }
                    }
                });
                flight.setText(ctx.getString(R.string.flight)+": "+datos.get(position).getFlight());
                flight.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View view) {
                        if (almacen.getUsuario().getRole()==1){
                            //En caso de que sea admin, dejamos cambiar el nombre del vuelo. En caso de que sea miembro
                            //no se lo dejamos
                            ShowDialog(flight, R.string.flight, "flight", position);
                        }
                    }
                });
                //Asignamos al spinner un adaptador con los estados posibles
                spinner.setAdapter(new StatusSpinnerAdapter(ctx, statuses));
                // A stored status above 2 has no spinner item to select.
                spinner.setSelection(datos.get(position).getStatus());
                // Without this listener, a user whose role is not 1 never changes chosenStatus.
                if (almacen.getUsuario().getRole()==1){
                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int selectedPosition, long l) {
                            Log.i("Alex", "Elegido el item "+selectedPosition);
                            chosenStatus = selectedPosition;
                            // The activity is told of the new status as soon as it is picked,
                            // before and apart from any save.
                            activity.UpdatePassengerStatus(chosenStatus, datos.get(position).getId());
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                }
                savechanges.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (almacen.getUsuario().getRole()==1){
                            Log.i("Alex", "Enviamos usuario");
                            customDialog.dismiss();
                            // The model's status is overwritten with chosenStatus before the whole
                            // passenger is handed to the activity.
                            datos.get(position).setStatus(chosenStatus);
                            activity.savePassengerData(datos.get(position));
                        }else{
                            customDialog.dismiss();
                        }
                    }
                });
                newcar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (almacen.getUsuario().getRole()==1){
                            Log.i("Alex", "Nuevo coche");
                            // The activity gets the passenger model, including any edits made in
                            // this modal, and the dialog then closes.
                            activity.NewVehicle(datos.get(position));
                            customDialog.dismiss();
                        }else{
                            customDialog.dismiss();
                        }
                    }
                });
                hour.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The if has no braces, so it guards only the next statement: building and
                        // showing the time picker.
                        if(almacen.getUsuario().getRole()==1)
                        new TimePickerDialog(ctx, new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                                // Hour 9 and minute 5 become "09:05"; the picker is set to 24-hour
                                // mode.
                                String hora = selectedHour<10?"0"+selectedHour:String.valueOf(selectedHour);
                                String minuto = selectedMinute<10?"0"+selectedMinute:String.valueOf(selectedMinute);
                                String horacompleta = hora+":"+minuto;
                                hour.setText(ctx.getString(R.string.hour)+":"+horacompleta);
                                datos.get(position).setHour(horacompleta);
                            }
                        }, hourOfDay, minute, true).show();
                    }
                });
                customDialog.show();
            }
        });
        return view;
    }

    /**
     * Opens a text dialog for one field. ID is the string resource used as the label's prefix.
     * tipo picks the model field: "airport" or "terminal" in any letter case, and any other value
     * sets the flight. Whatever is typed, even empty text, replaces the label text and the field.
     */
    private void ShowDialog(final TextView changeable, final int ID, final String tipo, final int position) {
        editDialog = new Dialog(ctx, R.style.Theme_Dialog_Translucent);
        editDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back and outside taps don't close it, so it ends only through OK or Cancel.
        editDialog.setCancelable(false);
        editDialog.setContentView(R.layout.edit_layout);
        Button ok = editDialog.findViewById(R.id.okbutton);
        Button cancel = editDialog.findViewById(R.id.cancelbutton);
        final EditText question = editDialog.findViewById(R.id.question);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The EditText still holds its text after the dialog closes, so reading it after
                // dismiss works.
                editDialog.dismiss();
                String newval = question.getText().toString();
                changeable.setText(ctx.getString(ID)+": "+newval);
                if (tipo.equalsIgnoreCase("airport")){
                    datos.get(position).setAirport(newval);
                }else if (tipo.equalsIgnoreCase("terminal")){
                    datos.get(position).setTerminal(newval);
                }else{
                    datos.get(position).setFlight(newval);
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editDialog.dismiss();
            }
        });
        editDialog.show();

    }
}
