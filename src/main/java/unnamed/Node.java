package unnamed;

public class Node {
    public Node previous = null;
    public Node next = null;
}
