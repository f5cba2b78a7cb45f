/*
 * Runs app startup components once each, in dependency order, and caches what each one creates.
 * discoverAndInitialize reads the meta-data of this package's InitializationProvider entry.
 * initializeFromMetadata keeps each key whose value equals the startup marker string and whose
 * class implements Initializer. doInitialize then builds each component depth-first: it
 * instantiates the class, builds its declared dependencies, calls create, and stores the result in
 * mInitialized. A set of in-progress classes detects cycles, and getOrInitialize runs on-demand
 * requests under sLock.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.startup.InitializationProvider;
import androidx.startup.Initializer;
import androidx.startup.R;
import androidx.startup.StartupException;
import androidx.tracing.Trace;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unused", "WeakerAccess"})
public final class AppInitializer {

    // Process-wide single instance; volatile so the unlocked first check in getInstance sees a
    // fully constructed object.
    public static volatile AppInitializer sInstance;
    public static final Object sLock = new Object();
    // Holds the application context rather than the context passed in.
    public final Context mContext;
    // Initializer classes found in manifest meta-data; isDiscovered answers from this set.
    public final Set<Class<?>> mDiscovered;
    // Maps each component class to the object its create returned; doInitialize uses containsKey,
    // so a key stored with a null value still counts as initialized.
    public final Map<Class<?>, Object> mInitialized;

    public AppInitializer(@NonNull Context context) {
        mContext = context.getApplicationContext();
        mDiscovered = new HashSet<>();
        mInitialized = new HashMap<>();
    }

    @NonNull
    public static AppInitializer getInstance(@NonNull Context context) {
        // The first check runs without the lock, so calls after creation skip synchronization. The
        // second check inside the lock stops two threads that both saw null from each building an
        // instance.
        if (sInstance == null) {
            synchronized (sLock) { // double-checked locking
                if (sInstance == null) {
                    sInstance = new AppInitializer(context);
                }
            }
        }
        return sInstance;
    }

    public void discoverAndInitialize() {
        try {
            Trace.beginSection("Startup");
            ComponentName provider = new ComponentName(mContext.getPackageName(),
                    InitializationProvider.class.getName());
            // GET_META_DATA is needed for metaData to be filled in; a missing provider entry
            // raises NameNotFoundException, which is rethrown as StartupException.
            ProviderInfo providerInfo = mContext.getPackageManager()
                    .getProviderInfo(provider, PackageManager.GET_META_DATA);
            Bundle metadata = providerInfo.metaData;
            initializeFromMetadata(metadata);
        } catch (PackageManager.NameNotFoundException exception) {
            throw new StartupException(exception);
        } finally {
            // Closes the Startup section on success and on failure alike.
            Trace.endSection();
        }
    }

    public void initializeFromMetadata(Bundle metadata) {
        // The marker value a meta-data entry must carry to be treated as an initializer.
        String startup = mContext.getString(R.string.androidx_startup);
        // Null meta-data means no entries, so nothing is discovered or initialized.
        if (metadata != null) {
            try {
                // One cycle-tracking set shared by every top-level doInitialize call in this pass.
                Set<Class<?>> initializing = new HashSet<>();
                Set<String> keys = metadata.keySet();
                for (String key: keys) {
                    String value = metadata.getString(key, null);
                    if (startup.equals(value)) {
                        // A key naming an absent class throws ClassNotFoundException, which aborts
                        // the whole pass as a StartupException; a class that is not an Initializer
                        // is skipped without error.
                        Class<?> clazz = Class.forName(key);
                        if (Initializer.class.isAssignableFrom(clazz)) {
                            mDiscovered.add(clazz);
                        }
                    }
                }
                // Discovery finishes before any component runs. A component already built as
                // another's dependency comes back from mInitialized without running again.
                for (Class<?> component: mDiscovered) {
                    doInitialize(component, initializing);
                }
            } catch (ClassNotFoundException exception) {
                throw new StartupException(exception);
            }
        }
    }

    @Nullable
    @SuppressWarnings("unused")
    public Object getComponent(@NonNull Class<?> component) {
        return getOrInitialize(component);
    }

    public boolean isDiscovered(@NonNull Class<?> component) {
        return mDiscovered.contains(component);
    }

    @Nullable
    public final Object doInitialize(
            @NonNull Class<?> component,
            @NonNull Set<Class<?>> initializing
    ) {
        boolean tracing = Trace.isEnabled();
        //noinspection TryFinallyCanBeTryWithResources
        try {
            if (tracing) {
                Trace.beginSection(
                        component
                                .getSimpleName()
                );
            }
            // A component already in initializing is still on the current build chain, so reaching
            // it again means a cycle. For example, A is added, B is built as A's dependency, B
            // lists A, and the call for A lands here.
            if (initializing.contains(component)) {
                String message = String.format(
                        "Cannot initialize %s. Cycle detected.", component.getName()
                );
                throw new IllegalStateException(message);
            }
            Object result;
            if (!mInitialized.containsKey(component)) {
                // Marks the component as in progress before its dependencies are walked, which
                // lets the check above catch cycles.
                initializing.add(component);
                try {
                    // Needs an accessible no-argument constructor. Any failure here, including a
                    // ClassCastException on the next line, is wrapped in a StartupException below.
                    Object instance = component.getDeclaredConstructor().newInstance();
                    Initializer initializer = (Initializer) instance;
                    List dependencies =
                            initializer.dependencies();
                    if (!dependencies.isEmpty()) {
                        // Dependencies are built recursively and depth-first before this
                        // component's create; ones already in mInitialized are skipped.
                        for (Class<?> dependency: (List<Class<?>>) dependencies) {
                            if (!mInitialized.containsKey(dependency)) {
                                doInitialize(dependency, initializing);
                            }
                        }
                    }

                    result = initializer.create(mContext);
                    // Leaves the in-progress set only after create returns, then caches the result
                    // so later requests reuse it.
                    initializing.remove(component);
                    mInitialized.put(component, result);
                } catch (Throwable throwable) {
                    // Wraps every failure in a StartupException, including the cycle
                    // IllegalStateException thrown by a nested call.
                    throw new StartupException(throwable);
                }
            } else {
                result = mInitialized.get(component);
            }

            return result;
        } finally {
            Trace.endSection();
        }
    }

    @Nullable
    public Object getOrInitialize(@NonNull Class<?> component) {
        // Locks on the same sLock as getInstance, so concurrent first requests for a component
        // create it only once.
        synchronized (sLock) {
            Object instance = mInitialized.get(component);
            // A cached null also reaches doInitialize, which returns the stored null through its
            // containsKey branch without recreating the component.
            if (instance == null) {
                // A fresh set per call, since no build chain is in progress at the top level.
                instance = doInitialize(component, new HashSet<>());
            }
            return instance;
        }
    }
}
