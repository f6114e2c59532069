// Stands in for PermissionsDispatcher's GrantableRequest (with the proceed/cancel of its PermissionRequest parent).
package permissions.dispatcher;

public interface GrantableRequest {
    void grant();

    void proceed();

    void cancel();
}
