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

public class Base64URLCodec {
    public byte[] encode(byte[] bytes) {
        return Base64.encodeBase64URLSafe(bytes);
    }

    /**
     * Unlike Base64Codec, no length check is made here, because URL-safe output carries no padding
     * and may be any length.
     */
    public byte[] decode(byte[] bytes) {
        if (!isBase64(bytes))
            throw new BadBase64DataException();

        return Base64.decodeBase64(bytes);
    }

    public String encodeToString(byte[] bytes) {
        try {
            return newDecoder().decode(ByteBuffer.wrap(encode(bytes))).toString();
        }
        catch (CharacterCodingException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    public byte[] decodeFromString(String string) {
        try {
            ByteBuffer bytes = newEncoder().encode(CharBuffer.wrap(string.toCharArray()));
            return decode(bytes.array());
        }
        catch (CharacterCodingException e) {
            throw new BadBase64DataException(e.getMessage(), e);
        }
    }

    /**
     * Only the round-trip comparison below enforces a canonical form; padded input therefore
     * fails, since the URL-safe re-encoding never emits '='.
     */
    private boolean isBase64(byte[] bytes) {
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
        byte[] reencoded = Base64.encodeBase64URLSafe(Base64.decodeBase64(bytes));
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
