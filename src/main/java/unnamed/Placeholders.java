/*
 * Holds one static method, markReady, whose body is empty.
 */
package unnamed;

public abstract class Placeholders {

    public static void markReady() {
    }
}
