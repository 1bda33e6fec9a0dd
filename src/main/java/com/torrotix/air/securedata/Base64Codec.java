package com.torrotix.air.securedata;

import com.torrotix.commons.util.IO;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.util.Arrays;

import org.apache.commons.codec.binary.Base64;

public class Base64Codec {
    public byte[] encode(byte[] bytes) {
        return Base64.encodeBase64(bytes);
    }

    public byte[] decode(byte[] bytes) {
        // Rejects input that the library decoder would otherwise accept leniently by skipping or
        // ignoring bad characters.
        if (!isBase64(bytes))
            throw new BadBase64DataException();

        return Base64.decodeBase64(bytes);
    }

    public String encodeToString(byte[] bytes) {
        try {
            // Encoded output is plain ASCII, so strict decoding should never report an error here.
            return newDecoder().decode(ByteBuffer.wrap(encode(bytes))).toString();
        }
        catch (CharacterCodingException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    public byte[] decodeFromString(String string) {
        try {
            // Non-ASCII characters are reported as a CharacterCodingException rather than
            // replaced, so they cannot slip through as valid Base64.
            ByteBuffer bytes = newEncoder().encode(CharBuffer.wrap(string.toCharArray()));
            // Uses the whole backing array; this assumes the encoder's buffer has no spare
            // capacity past the encoded bytes.
            return decode(bytes.array());
        }
        catch (CharacterCodingException e) {
            throw new BadBase64DataException(e.getMessage(), e);
        }
    }

    private boolean isBase64(byte[] bytes) {
        // Padded Base64 always comes in groups of four characters, so any other non-zero length is
        // rejected before the scan; an empty array passes.
        if (bytes.length > 0 && (bytes.length & 3) != 0)
            return false;

        for (int i = 0; i < bytes.length; i++) {
            if (!Base64.isBase64(bytes[i])) {
                return false;
            }
        }

        // There is one more subtle detail that isBase64 doesn't test: the
        // relationship of the end of the encoded data to the amount of data it
        // represents. The first three bytes represent a full block of three
        // bytes of decoded data, encoded as four characters. The second three
        // bytes represent a block of one or two bytes, encoded either as four
        // characters (two data bytes) or as two characters followed by = (one
        // data byte).
        //
        // An encoding like "aaaac===" is invalid because it decodes two of the
        // padding equal signs.
        //
        // These checks are performed by re-encoding the decoded data and
        // comparing it with the input.
        byte[] reencoded = Base64.encodeBase64(Base64.decodeBase64(bytes));
        return Arrays.equals(reencoded, bytes);
    }

    private CharsetEncoder newEncoder() {
        return IO.ascii().newEncoder()
            .onMalformedInput(CodingErrorAction.REPORT)
            .onUnmappableCharacter(CodingErrorAction.REPORT);
    }

    private CharsetDecoder newDecoder() {
        return IO.ascii().newDecoder()
            .onMalformedInput(CodingErrorAction.REPORT)
            .onUnmappableCharacter(CodingErrorAction.REPORT);
    }
}
