// Stand-in for the PermissionsDispatcher annotation OnPermissionDenied: marks the method called when the permissions are denied.
// No processor runs; the dispatcher classes are committed.
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface OnPermissionDenied {
    String[] value();
}
