/*
 * Declares a boolean availability check, isAvailable, on a plain instantiable class.
 */
package unnamed;

public class Probe {
    public boolean isAvailable() {
        throw null;
    }
}
