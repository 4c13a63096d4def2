/*
 * Declares an empty controller class with no fields, constructors or methods.
 */
package sdei.ecab.controller;

public class RegistrationController {
}
