/*
 * Holds a message body with its header and HMAC, and converts between that object and a single
 * JSON object. Header properties share the JSON object with reserved "env:" keys for suite,
 * timestamp, IV, HMAC and body, and the "env:" prefix is how parsing tells them apart. Binary
 * values (IV, HMAC, body) travel as standard Base64 text. Header.toBytesForMAC builds the
 * canonical header text that EnvelopeEncoder and EnvelopeDecoder feed to the MAC ahead of the
 * body. Bad JSON, timestamp numbers or Base64 while parsing are reported as BadEnvelopeException.
 */
package com.torrotix.air.securedata;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public final class Envelope {
    /**
     * Encodes only the MAC text from toBytesForMAC; JSON bytes go through JSONCodec instead.
     */
    private static final Charset utf8 = Charset.forName("UTF8");
    private static final Base64Codec base64Codec = new Base64Codec();
    private static final JSONCodec jsonCodec = new JSONCodec();
    /**
     * A whole name must be one or more letters, digits, hyphens or underscores, so no name can
     * contain ':' or '=', which keeps "prop:name=value" lines unambiguous and rules out the "env:"
     * prefix.
     */
    private static final Pattern propNamePattern = Pattern.compile("[-_0-9a-zA-Z]+");

    private static final String ENV_IV = "env:iv";
    private static final String ENV_SUITE = "env:suite";
    private static final String ENV_TIMESTAMP = "env:timestamp";
    private static final String ENV_HMAC = "env:hmac";
    private static final String ENV_BODY = "env:body";

    /**
     * Envelope header container.
     */
    public static final class Header {
        /**
         * Copies each non-"env:" key as a validated property, then reads suite, timestamp and IV
         * where present. A non-numeric timestamp raises NumberFormatException, wrapped here, while
         * bad IV Base64 raises BadBase64DataException, which passes up to Envelope.fromJSON for
         * wrapping.
         */
        static Header fromJSON(JSONObject obj) throws BadEnvelopeException {
            try {
                Header header = new Header();

                Iterator<?> names = obj.keys();
                while (names.hasNext()) {
                    String name = names.next().toString();
                    // Without this skip, env:body and env:hmac would reach validatePropertyName
                    // and every parsed envelope would be rejected as reserved.
                    if (name.startsWith("env:"))
                        continue;
                    String value = obj.getString(name);
                    throwIfBadMessage(validatePropertyName(name));
                    throwIfBadMessage(validatePropertyValue(value));
                    header.properties.put(name, value);
                }

                // A null default leaves suite unset when the key is absent, and toJSON and
                // toBytesForMAC then omit it.
                header.suite = obj.optString(ENV_SUITE, null);

                String timestamp = obj.optString(ENV_TIMESTAMP, null);
                if (timestamp != null) {
                    // The timestamp is stored as a decimal string, so "12345" gives 12345L, while
                    // "abc" throws NumberFormatException.
                    header.timestamp = Long.valueOf(timestamp);
                }

                String iv = obj.optString(ENV_IV, null);
                if (iv != null) {
                    header.iv = base64Codec.decodeFromString(iv);
                }

                return header;
            }
            catch (JSONException e) {
                throw new BadEnvelopeException(e);
            }
            catch (NumberFormatException e) {
                throw new BadEnvelopeException(e);
            }
        }

        /**
         * Caller misuse of the setters becomes IllegalArgumentException, whereas bad parsed input
         * goes through throwIfBadMessage as BadEnvelopeException.
         */
        private static void throwIfIllegalArgument(String reason) {
            if (reason != null)
                throw new IllegalArgumentException(reason);
        }

        private static void throwIfBadMessage(String reason)
            throws BadEnvelopeException {
            if (reason != null)
                throw new BadEnvelopeException(reason);
        }

        /**
         * Returns an error message String if the claimed property name does not
         * satisfy the rules of property names, otherwise null.
         *
         * @param name must not be null
         * @return an error message String, otherwise null if valid property name
         */
        private static String validatePropertyName(String name) {
            // Calling getClass on null throws NullPointerException, so a null name fails before
            // any rule is checked.
            name.getClass();
            if (name.startsWith("env:"))
                return "property name is reserved: " + name;
            if (!propNamePattern.matcher(name).matches())
                return "property name has invalid syntax: " + name;
            return null;
        }

        /**
         * Returns an error message String if the claimed property value does not
         * satisfy the rules of property values, otherwise null.
         *
         * @param value must not be null
         * @return an error message String, otherwise null if valid property
         *         value
         */
        private static String validatePropertyValue(String value) {
            value.getClass();
            if (value.isEmpty())
                return "property value is blank";
            // trim strips characters up to U+0020 at either end, so " x" or "x\t" fail, while
            // interior spaces such as "a b" pass.
            if (!value.trim().equals(value))
                return "property value has leading or trailing whitespace";
            // A newline would end the line in the MAC text and let one header mimic another.
            if (value.indexOf('\n') >= 0)
                return "property value contains a newline";
            return null;
        }

        /**
         * A zero timestamp and a null iv or suite mean the value is absent; such values are left
         * out of both the JSON and the MAC text.
         */
        private long timestamp;
        private byte[] iv;
        private String suite;
        private Map<String, String> properties = new HashMap<String, String>();

        private Header() {
            // created only by Envelope
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public String getCryptoSuite() {
            return suite;
        }

        public void setCryptoSuite(String suite) {
            this.suite = suite;
        }

        public byte[] getInitializationVector() {
            return iv;
        }

        public void setInitializationVector(byte[] iv) {
            this.iv = iv;
        }

        /**
         * The name is validated first, so asking for a reserved name like "env:suite" throws
         * instead of returning null.
         */
        public String getProperty(String name) {
            throwIfIllegalArgument(validatePropertyName(name));
            return properties.get(name);
        }

        public void setProperty(String name, String value) {
            throwIfIllegalArgument(validatePropertyName(name));
            throwIfIllegalArgument(validatePropertyValue(value));
            properties.put(name, value);
        }

        public void removeProperty(String name) {
            throwIfIllegalArgument(validatePropertyName(name));
            properties.remove(name);
        }

        public void clearProperties() {
            properties.clear();
        }

        /**
         * Writes into the caller's object so Envelope.toJSON can add env:hmac and env:body beside
         * these entries. The timestamp goes as a string and the IV as Base64, matching what
         * fromJSON reads.
         */
        void toJSON(JSONObject obj)
            throws JSONException {
            for (Map.Entry<String, String> e : properties.entrySet()) {
                obj.put(e.getKey(), e.getValue());
            }

            if (suite != null) {
                obj.put(ENV_SUITE, suite);
            }
            if (timestamp != 0) {
                obj.put(ENV_TIMESTAMP, String.valueOf(timestamp));
            }
            if (iv != null) {
                obj.put(ENV_IV, base64Codec.encodeToString(iv));
            }
        }

        /**
         * Properties are sorted by name so HashMap order cannot change the MAC. Each one becomes
         * "prop:name=value\n", followed by suite, timestamp and IV lines when set. For example,
         * properties b=2 and a=1 with timestamp 5 give "prop:a=1\nprop:b=2\nenv:timestamp=5\n".
         * Any header change after encoding therefore fails verification.
         */
        byte[] toBytesForMAC() {
            StringBuilder sb = new StringBuilder();

            List<String> names = new ArrayList<String>(properties.keySet());
            Collections.sort(names);

            for (String name : names) {
                // The prefix keeps a property named "suite" ("prop:suite=x") from matching the
                // real suite line ("env:suite=x").
                sb.append("prop:");
                sb.append(name);
                sb.append("=");
                sb.append(properties.get(name));
                sb.append("\n");
            }

            if (suite != null) {
                sb.append(ENV_SUITE);
                sb.append("=");
                sb.append(suite);
                sb.append("\n");
            }
            if (timestamp != 0) {
                sb.append(ENV_TIMESTAMP);
                sb.append("=");
                sb.append(timestamp);
                sb.append("\n");
            }
            if (iv != null) {
                sb.append(ENV_IV);
                sb.append("=");
                sb.append(base64Codec.encodeToString(iv));
                sb.append("\n");
            }

            return sb.toString().getBytes(utf8);
        }
    }


    /**
     * Decodes the bytes as UTF-8 JSON through JSONCodec, and JSON syntax errors become
     * BadEnvelopeException.
     */
    public static Envelope fromBytes(byte[] bytes)
        throws BadEnvelopeException {
        try {
            return fromJSON(jsonCodec.decode(bytes));
        }
        catch (JSONException e) {
            throw new BadEnvelopeException(e);
        }
    }

    public static Envelope fromString(String string)
        throws BadEnvelopeException {
        try {
            return fromJSON(new JSONObject(string));
        }
        catch (JSONException e) {
            throw new BadEnvelopeException(e);
        }
    }

    /**
     * The header is parsed first. env:hmac is optional, but env:body is required: a missing body
     * makes getString throw JSONException, reported as BadEnvelopeException, as are Base64 errors
     * from the header or here.
     */
    private static Envelope fromJSON(JSONObject json)
        throws BadEnvelopeException {
        try {
            Envelope envelope = new Envelope();
            envelope.header = Header.fromJSON(json);

            String hmac = json.optString(ENV_HMAC, null);
            if (hmac != null) {
                envelope.hmac = base64Codec.decodeFromString(hmac);
            }

            envelope.body = base64Codec.decodeFromString(json.getString(ENV_BODY));

            return envelope;
        }
        catch (BadBase64DataException e) {
            throw new BadEnvelopeException(e);
        }
        catch (JSONException e) {
            throw new BadEnvelopeException(e);
        }
    }

    /**
     * body holds plaintext before encodeBody and after decodeBody, and ciphertext in between. hmac
     * stays null until the envelope is encoded or parsed with one.
     */
    private Header header;
    private byte[] hmac;
    private byte[] body;

    /**
     * Used only by fromJSON, which then fills in body.
     */
    private Envelope() {
        header = new Header();
    }

    public Envelope(byte[] body) {
        // Rejects a null body with NullPointerException.
        body.getClass();

        header = new Header();

        this.body = body;
    }

    public Header getHeader() {
        return header;
    }

    /**
     * Returns the HMAC, or null if none is set.
     *
     * @return the HMAC, possibly null
     */
    public byte[] getHMAC() {
        return hmac;
    }

    /**
     * Sets the HMAC.
     *
     * @param hmac the HMAC to set, possible null
     */
    public void setHMAC(byte[] hmac) {
        this.hmac = hmac;
    }

    /**
     * Returns the body.
     *
     * @return the body, possible null
     */
    public byte[] getBody() {
        return body;
    }

    /**
     * Sets the body.
     *
     * @param body the body to set, must not be null
     */
    public void setBody(byte[] body) {
        body.getClass();
        this.body = body;
    }

    /**
     * Produces the UTF-8 JSON bytes that fromBytes reads back.
     */
    public byte[] toBytes() {
        return jsonCodec.encode(toJSON());
    }

    @Override
    public String toString() {
        return toJSON().toString();
    }

    /**
     * The JSONException is rethrown unchecked so that toBytes and toString declare no checked
     * exception.
     */
    private JSONObject toJSON() {
        try {
            JSONObject obj = new JSONObject();

            header.toJSON(obj);

            if (hmac != null) {
                obj.put(ENV_HMAC, base64Codec.encodeToString(hmac));
            }

            obj.put(ENV_BODY, base64Codec.encodeToString(body));

            return obj;
        }
        catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
}
