/*
 * Holds fixed integer and string values as public static final fields for other classes to read.
 */
package app.akexorcist.bluetotohspp.library;

public class Constants {
    public final static int SPLASH_TIME = 2000;
    public final static String ADDRESS= "autoConnecting";
    public final static int REQUEST_ENABLE_BT = 100;
    public final static int AUTO_CON_VALUE = 110;
}
