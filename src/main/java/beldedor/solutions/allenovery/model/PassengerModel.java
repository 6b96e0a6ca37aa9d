/*
 * Holds one passenger; id and name are fixed at construction, while flight details, date, hour and
 * status can be changed afterwards through setters.
 */
package beldedor.solutions.allenovery.model;

/**
 * A passenger of a transfer vehicle. status: 0 pending, 1 on the way, 2 cancelled. date is shown
 * as it comes (dd/MM/yyyy), hour as HH:mm.
 */
public class PassengerModel {
    private int id;
    private String name;
    private String flight;
    private String hour;
    private String date;
    private String airport;
    private String terminal;
    /**
     * Nothing limits status to 0, 1 or 2; setStatus and the constructor accept any int.
     */
    private int status;

    /**
     * Arguments follow field order; name, flight, hour, date, airport and terminal are all
     * Strings, so swapping two of them compiles and stores the wrong value.
     */
    public PassengerModel(int id, String name, String flight, String hour, String date, String airport, String terminal, int status) {
        this.id = id;
        this.name = name;
        this.flight = flight;
        // hour and date are separate texts; nothing joins or checks them, so, for example, "25:00"
        // is stored as given.
        this.hour = hour;
        this.date = date;
        this.airport = airport;
        this.terminal = terminal;
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFlight() {
        return flight;
    }

    public void setFlight(String flight) {
        this.flight = flight;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAirport() {
        return airport;
    }

    public void setAirport(String airport) {
        this.airport = airport;
    }

    public String getTerminal() {
        return terminal;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
