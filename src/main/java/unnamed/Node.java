package unnamed;

/**
 * Subclasses define how connect attaches a child node.
 */
public abstract class Node {
  public int weight = 0;
  public int cost = 0;
  public abstract void connect (Node child);
}
