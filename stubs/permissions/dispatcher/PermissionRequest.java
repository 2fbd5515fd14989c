// Stand-in for PermissionsDispatcher's PermissionRequest: handed to a rationale method to go on with
// the request or drop it.
package permissions.dispatcher;

public interface PermissionRequest {
    void proceed();

    void cancel();
}
