/*
 * Defines integer codes for three user roles: owner, admin and normal.
 */
package com.belrozo.videobox.confapp;

public interface ZUSER_ROLE {
    public static final int USER_ROLE_OWNER = 0;

    public static final int USER_ROLE_ADMIN = 1;

    public static final int USER_ROLE_NORMAL = 2;
}
