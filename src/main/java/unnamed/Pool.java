package unnamed;

/**
 * Array pool keyed by length and array class, with trimming and clearing.
 */
public interface Pool {
    Object get(int length, Class arrayClass);

    void trim(int trimStrategy);

    void clear();

    void put(Object array);

    Object getExact(int length, Class arrayClass);
}
