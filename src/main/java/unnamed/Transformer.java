/*
 * Maps one value to another through a single untyped apply call.
 */
package unnamed;

public interface Transformer {
    Object apply(Object value);
}
