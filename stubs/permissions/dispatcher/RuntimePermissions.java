// Stand-in for the PermissionsDispatcher annotation RuntimePermissions: marks a class that has a
// dispatcher. No processor runs; the dispatcher classes are committed.
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface RuntimePermissions {
}
