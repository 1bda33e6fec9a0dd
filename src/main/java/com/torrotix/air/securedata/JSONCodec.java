/*
 * Converts JSON objects to and from the UTF-8 bytes of their text form; Envelope.toBytes and
 * Envelope.fromBytes use it.
 */
package com.torrotix.air.securedata;

import com.torrotix.commons.util.IO;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class JSONCodec {
    public byte[] encode(JSONObject o) {
        return o.toString().getBytes(IO.utf8());
    }

    public JSONObject decode(byte[] b)
        throws JSONException {
        return new JSONObject(new String(b, IO.utf8()));
    }
}
