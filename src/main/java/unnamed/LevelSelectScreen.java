/*
 * Level map screen. setup loads the map layout, reads the saved level and the highest reached
 * level for the current difficulty from preferences, places path icons between each pair of
 * existing levels with an alpha that shows progress, and disables unreached levels. Level triggers
 * carry command types counted from levelOffset, the type of l1. A touch or a command on a level
 * therefore calls selectLevel, which fills the description and shows the resume button only when
 * that level has a saved game. Command 1 clears the saved game for the chosen level and falls
 * through to command 2, which clears all states and adds a PlayScreen2.
 */
package unnamed;

import com.g2m.game.towers.screen.Menu;

public final class LevelSelectScreen extends ShopScreen {
    private Widget startButton;
    private Widget resumeButton;
    private int levelOffset = 1;
    private int level2;
    private LocalizedText description = null;
    private ItemGroup levelList;
    private int difficulty = 1;

    /**
     * Formats the description with the level number, PlayScreen2.timeLimit divided by 1000, and
     * PlayScreen2.levelScore for that level.
     */
    private void selectLevel(int level) {
        this.level2 = level;
        this.description.formatText(new Object[]{
                    new Integer(level),
                    new Long(PlayScreen2.timeLimit(level) / 1000L),
                    new Integer(PlayScreen2.levelScore(level))});

        // The preference section is "play" plus the difficulty, such as "play1"; resume is offered
        // only when its stored level equals this level and its saved flag is true.
        if ((level == Preferences.getInt(new StringBuffer()
                .append("play").append(this.difficulty)
                .toString(), "level", 0))
                && (Preferences.getBoolean(new StringBuffer()
                .append("play").append(this.difficulty)
                .toString(), "saved", false))) {
            this.startButton.hide();
            this.resumeButton.show();
            // The two buttons fade in one after the other, the second with a delay of 200.
            this.fadeIn(findEntity("btn.new"), 0L);
            this.fadeIn(findEntity("btn.resume"), 200L);
        } else {
            this.startButton.show();
            this.fadeIn(this.startButton, 0L);
            this.resumeButton.hide();
        }
    }

    private void fadeIn(Widget target, long delay) {
        // Each fade runs alpha from 0 to 1 with a duration of 400 after the given delay.
        AlphaTween alpha = new AlphaTween(target, 0.0F, 1.0F);
        TimedAnimation entity = schedule(400L, delay, null, alpha);
        entity.setLimits(3, 5);
    }

    @Override
    public final boolean handleCommand(GameEvent2 command) {
        boolean result = false;

        // Case 0 has no break and falls into default, and case 1 falls into case 2; the position
        // of default in the source does not affect which label matches.
        switch (command.getType()) {
            case 0: {
                if (StateManager.getInstance().getStateCount() == 0) {
                    addChild(new Menu());
                }
            }

            default: {
                if (command.getType() >= this.levelOffset) {
                    // With levelOffset 10, type 12 selects level 12 - 10 + 1 = 3.
                    this.selectLevel(command.getType() - this.levelOffset + 1);
                    result = true;
                } else {
                    result = super.handleCommand(command);
                }
            }

            break;
            // Resets the saved flag and score and stores the selected level before starting play
            // through case 2.
            case 1: {
                // new
                Preferences.setBoolean(new StringBuffer().append("play")
                        .append(this.difficulty).toString(), "saved", false);
                Preferences.setInt(new StringBuffer().append("play")
                        .append(this.difficulty).toString(), "level",
                        this.level2);
                Preferences.setInt(new StringBuffer().append("play")
                        .append(this.difficulty).toString(), "score", 0);
            }

            case 2: {
                StateManager.getInstance().clearStates();
                addChild(new PlayScreen2());

                result = true;
            }
        }

        return result;
    }

    @Override
    public final boolean onTouch(ValidationStatus status) {
        // For touch type 3, the tag is an Object array whose second element is the touched source.
        if(status.getType() == 3) {
            Object source = ((Object[]) status.getTag())[1];

            if(source instanceof EventTrigger) {
                GameEvent2 validation = ((EventTrigger) source).getTrigger();
                int type = validation.getType();

                if(type >= this.levelOffset) {
                    selectLevel(type - this.levelOffset + 1);

                    return true;
                }
            }
        }

        return super.onTouch(status);
    }

    @Override
    public final void setup() {
        // The difficulty chooses which "play" preference section every later read and write uses.
        difficulty = Preferences.getInt("options", "difficulty", 1);

        loadData("screen/map.xml");
        audio.addSoundPath("sounds");
        audio.addSoundPath("sounds/menu");

        Config config = level.getProperty("p");
        EventTrigger first = (EventTrigger) findEntity("l1");
        // Taking the offset from l1 makes l1 map to level 1 in selectLevel.
        levelOffset = first.getTrigger().getType();
        description = (LocalizedText) findEntity("desc");

        Logger2.logInfo(this, new StringBuffer().append("desc : ")
                .append(description).toString());

        levelList = (ItemGroup) findEntity("levels");
        startButton = findEntity("start");
        resumeButton = findEntity("resume");
        this.level2 = Preferences.getInt(new StringBuffer().append("play")
                .append(this.difficulty).toString(), "level", 1);


        // For example, a stored maxlevel of 3 gives reachedLevel 4, so levels 1 to 4 stay active.
        int reachedLevel = Preferences.getInt(new StringBuffer().append("play")
                .append(difficulty).toString(), "maxlevel", 0) + 1;

        // The demo caps progress at level 4 and always starts at level 1.
        if(isDemo()) {
            reachedLevel = Math.min(reachedLevel, 4);
            this.level2 = 1;
        }

        if(this.level2 == 1) {
            first.requestFocus();
        }

        EventTrigger next, prev = first;

        // Levels l2 to l16 are handled in pairs with their predecessor; when either is missing no
        // icons are added, and because prev then takes the missing value, the following level is
        // skipped too.
        for(int i = 2; i <= 16; i++) {
            next = (EventTrigger) levelList
                    .getChildByName(new StringBuffer().append("l").append(i).toString());

            if((prev != null) && (next != null)) {
                // Alpha is 0.5 for passed levels, 1 for the reached level and 0 beyond it, and is
                // passed to each icon's advance.
                float alpha = 0.0F;

                if(i < reachedLevel) {
                    alpha = 0.5F;
                } else if(i == reachedLevel) {
                    alpha = 1.0F;
                }

                // For example, with prev at (100, 0) and next at (0, 0), dx is 100, so the list
                // icon goes to (60, 0) and the icon added to next gets location (40, 0).
                int dx = prev.x - next.x;
                int dy = prev.y - next.y;
                Widget icon = WidgetFactory2.createFromElement(config, this.level);

                icon.setLocation(next.x + dx * 0.6F, next.y + dy * 0.6F);
                levelList.accept(icon);
                ((Animated) icon).advance(alpha);

                icon = WidgetFactory2.createFromElement(config, this.level);
                icon.setLocation(dx * 0.4F, dy * 0.4F);
                next.accept(icon);
                // The trigger type is rewritten to levelOffset + i - 1, which selectLevel maps
                // back to level i.
                next.getTrigger().setType(levelOffset + i - 1);
                ((Animated) icon).advance(alpha);

                // Unreached levels are deactivated, except the level currently selected.
                if((i > reachedLevel) && (i != this.level2)) {
                    next.deactivate();
                }

                if(i == this.level2) {
                    next.requestFocus();
                }
            }

            prev = next;
        }
    }
}
