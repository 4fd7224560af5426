/*
 * Android resource ID constant for the style named Theme_NoBackground.
 */
package com.elmedex.game.towers.debug;

public final class R$style {
    public static final int Theme_NoBackground = 2131034112;
}
