package unnamed;

/**
 * The speedometer's scale: marks at 0, 1, 5, 10, 20, 30, 50, 75 and 100 Mbps, 30 degrees apart,
 * so the needle turns through 240 degrees; faster speeds stay at the last mark.
 */
public class NeedleMath {

    public static final float[] MARKS = {0, 1, 5, 10, 20, 30, 50, 75, 100};
    public static final float DEGREES_PER_MARK = 30f;
    public static final float SWEEP = DEGREES_PER_MARK * (MARKS.length - 1);

    public static float toAngle(float speed) {
        if (speed <= 0) return 0f;
        for (int i = 1; i < MARKS.length; i++) {
            if (speed <= MARKS[i]) {
                // Linear within a segment. 15 Mbps lies halfway from 10 to 20, so the angle is (3
                // + 0.5) × 30 = 105 degrees.
                float part = (speed - MARKS[i - 1]) / (MARKS[i] - MARKS[i - 1]);
                return (i - 1 + part) * DEGREES_PER_MARK;
            }
        }
        return SWEEP;
    }

    /** The share of the scale an angle covers, in percent. */
    public static double toProgress(float angle) {
        // 240 degrees gives 100 %, and 105 gives 43.75 %.
        return angle * 100.0 / SWEEP;
    }
}
