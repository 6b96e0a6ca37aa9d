package beldedor.solutions.allenovery.model;

/**
 * The logged-in user. Role 0 is a guest; any other role is staff. qr is the address of the
 * user's badge image.
 */
public class User {
    private int role;
    private String qr;

    public User(int role, String qr) {
        this.role = role;
        this.qr = qr;
    }

    public int getRole() {
        return role;
    }

    public String getQr() {
        return qr;
    }
}
