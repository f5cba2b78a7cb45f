package unnamed;

/** What {@link Checker} accepts or matches. */
public interface Request {
}
