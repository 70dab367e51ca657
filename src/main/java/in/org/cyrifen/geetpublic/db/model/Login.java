package in.org.cyrifen.geetpublic.db.model;

/**
 * Holds the credentials typed for a sign-in request.
 */
public class Login {
    private String username;
    private String password;

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
