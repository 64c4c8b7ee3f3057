/*
 * Holds forward and backward links for a doubly linked list; both links start as null.
 */
package unnamed;

public class Node {
    public Node next = null;
    public Node previous = null;
}
