/*
 * Keeps an int value and its shown text in step: every change, including add and loading from
 * config, goes through setValue, which rewrites the text.
 */
package unnamed;

/**
 * A number label: a TextItem that shows an int value (the "int" widget). Used for the scores, the
 * run counters and the flying bonus labels.
 */
public class Emitter extends TextItem
{
	/**
	 * The number shown.
	 */
	private int value;

	public void loadProperties(Config props, ResourcePath resources)
	{
		super.loadProperties(props, resources);
		// The current value is the default, so a config without "value" keeps the number and still
		// refreshes the text.
		setValue(props.getInt("value", value));
	}

	public final int getValue()
	{
		return value;
	}

	/**
	 * Stores the value and shows it as the text.
	 */
	public final void setValue(int value)
	{
		this.value = value;
		setText(Integer.toString(value));
	}

	/**
	 * Moves the label to p; the old and the new area are both repainted.
	 */
	public final void setPosition(Point3D p)
	{
		invalidate();
		copyFrom(p);
		invalidate();
	}

	/**
	 * Adds delta to the value.
	 * @return the new value
	 */
	public final int add(int delta)
	{
		setValue(value + delta);
		return value;
	}
}
