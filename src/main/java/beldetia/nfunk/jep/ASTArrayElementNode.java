package beldetia.nfunk.jep;

/**
 * Element access such as x[1] or x[1][2]; the first child is the array, the others are the indexes.
 */
public class ASTArrayElementNode extends SimpleNode
{

    public ASTArrayElementNode(int i)
    {
        super(i);
    }

    @Override
    public Object jjtAccept(ParserVisitor visitor, Object data)
    {
        return visitor.visit(this, data);
    }

}
