/*
 * Android resource ID constant for the layout named main.
 */
package com.elmedex.game.towers.full;

public final class R$layout {
    public static final int main = 2130903040;
}
