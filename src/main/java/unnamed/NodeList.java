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
            tail.previous = node;
            tail.previous.next = tail;
            tail = tail.previous;
        }
        size++;
    }

    public final void clear() {
        if (head != null) {
            head.previous = null;
            if (head != tail) {
                tail.next = null;
            }
            tail = null;
            head = tail;
        }
        size = -1;
    }

    public final Node remove(Node node) {
        if (node == head && node == tail) {
            head = null;
            tail = null;
        } else {
            if (node == head) {
                head = head.previous;
                head.next = null;
            } else {
                if (node == tail) {
                    tail = tail.next;
                    tail.previous = null;
                } else {
                    node.previous.next = node.next;
                    node.next.previous = node.previous;
                    node.previous = null;
                }
                node.next = null;
            }
        }
        size--;
        return head;
    }
    public Node head;
    public Node tail;
    public int size;
}
