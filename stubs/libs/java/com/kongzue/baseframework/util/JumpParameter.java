// Stand-in for Kongzue BaseFramework's JumpParameter: named values passed to a screen and back.
// It stays in the process: an Intent carries only its key, so values may be any object.
package com.kongzue.baseframework.util;

import java.util.HashMap;

public class JumpParameter {
    private static final HashMap<String, JumpParameter> SENT = new HashMap<>();
    private final HashMap<String, Object> values = new HashMap<>();

    /** The key an Intent carries for this parameter. */
    public String send() {
        String key = String.valueOf(SENT.size() + 1);
        SENT.put(key, this);
        return key;
    }

    /** The parameter sent under this key, or null. */
    public static JumpParameter received(String key) {
        return key == null ? null : SENT.get(key);
    }

    public JumpParameter put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    public Object get(String key) {
        return values.get(key);
    }

    public String getString(String key) {
        Object v = values.get(key);
        return v == null ? null : v.toString();
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Object v = values.get(key);
        return v instanceof Boolean ? (Boolean) v : defaultValue;
    }
}
