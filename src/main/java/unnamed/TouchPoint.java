package unnamed;

/**
 * Where a finger went down on the screen (raw screen coordinates) and how hard it pressed. Kept by
 * the ad risk control from a touch down until the matching up.
 */
public final class TouchPoint {
    public final float x;
    public final float y;
    public final float pressure;

    public TouchPoint(float x, float y, float pressure) {
        this.x = x;
        this.y = y;
        this.pressure = pressure;
    }
}
