/*
 * Pairs two nested messages of type k, primary and secondary, as a protobuf-lite message with
 * wire-format support. Builders start from a frozen default instance and set either field through
 * private setters that reject null. Getters substitute k.getDefaultInstance() when a field was
 * never set, while null in the backing field is what records absence for serialization. Parsing in
 * dynamicMethod merges a repeated occurrence of a field into the value already held, and
 * getSerializedSize caches its total in memoizedSerializedSize, so later changes to a measured
 * instance would not be reflected.
 */
package com.vk.reef.protocol;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.k;

import java.io.IOException;

public final class ValuePair extends GeneratedMessageLite<ValuePair, ValuePair.Builder> implements ReefProtocol30 {
    private static volatile Parser<ValuePair> parser;
    private static final ValuePair defaultInstance = new ValuePair();
    /**
     * Null means the field is unset; writeTo and getSerializedSize test this field directly, not
     * the getter.
     */
    private k primary_;
    private k secondary_;

    static {
        defaultInstance.makeImmutable();
    }

    public static final class Builder extends GeneratedMessageLite.Builder<ValuePair, Builder> implements ReefProtocol30 {
        private Builder() {
            super(ValuePair.defaultInstance);
        }

        public Builder setPrimary(k primary) {
            // copyOnWrite detaches a builder that already produced a message, so the built
            // ValuePair keeps its old value.
            copyOnWrite();
            this.instance.setPrimary(primary);
            return this;
        }

        public Builder setSecondary(k secondary) {
            copyOnWrite();
            this.instance.setSecondary(secondary);
            return this;
        }
    }

    public static Builder newBuilder() {
        return defaultInstance.toBuilder();
    }

    public static Parser<ValuePair> parser() {
        return defaultInstance.getParserForType();
    }

    private ValuePair() {
    }

    public k getPrimary() {
        // Never returns null: an unset field reads as k.getDefaultInstance().
        return this.primary_ == null ? k.getDefaultInstance() : this.primary_;
    }

    private void setPrimary(k value) {
        // Null is rejected because a null field is what means unset.
        if (value == null) {
            throw new NullPointerException();
        }
        this.primary_ = value;
    }

    public k getSecondary() {
        return this.secondary_ == null ? k.getDefaultInstance() : this.secondary_;
    }

    private void setSecondary(k value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.secondary_ = value;
    }

    @Override
    protected final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        // Declared once and shared by both field cases; each case resets it to null so a builder
        // left from one field is never applied to the other.
        k.b builder;
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new ValuePair();
            case IS_INITIALIZED:
                return defaultInstance;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT:
                Visitor visitor = (Visitor) arg0;
                ValuePair other = (ValuePair) arg1;
                // visitMessage receives both raw fields, null included, so the visitor itself
                // decides how an unset side is treated.
                this.primary_ = visitor.visitMessage(this.primary_, other.primary_);
                this.secondary_ = visitor.visitMessage(this.secondary_, other.secondary_);
                if (visitor == MergeFromVisitor.INSTANCE) {
                    // Only singular message fields, so merging needs no further steps.
                }
                return this;
            case MERGE_FROM_STREAM:
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            // 10 is field 1 with wire type 2, length-delimited ((1<<3)|2); 18 is
                            // field 2 ((2<<3)|2).
                            case 10:
                                builder = null;
                                // If the field already holds a value, its builder is kept so the
                                // newly read message can be merged into it.
                                if (this.primary_ != null) {
                                    builder = this.primary_.toBuilder();
                                }
                                // extensionRegistry is forwarded so extensions inside the nested
                                // message are resolved during its parse.
                                this.primary_ = input.readMessage(k.parser(), extensionRegistry);
                                if (builder != null) {
                                    // The new message's fields are merged over the earlier value,
                                    // so when field 1 appears twice in the input the result
                                    // combines both occurrences rather than keeping only the last.
                                    builder.mergeFrom(this.primary_);
                                    this.primary_ = builder.buildPartial();
                                }
                                break;
                            case 18:
                                builder = null;
                                if (this.secondary_ != null) {
                                    builder = this.secondary_.toBuilder();
                                }
                                this.secondary_ = input.readMessage(k.parser(), extensionRegistry);
                                if (builder != null) {
                                    builder.mergeFrom(this.secondary_);
                                    this.secondary_ = builder.buildPartial();
                                }
                                break;
                            default:
                                // Unknown fields are skipped and discarded; a false result from
                                // skipField means an end-group tag, which stops parsing.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Errors are rethrown unchecked with this partly parsed message attached.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                return defaultInstance;
            case GET_DEFAULT_INSTANCE:
                return defaultInstance;
            case GET_PARSER:
                if (parser == null) {
                    synchronized (ValuePair.class) {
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
        // A field set to k.getDefaultInstance() is still non-null and so still written, unlike a
        // never-set field that reads the same through getPrimary().
        if (this.primary_ != null) {
            output.writeMessage(1, getPrimary());
        }
        if (this.secondary_ != null) {
            output.writeMessage(2, getSecondary());
        }
    }

    @Override
    public int getSerializedSize() {
        int memoized = this.memoizedSerializedSize;
        // Returns the cached size; -1 is the sentinel for not yet computed.
        if (memoized != -1) {
            return memoized;
        }
        int size = 0;
        if (this.primary_ != null) {
            // Each present field adds its tag, length prefix and nested size as counted by
            // computeMessageSize; with neither field set the total is 0.
            size = 0 + CodedOutputStream.computeMessageSize(1, getPrimary());
        }
        if (this.secondary_ != null) {
            size += CodedOutputStream.computeMessageSize(2, getSecondary());
        }
        this.memoizedSerializedSize = size;
        return size;
    }
}
