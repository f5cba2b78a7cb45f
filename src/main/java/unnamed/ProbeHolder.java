/*
 * Holds one mutable static Probe, returned by getProbe; null until assigned.
 */
package unnamed;

public abstract class ProbeHolder {

    public static Probe probe;

    public static final Probe getProbe() {
        return probe;
    }
}
