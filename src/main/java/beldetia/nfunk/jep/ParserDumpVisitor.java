package beldetia.nfunk.jep;

/**
 * Prints a parsed expression tree to standard output, one node a line, each child indented one
 * space deeper than its parent (used by the verbose mode of the evaluator).
 */
public class ParserDumpVisitor implements ParserVisitor
{
    private int depth = 0;

    private Object dump(SimpleNode node, Object data)
    {
        System.out.println(" ".repeat(depth) + node);
        ++depth;
        node.childrenAccept(this, data);
        --depth;
        return data;
    }

    @Override
    public Object visit(SimpleNode node, Object data)
    {
        return dump(node, data);
    }

    @Override
    public Object visit(ASTStart node, Object data)
    {
        return dump(node, data);
    }

    @Override
    public Object visit(ASTAssignNode node, Object data)
    {
        return dump(node, data);
    }

    @Override
    public Object visit(ASTFunNode node, Object data)
    {
        return dump(node, data);
    }

    @Override
    public Object visit(ASTArrayElementNode node, Object data)
    {
        return dump(node, data);
    }

    @Override
    public Object visit(ASTVectorNode node, Object data)
    {
        return dump(node, data);
    }

    @Override
    public Object visit(ASTVarNode node, Object data)
    {
        return dump(node, data);
    }

    @Override
    public Object visit(ASTConstant node, Object data)
    {
        return dump(node, data);
    }
}
