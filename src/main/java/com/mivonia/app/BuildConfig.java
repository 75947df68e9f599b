package com.mivonia.app;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    @Deprecated
    public static final String APPLICATION_ID;
    public static final String BUILD_TYPE;
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME;
    public static final String FLAVOR = "";
    public static final String LIBRARY_PACKAGE_NAME;

    static {
        String[] table = new String[4];
        int index = unpack("", 16, 22, table, 0);
        unpack("", 16, 24, table, index);
        BUILD_TYPE = table[3];
        VERSION_NAME = table[1];
        LIBRARY_PACKAGE_NAME = table[2];
        APPLICATION_ID = table[0];
    }

    // Decodes a packed run of strings into the table and returns the next free index.
    private static int unpack(String data, int length, int limit, String[] table, int index) {
        int start = 0;
        while (true) {
            char[] chars = data.substring(start, start + length).toCharArray();
            int position = 0;
            do {
                int step = position % 7;
                int mask = step == 0 ? 70 : step == 1 ? 3 : step == 2 ? 103 : step == 3 ? 44
                        : step == 4 ? 123 : step == 5 ? 10 : 82;
                chars[position] = (char) (chars[position] ^ mask);
                position++;
            } while (position < chars.length);
            table[index++] = new String(chars).intern();
            int end = start + length;
            if (end >= limit) {
                return index;
            }
            length = data.charAt(end);
            start = end + 1;
        }
    }
}
