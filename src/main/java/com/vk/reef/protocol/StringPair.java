/*
 * Defines a protobuf-lite message of two strings, key (field 1) and value (field 2), built through
 * StringPairBuilder or a parser. The builder copies the immutable default instance on first change
 * and calls private setters that reject null. dynamicMethod answers the GeneratedMessageLite
 * runtime's requests: new instances and builders, a lazily created parser, a visitor-driven merge,
 * and a tag loop that reads both strings from a stream. An empty string counts as unset
 * throughout, so it is neither written nor counted in the size.
 */
package com.vk.reef.protocol;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class StringPair extends GeneratedMessageLite<StringPair, StringPair.StringPairBuilder> implements ReefProtocol31 {
    /**
     * Shared empty pair behind getDefaultInstance, newBuilder and parser; the static block below
     * freezes it.
     */
    private static StringPair DEFAULT_INSTANCE = new StringPair();
    private static volatile Parser<StringPair> PARSER = null;
    /**
     * Both strings start empty and never become null, since the setters, the stream reads and the
     * visitor only store non-null strings.
     */
    private String key_ = "";
    private String value_ = "";

    public static final class StringPairBuilder extends GeneratedMessageLite.Builder<StringPair, StringPairBuilder> implements ReefProtocol31 {
        private StringPairBuilder() {
            super(StringPair.DEFAULT_INSTANCE);
        }

        public StringPairBuilder setKey(String key) {
            // copyOnWrite gives the builder its own instance before the change, so the frozen
            // default is left untouched.
            copyOnWrite();
            this.instance.setKey(key);
            return this;
        }

        public StringPairBuilder setValue(String value) {
            copyOnWrite();
            this.instance.setValue(value);
            return this;
        }
    }

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    private StringPair() {
    }

    /**
     * A null key throws NullPointerException; an empty key is allowed and counts as unset.
     */
    private void setKey(String key) {
        if (key != null) {
            this.key_ = key;
            return;
        }
        throw new NullPointerException();
    }

    private void setValue(String value) {
        if (value != null) {
            this.value_ = value;
            return;
        }
        throw new NullPointerException();
    }

    public static StringPair getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static StringPairBuilder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Parser<StringPair> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new StringPair();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new StringPairBuilder();
            case VISIT:
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                StringPair other = (StringPair) arg1;
                // With the merge visitor a non-empty string in other replaces this one and an
                // empty one leaves it, so merging {a, b} with {"", c} gives {a, c}.
                this.key_ = visitor.visitString(!this.key_.isEmpty(), this.key_, !other.key_.isEmpty(), other.key_);
                this.value_ = visitor.visitString(!this.value_.isEmpty(), this.value_, !other.value_.isEmpty(), other.value_);
                return this;
            case MERGE_FROM_STREAM:
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        try {
                            // Tag 10 is (1 << 3) | 2 and tag 18 is (2 << 3) | 2, both
                            // length-delimited strings; 0 marks the end of input.
                            int tag = input.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 10) {
                                // If a field repeats in the stream, the later string overwrites
                                // the earlier, as for any proto3 scalar; malformed UTF-8 throws
                                // instead.
                                this.key_ = input.readStringRequireUtf8();
                            } else if (tag == 18) {
                                this.value_ = input.readStringRequireUtf8();
                            } else if (!input.skipField(tag)) {
                                // Tags other than 10 and 18 go to input.skipField, and the loop
                                // stops when it returns false.
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Parse errors are rethrown unchecked, carrying the partly read pair
                            // through setUnfinishedMessage.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        }
                    } catch (IOException e) {
                        // IOExceptions become InvalidProtocolBufferException first, so both
                        // failures are reported in the same wrapped form.
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                break;
            case GET_DEFAULT_INSTANCE:
                break;
            case GET_PARSER:
                // The volatile field plus the second null check inside the lock ensure a single
                // parser is created and safely published.
                if (PARSER == null) {
                    synchronized (StringPair.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
        // MERGE_FROM_STREAM and GET_DEFAULT_INSTANCE end here after breaking out of the switch.
        return DEFAULT_INSTANCE;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Empty strings are skipped, matching the checks in getSerializedSize, so an empty pair
        // writes nothing.
        if (!this.key_.isEmpty()) {
            output.writeString(1, getKey());
        }
        if (!this.value_.isEmpty()) {
            output.writeString(2, getValue());
        }
    }

    @Override
    public int getSerializedSize() {
        int memoized = super.memoizedSerializedSize;
        if (memoized != -1) {
            return memoized;
        }
        // Example: key "id" and value "42" each cost tag, length and 2 bytes, 4 apiece, for 8 in
        // total; a string longer than 127 UTF-8 bytes needs a two-byte length.
        int size = this.key_.isEmpty() ? 0 : 0 + CodedOutputStream.computeStringSize(1, getKey());
        if (!this.value_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(2, getValue());
        }
        // Caches the size so later calls skip the recount; the pair must not change after it is
        // built.
        super.memoizedSerializedSize = size;
        return size;
    }

    public String getKey() {
        return this.key_;
    }

    public String getValue() {
        return this.value_;
    }
}
