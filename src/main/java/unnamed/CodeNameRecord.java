/*
 * Holds a code and a name, keeping only aCode and aName of five constructor arguments.
 */
package unnamed;

public final class CodeNameRecord {
  public int code;
  public String name;

  public CodeNameRecord(final int id, final int aCode, final String aName, final String aCanvasId, final String aComment) {
    this.code = aCode;
    this.name = aName;
  }
}
