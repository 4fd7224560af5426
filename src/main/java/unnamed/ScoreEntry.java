package unnamed;

import java.util.Date;

/**
 * Stores a score with tags and a date.
 * 
 */
public final class ScoreEntry implements Ordered
{
	/** Score value */
	private int score;
	/** Date of the entry */
	private Date date;
	/** Tags to apply */
	private String[] tags;
	
	/**
	 * Creates a new score entry.
	 * @param score score value
	 * @param date date to tag the score, the current date if null
	 * @param tags tags to apply
	 */
	public ScoreEntry(int score, Date date, String[] tags)
	{
		this.score = score;
		// A null date is replaced by the current date.
		this.date = date != null ? date : new Date();
		this.tags = tags;
	}
	
	/**
	 * Creates a score entry from a string.
	 * @param str serialized score entry
	 */
	public ScoreEntry(String str)
	{
		// The format is "score;millis;tag;tag...". For example, "500;0;a;b" gives score 500, the
		// epoch date and tags {"a","b"}. The date is the epoch too with one field, and tags stay
		// null with fewer than three.
		String[] items = StringUtils.split(str, ";");
		score = Integer.parseInt(items[0]);
		if (items.length > 1)
			date = new Date(Long.parseLong(items[1]));
		else
			date = new Date(0);
		if (items.length > 2)
		{
			tags = new String[items.length-2];
			for (int i = 2; i < items.length; i++)
				tags[i-2] = items[i];
		}
	}
	
	/**
	 * Returns the score value of this entry.
	 * @return score value
	 */
	public final int getScore()
	{
		return score;
	}
	
    /**
     * Orders entries by descending score value.
     */
    public final int compareTo(Object on)
    {
    	// A higher score sorts first: comparing 300 with 500 gives 200, so 300 goes after 500.
    	return ((ScoreEntry)on).score - score;
    }
	
	/**
	 * Returns the date of this entry.
	 * 
	 * @return entry's date
	 */
	public final Date getDate()
	{
		return date;
	}
	
    /**
     * Returns tags, assigned to this entry
     * 
     * @return tags of this entry. 
     */
    public final String[] getTags()
    {
    	return tags;
    }
    
    /**
     * Returns this entry serialized into a String.
     * 
     * @return String representation of this entry with its tags.
     */
    public final String toString()
    {
    	// Tags are written only when there is at least one, matching the parsing constructor.
    	return Integer.toString(score) + ";" + Long.toString(date.getTime()) +
    		(tags != null && tags.length > 0 ? (";" + StringUtils.join(tags, ";")) : "");
    }
}
