/*
 * Pairs an integer code with a name as a plain value holder.
 */
package unnamed;

public final class CodeName {
  public int code;
  public String name;

  public CodeName(int code, String name) {
    this.code = code;
    this.name = name;
  }
}
