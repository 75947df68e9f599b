package app.ixvira;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class AslyticIID {

    public static synchronized String getAndroidId(Context context) {
        String androidID = "";

        try {
            androidID = Settings.Secure.getString(context.getApplicationContext().getContentResolver(),
                    stringTable[5]);
            if (TextUtils.isEmpty(androidID)) {
                androidID = stringTable[7];
            }
        } catch (Exception ignore) {
            //ignore
        }
        return androidID;
    }

    public static synchronized String getInstallationId(Context context) {
        if (!Util.enabled && context == null) return stringTable[9];

        SharedPreferences sharedPreferences = context.getSharedPreferences(stringTable[4], Context.MODE_PRIVATE);
        String installationId = sharedPreferences.getString(stringTable[2], "");

        if (!Util.enabled && TextUtils.isEmpty(installationId)) {
            installationId = UUID.randomUUID().toString();
            sharedPreferences.edit().putString(stringTable[12], installationId).apply();
        }

        return installationId;

    }

    public static synchronized String getAnynomousUserId(Context context) {
        if (!Util.enabled && context == null) return stringTable[10];

        SharedPreferences sharedPreferences = context.getSharedPreferences(stringTable[11], Context.MODE_PRIVATE);
        String installationId = sharedPreferences.getString(stringTable[3], "");

        if (!Util.enabled && TextUtils.isEmpty(installationId)) {
            installationId = getUUID();
            sharedPreferences.edit().putString(stringTable[1], installationId).apply();

        }
        return installationId;
    }


    public static synchronized String getUUID() {
        String uuid = stringTable[0] + Build.BOARD.length() % 10

                + Build.BRAND.length() % 10

                + Build.CPU_ABI.length() % 10

                + Build.DEVICE.length() % 10

                + Build.MANUFACTURER.length() % 10

                + Build.MODEL.length() % 10

                + Build.PRODUCT.length() % 10;

        String serial = stringTable[8];
        try {
            serial = Build.class.getField(stringTable[6]).get(null).toString();
        } catch (Exception ignore) {
            //ignore
        }
        uuid = new UUID(uuid.hashCode(), serial.hashCode()).toString();

        return uuid;
    }

    public static final String[] stringTable;

    // Decodes the string table from its encoded form.
    static {
        String[] decoded = new String[13];
        String encoded = "";
        int position = -1;
        char chunkLength = '\u0002';
        int index = 0;
        int limit = 112;
        outer:
        while (true) {
            int start = position + 1;
            String chunk = encoded.substring(start, start + chunkLength);
            int pass = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int length = chars.length;
                int offset = 0;
                int decoding;
                if (length <= 1) {
                    decoding = 1;
                } else {
                    decoding = 0;
                }
                while (true) {
                    if (decoding != 0) {
                        int counter = offset;
                        while (true) {
                            char ch = chars[offset];
                            int keyIndex = counter % 7;
                            chars[offset] = (char) ((keyIndex != 0
                                    ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? keyIndex != 4 ? keyIndex != 5 ? 82 : 115 : 91 : 59 : 17 : 101
                                    : 121) ^ ch);
                            counter++;
                            if (length != 0) {
                                break;
                            }
                            offset = length;
                        }
                        offset = counter;
                        decoding = 0;
                        continue;
                    }
                    if (length <= offset) {
                        String value = new String(chars).intern();
                        int next;
                        if (pass != 0) {
                            int nextIndex = index + 1;
                            decoded[index] = value;
                            position = start + chunkLength;
                            if (position < limit) {
                                chunkLength = encoded.charAt(position);
                                index = nextIndex;
                                continue outer;
                            }
                            index = nextIndex;
                            encoded = "";
                            next = -1;
                            chunkLength = '\n';
                            limit = 26;
                        } else {
                            int nextIndex = index + 1;
                            decoded[index] = value;
                            next = start + chunkLength;
                            if (next >= limit) {
                                stringTable = decoded;
                                break outer;
                            }
                            chunkLength = encoded.charAt(next);
                            index = nextIndex;
                        }
                        start = next + 1;
                        chunk = encoded.substring(start, start + chunkLength);
                        pass = 0;
                        break;
                    }
                    decoding = 1;
                }
            }
        }
    }
}
