/*
 * Protocol-buffer lite message holding three DeviceInfo sub-messages (session, device, app), a
 * Settings2 and a repeated list of Item. dynamicMethod is the single entry point keyed by
 * MethodToInvoke. Stream parsing there fills the fields and records presence in bitField0. VISIT
 * merges another instance in, and GET_PARSER lazily builds the shared parser. DEFAULT_INSTANCE is
 * frozen in the static initializer and serves as default value, parsing prototype and starting
 * point for builders. The DeviceInfo getters put default instances in place of unset fields.
 */
package unnamed;

import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.io.InputStream;

public final class ClientConfig extends GeneratedMessageLite<ClientConfig, ClientConfig.ClientConfigBuilder> implements ClientConfigOrBuilder {
    public static final ClientConfig DEFAULT_INSTANCE = new ClientConfig();
    /**
     * Created lazily under the class lock in GET_PARSER; volatile so the unlocked first check sees
     * a fully built parser.
     */
    public static volatile Parser<ClientConfig> PARSER;
    /**
     * Presence bits for the singular message fields: 0x1 sessionInfo, 0x2 deviceInfo, 0x4 appInfo,
     * 0x8 settings. Stream parsing sets them and reads them to decide whether a repeated
     * occurrence merges into the earlier value.
     */
    public int bitField0;
    public DeviceInfo sessionInfo;
    public Settings2 settings;
    public DeviceInfo deviceInfo;
    public DeviceInfo appInfo;
    public Internal.ProtobufList<Item> items;
    static {
        // Freezing runs MAKE_IMMUTABLE, which locks the items list so the shared default cannot
        // gain elements.
        DEFAULT_INSTANCE.makeImmutable();
    }

    public ClientConfig() {
        super();
        // items starts as the shared empty protobuf list rather than null; parsing copies it to a
        // mutable list before the first add.
        this.items = emptyProtobufList();
    }

    public static ClientConfig getDefaultInstance() {
        return ClientConfig.DEFAULT_INSTANCE;
    }

    /**
     * Returns the DeviceInfo default instance in place of null, so callers get a value even when
     * the field was never set; getAppInfo and getSessionInfo do the same.
     */
    public DeviceInfo getDeviceInfo() {
        DeviceInfo deviceInfo;
        if (this.deviceInfo == null) {
            deviceInfo = DeviceInfo.getDefaultInstance();
        } else {
            deviceInfo = this.deviceInfo;
        }
        return deviceInfo;
    }

    public DeviceInfo getAppInfo() {
        DeviceInfo deviceInfo;
        if (this.appInfo == null) {
            deviceInfo = DeviceInfo.getDefaultInstance();
        } else {
            deviceInfo = this.appInfo;
        }
        return deviceInfo;
    }

    public DeviceInfo getSessionInfo() {
        DeviceInfo deviceInfo;
        if (this.sessionInfo == null) {
            deviceInfo = DeviceInfo.getDefaultInstance();
        } else {
            deviceInfo = this.sessionInfo;
        }
        return deviceInfo;
    }

    @Override
    public final Object dynamicMethod(final MethodToInvoke methodToInvoke, final Object arg0, final Object arg1) {
        switch (methodToInvoke) {
            // No field checks are made here; every instance reports as initialized by returning a
            // non-null value.
            case IS_INITIALIZED:
                return ClientConfig.DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                // items is the only collection field; once frozen, adding to it throws.
                this.items.makeImmutable();
                return null;
            case NEW_BUILDER:
                return new ClientConfig.ClientConfigBuilder();
            case VISIT:
                final Visitor visitor = (Visitor)arg0;
                final ClientConfig clientConfig = (ClientConfig)arg1;
                // Each field is combined with the other message's field by the visitor, so the
                // rule applied depends on which visitor is passed in.
                this.sessionInfo = visitor.visitMessage(this.sessionInfo, clientConfig.sessionInfo);
                this.deviceInfo = visitor.visitMessage(this.deviceInfo, clientConfig.deviceInfo);
                this.appInfo = visitor.visitMessage(this.appInfo, clientConfig.appInfo);
                this.settings = visitor.visitMessage(this.settings, clientConfig.settings);
                this.items = visitor.visitList(this.items, clientConfig.items);
                // Presence bits combine only when merging, e.g. this with 0x1 and the other with
                // 0x6 ends with 0x7.
                if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                    this.bitField0 |= clientConfig.bitField0;
                }
                return this;
            case NEW_MUTABLE_INSTANCE:
                return new ClientConfig();
            case GET_DEFAULT_INSTANCE: {
                return ClientConfig.DEFAULT_INSTANCE;
            }
            case MERGE_FROM_STREAM: {
                final CodedInputStream codedInput = (CodedInputStream)arg0;
                final ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite)arg1;
                // done stays 0 until tag 0 or an unknown field that cannot be handled ends the
                // loop.
                int done = 0;
                while (done == 0) {
                    try {
                        final int tag = codedInput.q();
                        // A tag of 0 marks the end of input.
                        if (tag == 0) {
                            done = 1;
                        }
                        else if (tag == 10) {
                            // Under protobuf wire encoding a tag is field number times 8 plus wire
                            // type, so 10 is field 1 with type 2 (1*8+2). When sessionInfo was
                            // already read, its builder receives the new message through
                            // mergeFrom, so two occurrences combine, with fields set in the newer
                            // one taking precedence.
                            DeviceInfo.DeviceInfoBuilder deviceInfoBuilder = null;
                            if ((this.bitField0 & 0x1) == 0x1) {
                                deviceInfoBuilder = (DeviceInfo.DeviceInfoBuilder)this.sessionInfo.toBuilder();
                            }
                            this.sessionInfo = codedInput.readMessage(DeviceInfo.parser(), extensionRegistry);
                            if (deviceInfoBuilder != null) {
                                deviceInfoBuilder.mergeFrom(this.sessionInfo);
                                this.sessionInfo = deviceInfoBuilder.buildPartial();
                            }
                            this.bitField0 |= 0x1;
                        }
                        else if (tag == 18) {
                            // Tag 18 (2*8+2): the same merge-on-repeat handling for deviceInfo,
                            // guarded by bit 0x2.
                            DeviceInfo.DeviceInfoBuilder deviceInfoBuilder2 = null;
                            if ((this.bitField0 & 0x2) == 0x2) {
                                deviceInfoBuilder2 = (DeviceInfo.DeviceInfoBuilder)this.deviceInfo.toBuilder();
                            }
                            this.deviceInfo = codedInput.readMessage(DeviceInfo.parser(), extensionRegistry);
                            if (deviceInfoBuilder2 != null) {
                                deviceInfoBuilder2.mergeFrom(this.deviceInfo);
                                this.deviceInfo = deviceInfoBuilder2.buildPartial();
                            }
                            this.bitField0 |= 0x2;
                        }
                        else if (tag == 26) {
                            // Tag 26 (3*8+2): appInfo, guarded by bit 0x4.
                            DeviceInfo.DeviceInfoBuilder deviceInfoBuilder3 = null;
                            if ((this.bitField0 & 0x4) == 0x4) {
                                deviceInfoBuilder3 = (DeviceInfo.DeviceInfoBuilder)this.appInfo.toBuilder();
                            }
                            this.appInfo = codedInput.readMessage(DeviceInfo.parser(), extensionRegistry);
                            if (deviceInfoBuilder3 != null) {
                                deviceInfoBuilder3.mergeFrom(this.appInfo);
                                this.appInfo = deviceInfoBuilder3.buildPartial();
                            }
                            this.bitField0 |= 0x4;
                        }
                        else if (tag == 34) {
                            // Tag 34 (4*8+2): settings, guarded by bit 0x8 and merged through a
                            // Settings2 builder.
                            Settings2.SettingsBuilder settingsBuilder = null;
                            if ((this.bitField0 & 0x8) == 0x8) {
                                settingsBuilder = (Settings2.SettingsBuilder)this.settings.toBuilder();
                            }
                            this.settings = codedInput.readMessage(Settings2.parser(), extensionRegistry);
                            if (settingsBuilder != null) {
                                settingsBuilder.mergeFrom(this.settings);
                                this.settings = (Settings2)settingsBuilder.buildPartial();
                            }
                            this.bitField0 |= 0x8;
                        }
                        else if (tag == 42) {
                            // Tag 42 (5*8+2): each occurrence appends one Item. The list may still
                            // be the shared empty list or a frozen one, so it is copied to a
                            // mutable list first.
                            if (!this.items.isModifiable()) {
                                this.items = GeneratedMessageLite.mutableCopy(this.items);
                            }
                            this.items.add(codedInput.readMessage(Item.parser(), extensionRegistry));
                        }
                        else {
                            // parseUnknownField returning true lets the loop go on; false stops
                            // parsing.
                            if (this.parseUnknownField(tag, codedInput)) {
                                continue;
                            }
                            done = 1;
                            continue;
                        }
                        continue;
                    }
                    catch (InvalidProtocolBufferException e) {
                        // dynamicMethod declares no checked exceptions, so the failure is wrapped;
                        // setUnfinishedMessage attaches this partly filled message.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    }
                    catch (IOException e) {
                        // Plain I/O errors are converted to InvalidProtocolBufferException first,
                        // so both paths carry the same type inside the RuntimeException.
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                // Parsed data lives in this instance; the returned object is only the shared
                // default.
                return ClientConfig.DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // Double-checked locking: the outer check skips the lock once the parser exists,
                // and the inner one stops two threads from each creating one.
                if (ClientConfig.PARSER == null) {
                    synchronized (ClientConfig.class) {
                        if (ClientConfig.PARSER == null) {
                            ClientConfig.PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<ClientConfig>(ClientConfig.DEFAULT_INSTANCE);
                        }
                    }
                }
                return ClientConfig.PARSER;
            }
        }
        // Reached for any MethodToInvoke not handled above.
        throw new UnsupportedOperationException();
    }

    public static ClientConfig parseFrom(final InputStream inputStream) throws IOException {
        // Uses DEFAULT_INSTANCE as the type prototype for the inherited two-argument parseFrom.
        return parseFrom(ClientConfig.DEFAULT_INSTANCE, inputStream);
    }

    /**
     * Builder that starts from the shared default instance and adds no setters of its own.
     */
    public static final class ClientConfigBuilder extends GeneratedMessageLite.Builder<ClientConfig, ClientConfig.ClientConfigBuilder> implements ClientConfigOrBuilder {
        public ClientConfigBuilder() {
            super(ClientConfig.getDefaultInstance());
        }
    }
}
