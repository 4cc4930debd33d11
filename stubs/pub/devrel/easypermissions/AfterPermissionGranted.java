// Stand-in for pub.devrel.easypermissions.AfterPermissionGranted (EasyPermissions). The only
// EasyPermissions served is 3.0.0, built on AndroidX; this app is on support library 28, and the two
// cannot load side by side, so the few members the app uses are written here.
// Marks a method of the permission callbacks object that EasyPermissions.onRequestPermissionsResult
// calls (with no arguments) once every permission of the request with this code is granted.
package pub.devrel.easypermissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterPermissionGranted {

    /** The request code. */
    int value();
}
