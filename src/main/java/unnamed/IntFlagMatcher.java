/*
 * Single-method test that accepts or rejects an int value.
 */
package unnamed;

public interface IntFlagMatcher {
    boolean matchesFlag(int value);
}
