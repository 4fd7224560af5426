/*
 * Runs one level of a card game: a face-up card may move from an open pile onto the right-hand
 * waste pile when its value is one step from the waste top, or when the two values differ by one
 * less than the value count, and a step asks the board to deal one card instead. setup loads the
 * theme and layout for the saved level, and start either restores a saved board from Preferences
 * or deals a new one. Events 201, 202 and 1031 then play the opening animation, and only after
 * 1031 does ready let input through. Each move feeds the run, score, tower and quick-hand
 * counters, and every step closes the current run through flushRun. finishGame stops both timers
 * and leads to event 1030, which either shows a loss message and returns to the menu or finishes
 * the board and opens a bonus screen; saveProgress writes the state back under "play" plus the
 * difficulty.
 */
package unnamed;

import com.g2m.game.towers.screen.Menu;

public final class PlayScreen2 extends DemoScreenBase {

    /**
     * Timer display; start sets it to the level's time limit divided by 100, and event 1030 treats
     * a value of 0 or less as time having run out.
     */
    private RangedEffect timerWidget;
    /**
     * Length of the current run of moved cards: each accepted move adds 1, and flushRun resets it
     * to 0.
     */
    private Emitter crunCounter;
    /**
     * Longest run so far; flushRun raises it and pays a bonus when the current run beats it.
     */
    private Emitter lrunCounter;
    Emitter scoreCounter;
    /**
     * Target score; start sets it to levelScore plus the larger of the current score and its
     * previous value, and reaching it decides between a loss and the bonus screen in event 1030.
     */
    private Emitter nextScoreCounter;
    private CardGame board;
    private TimedAnimation gameTimerTask;
    private RangedEffect quickHandWidget;
    private int currentLevel;
    private int theme;
    /**
     * Number of cards taken from piles with id "root"; the third ends the game, and two or fewer
     * is one half of the loss test in event 1030.
     */
    private int towerCount;
    /**
     * Ten-second animation driving quickHandWidget; it restarts from zero whenever flushRun closes
     * a run of 4 or more.
     */
    private TimedAnimation quickHandTimer;
    private int difficulty;
    private Emitter hiscoreCounter;
    /**
     * Time of the last accepted step, so onStep ignores repeats within 400 ms.
     */
    private long lastStepTime;
    /**
     * Becomes true only at event 1031; until then handleCollision swallows every collision and
     * saveProgress skips the board state.
     */
    private boolean ready;
    /**
     * Set once by finishGame; it stops a second finish and mutes the target-reached cue in
     * addScore.
     */
    private boolean finished;
    
    public PlayScreen2() {
        super();
        // These defaults hold only until setup and start read the difficulty, level and timers
        // from Preferences.
        currentLevel = 1;
        theme = 1;
        quickHandWidget = null;
        gameTimerTask = null;
        quickHandTimer = null;
        difficulty = 1;
        lastStepTime = 0L;
        ready = false;
        finished = false;
    }
    
    /**
     * Time limit in milliseconds: it drops by 6700 per level from 120000 and never goes below
     * 35000, and difficulty 0 doubles both figures. Example: level 1 gives 120000, level 13 gives
     * 120000 - 80400 = 39600, and level 14 would give 32900, so it is held at 35000.
     */
    public static long timeLimit(final int levelNumber) {
        final int factor = (Preferences.getInt("options", "difficulty", 1) == 0) ? 2 : 1;
        return Math.max(35000L * factor, 120000L * factor - 6700L * (levelNumber - 1));
    }
    
    /**
     * With no waste top card, any card counts as a match. Otherwise the values must differ by 1,
     * or by one less than the value count, so the two extreme values also count as neighbours.
     */
    private static boolean isAdjacent(final PlayingCard card, final PlayingCard top) {
        if (top == null) {
            return true;
        }
        final int n = Math.abs(top.getValue() - card.getValue());
        return n == 1 || n == PlayingCard.getValueCount() - 1;
    }
    
    /**
     * Target score for a level: levels are grouped by four through integer division, and each
     * group adds 10000 to a base of 70000. Example: levels 1 to 4 give 80000 and level 5 gives
     * 90000. Difficulty 0 halves this, so level 1 then needs 40000.
     */
    public static int levelScore(final int levelNumber) {
        return (int)(((Preferences.getInt("options", "difficulty", 1) == 0) ? 0.5f : 1.0f) * (((levelNumber - 1) / 4 + 1) * 10000 + 70000));
    }
    
    /**
     * Scans every entity for a TaskRunner that has not expired and whose state message has the
     * given type. It resets and finishes each one and reports whether it found any; refreshRuns
     * calls it with the add and set command types 1025 and 1026.
     */
    private boolean triggerMatching(final int type) {
        boolean matched = false;
        for (int i = 0; i < this.entities.size(); ++i) {
            final Object value = this.entities.get(i);
            if (value instanceof TaskRunner) {
                final TaskRunner group = (TaskRunner)value;
                final Message message = group.getState();
                if (!group.isExpired() && message != null && message.getType() == type) {
                    group.resetAll();
                    group.finish();
                    matched = true;
                }
            }
        }
        return matched;
    }
    
    /**
     * The high score shown follows the score upward with a ping-pong cue. The "calcbonus" cue
     * plays only on the addition that moves the score from below the target to at or above it.
     * Example: with a target of 80000, going from 79500 to 80500 plays it, while any later
     * addition does not.
     */
    private void addScore(final int points) {
        final int previous = this.scoreCounter.getValue();
        final int total = this.scoreCounter.add(points);
        if (total > this.hiscoreCounter.getValue()) {
            this.hiscoreCounter.setValue(total);
            this.scheduleTween(800L, new PingPongTween(this.findEntity("hiscore.label"), 2));
        }
        final int next = this.nextScoreCounter.getValue();
        if (previous < next && total >= next && !this.finished) {
            this.audio.play("calcbonus");
            this.scheduleTween(1600L, new PingPongTween(this.findEntity("nextscore.label"), 4));
        }
    }
    
    /**
     * Rate-limited to one step per 400 ms. The adjacency check runs before dealing because the
     * deal changes the waste top. "cardshift" plays only when a card was dealt and no playable
     * card was passed over; otherwise "losestep" plays.
     */
    private void onStep() {
        final long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - this.lastStepTime >= 400L) {
            this.lastStepTime = currentTimeMillis;
            final boolean hasAdjacentOpen = this.hasAdjacentOpen();
            if (this.board.dealOne() && !hasAdjacentOpen) {
                this.audio.play("cardshift");
            }
            else {
                this.audio.play("losestep");
            }
            // Every step ends the current run, whether or not the deal succeeded.
            this.flushRun();
        }
    }
    
    /**
     * Left and right decks were removed from getStacks in setup, so only the playing piles are
     * tested here, each against the current waste top.
     */
    private boolean hasAdjacentOpen() {
        final PlayingCard top = (PlayingCard)this.board.getRightDeck().peek();
        final SortableVector active = this.board.getStacks();
        boolean found = false;
        for (int i = 0; i < active.size(); ++i) {
            final CollapsibleGroup pile = (CollapsibleGroup)active.get(i);
            if (pile.isOpen() && !pile.isEmpty() && isAdjacent((PlayingCard)pile.peek(), top)) {
                found = true;
                break;
            }
        }
        return found;
    }
    
    /**
     * The finished flag makes repeat calls do nothing. Halting the timers first keeps the time
     * left fixed for the loss message and the bonus screen. The run is flushed so that a record
     * run still earns its bonus before event 1030 fires 2000 ms later.
     */
    private void finishGame() {
        if (!this.finished) {
            this.finished = true;
            this.gameTimerTask.halt();
            this.quickHandTimer.halt();
            this.flushRun();
            this.scheduleEvent(2000L, new GameEvent2(this, 1030));
        }
    }
    
    /**
     * Used only on a loss: each non-empty playing pile is moved and faded from alpha 1 to 0 after
     * a 1000 ms delay.
     */
    private void revealRemaining() {
        final IntSize intSize = new IntSize(100, 100);
        final SortableVector active = this.board.getStacks();
        for (int i = 0; i < active.size(); ++i) {
            final CollapsibleGroup pile = (CollapsibleGroup)active.get(i);
            if (!pile.isEmpty()) {
                this.scheduleSequence(1000L, 0L, null, new SpriteMover(pile, intSize, 2, 3), new AlphaTween(pile, 1.0f, 0.0f));
            }
        }
    }
    
    /**
     * A run longer than the previous best pays 2000 per card and shows the amount on "lrun.inc".
     * Example: a run of 6 against a best of 4 adds 12000 and shows "+12000". addScore runs before
     * the best is updated.
     */
    private void flushRun() {
        final int longest = this.lrunCounter.getValue();
        final int value = this.crunCounter.getValue();
        if (longest < value) {
            final int bonus = value * 2000;
            this.addScore(bonus);
            final TextItem incLabel = (TextItem)this.findEntity("lrun.inc");
            incLabel.setText("+" + bonus);
            this.scheduleTriple(800L, 0L, null, new PingPongTween(incLabel, 1, 0.0f, 1.0f), new ThresholdSwitch(incLabel, true, false), new ThresholdSwitch(this.lrunCounter, false, true));
            this.lrunCounter.setValue(value);
        }
        // Runs of 4 or more restart the quick-hand timer from zero, which changes the bonus that
        // the next long run adds per move.
        if (value >= 4) {
            this.quickHandTimer.resetElapsed();
            this.quickHandTimer.begin();
        }
        this.crunCounter.setValue(0);
    }
    
    // Keeps firing pending score updates until none is left.
    private void refreshRuns() {
        // The non-short-circuit | runs both types on every pass, and the loop ends after the first
        // pass where neither found a runner.
        for (boolean pending = true; pending; pending = (false | this.triggerMatching(1025) | this.triggerMatching(1026))) {}
    }
    
    @Override
    public final boolean handleEvent(final GameEvent gameEvent) {
        switch (gameEvent.getType()) {
            // Opening deal: all slots are deactivated, then each empty slot gets a 300 ms
            // animation from the left deck, started at its slot index times 150 ms. Event 202
            // follows after 600 ms plus 150 ms per empty slot. Example: three empty slots send 202
            // after 1050 ms.
            case 201: {
                final CardGame board = this.board;
                final GameEvent readyEvent = new GameEvent(board, 202);
                for (int i = 0; i < board.slots.size(); ++i) {
                    ((CollapsibleGroup)board.slots.get(i)).deactivate();
                }
                long delay = 0L;
                for (int j = 0; j < board.slots.size(); ++j) {
                    final ObjectStack slot = (ObjectStack)board.slots.get(j);
                    if (slot.isEmpty()) {
                        board.scheduleAnimation(board.leftDeck, slot, 300L, j * 150);
                        delay += 150L;
                    }
                }
                if (readyEvent != null) {
                    board.animateSimple(600L + delay, readyEvent);
                }
                return true;
            }
            // Also reached straight from start when a saved game is restored, which skips the deal
            // animation. The "info" widget fades in over 1000 ms before event 1031.
            case 202: {
                this.board.consumed = false;
                final Widget info = this.findEntity("info");
                info.show();
                this.schedule(1000L, 0L, new GameEvent(this, 1031), new AlphaTween(info, 0.0f, 1.0f));
                return true;
            }
            // Only here do the game timer and quick-hand timer start and ready become true, so
            // time does not run during the opening animation.
            case 1031: {
                this.audio.play("start");
                this.audio.play("bg.ogg");
                this.audio.startPlaylist();
                this.gameTimerTask.begin();
                this.quickHandTimer.begin();
                this.board.validateFocus();
                this.ready = true;
                return true;
            }
            default: {
                return super.handleEvent(gameEvent);
            }
        }
    }
    
    @Override
    public final boolean handleCollision(final CollisionEvent collisionEvent) {
        // Collisions are consumed but ignored until event 1031 has set ready.
        if (!this.ready) {
            return true;
        }
        if (collisionEvent.getType() == 501 && collisionEvent.state == 3) {
            this.onStep();
            return true;
        }
        return super.handleCollision(collisionEvent);
    }
    
    @Override
    public final boolean handleCommand(final GameEvent2 gameEvent2) {
        // Action type 1 on the waste pile ends the game only when the stock is empty and no open
        // pile top can be played, that is, when no move is left.
        if (gameEvent2 instanceof ActionEvent) {
            final ActionEvent actionEvent = (ActionEvent)gameEvent2;
            switch (actionEvent.getType()) {
                case 1: {
                    if (actionEvent.stack == this.board.getRightDeck() && this.board.getLeftDeck().isEmpty() && !this.hasAdjacentOpen()) {
                        this.finishGame();
                    }
                    return true;
                }
                // Action type 2 is a click on a card: a face-down card acts as a step, an adjacent
                // face-up card moves to the waste pile, and any other card only plays "nostep".
                case 2: {
                    final PlayingCard card = (PlayingCard)actionEvent.getSource();
                    final PlayingCard top = (PlayingCard)this.board.getRightDeck().peek();
                    if (!card.isFaceUp()) {
                        this.onStep();
                    }
                    else if (isAdjacent(card, top)) {
                        this.board.clearSelection();
                        card.deactivate();
                        final CollapsibleGroup rightDeck = this.board.getRightDeck();
                        if (card.getTarget().hasId("root")) {
                            ++this.towerCount;
                            // Each tower pays more than the last: 10000 times the tower count,
                            // halved at difficulty 0. Example: the third tower pays 30000 and then
                            // finishes the game, though the rest of this move still scores.
                            final int bonus = this.towerCount * (int)(10000.0f * ((this.difficulty == 0) ? 0.5f : 1.0f));
                            final CollapsibleGroup tower = (CollapsibleGroup)card.getTarget();
                            final Emitter emitter = new Emitter();
                            emitter.loadProperties(this.level.getProperty("rootlabel"), this.level);
                            emitter.setValue(bonus);
                            emitter.setPosition(tower.getAbsoluteTransform(this));
                            this.accept(emitter);
                            this.scheduleSequence(500L, 1500L, null, new AlphaTween(emitter, 0.0f), new ActionNotifier(emitter));
                            this.addScore(bonus);
                            this.audio.play("tower");
                            if (this.towerCount == 3) {
                                this.finishGame();
                            }
                        }
                        this.board.animateToWidget(card, rightDeck, 300L);
                        this.board.updateFlipState();
                        this.audio.play("cardmove");
                        // A card's stage gives a one-time bonus of (stage + 1) times 1000. Setting
                        // the stage to -1 afterwards keeps saveProgress from storing the bonus
                        // again.
                        final int stage = card.getStage();
                        if (stage >= 0) {
                            this.audio.play("orden");
                            this.addScore((stage + 1) * 1000);
                        }
                        card.setStage(-1);
                        // Run points rise with the run: 500 times its length, plus the quick-hand
                        // widget's value from the fourth card on. Example: the fourth card scores
                        // 2000 plus that value. "wow" plays only from the fifth card, and only
                        // while the run exceeds the best run.
                        final int streak = this.crunCounter.add(1);
                        int points = streak * 500;
                        if (streak >= 4) {
                            points += this.quickHandWidget.getValue();
                        }
                        if (streak >= 5 && streak > this.lrunCounter.getValue()) {
                            this.audio.play("wow");
                        }
                        this.addScore(points);
                        final TextItem incLabel = (TextItem)this.findEntity("crun.inc");
                        incLabel.setText("+" + points);
                        this.scheduleTriple(800L, 0L, null, new PingPongTween(incLabel, 1, 0.0f, 1.0f), new ThresholdSwitch(incLabel, true, false), new ThresholdSwitch(this.crunCounter, false, true));
                    }
                    else {
                        this.audio.play("nostep");
                    }
                    return true;
                }
            }
            return false;
        }
        switch (gameEvent2.getType()) {
            // Pending add command: additions to the score go through addScore so the high-score
            // and target checks run, while other counters are simply increased.
            case 1025: {
                final Emitter emitter2 = (Emitter)gameEvent2.getSource();
                final int value = gameEvent2.value;
                if (emitter2 == this.scoreCounter) {
                    this.addScore(value);
                }
                else {
                    emitter2.add(value);
                }
                return true;
            }
            case 1026: {
                ((Emitter)gameEvent2.getSource()).setValue(gameEvent2.value);
                return true;
            }
            // Sent by the game timer scheduled in start when the time limit elapses.
            case 1027: {
                this.finishGame();
                return true;
            }
            case 1028: {
                Actor.register(new Menu(), false, true);
                this.reset();
                return true;
            }
            // Sent after the board's finish animation on a win. Demo builds stop at level 10 with
            // a message and return to the menu 5000 ms later. Otherwise a bonus screen is given
            // the stock count, timer value and longest run, each with a per-unit amount that
            // difficulty 0 halves.
            case 1029: {
                if (this.isDemoLimited() && this.currentLevel >= 10) {
                    this.audio.play("over");
                    this.addChildKeeping(new PlayScreen("msg.nolevels", null, 4000), false, false);
                    this.scheduleEvent(5000L, new GameEvent2(this, 1028));
                    return true;
                }
                final GameScreen bonus = new GameScreen();
                this.addChildKeeping(bonus, false, false);
                bonus.launchFlyAnimation(this.board.getLeftDeck().childCount(), (int)(3000.0f * ((this.difficulty == 0) ? 0.5f : 1.0f)), this.board.getLeftDeck().copy(), "deck");
                bonus.launchFlyAnimation(this.timerWidget.getValue(), (int)(10.0f * ((this.difficulty == 0) ? 0.5f : 1.0f)), this.findEntity("timer").copy(), "time");
                bonus.launchFlyAnimation(this.lrunCounter.getValue(), (int)(3000.0f * ((this.difficulty == 0) ? 0.5f : 1.0f)), this.lrunCounter.copy(), "lrun");
                return true;
            }
            // refreshRuns settles any pending counter updates first, so the high-score check sees
            // the final score. A loss needs both two or fewer towers and a score no higher than
            // the target. The message names the timer only when it reached 0 or below, and
            // otherwise says no move is left.
            case 1030: {
                this.audio.halt();
                this.refreshRuns();
                if (this.scoreCounter.getValue() > HighScoreScreen.getLowestScore() && !this.isDemoLimited()) {
                    HighScoreScreen.addEntry(this.scoreCounter.getValue(), null, new String[] { Integer.toString(this.currentLevel) });
                }
                if (this.towerCount <= 2 && this.scoreCounter.getValue() <= this.nextScoreCounter.getValue()) {
                    this.revealRemaining();
                    this.audio.play("over");
                    String messageKey = "msg.nomove";
                    if (this.timerWidget.getValue() <= 0) {
                        messageKey = "msg.timeup";
                    }
                    this.addChildKeeping(new PlayScreen(messageKey, null, 3000), false, false);
                    this.scheduleEvent(4000L, new GameEvent2(this, 1028));
                    return true;
                }
                this.audio.play("final");
                this.board.finish(new GameEvent2(this, 1029));
                // The highest level reached for this difficulty only ever increases. In demo
                // builds it is updated only below level 4.
                if (!this.isDemoLimited() || this.currentLevel < 4) {
                    Preferences.setInt("play" + this.difficulty, "maxlevel", Math.max(this.currentLevel, Preferences.getInt("play" + this.difficulty, "maxlevel", 0)));
                }
                return true;
            }
            default: {
                return super.handleCommand(gameEvent2);
            }
        }
    }
    
    @Override
    public final boolean handleKeyEvent(final KeyEvent2 keyEvent2) {
        // Only events of type 402 are handled here; codes 30 and 32 step, and 525 pauses.
        if (keyEvent2.getType() == 402) {
            switch (keyEvent2.keyCode) {
                case 30:
                case 32: {
                    this.onStep();
                    return true;
                }
                case 49: {
                    // The points go straight to the counter, not through addScore, so the high
                    // score and target cue are not updated before the game finishes.
                    this.scoreCounter.add(100000);
                    this.finishGame();
                    return true;
                }
                case 525: {
                    this.stop();
                    return true;
                }
            }
        }
        return super.handleKeyEvent(keyEvent2);
    }
    
    @Override
    public final void setup() {
        this.difficulty = Preferences.getInt("options", "difficulty", 1);
        super.setup();
        // Theme and layout both come from the level, taken in groups of four. The theme cycles
        // through four values, so level 9 gives (8 / 4) % 4 + 1 = 3 and level 17 returns to 1.
        // Demo builds keep theme 1.
        this.currentLevel = Preferences.getInt("play" + this.difficulty, "level", 1);
        this.theme = (this.currentLevel - 1) / 4 % 4 + 1;
        if (this.isDemoLimited()) {
            this.theme = Math.min(this.theme, 1);
        }
        PlayingCard.unloadSprites();
        ObjectStack.clearScale();
        this.level.clear();
        this.level.addPath("themes/" + this.theme);
        FontManager.clearCache();
        FontManager.addPath("game");
        FontManager.addPath("themes/" + this.theme);
        this.loadData("screen/play.xml");
        // Layout cycles 1 to 4 within each theme group, so level 6 loads layout.2.xml. The tags
        // are registered before loading so that the layout file can build these classes.
        final int layout = (this.currentLevel - 1) % 4 + 1;
        WidgetFactory2.register("cmanager", CardGame.class);
        WidgetFactory2.register("n", CollapsibleGroup.class);
        WidgetFactory2.register("deck", CollapsibleGroup.class);
        this.loadData("layout." + layout + ".xml");
        final CardGame cardGame = (CardGame)this.findEntity("layout");
        // Taking both decks out of the stack list means every loop over getStacks only sees
        // playing piles.
        cardGame.getStacks().remove(cardGame.getLeftDeck());
        cardGame.getStacks().remove(cardGame.getRightDeck());
        this.board = cardGame;
        this.audio.addSoundPath("sounds/game");
        this.audio.addSoundPath("themes/" + this.theme + "/" + "sounds");
        this.timerWidget = (RangedEffect)this.findEntity("timer");
        this.crunCounter = (Emitter)this.findEntity("crun");
        this.lrunCounter = (Emitter)this.findEntity("lrun");
        (this.hiscoreCounter = (Emitter)this.findEntity("hiscore")).setValue(HighScoreScreen.getHighestScore());
        this.quickHandWidget = (RangedEffect)this.findEntity("qhand");
        this.scoreCounter = (Emitter)this.findEntity("score");
        this.nextScoreCounter = (Emitter)this.findEntity("nextscore");
        this.audio.play("calcbonus").setMuted(true);
        this.audio.play("nostep").setMuted(true);
        this.audio.play("losestep").setMuted(true);
        this.audio.play("cardshift").setMuted(true);
        this.audio.play("tower").setMuted(true);
        this.audio.play("cardmove").setMuted(true);
        this.audio.play("orden").setMuted(true);
        this.audio.play("wow").setMuted(true);
    }
    
    /**
     * refreshRuns runs first so that pending additions reach the counters before they are written.
     * Level and score are always saved. The board is saved only for an unfinished game, and only
     * once ready is true; demo builds store saved as false, so start deals a new game for them.
     */
    public final void saveProgress() {
        this.refreshRuns();
        Preferences.setInt("play" + this.difficulty, "level", this.currentLevel);
        Preferences.setInt("play" + this.difficulty, "score", this.scoreCounter.getValue());
        if (!this.finished) {
            Preferences.setBoolean("play" + this.difficulty, "saved", !this.isDemoLimited());
            Preferences.setBoolean("play" + this.difficulty, "ready", this.ready);
            if (this.ready) {
                Preferences.setInt("play" + this.difficulty, "nscore", this.nextScoreCounter.getValue());
                Preferences.setInt("play" + this.difficulty, "crun", this.crunCounter.getValue());
                Preferences.setInt("play" + this.difficulty, "lrun", this.lrunCounter.getValue());
                Preferences.setInt("play" + this.difficulty, "qhand", (int)this.quickHandTimer.getElapsed());
                Preferences.setInt("play" + this.difficulty, "timer", (int)this.gameTimerTask.getElapsed());
                Preferences.setInt("play" + this.difficulty, "towers", this.towerCount);
                // Only the top card of each pile is stored, as "suit value stage". An empty pile
                // leaves an empty entry between separators, so each entry's index matches its
                // pile's index on restore. Example: "0 5 -1;;2 11 0" describes three piles with
                // the middle one empty.
                final SortableVector active = this.board.getStacks();
                String cards = "";
                for (int i = 0; i < active.size(); ++i) {
                    final CollapsibleGroup pile = (CollapsibleGroup)active.get(i);
                    if (pile.childCount() > 0) {
                        final PlayingCard card = (PlayingCard)pile.peek();
                        cards = cards + card.getSuit() + " " + card.getValue() + " " + card.getStage();
                    }
                    if (i < active.size() - 1) {
                        cards += ";";
                    }
                }
                Preferences.setString("play" + this.difficulty, "cards", cards);
                // Stock and waste are saved card by card in child order as "suit value", without
                // stage.
                final CollapsibleGroup leftDeck = this.board.getLeftDeck();
                String leftCards = "";
                for (int j = 0; j < leftDeck.childCount(); ++j) {
                    final PlayingCard card = (PlayingCard)leftDeck.getChild(j);
                    leftCards = leftCards + card.getSuit() + " " + card.getValue();
                    if (j < leftDeck.childCount() - 1) {
                        leftCards += ";";
                    }
                }
                Preferences.setString("play" + this.difficulty, "ldeck", leftCards);
                final CollapsibleGroup rightDeck = this.board.getRightDeck();
                String rightCards = "";
                for (int k = 0; k < rightDeck.childCount(); ++k) {
                    final PlayingCard card = (PlayingCard)rightDeck.getChild(k);
                    rightCards = rightCards + card.getSuit() + " " + card.getValue();
                    if (k < rightDeck.childCount() - 1) {
                        rightCards += ";";
                    }
                }
                Preferences.setString("play" + this.difficulty, "rdeck", rightCards);
            }
        }
    }
    
    @Override
    public final void start() {
        super.start();
        this.audio.play("bg.ogg");
        this.findEntity("info").hide();
        // The game timer gets the level limit, a 1000 ms period and event 1027 at its end, but it
        // is halted at once and only starts at event 1031.
        final long limit = timeLimit(this.currentLevel);
        this.timerWidget.resetMax(0.0f);
        this.timerWidget.setMin((int)limit / 100);
        this.timerWidget.setValue((int)limit / 100);
        (this.gameTimerTask = this.schedule(limit, 1000L, new GameEvent2(this, 1027), this.timerWidget)).halt();
        (this.quickHandTimer = new TimedAnimation(10000L)).addTask(this.quickHandWidget);
        this.quickHandTimer.stop(false);
        this.quickHandTimer.halt();
        this.addListener(this.quickHandTimer);
        this.scoreCounter.setValue(Preferences.getInt("play" + this.difficulty, "score", 0));
        // A board is restored only when both the saved and ready flags are set. Timer positions
        // come back as elapsed milliseconds, and restored waste cards are turned face up. Clearing
        // saved afterwards makes a later start deal a new game unless saveProgress runs again.
        if (Preferences.getBoolean("play" + this.difficulty, "saved", false) && Preferences.getBoolean("play" + this.difficulty, "ready", false)) {
            this.nextScoreCounter.setValue(Preferences.getInt("play" + this.difficulty, "nscore", 0));
            this.crunCounter.setValue(Preferences.getInt("play" + this.difficulty, "crun", 0));
            this.lrunCounter.setValue(Preferences.getInt("play" + this.difficulty, "lrun", 0));
            this.quickHandTimer.setElapsed(Preferences.getInt("play" + this.difficulty, "qhand", 0));
            this.gameTimerTask.setElapsed(Preferences.getInt("play" + this.difficulty, "timer", 0));
            this.towerCount = Preferences.getInt("play" + this.difficulty, "towers", 0);
            final String[] split = StringUtils.split(Preferences.getRaw("play" + this.difficulty, "cards"), ";");
            final SortableVector active = this.board.getStacks();
            for (int i = 0; i < split.length; ++i) {
                if (split[i].length() != 0) {
                    final CollapsibleGroup pile = (CollapsibleGroup)active.get(i);
                    final String[] split2 = StringUtils.split(split[i], " ");
                    final PlayingCard card = new PlayingCard();
                    card.setSuit(Integer.parseInt(split2[0]));
                    card.setValue(Integer.parseInt(split2[1]));
                    card.setStage(Integer.parseInt(split2[2]));
                    pile.push(card);
                }
            }
            this.board.updateFlipState();
            final String[] split3 = StringUtils.split(Preferences.getRaw("play" + this.difficulty, "ldeck"), ";");
            final CollapsibleGroup leftDeck = this.board.getLeftDeck();
            for (int n2 = 0; n2 < split3.length; ++n2) {
                // An empty stock is saved as an empty string.
                if (split3[n2].length() != 0) {
                    final String[] split4 = StringUtils.split(split3[n2], " ");
                    final PlayingCard card = new PlayingCard();
                    card.setSuit(Integer.parseInt(split4[0]));
                    card.setValue(Integer.parseInt(split4[1]));
                    leftDeck.push(card);
                }
            }
            final String[] split5 = StringUtils.split(Preferences.getRaw("play" + this.difficulty, "rdeck"), ";");
            final CollapsibleGroup rightDeck = this.board.getRightDeck();
            for (int n3 = 0; n3 < split5.length; ++n3) {
                final String[] split6 = StringUtils.split(split5[n3], " ");
                final PlayingCard card = new PlayingCard();
                card.setSuit(Integer.parseInt(split6[0]));
                card.setValue(Integer.parseInt(split6[1]));
                card.setFaceUp(true);
                rightDeck.push(card);
            }
            this.board.getRightDeck().setOpen(true);
            this.scheduleEvent(1000L, new GameEvent(this, 202));
            Preferences.setBoolean("play" + this.difficulty, "saved", false);
        }
        else {
            // A new level sets the target above the running score: level 1 from a score of 0 gives
            // 80000, and level 2 after a score of 95000 gives 175000.
            this.nextScoreCounter.setValue(levelScore(this.currentLevel) + Math.max(this.scoreCounter.getValue(), this.nextScoreCounter.getValue()));
            this.board.resetDecks();
            final CardGame board = this.board;
            board.random = this.getRandom();
            // Event 204 is sent to the board itself after 300 ms.
            board.animateSimple(300L, new GameEvent(board, 204));
        }
    }
    
    @Override
    public final void stop() {
        super.stop();
        this.board.hide();
        // Key code 525 also comes here. The board is hidden while the pause screen is shown and
        // comes back in resume.
        this.addChildKeeping(new PauseScreen(), true, false);
    }
    
    @Override
    public final void resume() {
        super.resume();
        this.board.show();
    }
}
