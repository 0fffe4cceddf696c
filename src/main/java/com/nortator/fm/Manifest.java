/*
 * Holds the permission name string constant declared for this app's package.
 */
package com.nortator.fm;

public final class Manifest {
    public static final class permission {
        public static final String fm=
                "getui.permission.GetuiService.com.nortator.fm";
    }
}
