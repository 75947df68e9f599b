/*
 * Static helpers for null-safe equality, hashing over several values, and building text of the
 * form SimpleName{a=1, b=2}. ToStringHelper collects name=value pairs in order and joins them on
 * toString.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ObjectHelper {
    /**
     * Every call throws AssertionError, so the class is used only through its static methods.
     */
    public ObjectHelper() {
        throw new AssertionError("Uninstantiable");
    }

    public static boolean equal(Object a, Object b) {
        // Two nulls are equal; a null first argument against a non-null second is not, and
        // otherwise a.equals decides.
        return a == b || (a != null && a.equals(b));
    }

    public static int hashCode(Object... objects) {
        return Arrays.hashCode(objects);
    }

    public static ToStringHelper toStringHelper(Object instance) {
        return new ToStringHelper(instance);
    }

    public static final class ToStringHelper {
        public final List<String> values;
        public final Object value;

        public ToStringHelper(Object value) {
            this.value = Preconditions.checkNotNull(value);
            this.values = new ArrayList();
        }

        public final ToStringHelper add(String name, Object value) {
            List list = this.values;
            String str = (String) Preconditions.checkNotNull(name);
            String valueOf = String.valueOf(value);
            // Capacity is the name length, plus one for '=', plus the value length; for example,
            // id and 42 give 5. A null value is written as null.
            StringBuilder stringBuilder = new StringBuilder((String.valueOf(str).length() + 1) + String.valueOf(valueOf).length());
            stringBuilder.append(str).append("=").append(valueOf);
            list.add(stringBuilder.toString());
            return this;
        }

        @Override
        public final String toString() {
            StringBuilder stringBuilder = new StringBuilder(100).append(this.value.getClass().getSimpleName()).append('{');
            int size = this.values.size();
            for (int i = 0; i < size; i++) {
                stringBuilder.append((String) this.values.get(i));
                if (i < size - 1) {
                    stringBuilder.append(", ");
                }
            }
            return stringBuilder.append('}').toString();
        }
    }
}
