/*
 * Holds the session as fields of the Application object, which Android creates once per process,
 * so values set by one screen are seen by all until the process ends.
 */
package beldedor.solutions.allenovery.utils;

import android.app.Application;

import beldedor.solutions.allenovery.model.Evento;
import beldedor.solutions.allenovery.model.User;
import beldedor.solutions.allenovery.model.VehicleTypeModel;

import java.util.ArrayList;

/**
 * The session, kept by the application: the login fills it and every screen reads it.
 */
public class Almacen extends Application {
    /**
     * token and usuario stay null until set, so each getter returns null before that.
     */
    private String token;
    private User usuario;
    private Evento evento;
    /**
     * Starts as an empty list rather than null, so reads before setVehicleTypes see no types;
     * setVehicleTypes replaces the list itself.
     */
    private ArrayList<VehicleTypeModel> vehicleTypes = new ArrayList<>();
    private String instagramUrl;
    private String twitterUrl;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public User getUsuario() {
        return usuario;
    }

    public void setUsuario(User usuario) {
        this.usuario = usuario;
    }

    public Evento getEvento() {
        return evento;
    }

    public void setEvento(Evento evento) {
        this.evento = evento;
    }

    /**
     * Both colour getters read through evento, so calling either before setEvento throws a
     * NullPointerException.
     */
    public String getBgColor() {
        return evento.getBgColor();
    }

    public String getColor() {
        return evento.getColor();
    }

    public ArrayList<VehicleTypeModel> getVehicleTypes() {
        return vehicleTypes;
    }

    public void setVehicleTypes(ArrayList<VehicleTypeModel> vehicleTypes) {
        this.vehicleTypes = vehicleTypes;
    }

    public String getInstagramUrl() {
        return instagramUrl;
    }

    public void setInstagramUrl(String instagramUrl) {
        this.instagramUrl = instagramUrl;
    }

    public String getTwitterUrl() {
        return twitterUrl;
    }

    public void setTwitterUrl(String twitterUrl) {
        this.twitterUrl = twitterUrl;
    }
}
