/*
 * Plain holder of four values set at construction and three more public int fields; nothing here
 * checks or derives any of them.
 */
package unnamed;

public final class Token
{
    public int kind;
    public int start;
    public String label;
    public int length;

    public int count = 0;
    public int extra = 0;
    public int index = 0;


    /**
     * count, extra and index start at 0.
     */
    public Token(int kind, int start, String label, int length)
    {
        this.kind = kind;
        this.start = start;
        this.label = label;
        this.length = length;
    }

}
