package unnamed;

/**
 * Level statistics screen, showing score labels flying to the total.
 * 
 */
public final class GameScreen extends Actor
{
	/**
	 * Difficulty setting, used as the suffix of the "play" preferences section.
	 */
	private int difficulty = 1;
	
	/**
	 * Launches an emitter flying to the named entity and schedules
	 * the updates of the entity's total and of the overall total.
	 * 
	 * @param delta value carried by the flying emitter
	 * @param factor multiplier shown on the rate label
	 * @param launchFrom origin of the animation
	 * @param bonusEntity entity name of the target
	 */
	public final void launchFlyAnimation(int delta, int factor, Point3D launchFrom, String bonusEntity)
	{
		Widget entity = findEntity(bonusEntity);
		// Type 1025 makes handleCommand() emit delta on the source, so the target entity must be
		// an Emitter.
		GameEvent2 flyEvent = new GameEvent2(entity, 1025, delta);

		Emitter flyingEmitter = new Emitter();
		flyingEmitter.loadProperties(level.getProperty("flylabel"), level);
		flyingEmitter.setPosition(launchFrom);
		flyingEmitter.setValue(delta);
		accept(flyingEmitter);
		
		// The flying emitter moves to the target while fading from full to half alpha.
		scheduleSequence(getProperties().getInt("flytime", 0), 0L, flyEvent,
                         new ActorTween(flyingEmitter, entity),
                         new AlphaTween(flyingEmitter, 1.0f, 0.5f)
		);
		
		// The rate label and multiplier emitter are found by prefixing "r" and "t" to the entity
		// name.
		TextItem rate = (TextItem)findEntity("r"+bonusEntity);
		rate.setText("x" + factor);
		
		Emitter multEmitter = (Emitter)findEntity("t"+bonusEntity);
		// Both updates fire at the same flytime as the flight. With delta 50 and factor 3, the
		// label shows x3, and the multiplier and total each receive 150.
		scheduleEvent(getProperties().getInt("flytime", 0), new GameEvent2(multEmitter, 1025, delta*factor));
		scheduleEvent(getProperties().getInt("flytime", 0), new GameEvent2(findEntity("total"), 1025, delta*factor));
	}

	/**
	 * Handles actions for this screen.<br>
	 * Action 0 adds the total to the score, saves progress,
	 * advances the level and switches to the next level's screens.<br>
	 * Action 1025 emits the action's value on its source emitter.
	 *
     * @see PlayScreen2
     * @see PlayScreen
     *
	 * @param action action to execute.
	 */
	public final boolean handleCommand(GameEvent2 action)
	{
		boolean consumed = false;
    	switch (action.getType()) 
		{
    		case 0:
				Emitter totalEmitter = (Emitter)findEntity("total");
				int total = totalEmitter.getValue(); 
				((PlayScreen2)parent).scoreCounter.add(total);
    			((PlayScreen2)parent).saveProgress();
    			Preferences.setBoolean("play"+difficulty, "saved", false);
    			// The level is incremented before the message below reads it, so the message shows
    			// the new level.
    			Preferences.setInt("play"+difficulty, "level", Preferences.getInt("play"+difficulty, "level", 0)+1);

    			// Existing states are cleared before the next level's screens are registered.
    			StateManager.getInstance().clearStates();
    			Actor.register(new PlayScreen2(), false, true);
				register(new PlayScreen("msg.level", new Object[]{new Integer(Preferences.getInt("play"+difficulty, "level", 0))}, 2000), false, false);
  				consumed = true;
    			break;
    			
    		case 1025:
				Emitter target = (Emitter)action.getSource();
				target.add(action.value);
  				consumed = true;
    			break;
    			
    		default:
    			consumed = super.handleCommand(action);
    			break;
    	}
    	return consumed;
    }

    public final void setup()
    {
        level.addPath("common");
        audio.addSoundPath("sounds/game");
        loadData("screen/play.stats.xml");
        // Read after the screen data is loaded. Without a stored value the difficulty defaults to
        // 1.
        difficulty = Preferences.getInt("options", "difficulty", 1);

		long startTime = getProperties().getInt("flytime", 0);
		Emitter total = (Emitter)findEntity("total");
		// The total fades in once the flights have had flytime to land.
		scheduleTween(startTime, new AlphaTween(total,  0.0f, 1.0f));	
		getAudio().play("flytoscore");	
    }
}
