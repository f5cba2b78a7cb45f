/*
 * Tests `AppInitializer` through `androidx.startup` initializers that record their creation order
 * in the shared static `created` list. The first test registers a fake startup provider whose
 * metadata names initializer classes. It expects that only entries whose value is
 * "androidx.startup" are discovered, that dependencies are created first, and that results are
 * cached. The second test expects each failure to arrive as a `StartupException`: a dependency
 * cycle, a class that cannot be found, and a provider that is not registered.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Bundle;

import androidx.startup.InitializationProvider;
import androidx.startup.Initializer;
import androidx.startup.StartupException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppInitializerTest {
    /**
     * This list is static and is shared by every initializer below. Each `create` call appends one
     * name, so the list records the order and the number of creations.
     */
    static final List<String> created = new ArrayList<>();

    public static class Base implements Initializer<String> {
        @Override public String create(Context context) {
            created.add("base");
            return "base";
        }

        @Override public List<Class<? extends Initializer<?>>> dependencies() {
            return Collections.emptyList();
        }
    }

    /**
     * Depends on `Base`, so initializing `Top` alone must create "base" before "top".
     */
    public static class Top implements Initializer<String> {
        @Override public String create(Context context) {
            created.add("top");
            return "top";
        }

        @Override public List<Class<? extends Initializer<?>>> dependencies() {
            return Collections.singletonList(Base.class);
        }
    }

    /**
     * `Chicken` and `Egg` name each other as their only dependency, which forms a two-class cycle.
     * `Egg` inherits `create` from `Chicken`.
     */
    public static class Chicken implements Initializer<Object> {
        @Override public Object create(Context context) {
            return this;
        }

        @Override public List<Class<? extends Initializer<?>>> dependencies() {
            return Collections.singletonList(Egg.class);
        }
    }

    public static class Egg extends Chicken {
        @Override public List<Class<? extends Initializer<?>>> dependencies() {
            return Collections.singletonList(Chicken.class);
        }
    }

    /**
     * Gives every key the value "androidx.startup", which is the marker that
     * `discoverAndInitialize` is expected to accept.
     */
    static Bundle metadata(String... keys) {
        Bundle bundle = new Bundle();
        for (String key : keys) bundle.putString(key, "androidx.startup");
        return bundle;
    }

    @Test
    public void discoversProviderMetadataAndCreatesDependenciesFirst() {
        Context context = RuntimeEnvironment.getApplication();
        ProviderInfo provider = new ProviderInfo();
        provider.packageName = context.getPackageName();
        provider.name = InitializationProvider.class.getName();
        provider.authority = context.getPackageName() + ".androidx-startup";
        // `String` is listed with the marker but is not an `Initializer`; the test expects it to
        // be passed over without an error.
        provider.metaData = metadata(Top.class.getName(), String.class.getName());
        // `Base` gets a value other than the marker, so it is not discovered directly. It is
        // created only as `Top`'s dependency.
        provider.metaData.putString(Base.class.getName(), "other");
        shadowOf(context.getPackageManager()).addOrUpdateProvider(provider);
        // The list is static, so it is cleared before this run, whose order and size are checked.
        created.clear();

        AppInitializer initializer = new AppInitializer(context);
        initializer.discoverAndInitialize();
        assertEquals(List.of("base", "top"), created);
        assertTrue(initializer.isDiscovered(Top.class));
        assertFalse(initializer.isDiscovered(Base.class));
        // The component was already created as `Top`'s dependency. The count staying at 2 on the
        // next line shows that the stored result is returned and `create` does not run again.
        assertEquals("base", initializer.getComponent(Base.class));
        assertEquals(2, created.size());
    }

    @Test
    public void cyclesUnknownClassesAndAMissingProviderFail() {
        AppInitializer initializer = new AppInitializer(RuntimeEnvironment.getApplication());
        StartupException cycle = assertThrows(StartupException.class,
                () -> initializer.initializeFromMetadata(metadata(Chicken.class.getName())));
        // The "Cycle detected." message sits on the innermost cause, so the loop follows the cause
        // chain down to the last exception.
        Throwable cause = cycle;
        while (cause.getCause() != null) cause = cause.getCause();
        assertTrue(cause.getMessage().endsWith("Cycle detected."));
        assertTrue(assertThrows(StartupException.class,
                () -> initializer.initializeFromMetadata(metadata("no.such.Initializer")))
                .getCause() instanceof ClassNotFoundException);
        // This test does not register the provider, so the package manager lookup fails and is
        // expected to come back wrapped in a `StartupException`.
        assertTrue(assertThrows(StartupException.class, initializer::discoverAndInitialize)
                .getCause() instanceof PackageManager.NameNotFoundException);
    }
}
