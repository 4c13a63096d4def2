package sdei.ecab.passenger;

/**
 * Alert dialog manager. The app only creates it and names it as the target of
 * the push notification's intent.
 */
public class AlertDialogManager {

}
