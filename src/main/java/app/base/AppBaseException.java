package app.base;

/** The app's unchecked exception base: a message and nothing more. */
public class AppBaseException extends RuntimeException {
    public AppBaseException(String message) {
        super(message);
    }
}
