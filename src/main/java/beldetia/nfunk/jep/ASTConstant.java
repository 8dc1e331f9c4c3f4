package beldetia.nfunk.jep;

import beldetia.jep.tree.AnyValue;

/**
 * A number or string literal, held as the value the parsing context created for it.
 */
public class ASTConstant extends SimpleNode
{

    public ASTConstant(int i)
    {
        super(i);
    }

    @Override
    public Object jjtAccept(ParserVisitor visitor, Object data)
    {
        return visitor.visit(this, data);
    }

    private AnyValue constant;

    public void setValue(AnyValue value)
    {
        this.constant = value;
    }

    public AnyValue getValue()
    {
        return constant;
    }

    @Override
    public String toString()
    {
        return "Constant: " + (constant != null ? constant.value() : null);
    }

}
