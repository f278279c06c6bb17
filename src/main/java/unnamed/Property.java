/*
 * Plain pair of public fields set by the constructor, with no checks on either value.
 */
package unnamed;

/**
 * Name and value of an XML attribute; value is null for a bare name.
 */
public final class Property
{
    public String name;
    public String value;

    public Property(String name, String value)
    {
        this.name = name;
        this.value = value;
    }
}
