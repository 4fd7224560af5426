package unnamed;

import java.util.Vector;

/**
 * Vector with some basic stack and sorting functions.
 */
public class SortableVector extends Vector {

    /**
     * Return the last element, but do not remove it.
     * @return last element of vector.
     */
    public final synchronized Object peek() {
        // Returns null when empty instead of the exception lastElement throws. A stored null looks
        // the same.
        return ((size() == 0) ? null : (lastElement()));
    }

    /**
     * swap two elements in a vector
     * @param a index element 1
     * @param b index element 2
     */
    public final synchronized void swap(int a, int b) {
        Object temp = elementAt(a);
        setElementAt(elementAt(b), a);
        setElementAt(temp, b);
    }

    /**
     * add an element using addElement()
     */
    @Override
    public boolean add(Object obj) {
        // Routes through addElement; always true.
        addElement(obj);
        return (true);
    }

    /**
     * Remove and return the last element.
     * @return the popped Object, or null if empty
     */
     public final synchronized  Object pop() {
        // Null when empty, which cannot be told apart from a popped null element.
        Object rv = null;
        if (size() != 0) {
            rv = lastElement();
            removeElementAt(size() - 1);
        }
        return (rv);
    }

    /**
     * Bubble-sort the contents of the Vector.
     */
    public final synchronized void sort() {
        // Passes repeat until one makes no swap. Only strictly greater pairs swap, so equal
        // elements keep their order. Every element must implement Ordered or the cast throws.
        boolean done = false;
        while (!done) {
            done = true;
            for (int i = 0; i < size() - 1; i++) {
                if (((Ordered) elementAt(i)).compareTo(elementAt(i + 1)) > 0) {
                    swap(i, i + 1);
                    done = false;
                }
            }
        }
    }

    /**
     * mimics J2SE style Collection
     */
    @Override
    public void clear() {
        removeAllElements();
    }

    @Override
    public synchronized Object get(int i) {
        return (elementAt(i));
    }

    @Override
    public synchronized Object remove(int i) {
        Object rv = elementAt(i);
        removeElementAt(i);
        return( rv);
    }

    @Override
    public boolean remove(Object obj) {
        return (removeElement(obj));
    }
}
