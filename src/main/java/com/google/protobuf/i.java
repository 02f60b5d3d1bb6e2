// Stand-in for the app's obfuscated protobuf-lite message i: one string field value (field 1).
package com.google.protobuf;

import java.io.IOException;

/**
 * A message with one string field, number 1, whose reading, merging, writing and sizing are all
 * spelled out here. The builder and the parser both start from the default instance.
 */
public final class i extends GeneratedMessageLite<i, i.b> {
    private static final i DEFAULT_INSTANCE = new i();
    /**
     * Made on the first GET_PARSER call and published through a volatile field with a locked
     * second check, so threads that race here share one parser.
     */
    private static volatile Parser<i> PARSER;
    private String value_ = "";

    public static final class b extends GeneratedMessageLite.Builder<i, b> {
        private b() {
            super(DEFAULT_INSTANCE);
        }

        /**
         * Null is refused. copyOnWrite gives the builder its own instance before the field
         * changes, so the shared default instance is not written.
         */
        public b setValue(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            copyOnWrite();
            instance.value_ = value;
            return this;
        }
    }

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    private i() {
    }

    public static i getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static b newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Parser<i> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public String getValue() {
        return value_;
    }

    @Override
    protected Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new i();
            case IS_INITIALIZED:
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new b();
            case VISIT:
                i other = (i) arg1;
                // Each side passes whether its string is non-empty, so the visitor can treat an
                // empty value as unset.
                value_ = ((Visitor) arg0).visitString(!value_.isEmpty(), value_, !other.value_.isEmpty(), other.value_);
                return this;
            case MERGE_FROM_STREAM:
                CodedInputStream input = (CodedInputStream) arg0;
                try {
                    // Tag 10 is field 1 with wire type 2 (1 << 3 | 2). Other fields are skipped, a
                    // zero tag ends the input, and a false skipField ends the loop.
                    for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
                        if (tag == 10) {
                            value_ = input.readStringRequireUtf8();
                        } else if (!input.skipField(tag)) {
                            break;
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // Parse failures leave as unchecked exceptions that carry the partly read
                    // message.
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                } catch (IOException e) {
                    throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                }
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                if (PARSER == null) {
                    synchronized (i.class) {
                        if (PARSER == null) {
                            PARSER = new DefaultInstanceBasedParser<i>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // An empty value is left out, so the default instance serializes to zero bytes, which
        // matches getSerializedSize.
        if (!value_.isEmpty()) {
            output.writeString(1, value_);
        }
    }

    @Override
    public int getSerializedSize() {
        // -1 marks a size not yet worked out; the first call computes it and stores it.
        int size = memoizedSerializedSize;
        if (size == -1) {
            size = value_.isEmpty() ? 0 : CodedOutputStream.computeStringSize(1, value_);
            memoizedSerializedSize = size;
        }
        return size;
    }
}
