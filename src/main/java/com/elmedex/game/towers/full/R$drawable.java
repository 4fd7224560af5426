/*
 * Android resource ID constant for the drawable named icon.
 */
package com.elmedex.game.towers.full;

public final class R$drawable {
    public static final int icon = 2130837504;
}
