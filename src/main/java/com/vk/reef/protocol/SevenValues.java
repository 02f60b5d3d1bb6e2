/*
 * Holds seven optional message fields of type k as a protobuf-lite message, numbered 1 to 7 on the
 * wire, with null in a field meaning unset. Instances are built through the nested Builder, whose
 * setters copy the instance on write and then call private setters that reject null. The shared
 * DEFAULT_INSTANCE is frozen at class load and seeds builders, newBuilder() and the lazily created
 * parser. dynamicMethod is the hook the protobuf runtime calls for creation, merging and parsing,
 * while writeTo and getSerializedSize emit and measure the same fields in ascending field order,
 * and the getters substitute k.getDefaultInstance() for an unset field.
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

public final class SevenValues extends GeneratedMessageLite<SevenValues, SevenValues.Builder> implements ReefProtocol28 {
    /**
     * Shared empty instance created and made immutable in the static block; builders, parser() and
     * newBuilder() all start from it.
     */
    private static final SevenValues DEFAULT_INSTANCE;
    /**
     * Created lazily in the GET_PARSER case; volatile so that the double-checked locking there
     * hands other threads a fully constructed parser.
     */
    private static volatile Parser<SevenValues> PARSER;
    /**
     * Each of the seven fields stays null until set or parsed, and writeTo and getSerializedSize
     * test for null to decide whether the field is present.
     */
    private k primary;
    private k quaternary;
    private k quinary;
    private k secondary;
    private k seventh;
    private k sixth;
    private k tertiary;

    /**
     * Every setter calls copyOnWrite first so that a message already built from this builder is
     * not altered, then delegates to the matching private setter, which throws on null; each
     * returns the builder for chaining.
     */
    public static final class Builder extends GeneratedMessageLite.Builder<SevenValues, Builder> implements ReefProtocol28 {
        public final Builder secondary(k value) {
            copyOnWrite();
            this.instance.setSecondary(value);
            return this;
        }

        public final Builder primary(k value) {
            copyOnWrite();
            this.instance.setPrimary(value);
            return this;
        }

        public final Builder sixth(k value) {
            copyOnWrite();
            this.instance.setSixth(value);
            return this;
        }

        public final Builder quaternary(k value) {
            copyOnWrite();
            this.instance.setQuaternary(value);
            return this;
        }

        public final Builder quinary(k value) {
            copyOnWrite();
            this.instance.setQuinary(value);
            return this;
        }

        public final Builder seventh(k value) {
            copyOnWrite();
            this.instance.setSeventh(value);
            return this;
        }

        public final Builder tertiary(k value) {
            copyOnWrite();
            this.instance.setTertiary(value);
            return this;
        }

        /**
         * Private, so a Builder comes only from newBuilder() or the NEW_BUILDER case, starting
         * from DEFAULT_INSTANCE.
         */
        private Builder() {
            super(SevenValues.DEFAULT_INSTANCE);
        }
    }

    static {
        // makeImmutable is called here, before any builder or parser can reach the instance, since
        // both start from this shared default.
        DEFAULT_INSTANCE = new SevenValues();
        DEFAULT_INSTANCE.makeImmutable();
    }

    private SevenValues() {
    }

    /**
     * All seven private setters follow this pattern: a non-null value is stored, and null makes
     * throw null raise a NullPointerException, so no setter can return a field to its unset state.
     */
    private void setSecondary(k value) {
        if (value != null) {
            this.secondary = value;
            return;
        }
        throw null;
    }

    private void setPrimary(k value) {
        if (value != null) {
            this.primary = value;
            return;
        }
        throw null;
    }

    private void setSixth(k value) {
        if (value != null) {
            this.sixth = value;
            return;
        }
        throw null;
    }

    private void setQuaternary(k value) {
        if (value != null) {
            this.quaternary = value;
            return;
        }
        throw null;
    }

    private void setQuinary(k value) {
        if (value != null) {
            this.quinary = value;
            return;
        }
        throw null;
    }

    private void setSeventh(k value) {
        if (value != null) {
            this.seventh = value;
            return;
        }
        throw null;
    }

    private void setTertiary(k value) {
        if (value != null) {
            this.tertiary = value;
            return;
        }
        throw null;
    }

    public static SevenValues getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * MERGE_FROM_STREAM leaves the switch with break and ends at the final return of
     * DEFAULT_INSTANCE, while any operation not listed throws UnsupportedOperationException.
     */
    protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object arg1, Object arg2) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new SevenValues();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                // The class has no repeated or map fields, so this case has nothing to freeze and
                // does no work.
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT:
                // Combines this message with other field by field, in field order 1 to 7, storing
                // each result from the visitor back into this instance.
                Visitor visitor = (Visitor) arg1;
                SevenValues other = (SevenValues) arg2;
                this.primary = visitor.visitMessage(this.primary, other.primary);
                this.secondary = visitor.visitMessage(this.secondary, other.secondary);
                this.tertiary = visitor.visitMessage(this.tertiary, other.tertiary);
                this.quaternary = visitor.visitMessage(this.quaternary, other.quaternary);
                this.quinary = visitor.visitMessage(this.quinary, other.quinary);
                this.sixth = visitor.visitMessage(this.sixth, other.sixth);
                this.seventh = visitor.visitMessage(this.seventh, other.seventh);
                return this;
            case MERGE_FROM_STREAM:
                CodedInputStream input = (CodedInputStream) arg1;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg2;
                boolean done = false;
                // Reads tagged fields until the end tag or a field that cannot be skipped.
                while (!done) {
                    try {
                        // readTag returns 0 at the end of the input or of the enclosing
                        // length-delimited block, which ends the loop.
                        int tag = input.readTag();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 10) {
                            // Tag 10 is field 1 with wire type 2, since (1 << 3) | 2 = 10; the
                            // later branches follow the same rule, field 2 as 18 up to field 7 as
                            // 58. If primary already holds a value its builder is kept, so a
                            // second occurrence of the field is merged into the earlier value
                            // instead of replacing it.
                            k.b builder = this.primary != null ? this.primary.toBuilder() : null;
                            this.primary = input.readMessage(k.parser(), extensionRegistry);
                            if (builder != null) {
                                builder.mergeFrom(this.primary);
                                // buildPartial builds without the initialization check, so the
                                // merged value is stored as it stands.
                                this.primary = builder.buildPartial();
                            }
                        } else if (tag == 18) {
                            k.b builder = this.secondary != null ? this.secondary.toBuilder() : null;
                            this.secondary = input.readMessage(k.parser(), extensionRegistry);
                            if (builder != null) {
                                builder.mergeFrom(this.secondary);
                                this.secondary = builder.buildPartial();
                            }
                        } else if (tag == 26) {
                            k.b builder = this.tertiary != null ? this.tertiary.toBuilder() : null;
                            this.tertiary = input.readMessage(k.parser(), extensionRegistry);
                            if (builder != null) {
                                builder.mergeFrom(this.tertiary);
                                this.tertiary = builder.buildPartial();
                            }
                        } else if (tag == 34) {
                            k.b builder = this.quaternary != null ? this.quaternary.toBuilder() : null;
                            this.quaternary = input.readMessage(k.parser(), extensionRegistry);
                            if (builder != null) {
                                builder.mergeFrom(this.quaternary);
                                this.quaternary = builder.buildPartial();
                            }
                        } else if (tag == 42) {
                            k.b builder = this.quinary != null ? this.quinary.toBuilder() : null;
                            this.quinary = input.readMessage(k.parser(), extensionRegistry);
                            if (builder != null) {
                                builder.mergeFrom(this.quinary);
                                this.quinary = builder.buildPartial();
                            }
                        } else if (tag == 50) {
                            k.b builder = this.sixth != null ? this.sixth.toBuilder() : null;
                            this.sixth = input.readMessage(k.parser(), extensionRegistry);
                            if (builder != null) {
                                builder.mergeFrom(this.sixth);
                                this.sixth = builder.buildPartial();
                            }
                        } else if (tag == 58) {
                            k.b builder = this.seventh != null ? this.seventh.toBuilder() : null;
                            this.seventh = input.readMessage(k.parser(), extensionRegistry);
                            if (builder != null) {
                                builder.mergeFrom(this.seventh);
                                this.seventh = builder.buildPartial();
                            }
                        } else if (!input.skipField(tag)) {
                            // skipField returns false on an end-group tag, which ends this
                            // message; any other unrecognised field is skipped and its data
                            // discarded.
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Parse failures leave as a RuntimeException wrapping
                        // InvalidProtocolBufferException that carries this partly filled message,
                        // so a caller can see what was read before the error.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        // Plain I/O errors are first turned into InvalidProtocolBufferException so
                        // both catch paths wrap the same exception type.
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                break;
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // The unsynchronized check skips locking once PARSER exists, and the second check
                // inside the lock stops two threads from each creating one.
                if (PARSER == null) {
                    synchronized (SevenValues.class) {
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
        // Fields are written in ascending number order and only when non-null; because the field
        // is non-null at this point, the getter returns it unchanged.
        if (this.primary != null) {
            codedOutputStream.writeMessage(1, getPrimary());
        }
        if (this.secondary != null) {
            codedOutputStream.writeMessage(2, getSecondary());
        }
        if (this.tertiary != null) {
            codedOutputStream.writeMessage(3, getTertiary());
        }
        if (this.quaternary != null) {
            codedOutputStream.writeMessage(4, getQuaternary());
        }
        if (this.quinary != null) {
            codedOutputStream.writeMessage(5, getQuinary());
        }
        if (this.sixth != null) {
            codedOutputStream.writeMessage(6, getSixth());
        }
        if (this.seventh != null) {
            codedOutputStream.writeMessage(7, getSeventh());
        }
    }

    public int getSerializedSize() {
        // memoizedSerializedSize is -1 until computed; the first result is cached and returned on
        // later calls without re-reading the fields.
        int i = this.memoizedSerializedSize;
        if (i != -1) {
            return i;
        }
        i = 0 + (this.primary != null ? 0 + CodedOutputStream.computeMessageSize(1, getPrimary()) : 0);
        // i and b alternate as the running total, each step adding a field's size only when that
        // field is set. Example: with only primary and seventh set, the total is
        // computeMessageSize(1, primary) plus computeMessageSize(7, seventh), each counting one
        // tag byte, a length varint and the encoded body.
        int b = i;
        if (this.secondary != null) {
            b = i + CodedOutputStream.computeMessageSize(2, getSecondary());
        }
        i = b;
        if (this.tertiary != null) {
            i = b + CodedOutputStream.computeMessageSize(3, getTertiary());
        }
        b = i;
        if (this.quaternary != null) {
            b = i + CodedOutputStream.computeMessageSize(4, getQuaternary());
        }
        i = b;
        if (this.quinary != null) {
            i = b + CodedOutputStream.computeMessageSize(5, getQuinary());
        }
        b = i;
        if (this.sixth != null) {
            b = i + CodedOutputStream.computeMessageSize(6, getSixth());
        }
        i = b;
        if (this.seventh != null) {
            i = b + CodedOutputStream.computeMessageSize(7, getSeventh());
        }
        this.memoizedSerializedSize = i;
        return i;
    }

    public k getSecondary() {
        return this.secondary == null ? k.getDefaultInstance() : this.secondary;
    }

    /**
     * An unset field yields k.getDefaultInstance() instead of null, so presence is judged by the field itself being
     * non-null, as writeTo does, not by this getter's result.
     */
    public k getPrimary() {
        return this.primary == null ? k.getDefaultInstance() : this.primary;
    }

    public k getSixth() {
        return this.sixth == null ? k.getDefaultInstance() : this.sixth;
    }

    public k getQuaternary() {
        return this.quaternary == null ? k.getDefaultInstance() : this.quaternary;
    }

    public k getQuinary() {
        return this.quinary == null ? k.getDefaultInstance() : this.quinary;
    }

    public k getSeventh() {
        return this.seventh == null ? k.getDefaultInstance() : this.seventh;
    }

    public k getTertiary() {
        return this.tertiary == null ? k.getDefaultInstance() : this.tertiary;
    }

    public static Parser<SevenValues> parser() {
        // Returns the parser created lazily in the GET_PARSER case, obtained through
        // getParserForType on the default instance.
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static Builder newBuilder() {
        // Each call yields a new Builder whose message starts out equal to the empty default
        // instance.
        return DEFAULT_INSTANCE.toBuilder();
    }
}
