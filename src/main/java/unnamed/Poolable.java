package unnamed;

/** A pooled object that can hand itself back to its pool (Glide's package-private Poolable). */
public interface Poolable {
    /**
     * After offer, the object belongs to the pool again and should not be used.
     */
    void offer();
}
