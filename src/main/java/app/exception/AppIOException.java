/*
 * Final checked IOException subtype, created with or without a detail message.
 */
package app.exception;

import java.io.IOException;

public final class AppIOException extends IOException {
    public AppIOException() {
        super();
    }

    public AppIOException(final String message) {
        super(message);
    }
}
