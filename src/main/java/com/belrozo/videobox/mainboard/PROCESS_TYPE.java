/*
 * Int constants 0 to 4 naming process types, with 0 marking an undefined type.
 */
package com.belrozo.videobox.mainboard;

public interface PROCESS_TYPE {

    public static final int PROCESS_TYPE_UNDEF = 0;

    public static final int PROCESS_TYPE_PT = 1;

    public static final int PROCESS_TYPE_CONF = 2;

    public static final int PROCESS_TYPE_DS = 3;

    public static final int PROCESS_TYPE_LOGGING = 4;
}
