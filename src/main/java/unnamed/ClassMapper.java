/*
 * Interface that maps a Kotlin class reference to a Config value.
 */
package unnamed;

import kotlin.reflect.KClass;

public interface ClassMapper {
    Config mapClass(KClass kClass);
}
