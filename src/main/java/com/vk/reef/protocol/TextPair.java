/*
 * Holds two text fields, numbered 1 and 2, as a protobuf-lite message in which an empty string
 * means unset. The nested Builder copies on write and calls private setters that refuse null, so
 * null never enters a field through them. dynamicMethod answers the runtime's requests for
 * creation, merging and parsing, and writeTo and getSerializedSize emit and measure only the
 * non-empty fields.
 */
package com.vk.reef.protocol;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class TextPair extends GeneratedMessageLite<TextPair, TextPair.Builder> implements ReefProtocol3 {
    /**
     * Not final, but assigned once in the static block and frozen there; builders and parser()
     * start from it.
     */
    private static TextPair DEFAULT_INSTANCE;
    private static volatile Parser<TextPair> PARSER;
    /**
     * The empty string doubles as the unset value, so an explicitly empty text cannot be told
     * apart from an absent one.
     */
    private String firstText_ = "";
    private String secondText_ = "";

    public static final class Builder extends GeneratedMessageLite.Builder<TextPair, Builder> implements ReefProtocol3 {
        /**
         * copyOnWrite keeps messages already built from this builder unchanged before the private
         * setter runs; that setter raises NullPointerException through throw null on null input.
         */
        public final Builder setFirstText(String value) {
            copyOnWrite();
            this.instance.setFirstText(value);
            return this;
        }

        public final Builder setSecondText(String value) {
            copyOnWrite();
            this.instance.setSecondText(value);
            return this;
        }

        private Builder() {
            super(TextPair.DEFAULT_INSTANCE);
        }
    }

    static {
        TextPair defaultInstance = new TextPair();
        DEFAULT_INSTANCE = defaultInstance;
        defaultInstance.makeImmutable();
    }

    private TextPair() {
    }

    private void setFirstText(String value) {
        if (value != null) {
            this.firstText_ = value;
            return;
        }
        throw null;
    }

    private void setSecondText(String value) {
        if (value != null) {
            this.secondText_ = value;
            return;
        }
        throw null;
    }

    protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object arg1, Object arg2) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new TextPair();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT:
                Visitor visitor = (Visitor) arg1;
                TextPair other = (TextPair) arg2;
                // isEmpty() ^ true equals !isEmpty(), so each side counts as present only when its
                // text is non-empty, and the visitor picks the stored result from those flags.
                this.firstText_ = visitor.visitString(this.firstText_.isEmpty() ^ true, this.firstText_, other.firstText_.isEmpty() ^ true, other.firstText_);
                this.secondText_ = visitor.visitString(this.secondText_.isEmpty() ^ true, this.secondText_, other.secondText_.isEmpty() ^ true, other.secondText_);
                return this;
            case MERGE_FROM_STREAM:
                CodedInputStream input = (CodedInputStream) arg1;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg2;
                boolean done = false;
                // Reads tagged fields until the end tag or a field that cannot be skipped.
                while (!done) {
                    try {
                        int tag = input.readTag();
                        if (tag != 0) {
                            if (tag == 10) {
                                // Tag 10 is field 1 and tag 18 field 2, each (number << 3) | 2 for
                                // length-delimited data. readStringRequireUtf8 rejects malformed
                                // UTF-8 with InvalidProtocolBufferException, and a repeated tag
                                // overwrites the earlier string, so the last occurrence wins.
                                this.firstText_ = input.readStringRequireUtf8();
                            } else if (tag == 18) {
                                this.secondText_ = input.readStringRequireUtf8();
                            } else if (!input.skipField(tag)) {
                                done = true;
                            }
                        } else {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // The exception carries this partly read message as its unfinished
                        // message, wrapped in a RuntimeException.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                break;
            case GET_DEFAULT_INSTANCE:
                // Breaks to the final return, which yields DEFAULT_INSTANCE just as the
                // MERGE_FROM_STREAM case does after its loop.
                break;
            case GET_PARSER:
                // Double-checked locking on the volatile PARSER ensures only one parser is created
                // even when several threads ask at once.
                if (PARSER == null) {
                    synchronized (TextPair.class) {
                        if (PARSER == null) {
                            PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
        return DEFAULT_INSTANCE;
    }

    public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        // Empty strings are omitted, so a TextPair with both texts empty serializes to zero bytes.
        if (!this.firstText_.isEmpty()) {
            codedOutputStream.writeString(1, getFirstText());
        }
        if (!this.secondText_.isEmpty()) {
            codedOutputStream.writeString(2, getSecondText());
        }
    }

    public int getSerializedSize() {
        // -1 marks a size not yet computed; once stored, later calls return the cached value.
        int memoized = this.memoizedSerializedSize;
        if (memoized != -1) {
            return memoized;
        }
        int size;
        // Each field costs a tag byte, a length varint and its UTF-8 bytes: firstText "hi" gives 1
        // + 1 + 2 = 4, and with secondText empty the total stays 4.
        if (!this.firstText_.isEmpty()) {
            size = 0 + CodedOutputStream.computeStringSize(1, getFirstText());
        } else {
            size = 0;
        }
        if (!this.secondText_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(2, getSecondText());
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    public String getFirstText() {
        return this.firstText_;
    }

    public String getSecondText() {
        return this.secondText_;
    }

    public static Parser<TextPair> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static Builder newBuilder() {
        // Each call yields a new Builder whose message starts with both texts empty.
        return DEFAULT_INSTANCE.toBuilder();
    }
}
