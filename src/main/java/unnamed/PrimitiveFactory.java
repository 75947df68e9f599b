package unnamed;

import java.security.GeneralSecurityException;

/**
 * A factory that produces a primitive from a {@code PrimitiveSet<P>}.
 *
 * @param <P> the primitive for which this factory produces objects
 */
public interface PrimitiveFactory<P> {
    /**
     * @return the instance of the primitive that this factory produces
     * @throws GeneralSecurityException
     */
    P getPrimitive(PrimitiveSet<P> primitiveSet) throws GeneralSecurityException;

    /**
     * @return the type of the primitive that this factory produces
     */
    Class<P> getPrimitiveClass();
}
