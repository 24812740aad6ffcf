/*
 * Keys under which the saved name, address and auto-connect flag are stored.
 */
package com.galvedex.bleauto.Preference;

public class PrefConst {
    public final static String NAME = "name";
    public final static String ADDRESS = "address";
    public final static String AUTO_CON = "autoCon";
}
