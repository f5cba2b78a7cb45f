package unnamed;

/** The answer of {@link Checker#test}, which may arrive later. */
public interface Promise {
}
