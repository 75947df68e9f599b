package app.ixvira;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import app.ixvira.exceptions.DeviceUnsupportedException;
import app.ixvira.exceptions.GooglePlayServicesNotInstalledException;
import app.ixvira.exceptions.GooglePlayServicesOutDatedException;
import app.ixvira.exceptions.UnknownErrorException;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.PlayServicesAvailability;

public final class Util {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(stringTable[7]);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static Map<String, String> getHashMapFromQuery(String query) {
        try {
            Map<String, String> queryPairs = new LinkedHashMap<>();
            boolean enabled = Util.enabled;
            for (String pair : query.split("")) {
                final int idx = pair.indexOf("");
                if (enabled) break;
                queryPairs.put(URLDecoder.decode(pair.substring(0, idx), stringTable[8]), URLDecoder.decode(pair.substring(idx + 1), stringTable[2]));
                if (enabled) break;
            }

            if (Aslytic.initCounter != 0)
                Util.enabled = !enabled;

            return queryPairs;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static void verifyGooglePlayService(Context context) {
        try {
            PlayServicesAvailability googleApiAvailability = PlayServicesAvailability.getInstance();
            boolean enabled = Util.enabled;
            int result = googleApiAvailability.isGooglePlayServicesAvailable(context);

            if (!enabled) {
                if (result == 0) return;

                if (!googleApiAvailability.isUserResolvableError(result)) {
                    throw new DeviceUnsupportedException(stringTable[6]);
                }
            }

            if (result == 1) {
                throw new GooglePlayServicesNotInstalledException(stringTable[4]);
            }

            else if (result == 2) {
                throw new GooglePlayServicesOutDatedException(stringTable[9]);
            }

            throw new UnknownErrorException(stringTable[3]);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static int getVersionCode(Context context) {
        int code = 0;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            code = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return code;
    }

    public static String getVersionName(Context context) {
        String version = stringTable[5];
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }

    public static int getOsSdk() {
        return Build.VERSION.SDK_INT;
    }

    public static int getTargetSdk(Context context) {
        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            return applicationInfo.targetSdkVersion;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static String getInstallSource(Context context) {
        String installer = stringTable[1];
        try {
            String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            installer = TextUtils.isEmpty(installerPackageName) ? stringTable[0] : installerPackageName;
        } catch (Exception ignore) {
            //ignore
        }

        return installer.replace("", "");
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static int getToday() {

        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(stringTable[10]);
            Date d = new Date();
            String today = dateFormat.format(d);

            return Integer.parseInt(today);
        } catch (Exception ignore) {
            //ignore
        }
        return 0;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static boolean enabled;

    public static final String[] stringTable;

    // Decodes the string table from its encoded form.
    static {
        String[] decoded = new String[11];
        String encoded = "";
        char chunkLength = '\u000e';
        int position = -1;
        int index = 0;
        int limit = 180;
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
                                    ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? keyIndex != 4 ? keyIndex != 5 ? 80 : 52 : 27 : 76 : 121 : 107
                                    : 57) ^ ch);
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
                            chunkLength = '\u001e';
                            limit = 39;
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
