/*
 * Declares an empty class with no fields or methods.
 */
package tordedex.model;

public class DbAccess {
}
