/*
 * Message holding an enabled flag and an integer level, changed only through its nested Builder.
 * The Builder's setters call zzazn and then write into the wrapped instance zzhkp through static
 * bridges, because the instance setters are private. Each setter also records presence in
 * bitField, so an explicit false or 0 can be told apart from an unset field. The static
 * initializer registers the shared default instance with Jra.zza, and zza returns new instances,
 * builders, the default or a lazily built shared parser, depending on the operation code.
 */
package unnamed;

public final class FlagsMessage extends Jra<FlagsMessage, FlagsMessage.Builder> implements usa {
    /**
     * Volatile so the double-checked locking in zza publishes a fully built parser to other
     * threads.
     */
    public static volatile Bsa<FlagsMessage> cachedParser;
    /**
     * Bit 0x1 is set once enabled is assigned and bit 0x2 once level is assigned; assigning false
     * or 0 still sets the bit.
     */
    public int bitField;
    public boolean enabled;
    public int level;
    public static final FlagsMessage DEFAULT_INSTANCE = new FlagsMessage();

    static {
        Jra.zza(FlagsMessage.class, DEFAULT_INSTANCE);
    }

    public static FlagsMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static FlagsMessage.Builder newBuilder() {
        return (FlagsMessage.Builder) DEFAULT_INSTANCE.zzazt();
    }

    /**
     * Static bridge that lets Builder reach the private setter.
     */
    public static void setEnabledInternal(FlagsMessage message, boolean value) {
        message.setEnabled(value);
    }

    public static void setLevelInternal(FlagsMessage message, int value) {
        message.setLevel(value);
    }

    public static final class Builder extends Jra.a<FlagsMessage, FlagsMessage.Builder> implements usa {
        public Builder() {
            super(FlagsMessage.getDefaultInstance());
        }

        public final boolean isEnabled() {
            return ((FlagsMessage) this.zzhkp).isEnabled();
        }

        public final FlagsMessage.Builder setEnabled(boolean value) {
            // zzazn is called before each write to zzhkp, and both setters rely on it running
            // first.
            zzazn();
            FlagsMessage.setEnabledInternal((FlagsMessage) this.zzhkp, value);
            return this;
        }

        public final FlagsMessage.Builder setLevel(int value) {
            zzazn();
            FlagsMessage.setLevelInternal((FlagsMessage) this.zzhkp, value);
            return this;
        }

        /**
         * The MethodTypeMap argument is ignored; it only gives zza's case 2 a separate constructor
         * to call with null.
         */
        public Builder(MethodTypeMap methodTypeMap) {
            this();
        }
    }

    private final void setEnabled(boolean value) {
        // Example: bitField 0 becomes 1, and with level already set (2) it becomes 3.
        this.bitField |= 1;
        this.enabled = value;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    private final void setLevel(int value) {
        this.bitField |= 2;
        this.level = value;
    }

    @Override // unnamed.Jra
    public final Object zza(int i, Object first, Object second) {
        // The operation code comes from MethodTypeMap.zzdi through a 1-based index, so i must be
        // at least 1 and within that table.
        switch (MethodTypeMap.zzdi[i - 1]) {
            case 1:
                return new FlagsMessage();
            case 2:
                return new FlagsMessage.Builder(null);
            case 3:
                Object[] objArr = {"", "", ""};
                return Jra.zza(DEFAULT_INSTANCE, "", objArr);
            case 4:
                return DEFAULT_INSTANCE;
            case 5:
                // The volatile field is read once and checked again under the class lock, so
                // concurrent callers create at most one parser.
                Bsa parser = cachedParser;
                if (parser == null) {
                    synchronized (FlagsMessage.class) {
                        parser = cachedParser;
                        if (parser == null) {
                            parser = new Jra.c<>(DEFAULT_INSTANCE);
                            cachedParser = parser;
                        }
                    }
                }
                return parser;
            case 6:
                return (byte) 1;
            case 7:
                return null;
            default:
                // Any mapped operation outside 1 to 7 is rejected.
                throw new UnsupportedOperationException();
        }
    }
}
