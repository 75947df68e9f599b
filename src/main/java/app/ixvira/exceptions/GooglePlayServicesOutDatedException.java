package app.ixvira.exceptions;

/**
 * Thrown when the installed "Google Play Services" needs to be updated in the device.
 */
public class GooglePlayServicesOutDatedException extends Exception {
    public GooglePlayServicesOutDatedException(String message) {
        super(message);
    }
}
