/*
 * Turns a JSON reply into an InputStream: only an error_code of 6 passes, and its nested
 * "response" object goes to NetworkResponseUtil.streamParser.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzcek;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public final class ResponseStreamMapper implements ResultMapper {
    public static final ResultMapper instance = new ResponseStreamMapper();

    @Override
    public final Object apply(Object jSONObject) throws zzcek, JSONException {
        JSONObject jSONObject2 = (JSONObject) jSONObject;
        // A missing error_code reads as 0 and so fails; a missing error_reason makes getString
        // throw JSONException instead of zzcek.
        if (jSONObject2.optInt("error_code") != 6) {
            throw new zzcek(jSONObject2.getString("error_reason"), jSONObject2.optInt("error_code", 0));
        }
        return (InputStream) NetworkResponseUtil.streamParser.parse(jSONObject2.getJSONObject("response"));
    }
}
