/*
 * Writes two strings into a JSON object under the keys doritos and doritos_v2; a JSONException
 * while writing is logged rather than thrown.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public final class DoritosJsonWriter implements JsonWritable {

    public String doritosValue;
    public String doritosV2Value;

    public DoritosJsonWriter(String doritosValue, String doritosV2Value) {
        this.doritosValue = doritosValue;
        this.doritosV2Value = doritosV2Value;
    }

    @Override
    public final void writeTo(Object object) {
        // The argument must be a JSONObject, or this cast throws ClassCastException.
        JSONObject jsonObject = (JSONObject) object;
        try {
            // The values go into the object that JsonHelper.getOrCreateObject returns for the
            // argument, not into the argument directly.
            JSONObject doritosJsonObject = JsonHelper.getOrCreateObject(jsonObject, "");
            doritosJsonObject.put("doritos", doritosValue);
            doritosJsonObject.put("doritos_v2", doritosV2Value);
        } catch (JSONException e) {
            DebugLog.error("Failed putting doritos string.");
        }
    }
}
