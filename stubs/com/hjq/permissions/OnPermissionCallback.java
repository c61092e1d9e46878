// Stand-in for XXPermissions' OnPermissionCallback: the granted and the denied part of a request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /** all: every asked permission is granted. */
    void onGranted(List<String> permissions, boolean all);

    /** never: the permissions can now only be granted in the system settings. */
    default void onDenied(List<String> permissions, boolean never) {}
}
