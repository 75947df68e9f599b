package app.ixvira.exceptions;

/**
 * Thrown when the device is not supported.
 */
public class DeviceUnsupportedException extends Exception {
    public DeviceUnsupportedException(String message) {
        super(message);
    }
}
