/*
 * JSONObject whose typed getters return a default for an absent key instead of throwing: false,
 * -1, an empty array, an empty JsonWrapper or "". A present key with an incompatible value still
 * throws JSONException from the parent getter. A returned -1 looks the same as a stored -1.
 */
package com.tencent.ysdk.shell;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonWrapper extends JSONObject {

    public JsonWrapper(String jsonString) throws JSONException {
        super(jsonString);
    }

    /**
     * Copies by serializing and reparsing, so the new object shares no nested objects with the
     * source.
     */
    public JsonWrapper(JSONObject o) throws JSONException {
        super(o.toString());
    }

    public JsonWrapper() {
        super();
    }

    @Override
    public boolean getBoolean(String name) throws JSONException {
        if (!has(name)) {
            return false;
        }
        return super.getBoolean(name);
    }

    @Override
    public double getDouble(String name) throws JSONException {
        if (!has(name)) {
            return -1;
        }
        return super.getDouble(name);
    }

    @Override
    public int getInt(String name) throws JSONException {
        if (!has(name)) {
            return -1;
        }
        return super.getInt(name);
    }
    @Override
    public JSONArray getJSONArray(String name) throws JSONException {
    	if (!has(name)) {
            return new JSONArray(); 
        }
    	return super.getJSONArray(name);
    }

    @Override
    public JSONObject getJSONObject(String name) throws JSONException {
        // A present nested object is returned as stored, normally a plain JSONObject without these
        // defaults, while an absent one comes back as an empty JsonWrapper.
        if (!has(name)) {
            return new JsonWrapper();
        }
        return super.getJSONObject(name);
    }

    @Override
    public long getLong(String name) throws JSONException {
        if (!has(name)) {
            return -1;
        }
        return super.getLong(name);
    }

    @Override
    public String getString(String name) throws JSONException {
        if (!has(name)) {
            return "";
        }
        return super.getString(name);
    }
}
