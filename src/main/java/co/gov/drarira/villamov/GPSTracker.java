/*
 * Empty class with no fields or methods of its own.
 */
package co.gov.drarira.villamov;

public class GPSTracker {
}
