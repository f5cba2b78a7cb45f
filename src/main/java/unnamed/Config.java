package unnamed;

/** A configuration, as mapped by {@link ClassMapper} and held by {@link ConfigHolder}. */
public interface Config {
}
