/*
 * Holds an assignment node of the parse tree: the parser stores the target name with
 * setIdentifier, and a visitor reads it back while visiting the value child.
 */
package beldetia.nfunk.jep;

/**
 * An assignment "name = expression"; its one child is the value.
 */
public class ASTAssignNode extends SimpleNode
{

    public ASTAssignNode(int i)
    {
        super(i);
    }

    @Override
    public Object jjtAccept(ParserVisitor visitor, Object data)
    {
        return visitor.visit(this, data);
    }

    /**
     * Null until setIdentifier is called, and toString then prints it as null.
     */
    private String identifier;

    public void setIdentifier(String identifier)
    {
        this.identifier = identifier;
    }

    public String getIdentifier()
    {
        return identifier;
    }

    @Override
    public String toString()
    {
        return "Assignment \"" + identifier + "\"";
    }

}
