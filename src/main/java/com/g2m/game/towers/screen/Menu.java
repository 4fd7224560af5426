/*
 * Main menu screen. setup loads the menu layout, fills the optional version entity from the
 * platform service, registers the sound folders and queues background music. handleCommand plays
 * the select sound for every command. It then opens a child screen for command types 1, 2, 3 and
 * 5, and passes any other type to the ShopScreen handler.
 */
package com.g2m.game.towers.screen;

import unnamed.GameEvent2;
import unnamed.HallOfFame;
import unnamed.HighScoreScreen;
import unnamed.LevelSelectScreen;
import unnamed.Logger2;
import unnamed.NamedScript;
import unnamed.PlatformBridge;
import unnamed.SettingsScreen;
import unnamed.ServiceLocator;
import unnamed.ShopScreen;

public class Menu extends ShopScreen
{
    @Override
    public final boolean handleCommand(GameEvent2 e)
    {
        audio.play("select.wav");

        // Only the default branch can turn this false, by returning whatever the superclass
        // reports.
        boolean handled = true;
        switch (e.getType())
        {
            case 1:
                addChildOrdered(
                    new LevelSelectScreen(), false);
                break;
            case 2:
                addChildOrdered(
                    new SettingsScreen("screen/options.xml"), false);
                break;
            case 3:
                addChildOrdered(
                    new ShopScreen("screen/help.xml"), false);
                break;
            case 5:
                addChildOrdered(
                    new HighScoreScreen(), false);
                break;
            
            default : handled = super.handleCommand(e);
        }
        return handled;
    }

    @Override
    public final void setup() 
    {
        loadData("screen/menu.xml");

        // The layout need not contain a version entity; when findEntity returns null, no version
        // text is set.
        NamedScript version = (NamedScript) findEntity("version");
        if (version != null) {
            PlatformBridge app = ServiceLocator.getService();
            if (app != null) {
                // The platform's version string is the only format argument.
                version.formatText(new String[] {app.getVersion()});
            } else {
                Logger2.logWarning(this, "app is null");
            }
        }

        audio.addSoundPath("sounds");
        audio.addSoundPath("sounds/menu");
        audio.queue("bg.ogg");
       audio.play("select.wav").setMuted(true);
        // The hall of fame is capped at five entries each time the menu is set up.
        HallOfFame.setMaxEntries(5);
    }
}
