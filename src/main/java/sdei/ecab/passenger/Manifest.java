/*
 * Generated constants naming the app's two custom permissions, for cloud-to-device messages and
 * for maps receiving.
 */
package sdei.ecab.passenger;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="sdei.ecab.passenger.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="sdei.ecab.passenger.permission.MAPS_RECEIVE";
    }
}
