package unnamed;

public interface Animated
{
    public void advance(final float elapsed);

    public void refresh();
}
