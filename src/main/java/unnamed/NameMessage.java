/*
 * Protocol-buffer lite message with a single string field, name, which defaults to empty.
 * dynamicMethod serves the operations keyed by MethodToInvoke. VISIT merges using the strings'
 * non-emptiness as presence, and MERGE_FROM_STREAM reads field 1 and skips the others. GET_PARSER
 * lazily creates one shared parser from the frozen DEFAULT_INSTANCE, which parser() exposes for
 * reading this type from a stream.
 */
package unnamed;

import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

public final class NameMessage extends GeneratedMessageLite<NameMessage, NameMessage.NameMessageBuilder> implements NameMessageOrBuilder {
    public static final NameMessage DEFAULT_INSTANCE = new NameMessage();
    /**
     * Created lazily in GET_PARSER under the class lock; volatile so the unlocked check sees a
     * fully built parser.
     */
    public static volatile Parser<NameMessage> PARSER;
    /**
     * Field 1; the empty string stands for unset, both here and as the constructor default.
     */
    public String name;
    static {
        // Freezes the shared default so it can serve as prototype and starting point for builders.
        DEFAULT_INSTANCE.makeImmutable();
    }

    public NameMessage() {
        super();
        this.name = "";
    }

    public static NameMessage getDefaultInstance() {
        return NameMessage.DEFAULT_INSTANCE;
    }

    /**
     * Returns the lazily built shared parser obtained through GET_PARSER.
     */
    public static Parser<NameMessage> parser() {
        return NameMessage.DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    public final Object dynamicMethod(final MethodToInvoke methodToInvoke, final Object arg0, final Object arg1) {
        switch (methodToInvoke) {
            case IS_INITIALIZED:
                return NameMessage.DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                // There are no repeated fields, so there is nothing to freeze.
                return null;
            case NEW_BUILDER:
                return new NameMessage.NameMessageBuilder();
            case VISIT:
                final Visitor visitor = (Visitor)arg0;
                final NameMessage nameMessage = (NameMessage)arg1;
                // Presence flags are the strings' non-emptiness; the visitor decides from them
                // which of the two values to keep.
                this.name = visitor.visitString(!this.name.isEmpty(), this.name, !nameMessage.name.isEmpty(), nameMessage.name);
                if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {}
                return this;
            case NEW_MUTABLE_INSTANCE:
                return new NameMessage();
            case GET_DEFAULT_INSTANCE: {
                return NameMessage.DEFAULT_INSTANCE;
            }
            case MERGE_FROM_STREAM: {
                final CodedInputStream codedInput = (CodedInputStream)arg0;
                final ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite)arg1;
                int done = 0;
                while (done == 0) {
                    try {
                        // A tag of 0 marks the end of input.
                        final int tag = codedInput.q();
                        if (tag == 0) {
                            done = 1;
                        }
                        else if (tag == 10) {
                            // Tag 10 is field 1 with wire type 2 (1*8+2); each occurrence replaces
                            // name, so the last one in the stream wins.
                            this.name = codedInput.p();
                        }
                        else {
                            // Any other field is skipped; when skipField returns false, parsing
                            // stops.
                            if (codedInput.skipField(tag)) {
                                continue;
                            }
                            done = 1;
                        }
                    }
                    catch (InvalidProtocolBufferException e) {
                        // dynamicMethod declares no checked exceptions, so the failure is wrapped;
                        // setUnfinishedMessage attaches this partly filled message.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    }
                    catch (IOException e) {
                        // I/O errors are converted to InvalidProtocolBufferException first, so
                        // both paths carry the same type.
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                // The parsed name lives in this instance; the returned object is only the shared
                // default.
                return NameMessage.DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // Double-checked locking: the outer check avoids the lock once the parser exists,
                // and the inner one stops two threads from each creating one.
                if (NameMessage.PARSER == null) {
                    synchronized (NameMessage.class) {
                        if (NameMessage.PARSER == null) {
                            NameMessage.PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<NameMessage>(NameMessage.DEFAULT_INSTANCE);
                        }
                    }
                }
                return NameMessage.PARSER;
            }
        }
        // Reached for any MethodToInvoke not handled above.
        throw new UnsupportedOperationException();
    }

    /**
     * Builder that starts from the shared default instance and adds no setters of its own.
     */
    public static final class NameMessageBuilder extends GeneratedMessageLite.Builder<NameMessage, NameMessage.NameMessageBuilder> implements NameMessageOrBuilder {
        public NameMessageBuilder() {
            super(NameMessage.getDefaultInstance());
        }
    }
}
