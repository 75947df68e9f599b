/*
 * Maps four ad resource kinds to the integers 0 to 3 and back. getNumber returns the stored value
 * and forNumber reverses it through a switch, while CONVERTER and getDescriptor expose shared
 * helper instances.
 */
package unnamed;

/**
 * Encapsulates the Ad Resource Types.
 */
public enum AdResourceType implements NumberedEnum {
    AD_RESOURCE_UNKNOWN(0),
    AD_RESOURCE_CREATIVE(1),
    AD_RESOURCE_POST_CLICK(2),
    AD_RESOURCE_AUTO_CLICK_DESTINATION(3);

    /**
     * This is the number used for the constant; the cases in forNumber must be kept in step with
     * these constructor arguments.
     */
    public final int value;

    AdResourceType(int value) {
        this.value = value;
    }

    public static final Converter<AdResourceType> CONVERTER = new AdResourceTypeConverter();

    @Override
    public final int getNumber() {
        return value;
    }

    /**
     * Any number outside 0 to 3 yields null rather than AD_RESOURCE_UNKNOWN, so forNumber(7)
     * returns null and callers must check for it.
     */
    public static AdResourceType forNumber(int value) {
        switch (value) {
            case 0:
                return AD_RESOURCE_UNKNOWN;
            case 1:
                return AD_RESOURCE_CREATIVE;
            case 2:
                return AD_RESOURCE_POST_CLICK;
            case 3:
                return AD_RESOURCE_AUTO_CLICK_DESTINATION;
            default:
                return null;
        }
    }

    public static IntFlagMatcher getDescriptor() {
        return AdResourceTypeMatcher.INSTANCE;
    }

    @Override
    public final String toString() {
        return "<" + AdResourceType.class.getName() + "@" + Integer.toHexString(System.identityHashCode(this)) + " number=" + value
                + " name=" + name() + ">";
    }
}
