package sdei.ecab.passenger;

/**
 * Connection detector. The app only declares a field of this type.
 */
public class ConnectionDetector {

}
