package app.ixvira;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    @Deprecated
    public static final String APPLICATION_ID;
    public static final String BUILD_TYPE;
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 112;
    public static final String VERSION_NAME;
    public static final String LIBRARY_PACKAGE_NAME;

    // Decodes the string constants from their encoded form.
    static {
        String[] decoded = new String[4];
        String encoded = "";
        char chunkLength = '\f';
        int position = -1;
        int index = 0;
        int limit = 25;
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
                            chars[offset] = (char) (ch ^ (keyIndex != 0
                                    ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? keyIndex != 4 ? keyIndex != 5 ? 91 : 67 : 100 : 98 : 3 : 14 : 35));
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
                            chunkLength = '\u0007';
                            limit = 13;
                        } else {
                            int nextIndex = index + 1;
                            decoded[index] = value;
                            next = start + chunkLength;
                            if (next >= limit) {
                                LIBRARY_PACKAGE_NAME = decoded[1];
                                APPLICATION_ID = decoded[0];
                                BUILD_TYPE = decoded[2];
                                VERSION_NAME = decoded[3];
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
