package beldedor.solutions.allenovery.model;

/**
 * The event the user logged into, with its two colours as colour strings ("#RRGGBB").
 */
public class Evento {
    private int id;
    private String color;
    private String bgColor;

    public Evento(int id, String color, String bgColor) {
        this.id = id;
        this.color = color;
        this.bgColor = bgColor;
    }

    public int getId() {
        return id;
    }

    public String getColor() {
        return color;
    }

    public String getBgColor() {
        return bgColor;
    }
}
