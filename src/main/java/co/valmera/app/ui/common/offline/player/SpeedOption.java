/*
 * An immutable pair of a speed multiplier and its menu text; speed is a boxed Float, and the
 * constructor accepts null for either value.
 */
package co.valmera.app.ui.common.offline.player;

/** One playback speed of a player's speed menu, e.g. 1.5f shown as "1.5X". */
public class SpeedOption {

    private final Float speed;
    private final String label;

    public SpeedOption(Float speed, String label) {
        this.speed = speed;
        this.label = label;
    }

    public Float getSpeed() {
        return speed;
    }

    public String getLabel() {
        return label;
    }
}
