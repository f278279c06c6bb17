/*
 * Pairs an integer code with a label as a plain value holder.
 */
package unnamed;

public final class CodeLabel {
  public int code;
  public String label;

  public CodeLabel(int code, String label) {
    this.code = code;
    this.label = label;
  }
}
