package unnamed;

/**
 * Told by each booster stage when it has finished.
 */
public interface BoosterEventListener {
    /**
     * Called only while the stage fragment is still added. Stage 1 calls this.
     */
    void onSecurityCheckDone();

    void onSpeedTestDone();

    void onBoostDone();
}
