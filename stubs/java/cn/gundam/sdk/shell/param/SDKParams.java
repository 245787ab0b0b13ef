// Stand-in for the UC game SDK shell's parameter map; the function to run is kept under its own key.
package cn.gundam.sdk.shell.param;

import java.util.HashMap;

public class SDKParams extends HashMap<String, Object> {
    private static final String FUNCTION = "sdk_function";

    public SDKParams() {
    }

    public SDKParams(SDKParams other) {
        if (other != null) {
            putAll(other);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key, T def) {
        Object value = super.get(key);
        return value == null ? def : (T) value;
    }

    public void setFunction(String function) {
        put(FUNCTION, function);
    }

    public String getFunction() {
        return (String) super.get(FUNCTION);
    }
}
