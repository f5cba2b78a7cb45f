/*
 * Abstract class with no members; it declares nothing beyond its type.
 */
package unnamed;

public abstract class Marker {
}
