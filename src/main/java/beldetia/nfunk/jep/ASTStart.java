package beldetia.nfunk.jep;

/**
 * Root of a parsed expression; its children are the statements.
 */
public class ASTStart extends SimpleNode
{

    public ASTStart(int i)
    {
        super(i);
    }

    @Override
    public Object jjtAccept(ParserVisitor visitor, Object data)
    {
        return visitor.visit(this, data);
    }

}
