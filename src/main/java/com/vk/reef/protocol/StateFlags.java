/*
 * Holds three boolean flags as a protobuf-lite message and converts them to and from the wire
 * format. Callers get instances through newBuilder(), whose Builder copies the shared frozen
 * default before each setter, and read them back through parser(). The lite runtime calls
 * dynamicMethod for cloning, merging, stream parsing and parser lookup. Serialization writes only
 * flags that are true, and getSerializedSize caches its result in memoizedSerializedSize, so field
 * changes after the first measurement would not be reflected.
 */
package com.vk.reef.protocol;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class StateFlags extends GeneratedMessageLite<StateFlags, StateFlags.Builder> implements ReefProtocol6 {
    /**
     * Created lazily on the first GET_PARSER request; volatile so the double-checked locking in
     * dynamicMethod publishes a fully built parser to other threads.
     */
    private static volatile Parser<StateFlags> parser;
    private static final StateFlags defaultInstance = new StateFlags();
    private boolean enabled_;
    private boolean locked_;
    private boolean visible_;

    static {
        // Frozen once at class load; every builder starts from this instance, so it must not be
        // mutated afterwards.
        defaultInstance.makeImmutable();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<StateFlags, Builder> implements ReefProtocol6 {
        private Builder() {
            super(StateFlags.defaultInstance);
        }

        public Builder setEnabled(boolean enabled) {
            // copyOnWrite detaches the builder's instance if a build already handed it out, so
            // setting a flag cannot alter a message that already exists.
            copyOnWrite();
            this.instance.setEnabled(enabled);
            return this;
        }

        public Builder setVisible(boolean visible) {
            copyOnWrite();
            this.instance.setVisible(visible);
            return this;
        }

        public Builder setLocked(boolean locked) {
            copyOnWrite();
            this.instance.setLocked(locked);
            return this;
        }
    }

    public static StateFlags getDefaultInstance() {
        return defaultInstance;
    }

    public static Builder newBuilder() {
        return defaultInstance.toBuilder();
    }

    public static Parser<StateFlags> parser() {
        return defaultInstance.getParserForType();
    }

    private StateFlags() {
    }

    /**
     * Private, so outside the class the flags change only through the Builder, after its
     * copyOnWrite.
     */
    private void setEnabled(boolean value) {
        this.enabled_ = value;
    }

    private void setVisible(boolean value) {
        this.visible_ = value;
    }

    private void setLocked(boolean value) {
        this.locked_ = value;
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new StateFlags();
            case IS_INITIALIZED:
                return defaultInstance;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT:
                Visitor visitor = (Visitor) arg0;
                StateFlags other = (StateFlags) arg1;
                // Booleans carry no separate presence bit, so each value doubles as its own "is
                // set" argument to the visitor.
                this.enabled_ = visitor.visitBoolean(this.enabled_, this.enabled_, other.enabled_, other.enabled_);
                this.visible_ = visitor.visitBoolean(this.visible_, this.visible_, other.visible_, other.visible_);
                this.locked_ = visitor.visitBoolean(this.locked_, this.locked_, other.locked_, other.locked_);
                if (visitor == MergeFromVisitor.INSTANCE) {
                    // Only scalar fields, so merging needs no further steps.
                }
                return this;
            case MERGE_FROM_STREAM:
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        // A tag is the field number shifted left by three plus the wire type: 8 is
                        // field 1 as a varint (1<<3|0), 16 is field 2 and 24 is field 3, while 0
                        // means end of input.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 8:
                                this.enabled_ = input.readBool();
                                break;
                            case 16:
                                this.visible_ = input.readBool();
                                break;
                            case 24:
                                this.locked_ = input.readBool();
                                break;
                            default:
                                // Unknown fields are skipped and dropped; skipField returns false
                                // on an end-group tag, which also ends this message.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Parse failures surface as unchecked exceptions that carry this partly
                        // filled message.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        // Plain I/O errors are first rewrapped as InvalidProtocolBufferException
                        // so both paths attach the partial message the same way.
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                return defaultInstance;
            case GET_DEFAULT_INSTANCE:
                return defaultInstance;
            case GET_PARSER:
                if (parser == null) {
                    synchronized (StateFlags.class) {
                        if (parser == null) {
                            parser = new DefaultInstanceBasedParser<>(defaultInstance);
                        }
                    }
                }
                return parser;
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // False is the proto3 default and is omitted, so a message with all flags false writes
        // zero bytes.
        if (this.enabled_) {
            output.writeBool(1, this.enabled_);
        }
        if (this.visible_) {
            output.writeBool(2, this.visible_);
        }
        if (this.locked_) {
            output.writeBool(3, this.locked_);
        }
    }

    @Override
    public int getSerializedSize() {
        int memoized = this.memoizedSerializedSize;
        // A value of -1 means not yet computed; any other value is returned as is.
        if (memoized != -1) {
            return memoized;
        }
        int size = 0;
        if (this.enabled_) {
            // Each true flag costs one tag byte plus one value byte, so all three true gives 2 + 2
            // + 2 = 6 bytes.
            size = 0 + CodedOutputStream.computeBoolSize(1, this.enabled_);
        }
        if (this.visible_) {
            size += CodedOutputStream.computeBoolSize(2, this.visible_);
        }
        if (this.locked_) {
            size += CodedOutputStream.computeBoolSize(3, this.locked_);
        }
        this.memoizedSerializedSize = size;
        return size;
    }
}
