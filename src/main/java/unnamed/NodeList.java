/*
 * Doubly linked list that chains Node objects through their next and previous fields, with head
 * and tail pointers. size starts at -1 and moves by one on each add or remove, so it holds the
 * node count minus one; for example, a list with one node has size 0.
 */
package unnamed;

public final class NodeList {

    public NodeList() {
        head = null;
        tail = null;
        size = -1;
    }

    public final void add(Node node) {
        if (head == null) {
            tail = node;
            head = tail;
        } else {
            tail.next = node;
            tail.next.previous = tail;
            tail = tail.next;
        }
        size++;
    }

    /**
     * Only head.next and tail.previous are cut. Inner nodes keep their links to each other.
     */
    public final void clear() {
        if (head != null) {
            head.next = null;
            if (head != tail) {
                tail.previous = null;
            }
            tail = null;
            head = tail;
        }
        size = -1;
    }

    /**
     * The node must already be in this list, because its neighbours are dereferenced. The method
     * returns the new head, which is null once the last node is removed.
     */
    public final Node remove(Node node) {
        if (node == head && node == tail) {
            head = null;
            tail = null;
        } else {
            if (node == head) {
                head = head.next;
                head.previous = null;
            } else {
                if (node == tail) {
                    tail = tail.previous;
                    tail.next = null;
                } else {
                    node.next.previous = node.previous;
                    node.previous.next = node.next;
                    node.next = null;
                }
                node.previous = null;
            }
        }
        size--;
        return head;
    }
    public Node head;
    public Node tail;
    public int size;
}
