/*
 * A name and value pair ordered by descending name length; comparing lengths 5 and 3 yields -2.
 */
package unnamed;

final class LengthSortedPair implements Ordered
{
    String name;
    String value;

    public LengthSortedPair(String name, String value)
    {
        this.name = name;
        this.value = value;
    }

    @Override
    public final int compareTo(Object o)
    {
        return -name.length() + ((LengthSortedPair) o).name.length();
    }

}
