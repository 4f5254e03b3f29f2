// Stand-in for Kongzue BaseFramework's JumpParameter: named values passed to a screen and back.
// It travels as an Intent extra, so values must be String, Boolean or Serializable.
package com.kongzue.baseframework.util;

import java.io.Serializable;
import java.util.HashMap;

public class JumpParameter implements Serializable {
    private final HashMap<String, Object> values = new HashMap<>();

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
