package com.vk.reef.protocol;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.k;

import java.io.IOException;

/**
 * Message with seven optional message-typed fields, numbered 1 to 7 on the wire in the order
 * primary, secondary, tertiary, quaternary, quinary, sixth, seventh. A null field means unset and
 * is left out of the encoding.
 */
public final class ReefProtocol4 extends GeneratedMessageLite<ReefProtocol4, ReefProtocol4.Builder> implements ReefProtocol28 {
    private static final ReefProtocol4 DEFAULT_INSTANCE;
    /**
     * Volatile so that a thread reading the parser without the lock sees it fully built once
     * dynamicMethod has published it under the lock.
     */
    private static volatile Parser<ReefProtocol4> PARSER;
    private k primary;
    private k quaternary;
    private k quinary;
    private k secondary;
    private k seventh;
    private k sixth;
    private k tertiary;

    /**
     * Every setter here rejects null with a NullPointerException from the message's private
     * setter, so a builder cannot clear a field by passing null.
     */
    public static final class Builder extends GeneratedMessageLite.Builder<ReefProtocol4, Builder> implements ReefProtocol28 {
        public final Builder secondary(k kVar) {
            copyOnWrite();
            ((ReefProtocol4) this.instance).setSecondary(kVar);
            return this;
        }

        public final Builder primary(k kVar) {
            copyOnWrite();
            ((ReefProtocol4) this.instance).setPrimary(kVar);
            return this;
        }

        public final Builder sixth(k kVar) {
            copyOnWrite();
            ((ReefProtocol4) this.instance).setSixth(kVar);
            return this;
        }

        public final Builder quaternary(k kVar) {
            copyOnWrite();
            ((ReefProtocol4) this.instance).setQuaternary(kVar);
            return this;
        }

        public final Builder quinary(k kVar) {
            copyOnWrite();
            ((ReefProtocol4) this.instance).setQuinary(kVar);
            return this;
        }

        public final Builder seventh(k kVar) {
            copyOnWrite();
            ((ReefProtocol4) this.instance).setSeventh(kVar);
            return this;
        }

        public final Builder tertiary(k kVar) {
            copyOnWrite();
            ((ReefProtocol4) this.instance).setTertiary(kVar);
            return this;
        }

        private Builder() {
            super(ReefProtocol4.DEFAULT_INSTANCE);
        }
    }

    static {
        // The shared default instance has to exist before any Builder is made, because the Builder
        // constructor hands it to its superclass.
        DEFAULT_INSTANCE = new ReefProtocol4();
        DEFAULT_INSTANCE.makeImmutable();
    }

    private ReefProtocol4() {
    }

    private void setSecondary(k value) {
        if (value != null) {
            this.secondary = value;
            return;
        }
        // throw null raises a NullPointerException, and the field keeps its previous value.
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

    public static ReefProtocol4 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    protected final Object dynamicMethod(MethodToInvoke methodToInvoke, Object arg1, Object arg2) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new ReefProtocol4();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new Builder();
            case VISIT:
                Visitor visitor = (Visitor) arg1;
                ReefProtocol4 reefProtocol4 = (ReefProtocol4) arg2;
                // Fields are visited in wire order 1 to 7. A new field needs a matching line here,
                // in MERGE_FROM_STREAM, in writeTo and in getSerializedSize.
                this.primary = (k) visitor.visitMessage(this.primary, reefProtocol4.primary);
                this.secondary = (k) visitor.visitMessage(this.secondary, reefProtocol4.secondary);
                this.tertiary = (k) visitor.visitMessage(this.tertiary, reefProtocol4.tertiary);
                this.quaternary = (k) visitor.visitMessage(this.quaternary, reefProtocol4.quaternary);
                this.quinary = (k) visitor.visitMessage(this.quinary, reefProtocol4.quinary);
                this.sixth = (k) visitor.visitMessage(this.sixth, reefProtocol4.sixth);
                this.seventh = (k) visitor.visitMessage(this.seventh, reefProtocol4.seventh);
                MergeFromVisitor mergeFromVisitor = MergeFromVisitor.INSTANCE;
                return this;
            case MERGE_FROM_STREAM:
                CodedInputStream input = (CodedInputStream) arg1;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg2;
                boolean done = false;
                // Reads tagged fields until the end tag or a field that cannot be skipped.
                while (!done) {
                    try {
                        // Every field here uses tag (field number << 3) | 2, the length-delimited
                        // wire type: 10 for field 1 up to 58 for field 7, for example 5 << 3 | 2 =
                        // 42 for quinary. A tag of 0 ends the loop.
                        int s = input.readTag();
                        if (s == 0) {
                            done = true;
                        } else if (s == 10) {
                            // When the field already holds a value, the newly read message is
                            // combined with it through a builder taken from the old value, as
                            // protobuf requires for a singular message field that appears more
                            // than once. With no prior value the read message is kept as it is.
                            GeneratedMessageLite.Builder builder = this.primary != null ? (k.b) this.primary.toBuilder() : null;
                            this.primary = (k) input.readMessage(k.parser(), extensionRegistry);
                            if (builder != null) {
                                builder.mergeFrom(this.primary);
                                this.primary = (k) builder.buildPartial();
                            }
                        } else if (s == 18) {
                            GeneratedMessageLite.Builder builder2 = this.secondary != null ? (k.b) this.secondary.toBuilder() : null;
                            this.secondary = (k) input.readMessage(k.parser(), extensionRegistry);
                            if (builder2 != null) {
                                builder2.mergeFrom(this.secondary);
                                this.secondary = (k) builder2.buildPartial();
                            }
                        } else if (s == 26) {
                            GeneratedMessageLite.Builder builder3 = this.tertiary != null ? (k.b) this.tertiary.toBuilder() : null;
                            this.tertiary = (k) input.readMessage(k.parser(), extensionRegistry);
                            if (builder3 != null) {
                                builder3.mergeFrom(this.tertiary);
                                this.tertiary = (k) builder3.buildPartial();
                            }
                        } else if (s == 34) {
                            GeneratedMessageLite.Builder builder2 = this.quaternary != null ? (k.b) this.quaternary.toBuilder() : null;
                            this.quaternary = (k) input.readMessage(k.parser(), extensionRegistry);
                            if (builder2 != null) {
                                builder2.mergeFrom(this.quaternary);
                                this.quaternary = (k) builder2.buildPartial();
                            }
                        } else if (s == 42) {
                            GeneratedMessageLite.Builder builder2 = this.quinary != null ? (k.b) this.quinary.toBuilder() : null;
                            this.quinary = (k) input.readMessage(k.parser(), extensionRegistry);
                            if (builder2 != null) {
                                builder2.mergeFrom(this.quinary);
                                this.quinary = (k) builder2.buildPartial();
                            }
                        } else if (s == 50) {
                            GeneratedMessageLite.Builder builder2 = this.sixth != null ? (k.b) this.sixth.toBuilder() : null;
                            this.sixth = (k) input.readMessage(k.parser(), extensionRegistry);
                            if (builder2 != null) {
                                builder2.mergeFrom(this.sixth);
                                this.sixth = (k) builder2.buildPartial();
                            }
                        } else if (s == 58) {
                            GeneratedMessageLite.Builder builder2 = this.seventh != null ? (k.b) this.seventh.toBuilder() : null;
                            this.seventh = (k) input.readMessage(k.parser(), extensionRegistry);
                            if (builder2 != null) {
                                builder2.mergeFrom(this.seventh);
                                this.seventh = (k) builder2.buildPartial();
                            }
                        } else if (!input.skipField(s)) {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Parse failures leave the loop as a RuntimeException. Any fields assigned
                        // before the failure stay set on this instance.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e2) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this));
                    }
                }
                break;
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // Double-checked locking: the second null test stops two threads that both saw
                // null from each building a parser.
                if (PARSER == null) {
                    synchronized (ReefProtocol4.class) {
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
        // Fields are written in ascending field number and only when non-null. getSerializedSize
        // has to count exactly the same fields so the size matches the bytes written.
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
        // A value other than -1 is a size stored by an earlier call, and it is returned unchanged.
        int i = this.memoizedSerializedSize;
        if (i != -1) {
            return i;
        }
        // The running total alternates between i and b. Each step adds a field's size only when
        // that field is non-null, mirroring writeTo.
        i = 0 + (this.primary != null ? 0 + CodedOutputStream.computeMessageSize(1, getPrimary()) : 0);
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

    public static Parser<ReefProtocol4> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.toBuilder();
    }
}
