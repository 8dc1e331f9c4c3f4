package beldetia.nfunk.jep;

/**
 * A vector literal such as [1, 2, 3]; its children are the elements.
 */
public class ASTVectorNode extends SimpleNode
{

    public ASTVectorNode(int i)
    {
        super(i);
    }

    @Override
    public Object jjtAccept(ParserVisitor visitor, Object data)
    {
        return visitor.visit(this, data);
    }

}
