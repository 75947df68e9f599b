/*
 * Holds one process-wide set of SkippableMatchers that callers add to or read through
 * getInstance().getMatchers().
 */
package unnamed;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/** The matchers every {@link MessageFilter} checks besides its own. */
public final class MatcherRegistry {
    private static final MatcherRegistry instance = new MatcherRegistry();

    /**
     * Copy-on-write, so a loop over the set while another thread adds a matcher walks a stable
     * snapshot.
     */
    private final Set<SkippableMatcher> matchers = new CopyOnWriteArraySet<>();

    public static MatcherRegistry getInstance() {
        return instance;
    }

    public Set<SkippableMatcher> getMatchers() {
        return matchers;
    }
}
