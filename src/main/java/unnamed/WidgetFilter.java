/*
 * Single-method predicate deciding whether a given Widget is accepted.
 */
package unnamed;

public abstract interface WidgetFilter
{
  public abstract boolean accept(Widget widget);
}
