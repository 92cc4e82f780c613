/*
 * Collects request values as strings keyed by name for JsonApiClient, which sends the map as POST
 * fields and logs it through toString. Keys marked private appear masked in that log text.
 */
package com.zenrirex.api;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RequestParams implements Serializable {
    HashMap<String, Object> params = new HashMap<String, Object>();
    private HashMap<String, Boolean> privateKeys = new HashMap<String, Boolean>();
    private boolean privacyEnabled = false;

    /**
     * Numbers are stored as their decimal string, so putInt("n", 5) stores "5"; a null key is
     * ignored.
     */
    public void putInt(String key, int integer) {
        if (key != null) {
            params.put(key, Integer.toString(integer));
        }
    }

    public void putDouble(String key, double input) {
        if (key != null) {
            params.put(key, Double.toString(input));
        }
    }

    public void putString(String key, String string) {
        putPrivateString(key, string, false);
    }

    /**
     * A null key or value stores nothing. Once marked private, a key stays masked even if it is
     * later overwritten with putString.
     */
    public void putPrivateString(String key, String string, boolean isPrivate) {
        if (key != null && string != null) {
            if (isPrivate) {
                privateKeys.put(key, true);
            }
            params.put(key, string);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        Iterator<Map.Entry<String, Object>> i = params.entrySet().iterator();
        if (!i.hasNext())
            return "{}";

        sb.append('{');
        for (;;) {
            Map.Entry<String, Object> e = i.next();
            String key = e.getKey();
            Object value = e.getValue();
            sb.append(key);
            sb.append('=');
            // Private keys print masked, giving for example {user=a, pass=*PRIVATE_DATA*}, in
            // HashMap iteration order.
            if (privateKeys.get(key) != null && privateKeys.get(key)) {
                sb.append("*PRIVATE_DATA*");
            } else {
                sb.append(value);
            }
            if (!i.hasNext())
                return sb.append('}').toString();
            sb.append(", ");
        }
    }
}
