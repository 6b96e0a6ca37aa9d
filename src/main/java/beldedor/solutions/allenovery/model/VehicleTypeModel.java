package beldedor.solutions.allenovery.model;

/**
 * A kind of vehicle for transfers. Its position in Almacen.getVehicleTypes is the vehicle's type.
 */
public class VehicleTypeModel {
    private String name;
    private int maxPax;

    public VehicleTypeModel(String name, int maxPax) {
        this.name = name;
        this.maxPax = maxPax;
    }

    public String getName() {
        return name;
    }

    public int getMaxPax() {
        return maxPax;
    }
}
