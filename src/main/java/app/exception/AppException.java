/*
 * Final exception that hands its message straight to AppBaseException's constructor.
 */
package app.exception;

import app.base.AppBaseException;

public final class AppException extends AppBaseException {
    public AppException(final String message) {
        super(message);
    }
}
