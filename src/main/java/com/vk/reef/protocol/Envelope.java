/*
 * Defines a protobuf-lite message with a boolean flag, three nested messages (header, body,
 * footer) and a string label, built through EnvelopeBuilder or a parser. Builder calls copy the
 * immutable default instance on first change and forward to private setters, which reject null.
 * dynamicMethod serves the GeneratedMessageLite runtime: VISIT merges field by field, and
 * MERGE_FROM_STREAM reads tags in a loop, folding a repeated nested field into the value already
 * held. Unset nested fields stay null internally while the getters substitute default instances,
 * and writeTo and getSerializedSize emit only fields that are non-null, true or non-empty.
 */
package com.vk.reef.protocol;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.i;
import com.google.protobuf.k;

import java.io.IOException;

public final class Envelope extends GeneratedMessageLite<Envelope, Envelope.EnvelopeBuilder> implements ReefProtocol11 {
    private static final Envelope DEFAULT_INSTANCE = new Envelope();
    private static volatile Parser<Envelope> PARSER = null;
    /**
     * Nested message fields use null for unset, unlike label_, which uses the empty string;
     * writeTo and getSerializedSize test these for null, so a nested field set to its default
     * instance is still written.
     */
    private k body_;
    private boolean enabled_;
    private k footer_;
    private i header_;
    private String label_ = "";

    public static final class EnvelopeBuilder extends GeneratedMessageLite.Builder<Envelope, EnvelopeBuilder> implements ReefProtocol11 {
        private EnvelopeBuilder() {
            super(Envelope.DEFAULT_INSTANCE);
        }

        public EnvelopeBuilder setHeader(i header) {
            // copyOnWrite detaches the builder's instance before each change, so the frozen
            // default instance is never modified.
            copyOnWrite();
            this.instance.setHeader(header);
            return this;
        }

        public EnvelopeBuilder setFooter(k footer) {
            copyOnWrite();
            this.instance.setFooter(footer);
            return this;
        }

        public EnvelopeBuilder setLabel(String label) {
            copyOnWrite();
            this.instance.setLabel(label);
            return this;
        }

        /**
         * A primitive needs no null check; false is the default and is left off the wire.
         */
        public EnvelopeBuilder setEnabled(boolean enabled) {
            copyOnWrite();
            this.instance.setEnabled(enabled);
            return this;
        }

        public EnvelopeBuilder setBody(k body) {
            copyOnWrite();
            this.instance.setBody(body);
            return this;
        }
    }

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    private Envelope() {
    }

    /**
     * Null throws NullPointerException, so no setter shown can return a nested field to unset;
     * only a fresh builder starts with it null.
     */
    private void setHeader(i header) {
        if (header != null) {
            this.header_ = header;
            return;
        }
        throw new NullPointerException();
    }

    private void setFooter(k footer) {
        if (footer != null) {
            this.footer_ = footer;
            return;
        }
        throw new NullPointerException();
    }

    private void setLabel(String label) {
        if (label != null) {
            this.label_ = label;
            return;
        }
        throw new NullPointerException();
    }

    private void setEnabled(boolean enabled) {
        this.enabled_ = enabled;
    }

    private void setBody(k body) {
        if (body != null) {
            this.body_ = body;
            return;
        }
        throw new NullPointerException();
    }

    public static EnvelopeBuilder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Parser<Envelope> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new Envelope();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new EnvelopeBuilder();
            case VISIT:
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                Envelope other = (Envelope) arg1;
                boolean enabled = this.enabled_;
                boolean otherEnabled = other.enabled_;
                // A proto3 bool's presence is its own value, so it is passed as both the has-flag
                // and the value; under a merge, true in other sets true, but false in other never
                // clears a true.
                this.enabled_ = visitor.visitBoolean(enabled, enabled, otherEnabled, otherEnabled);
                // With the merge visitor, two non-null messages are combined through toBuilder and
                // mergeFrom, and a null side takes the other's value.
                this.header_ = visitor.visitMessage(this.header_, other.header_);
                this.body_ = visitor.visitMessage(this.body_, other.body_);
                this.label_ = visitor.visitString(!this.label_.isEmpty(), this.label_, !other.label_.isEmpty(), other.label_);
                this.footer_ = visitor.visitMessage(this.footer_, other.footer_);
                return this;
            case MERGE_FROM_STREAM:
                CodedInputStream input = (CodedInputStream) arg0;
                // The registry is handed on to each nested readMessage call.
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        try {
                            // Tags follow (field << 3) | wire type: 8 is field 1 as a varint, and
                            // 18, 26, 34 and 42 are fields 2 to 5, length-delimited, e.g. 42 = (5
                            // << 3) | 2.
                            int tag = input.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 8) {
                                this.enabled_ = input.readBool();
                            } else if (tag == 18) {
                                // Taking a builder from the header already held lets a second
                                // occurrence of field 2 merge into the first instead of replacing
                                // it, as protobuf requires for embedded messages.
                                i.b headerBuilder = this.header_ != null ? this.header_.toBuilder() : null;
                                this.header_ = input.readMessage(i.parser(), extensionRegistry);
                                if (headerBuilder != null) {
                                    // The newly read header is merged over the old copy, so fields
                                    // set in the later occurrence win and the rest keep their
                                    // earlier values.
                                    headerBuilder.mergeFrom((GeneratedMessageLite) this.header_);
                                    // buildPartial returns the merged message without the
                                    // initialization check that build would run.
                                    this.header_ = headerBuilder.buildPartial();
                                }
                            } else if (tag == 26) {
                                // The same merge-on-repeat pattern as the header, applied to field
                                // 3.
                                k.b bodyBuilder = this.body_ != null ? this.body_.toBuilder() : null;
                                this.body_ = input.readMessage(k.parser(), extensionRegistry);
                                if (bodyBuilder != null) {
                                    bodyBuilder.mergeFrom((GeneratedMessageLite) this.body_);
                                    this.body_ = bodyBuilder.buildPartial();
                                }
                            } else if (tag == 34) {
                                this.label_ = input.readStringRequireUtf8();
                            } else if (tag == 42) {
                                // The same merge-on-repeat pattern again, for field 5, which
                                // shares the body's type and parser.
                                k.b footerBuilder = this.footer_ != null ? this.footer_.toBuilder() : null;
                                this.footer_ = input.readMessage(k.parser(), extensionRegistry);
                                if (footerBuilder != null) {
                                    footerBuilder.mergeFrom((GeneratedMessageLite) this.footer_);
                                    this.footer_ = footerBuilder.buildPartial();
                                }
                            } else if (!input.skipField(tag)) {
                                // Unrecognised tags go to input.skipField, and the loop stops when
                                // it returns false.
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Parse errors are rethrown as RuntimeException with the partly filled
                            // envelope attached.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        }
                    } catch (IOException e) {
                        // IOExceptions are converted to InvalidProtocolBufferException first, so
                        // both failures carry the unfinished message the same way.
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                break;
            case GET_DEFAULT_INSTANCE:
                break;
            case GET_PARSER:
                // Double-checked locking on the volatile PARSER creates one shared parser lazily.
                if (PARSER == null) {
                    synchronized (Envelope.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
        // MERGE_FROM_STREAM and GET_DEFAULT_INSTANCE reach this return after breaking out of the
        // switch.
        return DEFAULT_INSTANCE;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Fields are written in ascending field number, and the set written must match what
        // getSerializedSize counts, or the reported size will disagree with the bytes produced.
        boolean enabled = this.enabled_;
        if (enabled) {
            output.writeBool(1, enabled);
        }
        if (this.header_ != null) {
            output.writeMessage(2, getHeader());
        }
        if (this.body_ != null) {
            output.writeMessage(3, getBody());
        }
        if (!this.label_.isEmpty()) {
            output.writeString(4, getLabel());
        }
        if (this.footer_ != null) {
            output.writeMessage(5, getFooter());
        }
    }

    @Override
    public int getSerializedSize() {
        int memoized = super.memoizedSerializedSize;
        if (memoized != -1) {
            return memoized;
        }
        boolean enabled = this.enabled_;
        // Example: enabled true costs 2 bytes (tag and one varint byte), and a label "ok" adds 4
        // (tag, length, 2 bytes), giving 6 when the three nested fields are null.
        int size = enabled ? 0 + CodedOutputStream.computeBoolSize(1, enabled) : 0;
        if (this.header_ != null) {
            size += CodedOutputStream.computeMessageSize(2, getHeader());
        }
        if (this.body_ != null) {
            size += CodedOutputStream.computeMessageSize(3, getBody());
        }
        if (!this.label_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(4, getLabel());
        }
        if (this.footer_ != null) {
            size += CodedOutputStream.computeMessageSize(5, getFooter());
        }
        // The total is cached, so later calls skip the recount; this relies on the envelope being
        // immutable once built.
        super.memoizedSerializedSize = size;
        return size;
    }

    public k getBody() {
        k body = this.body_;
        // Never returns null: an unset body yields k.getDefaultInstance().
        return body == null ? k.getDefaultInstance() : body;
    }

    /**
     * As with getBody, this getter gives the same result for an unset header and one set to the
     * default instance.
     */
    public i getHeader() {
        i header = this.header_;
        return header == null ? i.getDefaultInstance() : header;
    }

    public String getLabel() {
        return this.label_;
    }

    /**
     * The footer has the same type as the body and falls back to the same default instance when
     * unset.
     */
    public k getFooter() {
        k footer = this.footer_;
        return footer == null ? k.getDefaultInstance() : footer;
    }
}
