/*
 * Mapper that converts a RawMessage and wraps the result in a one-element list. The instance field
 * holds a shared instance.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public final class SingleListFunction implements ValueMapper {
    public static final ValueMapper instance = new SingleListFunction();

    @Override
    public final Object apply(Object object) {
        // The input must be a RawMessage, or the cast throws. The list is immutable.
        List list = Collections.singletonList(MessageConverter.convert((RawMessage) object));
        return list;
    }
}
