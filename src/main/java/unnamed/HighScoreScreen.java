/*
 * Fills a hall of fame list with the best scores: setup() runs the parent setup and then
 * populateScores(), and command 1 clears and refills it. Each slot n, from 1 to getMaxEntries(),
 * has a score item "sn" and a line item "ln", found by name in the "list" group.
 */
package unnamed;

import java.text.DateFormat;
import java.util.Date;

/**
 * Hall of fame screen listing the best scores.
 * 
 */
public final class HighScoreScreen extends HallOfFame
{
	public HighScoreScreen()
	{
		super("screen/hof.xml");
	}
	
	private void populateScores()
	{
		ItemGroup list = (ItemGroup)findEntity("list");
		ItemList scrList = load();
        DateFormat dateFmt = DateFormat.getDateTimeInstance(
            DateFormat.SHORT, DateFormat.SHORT);
		
        for (int i = 0; i < getMaxEntries(); i++)
		{
			TextItem score = (TextItem)list.getChildByName("s" + (i+1));
			NamedScript line = (NamedScript)list.getChildByName("l" + (i+1));
			// Slots past the loaded entries show ".." placeholders, so every slot is filled even
			// when no scores are stored.
			if (i < scrList.size()) {
	    		ScoreEntry scoreEntry = scrList.getItem(i);
	    		score.setText(Integer.toString(scoreEntry.getScore()));
	    		String [] tags = scoreEntry.getTags();
	    		Date date = scoreEntry.getDate();
				line.formatText(new Object[]{tags[0], dateFmt.format(date).toLowerCase()});
			}
			else
			{
				score.setText("..");
				line.setText(".. ..");
			}
		}
	}

	public final boolean handleCommand(GameEvent2 command)
	{
		boolean consumed = false;
	    switch (command.getType()) 
	    {
			case 1:
			    clear();
				populateScores();
				consumed = true;
				break;
			default:
				consumed = super.handleCommand(command);
				break;
	    }
	    return consumed;
	}
	
	public final void setup()
	{
		super.setup();
		populateScores();
	}

}
