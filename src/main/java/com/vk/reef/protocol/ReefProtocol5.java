package com.vk.reef.protocol;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * Message with two string fields, numbered 1 and 2. An empty string counts as unset and is left
 * out of the encoding.
 */
public final class ReefProtocol5 extends GeneratedMessageLite<ReefProtocol5, ReefProtocol5.Builder> implements ReefProtocol3 {
    private static ReefProtocol5 DEFAULT_INSTANCE;
    private static volatile Parser<ReefProtocol5> PARSER;
    /**
     * Starting at "" rather than null lets isEmpty() be called throughout without null checks.
     */
    private String firstText_ = "";
    private String secondText_ = "";

    public static final class Builder extends GeneratedMessageLite.Builder<ReefProtocol5, Builder> implements ReefProtocol3 {
        /**
         * A null value ends in a NullPointerException thrown by the message's private setter.
         */
        public final Builder setFirstText(String value) {
            copyOnWrite();
            ((ReefProtocol5) this.instance).setFirstText(value);
            return this;
        }

        public final Builder setSecondText(String value) {
            copyOnWrite();
            ((ReefProtocol5) this.instance).setSecondText(value);
            return this;
        }

        private Builder() {
            super(ReefProtocol5.DEFAULT_INSTANCE);
        }
    }

    static {
        ReefProtocol5 reefProtocol5 = new ReefProtocol5();
        DEFAULT_INSTANCE = reefProtocol5;
        reefProtocol5.makeImmutable();
    }

    private ReefProtocol5() {
    }

    private void setFirstText(String value) {
        if (value != null) {
            this.firstText_ = value;
            return;
        }
        // throw null raises a NullPointerException, and the field keeps its previous value.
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
                return new ReefProtocol5();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT:
                Visitor visitor = (Visitor) arg1;
                ReefProtocol5 reefProtocol5 = (ReefProtocol5) arg2;
                // isEmpty() ^ true is the same as !isEmpty(): each value is passed with a flag
                // telling whether it is non-empty, both for this message and for the other one.
                this.firstText_ = visitor.visitString(this.firstText_.isEmpty() ^ true, this.firstText_, reefProtocol5.firstText_.isEmpty() ^ true, reefProtocol5.firstText_);
                this.secondText_ = visitor.visitString(this.secondText_.isEmpty() ^ true, this.secondText_, reefProtocol5.secondText_.isEmpty() ^ true, reefProtocol5.secondText_);
                MergeFromVisitor mergeFromVisitor = MergeFromVisitor.INSTANCE;
                return this;
            case MERGE_FROM_STREAM:
                CodedInputStream input = (CodedInputStream) arg1;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg2;
                boolean done = false;
                // Reads tagged fields until the end tag or a field that cannot be skipped.
                while (!done) {
                    try {
                        // Tag 10 is field 1 and 18 is field 2, both (number << 3) | 2, the
                        // length-delimited wire type. If a field appears twice, the later value
                        // overwrites the earlier one.
                        int s = input.readTag();
                        if (s != 0) {
                            if (s == 10) {
                                this.firstText_ = input.readStringRequireUtf8();
                            } else if (s == 18) {
                                this.secondText_ = input.readStringRequireUtf8();
                            } else if (!input.skipField(s)) {
                                done = true;
                            }
                        } else {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e2) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                    }
                }
                break;
            case GET_DEFAULT_INSTANCE:
                // Breaks to the return after the switch, which yields DEFAULT_INSTANCE.
                break;
            case GET_PARSER:
                if (PARSER == null) {
                    synchronized (ReefProtocol5.class) {
                        if (PARSER == null) {
                            PARSER = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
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
        // Only non-empty strings are written. getSerializedSize skips the same ones so the two
        // agree.
        if (!this.firstText_.isEmpty()) {
            codedOutputStream.writeString(1, getFirstText());
        }
        if (!this.secondText_.isEmpty()) {
            codedOutputStream.writeString(2, getSecondText());
        }
    }

    public int getSerializedSize() {
        // Worked example: firstText "abc" with an empty secondText encodes as tag 10, length 3,
        // then the three bytes, 5 bytes in all. That total is stored and returned on later calls.
        int i = this.memoizedSerializedSize;
        if (i != -1) {
            return i;
        }
        int b;
        if (!this.firstText_.isEmpty()) {
            b = 0 + CodedOutputStream.computeStringSize(1, getFirstText());
        } else {
            b = 0;
        }
        if (!this.secondText_.isEmpty()) {
            b += CodedOutputStream.computeStringSize(2, getSecondText());
        }
        this.memoizedSerializedSize = b;
        return b;
    }

    /**
     * Empty when unset, since the field starts as "" and the setter refuses null.
     */
    public String getFirstText() {
        return this.firstText_;
    }

    public String getSecondText() {
        return this.secondText_;
    }

    public static Parser<ReefProtocol5> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.toBuilder();
    }
}
