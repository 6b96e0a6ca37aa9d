/*
 * Holds one travel leg as plain fields with getters and setters; values are stored and returned
 * unchanged, and nothing ties a field to type, so a leg of any type can carry any of them.
 */
package beldedor.solutions.allenovery.model;

/**
 * One leg of the user's travel: a flight, train, bus or cab (type Air, Train, Bus, Cab, ...), with
 * its departure and arrival.
 */
public class TravelModel {
    /**
     * idFlight, idItinerario, city, both airport codes and flightStatus have setters but no
     * getters, so they can be filled yet not read back outside this class.
     */
    private int idFlight;
    private int idItinerario;
    /**
     * type is plain text, so any value is accepted, not only the kinds named in the class comment.
     */
    private String type;
    /**
     * companyCode and company are stored independently; setting one never fills or changes the
     * other.
     */
    private String companyCode;
    private String company;
    private String flightCode;
    /**
     * pnr is kept exactly as given; nothing checks its length or characters.
     */
    private String pnr;
    private String city;
    private String departureAirport;
    private String departureAirportCode;
    /**
     * Terminals are texts, so a missing terminal is whatever the caller set, or null if never set.
     */
    private String departureTerminal;
    /**
     * Each end keeps its date and hour as two separate texts; nothing joins them or checks that
     * the arrival comes after the departure.
     */
    private String departureDate;
    private String departureHour;
    private String arrivalAirport;
    private String arrivalAirportCode;
    private String arrivalTerminal;
    private String arrivalDate;
    private String arrivalHour;
    private String flightStatus;

    public void setIdFlight(int idFlight) {
        this.idFlight = idFlight;
    }

    public void setIdItinerario(int idItinerario) {
        this.idItinerario = idItinerario;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getFlightCode() {
        return flightCode;
    }

    public void setFlightCode(String flightCode) {
        this.flightCode = flightCode;
    }

    public String getPnr() {
        return pnr;
    }

    public void setPnr(String pnr) {
        this.pnr = pnr;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDepartureAirport() {
        return departureAirport;
    }

    public void setDepartureAirport(String departureAirport) {
        this.departureAirport = departureAirport;
    }

    public void setDepartureAirportCode(String departureAirportCode) {
        this.departureAirportCode = departureAirportCode;
    }

    public String getDepartureTerminal() {
        return departureTerminal;
    }

    public void setDepartureTerminal(String departureTerminal) {
        this.departureTerminal = departureTerminal;
    }

    public String getDepartureDate() {
        return departureDate;
    }

    public void setDepartureDate(String departureDate) {
        this.departureDate = departureDate;
    }

    public String getDepartureHour() {
        return departureHour;
    }

    public void setDepartureHour(String departureHour) {
        this.departureHour = departureHour;
    }

    public String getArrivalAirport() {
        return arrivalAirport;
    }

    public void setArrivalAirport(String arrivalAirport) {
        this.arrivalAirport = arrivalAirport;
    }

    public void setArrivalAirportCode(String arrivalAirportCode) {
        this.arrivalAirportCode = arrivalAirportCode;
    }

    public String getArrivalTerminal() {
        return arrivalTerminal;
    }

    public void setArrivalTerminal(String arrivalTerminal) {
        this.arrivalTerminal = arrivalTerminal;
    }

    public String getArrivalDate() {
        return arrivalDate;
    }

    public void setArrivalDate(String arrivalDate) {
        this.arrivalDate = arrivalDate;
    }

    public String getArrivalHour() {
        return arrivalHour;
    }

    public void setArrivalHour(String arrivalHour) {
        this.arrivalHour = arrivalHour;
    }

    public void setFlightStatus(String flightStatus) {
        this.flightStatus = flightStatus;
    }
}
