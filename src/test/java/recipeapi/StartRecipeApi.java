package recipeapi;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Starts the recipe API stand-in before any test loads AppConfig (set as a listener in pom.xml).
 */
public class StartRecipeApi extends RunListener {

    /**
     * JUnit calls this once, before the first test, so the server runs for the whole test run.
     */
    @Override
    public void testRunStarted(Description description) throws Exception {
        RecipeApiServer.start();
    }
}
