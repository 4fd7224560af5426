/*
 * Android R-class constants for the string resources as seen from the full package; each name
 * carries the same value as in the towers and debug packages.
 */
package com.elmedex.game.towers.full;

public final class R$string {
    public static final int buylink = 2130968582;
    public static final int buymarket = 2130968581;
    public static final int demobreak = 2130968587;
    public static final int demodaytime = 2130968588;
    public static final int demotime = 2130968586;
    public static final int description = 2130968577;
    public static final int homelink = 2130968584;
    public static final int loading = 2130968580;
    public static final int locales = 2130968579;
    public static final int payscreen = 2130968585;
    public static final int pid = 2130968583;
    public static final int screen = 2130968578;
    public static final int title = 2130968576;
}
