package unnamed;

/**
 * Subclasses define what copyFrom takes over from a sibling node.
 */
public abstract class Node {
  public int width = 0;
  public int height = 0;
  public abstract void copyFrom (Node sibling);
}
