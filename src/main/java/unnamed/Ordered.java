package unnamed;

/**
 * ordering used by SortableVector.sort().
 */
public interface Ordered {

    /**
     * required method for Ordered interface
     * @param o Object to compare
     * @return <0-this is less than o, 0-same, >0-this is greater than o
     */
    public int compareTo(Object o);
}
