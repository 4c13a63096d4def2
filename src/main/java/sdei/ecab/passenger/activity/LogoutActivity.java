/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package sdei.ecab.passenger.activity;

public class LogoutActivity   {
}
