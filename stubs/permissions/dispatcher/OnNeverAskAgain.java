// Stand-in for the PermissionsDispatcher annotation OnNeverAskAgain: marks the method called when the permissions are denied for good.
// No processor runs; the dispatcher classes are committed.
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface OnNeverAskAgain {
    String[] value();
}
