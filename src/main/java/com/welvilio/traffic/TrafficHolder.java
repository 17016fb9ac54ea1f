/*
 * Constructing a TrafficHolder creates the shared TrafficSnapshot once; later constructions reuse
 * it.
 */
package com.welvilio.traffic;

public final class TrafficHolder {
    public static TrafficHolder instance = null;
    public static TrafficSnapshot snapshot = null;

    public TrafficHolder() {
        if (snapshot == null) {
            snapshot = new TrafficSnapshot();
        }
    }
}
