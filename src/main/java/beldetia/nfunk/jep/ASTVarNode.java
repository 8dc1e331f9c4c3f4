package beldetia.nfunk.jep;

/**
 * A name that is not followed by an argument list; resolved when the expression is compiled.
 */
public class ASTVarNode extends SimpleNode
{

    public ASTVarNode(int i)
    {
        super(i);
    }

    @Override
    public Object jjtAccept(ParserVisitor visitor, Object data)
    {
        return visitor.visit(this, data);
    }

    private String name;

    public void setName(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    @Override
    public String toString()
    {
        return "Variable \"" + name + "\"";
    }

}
