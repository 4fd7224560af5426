/*
 * Single callback turning text plus three integers into a string.
 */
package unnamed;

public abstract interface TextFormatter
{
  public abstract String format(String text, int first, int second, int third);
}
