/*
 * Exercises the generated protobuf messages of the reef protocol through round trips, merges,
 * exact byte encodings and skipping of unknown fields. Encodings follow the protobuf wire format,
 * where a tag byte is field number shifted left by three, OR'd with the wire type. Parsing two
 * concatenated encodings behaves like merging the second message into the first. The k helper and
 * concat exist only to build inputs for these checks.
 */
package com.vk.reef.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.google.protobuf.i;
import com.google.protobuf.k;
import org.junit.Test;

public class ReefProtocolTest {
    private static k k(String value) {
        return k.newBuilder().setValue(value).build();
    }

    /**
     * Copies a, then appends b. Parsing the result merges b's fields over a's.
     */
    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = java.util.Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    @Test
    public void messagesRoundTrip() throws Exception {
        // 300 is above 127, so the code needs a two-byte varint, unlike the small values
        // elsewhere.
        CodeName m22 = CodeName.newBuilder().setCode(300).setName("ab").build();
        // Parsing and re-serializing must reproduce the exact bytes.
        assertArrayEquals(m22.toByteArray(), CodeName.parser().parseFrom(m22.toByteArray()).toByteArray());

        StateFlags m7 = StateFlags.newBuilder().setEnabled(true).setLocked(true).build();
        assertArrayEquals(m7.toByteArray(), StateFlags.parser().parseFrom(m7.toByteArray()).toByteArray());

        StringPair m23 = StringPair.parser().parseFrom(
                StringPair.newBuilder().setKey("k").setValue("v").build().toByteArray());
        assertEquals("kv", m23.getKey() + m23.getValue());

        TextPair m5 = TextPair.parser().parseFrom(
                TextPair.newBuilder().setFirstText("one").setSecondText("two").build().toByteArray());
        assertEquals("onetwo", m5.getFirstText() + m5.getSecondText());

        Envelope m32 = Envelope.parser().parseFrom(Envelope.newBuilder().setEnabled(true)
                .setHeader(i.newBuilder().setValue("h").build()).setBody(k("b")).setLabel("l")
                .setFooter(k("f")).build().toByteArray());
        assertEquals("hblf", m32.getHeader().getValue() + m32.getBody().getValue() + m32.getLabel()
                + m32.getFooter().getValue());

        // SevenValues uses builder methods without the set prefix. Each of the seven message
        // fields is filled with a distinct digit so the order of fields can be checked.
        byte[] b4 = SevenValues.newBuilder().primary(k("1")).secondary(k("2")).tertiary(k("3"))
                .quaternary(k("4")).quinary(k("5")).sixth(k("6")).seventh(k("7")).build().toByteArray();
        SevenValues m4 = SevenValues.parser().parseFrom(b4);
        assertEquals("1234567", m4.getPrimary().getValue() + m4.getSecondary().getValue()
                + m4.getTertiary().getValue() + m4.getQuaternary().getValue() + m4.getQuinary().getValue()
                + m4.getSixth().getValue() + m4.getSeventh().getValue());

        ValuePair m8 = ValuePair.parser().parseFrom(
                ValuePair.newBuilder().setPrimary(k("p")).setSecondary(k("s")).build().toByteArray());
        assertEquals("ps", m8.getPrimary().getValue() + m8.getSecondary().getValue());
    }

    @Test
    public void repeatedMessageFieldIsMerged() throws Exception {
        // A message field seen twice goes through toBuilder/mergeFrom/buildPartial; later wins.
        ValuePair m8 = ValuePair.parser().parseFrom(concat(
                ValuePair.newBuilder().setPrimary(k("old")).setSecondary(k("s")).build().toByteArray(),
                ValuePair.newBuilder().setPrimary(k("new")).build().toByteArray()));
        // Primary comes from the second encoding. Secondary survives from the first because the
        // second never sets it.
        assertEquals("new s", m8.getPrimary().getValue() + " " + m8.getSecondary().getValue());

        SevenValues m4 = SevenValues.parser().parseFrom(concat(
                SevenValues.newBuilder().seventh(k("old")).build().toByteArray(),
                SevenValues.newBuilder().seventh(k("new")).build().toByteArray()));
        assertEquals("new", m4.getSeventh().getValue());

        Envelope m32 = Envelope.parser().parseFrom(concat(
                Envelope.newBuilder().setHeader(i.newBuilder().setValue("old").build()).build().toByteArray(),
                Envelope.newBuilder().setHeader(i.newBuilder().setValue("new").build()).build().toByteArray()));
        assertEquals("new", m32.getHeader().getValue());
    }

    @Test
    public void knownEncodings() {
        // Tag 18 is field 2 with wire type 2 (2<<3|2), followed by length 2 and the two
        // characters.
        assertArrayEquals(new byte[] {18, 2, 'a', 'b'}, CodeName.newBuilder().setName("ab").build().toByteArray());
        // Tag 10 is field 1, length-delimited (1<<3|2), followed by length 1.
        assertArrayEquals(new byte[] {10, 1, 'k'}, StringPair.newBuilder().setKey("k").build().toByteArray());
        // Tag 8 is field 1 as a varint (1<<3|0), with value 1 for true.
        assertArrayEquals(new byte[] {8, 1}, Envelope.newBuilder().setEnabled(true).build().toByteArray());
        // Setting a message field to its default instance still writes it, as field 1 with length
        // zero.
        assertArrayEquals(new byte[] {10, 0},
                ValuePair.newBuilder().setPrimary(k.getDefaultInstance()).build().toByteArray());
    }

    @Test
    public void unknownTagIsSkipped() throws Exception {
        // Field 15 as a varint (tag 120, value 5) is unknown to StringPair and is dropped.
        StringPair m = StringPair.parser().parseFrom(new byte[] {120, 5, 10, 1, 'k'});
        assertEquals("k", m.getKey());
        // The five-byte input re-serializes to only the three bytes of the key.
        assertArrayEquals(new byte[] {10, 1, 'k'}, m.toByteArray());
    }
}
