/*
 * Keeps hotel ids in the "SpeedSpotHotelIds" preferences as a JSON array of objects with HotelId,
 * ValidUntil and an optional ValidFrom, compared against System.currentTimeMillis(). Writes run
 * from setHotelIds through saveHotelId to appendHotelEntry, which reloads the array, drops expired
 * entries and any with the same id, then appends. Each id is therefore stored at most once, and
 * expired entries are pruned on each write. getCurrentlyValidHotelIds reads back with the same
 * filter plus the ValidFrom check, while lastCheckId and setLastCheckId keep a separate last
 * checked id tied to an SSID.
 */
package com.dalvetix.speedtest;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotelIds {

    /**
     * Returns null, never an empty array, when ctx is null, nothing is stored, the string fails to
     * parse or no entry is still valid.
     */
    private JSONArray getStoredValidHotels(Context ctx, Integer excludeId) {
        JSONArray ret = null;
        if (ctx != null) {
            String s = ctx.getSharedPreferences("SpeedSpotHotelIds", Context.MODE_PRIVATE).getString("HotelIds", null);
            if (s != null) {
                try {
                    JSONArray hotelArray = new JSONArray(s);
                    hotelArray = filterValidHotels(hotelArray, excludeId);
                    if (hotelArray.length() > 0) { ret = hotelArray; }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * Keeps entries whose ValidUntil lies in the future. With excludeId set, an entry must also
     * carry a different HotelId, so entries without one are dropped; the Integer unboxes, so ids
     * compare by value. A malformed element is skipped.
     */
    private JSONArray filterValidHotels(JSONArray hotelArray, Integer excludeId) {
        JSONArray outHotelArray = new JSONArray();
        if (hotelArray.length() > 0) {
            for(int i = 0; i < hotelArray.length(); i++) {
                try {
                    final JSONObject jo = hotelArray.getJSONObject(i);
                    if (jo.has("ValidUntil") && jo.getLong("ValidUntil") > System.currentTimeMillis() && (excludeId == null || (jo.has("HotelId") && excludeId != jo.getInt("HotelId")))) {
                        outHotelArray.put(jo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return outHotelArray;
    }

    /**
     * Passes hotelId as the id to exclude, so the new entry replaces any earlier one for the same
     * hotel; on a JSONException nothing is saved.
     */
    private void saveHotelId(Context ctx, int hotelId, Long validFrom, long validUntil) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("HotelId", hotelId);
            jo.put("ValidUntil", validUntil);
            if (validFrom != null) {
                jo.put("ValidFrom", validFrom);
            }
            appendHotelEntry(ctx, jo, hotelId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void appendHotelEntry(Context ctx, JSONObject jo, Integer excludingId) {
        if (ctx != null) {
            JSONArray outHotelArray = getStoredValidHotels(ctx, excludingId);
            if (outHotelArray == null) {
                outHotelArray = new JSONArray();
            }

            outHotelArray.put(jo);

            // apply() updates the in-memory preferences at once, so the next save in setHotelIds
            // reads this entry back even before it reaches disk.
            ctx.getSharedPreferences("SpeedSpotHotelIds", Context.MODE_PRIVATE).edit().putString("HotelIds", outHotelArray.toString()).apply();
        }
    }

    /**
     * Returns null instead of an empty list when no id is usable; entries whose ValidFrom is not
     * yet past stay stored but are left out until then.
     */
    public List<Integer> getCurrentlyValidHotelIds(Context ctx) {
        List<Integer> returnArray = null;
        if (ctx != null) {
            List<Integer> validIds = new ArrayList<>();
            JSONArray hotelArray = getStoredValidHotels(ctx, null);
            if (hotelArray != null && hotelArray.length() > 0) {
                for(int i = 0; i < hotelArray.length(); i++) {
                    try {
                        final JSONObject jo = hotelArray.getJSONObject(i);
                        if (jo.has("HotelId") &&
                                jo.has("ValidUntil") &&
                                jo.getLong("ValidUntil") > System.currentTimeMillis() &&
                                (!jo.has("ValidFrom") || jo.getLong("ValidFrom") < System.currentTimeMillis())) {
                            validIds.add(jo.getInt("HotelId"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (validIds.size() > 0) {
                    returnArray = validIds;
                }
            }
        }
        return returnArray;
    }

    /**
     * The SSID match ignores case; -1 marks an unset id, so an id of -1 saved through
     * setLastCheckId reads back as null.
     */
    public Integer lastCheckId(Context ctx, String ssid) {
        Integer returnId = null;
        if (ctx != null && ssid != null) {
            String lastCheckSSID = ctx.getSharedPreferences("SpeedSpotHotelIds", Context.MODE_PRIVATE).getString("LastCheckSSID", null);

            if (lastCheckSSID != null && lastCheckSSID.equalsIgnoreCase(ssid)) {
                int lastCheckId = ctx.getSharedPreferences("SpeedSpotHotelIds", Context.MODE_PRIVATE).getInt("LastCheckId", -1);
                if (lastCheckId != -1) {
                    returnId = lastCheckId;
                }
            }
        }
        return returnId;
    }

    /**
     * Each non-null id gets its own read-modify-write of the stored array, all sharing the same
     * validity window.
     */
    public void setHotelIds(Context ctx, List<Integer> ids, Long validFrom, long validUntil) {
        if (ids != null && ids.size() > 0) {
            for(Integer id : ids) {
                if (id != null) {
                    saveHotelId(ctx, id, validFrom, validUntil);
                }
            }
        }
    }

    /**
     * The id and the SSID are written in two separate edits, each applied on its own.
     */
    public void setLastCheckId(Context ctx, int id, String ssid) {
        if (ctx != null && ssid != null) {
            ctx.getSharedPreferences("SpeedSpotHotelIds", Context.MODE_PRIVATE).edit().putInt("LastCheckId", id).apply();
            ctx.getSharedPreferences("SpeedSpotHotelIds", Context.MODE_PRIVATE).edit().putString("LastCheckSSID", ssid).apply();
        }
    }
}
