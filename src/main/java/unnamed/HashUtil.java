/*
 * Scrambles one int: multiply, rotate left by 15, multiply, with overflow wrapping.
 */
package unnamed;

public final class HashUtil {

  public static int mixK1(int k1) {
    k1 *= 0xcc9e2d51;
    k1 = Integer.rotateLeft(k1, 15);
    return k1 * 0x1b873593;
  }
}
