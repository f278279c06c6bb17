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
     * valueS becomes start and valueL becomes length; count, extra and index start at 0.
     */
    public Token(int kind, int valueS, String label, int valueL)
    {
        this.kind = kind;
        this.start = valueS;
        this.label = label;
        this.length = valueL;
    }

}
