/*
 * Interface that tests a query into a Promise and answers two boolean checks on a request.
 */
package unnamed;

public interface Checker {

  Promise test(Query query);

  boolean accepts(Request request);

  boolean matches(Request request);
}
