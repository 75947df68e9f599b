/*
 * Protobuf-lite style message holding two ConfigValue fields, config_ and settings_, which both
 * start as ConfigValue.EMPTY. Each setter rejects null and sets a presence bit in bitField0_: bit
 * 1 for config and bit 2 for settings. The Builder calls ensureMutable and then writes through the
 * static setters into its instance. dynamicMethod maps the runtime's method number through
 * DynamicMethodKey.methodIndices to a case that creates instances or builders, returns the default
 * instance or shared parser, or reads or writes the memoized flag.
 */
package unnamed;

public final class ConfigMessage extends GeneratedMessage<ConfigMessage, ConfigMessage.Builder> implements MessageOrBuilder {
    public static final ConfigMessage DEFAULT_INSTANCE = new ConfigMessage();
    public static volatile Parser<ConfigMessage> cachedParser;
    public int bitField0_;
    /**
     * Case 6 of dynamicMethod reads this and case 7 writes it, 1 for a non-null argument and 0
     * otherwise; the starting 2 is a value case 7 never produces.
     */
    public byte memoizedIsInitialized = 2;
    public ConfigValue config_;
    /**
     * The chained assignment sets config_ and settings_ to ConfigValue.EMPTY in the same step.
     */
    public ConfigValue settings_ = config_ = ConfigValue.EMPTY;

    public static final class Builder extends GeneratedMessage.MessageBuilder<ConfigMessage, Builder> implements MessageOrBuilder {
        public Builder() {
            super(ConfigMessage.getDefaultInstance());
        }

        public Builder(DynamicMethodKey dynamicMethodKey) {
            this();
        }

        public final Builder setConfig(ConfigValue value) {
            ensureMutable();
            ConfigMessage.setConfig((ConfigMessage) this.instance, value);
            return this;
        }

        public final Builder setSettings(ConfigValue value) {
            ensureMutable();
            ConfigMessage.setSettings((ConfigMessage) this.instance, value);
            return this;
        }
    }

    static {
        // Static initializers run in textual order, so DEFAULT_INSTANCE is already built when it
        // is registered here.
        GeneratedMessage.registerDefaultInstance(ConfigMessage.class, DEFAULT_INSTANCE);
    }

    public static void setSettings(ConfigMessage message, ConfigValue value) {
        message.setSettingsInternal(value);
    }

    private final void setSettingsInternal(ConfigValue value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // After both setters have run, bitField0_ is 1 | 2 = 3.
        this.bitField0_ |= 2;
        this.settings_ = value;
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static ConfigMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private final void setConfigInternal(ConfigValue value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 1;
        this.config_ = value;
    }

    // Dispatches the generated-message operations selected by the method index.
    @Override
    public final Object dynamicMethod(int method, Object arg0, Object arg1) {
        // The method number is 1-based, so it is reduced by one before it indexes methodIndices.
        switch (DynamicMethodKey.methodIndices[method - 1]) {
            case 1:
                return new ConfigMessage();
            case 2:
                return new Builder(null);
            case 3:
                return newMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", ""});
            case 4:
                return DEFAULT_INSTANCE;
            case 5:
                // Double-checked creation: the volatile field lets a parser that is already set be
                // seen without locking, and the second read under the lock means concurrent first
                // callers build only one parser.
                Parser parser = cachedParser;
                if (parser == null) {
                    synchronized (ConfigMessage.class) {
                        parser = cachedParser;
                        if (parser == null) {
                            parser = new GeneratedMessage.DefaultParser<>(DEFAULT_INSTANCE);
                            cachedParser = parser;
                        }
                    }
                }
                return parser;
            case 6:
                return Byte.valueOf(this.memoizedIsInitialized);
            case 7:
                this.memoizedIsInitialized = (byte) (arg0 != null ? 1 : 0);
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public static void setConfig(ConfigMessage message, ConfigValue value) {
        message.setConfigInternal(value);
    }
}
