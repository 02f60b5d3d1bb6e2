/*
 * Holds a protobuf-lite message with an int code (field 1) and a string name (field 2), built only
 * through CodeNameBuilder or a parser. The builder starts from the shared immutable default
 * instance, copies it on first change, and then calls the private setters on that copy.
 * dynamicMethod is the single entry point the GeneratedMessageLite runtime uses to create
 * instances, builders and the parser, to merge two messages through a visitor, and to read fields
 * from a stream. writeTo and getSerializedSize skip fields left at zero or empty, so a default
 * message encodes to zero bytes.
 */
package com.vk.reef.protocol;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class CodeName extends GeneratedMessageLite<CodeName, CodeName.CodeNameBuilder> implements ReefProtocol33 {
    /**
     * Shared empty message returned by getDefaultInstance and used as the template for builders
     * and the parser; the static block below freezes it before any caller can reach it.
     */
    private static CodeName DEFAULT_INSTANCE = new CodeName();
    private static volatile Parser<CodeName> PARSER;
    private int code_;
    /**
     * Starts as the empty string rather than null, so the isEmpty checks in VISIT, writeTo and
     * getSerializedSize can read it without a null test.
     */
    private String name_ = "";

    public static final class CodeNameBuilder extends GeneratedMessageLite.Builder<CodeName, CodeNameBuilder> implements ReefProtocol33 {
        private CodeNameBuilder() {
            super(CodeName.DEFAULT_INSTANCE);
        }

        public CodeNameBuilder setCode(int code) {
            // copyOnWrite gives the builder its own copy before the change, so the shared default
            // instance and messages already built are left unaltered.
            copyOnWrite();
            this.instance.setCode(code);
            return this;
        }

        public CodeNameBuilder setName(String name) {
            copyOnWrite();
            this.instance.setName(name);
            return this;
        }
    }

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    private CodeName() {
    }

    private void setCode(int code) {
        this.code_ = code;
    }

    /**
     * Rejecting null keeps name_ non-null; an empty string is accepted and then counts as unset,
     * so it is not written.
     */
    private void setName(String name) {
        if (name != null) {
            this.name_ = name;
            return;
        }
        throw new NullPointerException();
    }

    public static CodeName getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static CodeNameBuilder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Parser<CodeName> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        boolean otherHasCode = false;
        int done = 0;
        // Cases name MethodToInvoke constants, so the enum's order does not affect which runs.
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new CodeName();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new CodeNameBuilder();
            case VISIT:
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                CodeName other = (CodeName) arg1;
                // A proto3 scalar has no separate presence bit, so a nonzero value stands for set;
                // with the merge visitor a nonzero other.code_ wins, e.g. 0 merged with 7 gives 7,
                // while 5 merged with 0 stays 5.
                boolean hasCode = this.code_ != 0;
                int code = this.code_;
                if (other.code_ != 0) {
                    otherHasCode = true;
                }
                this.code_ = visitor.visitInt(hasCode, code, otherHasCode, other.code_);
                boolean hasName = !this.name_.isEmpty();
                String name = this.name_;
                this.name_ = visitor.visitString(hasName, name, !other.name_.isEmpty(), other.name_);
                return this;
            case MERGE_FROM_STREAM:
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                while (done == 0) {
                    try {
                        try {
                            // Each tag is (field number << 3) | wire type: 8 is field 1 as a
                            // varint, 18 is field 2 length-delimited, and 0 marks the end of
                            // input.
                            int tag = input.readTag();
                            if (tag == 0) {
                                done = 1;
                            } else if (tag == 8) {
                                this.code_ = input.readInt32();
                            } else if (tag == 18) {
                                // Malformed UTF-8 makes this throw InvalidProtocolBufferException,
                                // which the inner catch wraps; a repeated field 2 simply
                                // overwrites the earlier name.
                                this.name_ = input.readStringRequireUtf8();
                            } else if (!input.skipField(tag)) {
                                // Every other tag goes to input.skipField, and reading stops when
                                // it returns false.
                                done = 1;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Parse errors leave this method as an unchecked RuntimeException,
                            // carrying the partly merged message through setUnfinishedMessage.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        }
                    } catch (IOException e) {
                        // Plain IOExceptions are first turned into InvalidProtocolBufferException
                        // with the same message, so both kinds of failure surface in the same
                        // wrapped form.
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                break;
            case GET_DEFAULT_INSTANCE:
                break;
            case GET_PARSER:
                // Double-checked locking builds the parser once; PARSER is volatile, so a thread
                // that reads it as non-null also sees the fully constructed parser.
                if (PARSER == null) {
                    synchronized (CodeName.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
        // MERGE_FROM_STREAM and GET_DEFAULT_INSTANCE both break out of the switch and end here.
        return DEFAULT_INSTANCE;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        int code = this.code_;
        if (code != 0) {
            output.writeInt32(1, code);
        }
        if (!this.name_.isEmpty()) {
            output.writeString(2, getName());
        }
    }

    @Override
    public int getSerializedSize() {
        // memoizedSerializedSize is -1 until the first call and cached after it, which relies on
        // the message not changing once built.
        int memoized = super.memoizedSerializedSize;
        if (memoized != -1) {
            return memoized;
        }
        int code = this.code_;
        // Example: code 1 costs a tag byte plus a one-byte varint, 2 bytes, and name "ab" adds
        // tag, length and 2 bytes, 4 more, for 6 in total; a negative code takes 10 varint bytes
        // because int32 values are sign-extended to 64 bits.
        int size = code != 0 ? 0 + CodedOutputStream.computeInt32Size(1, code) : 0;
        if (!this.name_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(2, getName());
        }
        super.memoizedSerializedSize = size;
        return size;
    }

    public String getName() {
        return this.name_;
    }
}
