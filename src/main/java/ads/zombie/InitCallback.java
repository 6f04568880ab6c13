package ads.zombie;

/**
 * Told once the ad SDK has finished initializing, with its result.
 */
public interface InitCallback {
    void onInitDone(boolean success);
}
