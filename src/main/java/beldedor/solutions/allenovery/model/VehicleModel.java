/*
 * Holds one vehicle; id, date, hour and the passenger list are fixed at construction, while the
 * type can be replaced through setVehicleType.
 */
package beldedor.solutions.allenovery.model;

import java.util.ArrayList;

/**
 * A transfer vehicle: date (yyyy-MM-dd), hour, its type (an index into Almacen.getVehicleTypes,
 * kept as text) and its passengers.
 */
public class VehicleModel {
    private int id;
    private String date;
    private String hour;
    /**
     * The type index is text, so a caller must parse it before indexing: "1" gives element 1, the
     * second entry of the list.
     */
    private String vehicleType;
    private ArrayList<PassengerModel> passengers;

    public VehicleModel(int id, String date, String hour, String vehicleType, ArrayList<PassengerModel> passengers) {
        this.id = id;
        this.date = date;
        this.hour = hour;
        this.vehicleType = vehicleType;
        this.passengers = passengers;
    }

    public int getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getHour() {
        return hour;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    /**
     * Returns the stored list itself, so adding or removing passengers through it changes this
     * vehicle.
     */
    public ArrayList<PassengerModel> getPassengers() {
        return passengers;
    }
}
