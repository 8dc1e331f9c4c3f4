package beldetia.nfunk.jep;

import beldetia.jep.function.base.ImmutableFunction;

public class ASTFunNode extends SimpleNode
{

    /**
     * ASTFunNode Constructor comment.
     *
     * @param i int
     */
    public ASTFunNode(int i)
    {
        super(i);
    }

    /**
     * This method implements the Visitor design pattern. It is called when this
     * object accepts a visitor instance.
     *
     * @param visitor ParserVisitor The visitor
     * @param data    Object The data for the visitor (contextual information)
     * @return Object The result of the visit
     */
    @Override
    public Object jjtAccept(ParserVisitor visitor, Object data)
    {
        // Double dispatch picks the ParserVisitor overload for ASTFunNode.
        return visitor.visit(this, data);
    }
    private ImmutableFunction function;
    private String name;

    /**
     * Both fields are null until this is called; toString then prints Function "null".
     */
    public void setFunction(String name, ImmutableFunction function)
    {
        this.name = name;
        this.function = function;
    }

    @Override
    public String toString()
    {
        return "Function \"" + name + "\"";
    }

    public ImmutableFunction getFunction()
    {
        return function;
    }

    public String getName()
    {
        return name;
    }

}
