package unnamed;

/**
 * Hears how loading the games of a home-screen widget ends: finished, failed, or timed out.
 */
public interface GameDataLoadListener {
    void onLoadFinish();

    void onLoadFailed();

    void onLoadTimeout();
}
