package app.ixvira.exceptions;

/**
 * Thrown when the "Google Play Services" is not installed.
 */
public class GooglePlayServicesNotInstalledException extends Exception {
    public GooglePlayServicesNotInstalledException(String message) {
        super(message);
    }
}
