// Stand-in for PermissionsDispatcher's GrantableRequest: a pending request that can be completed
// once the permissions are granted.
package permissions.dispatcher;

public interface GrantableRequest extends PermissionRequest {
    void grant();
}
