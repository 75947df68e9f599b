/*
 * Turns a JSON response into an already completed future holding null; only when the response's
 * isSuccessful flag is true does it pass its appSettingsJson string to zzq.zzkn().zzuh().zzeb.
 */
package unnamed;

import com.google.android.gms.ads.internal.zzq;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppSettingsParser implements Mapper
{
	public static final Mapper INSTANCE = new AppSettingsParser();

	@Override
	public final ListenableFuture apply(Object obj) throws JSONException
	{
		JSONObject json = (JSONObject) obj;
		if (json.optBoolean("isSuccessful", false))
		{
			// getString throws JSONException when the key is absent, and apply passes that
			// exception up instead of returning a future.
			String appSettingsJson = json.getString("appSettingsJson");
			zzq.zzkn().zzuh().zzeb(appSettingsJson);
		}
		return FutureUtils.immediateFuture(null);
	}
}
