/*
 * Builds a lookup table, indexed by response code minus one, that maps each known
 * CodeRegistry.ResponseCode constant to a case number from 1 to 7. The array has one slot per
 * code, and any slot that is not assigned stays 0.
 */
package unnamed;

public final class StatusCodeMap {
    public static final int[] codes = new int[CodeRegistry.ResponseCode.getNumbers().length];


    static {
        // Each assignment is guarded on its own, so a constant that is missing at run time leaves
        // only its slot at 0 and does not stop the others.
        try {
            codes[CodeRegistry.ResponseCode.TYPE_ONE - 1] = 1;
        } catch (NoSuchFieldError e) {
        }

        try {
            codes[CodeRegistry.ResponseCode.TYPE_TWO - 1] = 2;
        } catch (NoSuchFieldError e) {
        }


        try {
            codes[CodeRegistry.ResponseCode.TYPE_THREE - 1] = 3;
        } catch (NoSuchFieldError e) {
        }


        try {
            codes[CodeRegistry.ResponseCode.TYPE_FOUR - 1] = 4;
        } catch (NoSuchFieldError e) {
        }


        try {
            codes[CodeRegistry.ResponseCode.TYPE_FIVE - 1] = 5;
        } catch (NoSuchFieldError e) {
        }

        try {
            codes[CodeRegistry.ResponseCode.TYPE_SIX - 1] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            codes[CodeRegistry.ResponseCode.TYPE_SEVEN - 1] = 7;
        } catch (NoSuchFieldError e) {
        }
    }


}
