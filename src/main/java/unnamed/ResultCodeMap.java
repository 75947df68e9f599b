/*
 * Fills a static table, indexed by each listed Jra.d value minus one, with case numbers 1 to 7;
 * slots left at 0 match no case.
 */
package unnamed;

public final class ResultCodeMap {
  public static final int[] enumIndexMap = new int[Jra.d.zzbaa().length];

  static {
    // A NoSuchFieldError is swallowed, so a missing constant leaves its slot at 0 and the
    // remaining entries still fill.
    try {
      enumIndexMap[Jra.d.zzhky - 1] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      enumIndexMap[Jra.d.zzhkz - 1] = 2;
    } catch (NoSuchFieldError e) {
    }
    try {
      enumIndexMap[Jra.d.zzhkx - 1] = 3;
    } catch (NoSuchFieldError e) {
    }
    try {
      enumIndexMap[Jra.d.zzhla - 1] = 4;
    } catch (NoSuchFieldError e) {
    }
    try {
      enumIndexMap[Jra.d.zzhlb - 1] = 5;
    } catch (NoSuchFieldError e) {
    }
    try {
      enumIndexMap[Jra.d.zzhkv - 1] = 6;
    } catch (NoSuchFieldError e) {
    }
    try {
      enumIndexMap[Jra.d.zzhkw - 1] = 7;
    } catch (NoSuchFieldError e) {
    }
  }
}
