package unnamed;

/** What {@link Checker#test} is asked. */
public interface Query {
}
