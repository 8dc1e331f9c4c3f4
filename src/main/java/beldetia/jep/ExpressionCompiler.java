/*
 * Turns an expression string into trees of evaluable nodes for an evaluator. The parser AST is
 * first converted into intermediate nodes: a symbol resolves to a subtree assigned earlier in the
 * same script, then to the evaluator's constant table, and otherwise becomes a variable lookup,
 * while assignments are recorded instead of emitted. A counting pass then finds function nodes
 * that occur more than once (by equals and hashCode); for functions with auto-caching enabled,
 * each such repeated subtree is built into a single evaluable node that is shared and marked
 * reused. Assigned symbols can afterwards be evaluated into a constant table builder.
 */
package beldetia.jep;

import beldetia.jep.function.ArrayAccessFunction;
import beldetia.jep.function.VectorCreationFunction;
import beldetia.jep.function.base.EvaluationContext;
import beldetia.jep.function.base.ImmutableFunction;
import beldetia.jep.tree.AnyValue;
import beldetia.jep.tree.EvaluableFunctionNode;
import beldetia.jep.tree.EvaluableNode;
import beldetia.jep.tree.IntermediateFunctionNode;
import beldetia.jep.tree.IntermediateNode;
import beldetia.license.LicenseException;
import beldetia.nfunk.jep.ASTArrayElementNode;
import beldetia.nfunk.jep.ASTAssignNode;
import beldetia.nfunk.jep.ASTConstant;
import beldetia.nfunk.jep.ASTFunNode;
import beldetia.nfunk.jep.ASTStart;
import beldetia.nfunk.jep.ASTVarNode;
import beldetia.nfunk.jep.ASTVectorNode;
import beldetia.nfunk.jep.Node;
import beldetia.nfunk.jep.ParsingContext;
import beldetia.nfunk.jep.TokenMgrError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

class ExpressionCompiler {

    /**
     * Supplies constants while symbols are resolved and is passed to every evaluable function
     * node.
     */
    private final ImmutableEvaluator evaluator;
    /**
     * Filled while nodes are converted; a second assignment to the same name replaces the first,
     * and each reference inlines the subtree stored at that moment.
     */
    private final Map<String, IntermediateNode> ownSymbolTable = new HashMap<>();

    /**
     * Null until doCompile runs; both factory methods run it before returning the compiler.
     */
    private List<EvaluableNode> roots = null;

    /**
     * Maps equal intermediate nodes to one shared evaluable node.
     */
    private final Map<IntermediateFunctionNode, EvaluableNode> nodeCache = new HashMap<>();
    /**
     * Occurrence counts, kept only for nodes whose function has auto-caching enabled.
     */
    private final Map<IntermediateFunctionNode, Integer> usageCounts = new HashMap<>();

    private ExpressionCompiler(ImmutableEvaluator evaluator) {
        this.evaluator = Objects.requireNonNull(evaluator);
    }

    static ExpressionCompiler compile(
            ImmutableEvaluator evaluator,
            String expression,
            Class<? extends ChemContext> contextClass
    ) throws JepException {
        // The parsing context comes from the evaluator's function table for the given context
        // class.
        final ParsingContext parsingContext = evaluator.functionTable().toParsingContext(contextClass);
        return compileWithParsingContext(evaluator, expression, parsingContext);
    }

    static ExpressionCompiler compileWithParsingContext(
            ImmutableEvaluator evaluator,
            String expression,
            ParsingContext parsingContext
    ) throws JepException {
        try{
            ASTStart topNode = ParsingContext.parse(expression, parsingContext, evaluator.isVerbose());
            final ExpressionCompiler compiler = new ExpressionCompiler(evaluator);
            compiler.doCompile(topNode);
            return compiler;
        } catch (LicenseException e) {
            throw e;
        } catch (Exception | TokenMgrError e) {
            throw new JepException("Error while compiling expression:\n" + expression + "\nCause: " + e.getMessage(), e);
        }
    }

    /**
     * Conversion must finish first because it fills the symbol table, and counting must finish
     * before toEvaluable reads the counts.
     */
    private void doCompile(final ASTStart topNode) throws JepException {
        final List<IntermediateNode> children = childrenToIntermediate(topNode);
        collectUsageCounts(children);
        this.roots = List.copyOf(toEvaluable(children));
    }

    List<EvaluableNode> roots() {
        return this.roots;
    }

    void collectAssignedSymbols(final ConstantTableBuilder builder) throws JepException {
        // Evaluation runs with no chemical context and with exceptions thrown rather than handled.
        final EvaluationContext context = new EvaluationContext(this.evaluator, null, EvaluationContext.ExceptionHandling.THROW);
        // HashMap iteration, so symbols are added in no defined order; an assigned subtree that
        // the main expression never referenced was not counted, so it is built without sharing.
        for(final Map.Entry<String, IntermediateNode> entry : ownSymbolTable.entrySet()) {
            final Object value = toEvaluable(entry.getValue()).evaluate(context);
            AnyValue wrapper = AnyValue.tryWrap(value);
            // Every assigned value must be wrappable by AnyValue, otherwise the whole collection
            // fails.
            if(wrapper == null) {
                throw new JepException("Unsupported constant type, cannot ensure thread-safety: " + value);
            }
            builder.add(entry.getKey(), wrapper);
        }
    }

    private List<IntermediateNode> childrenToIntermediate(Node node) throws JepException {
        final int childrenCount = node.jjtGetNumChildren();
        final ArrayList<IntermediateNode> children = new ArrayList<>(childrenCount);
        for(int i = 0; i < childrenCount; i++){
            final Node child = node.jjtGetChild(i);
            final IntermediateNode immutableChild = toIntermediateOrNull(child);
            // Assignments convert to null and are left out, so they never become roots or function
            // arguments.
            if(immutableChild != null){
                children.add(immutableChild);
            }
        }
        return List.copyOf(children);
    }

    private IntermediateNode toIntermediateOrNull(Node node) throws JepException {
        // Children are converted before the node itself, so a symbol referenced before its
        // assignment in this traversal does not see it and falls through to the constant table or
        // a variable.
        final List<IntermediateNode> children = childrenToIntermediate(node);
        if (node instanceof ASTFunNode){
            final ASTFunNode funNode = (ASTFunNode) node;
            final ImmutableFunction function = funNode.getFunction();
            if(function == null) {
                throw new JepException("No function class associated with " + funNode.getName());
            }
            return new IntermediateFunctionNode(function, funNode.getName(), children);
        }
        else if(node instanceof ASTConstant) {
            // Parsed constants are already intermediate values and are used directly.
            return ((ASTConstant) node).getValue();
        }
        else if(node instanceof ASTVarNode){
            EvaluableNode.checkChildrenCount("Symbol", 0, 0, children);
            final String name = ((ASTVarNode) node).getName();
            IntermediateNode expr = ownSymbolTable.get(name);
            if(expr != null){
                return expr;
            }
            // Script assignments shadow constant-table entries with the same name.
            expr = evaluator.constantTable().get(name);
            if(expr != null){
                return expr;
            }
            // An unresolved name becomes a VariableFunction node with no children.
            return new IntermediateFunctionNode(
                    new VariableFunction(name),
                    name,
                    List.of()
            );
        } else if(node instanceof ASTVectorNode){
            return new IntermediateFunctionNode(
                    VectorCreationFunction.INSTANCE,
                    "Vector creation",
                    children
            );
        }
        else if(node instanceof ASTArrayElementNode) {
            return new IntermediateFunctionNode(
                    ArrayAccessFunction.INSTANCE,
                    "Array access",
                    children
            );
        }
        else if (node instanceof ASTAssignNode) {
            final ASTAssignNode assignNode = (ASTAssignNode) node;
            EvaluableNode.checkChildrenCount("Assignment", 1, 1, children);
            // Stores the single assigned subtree; returning null drops the assignment from its
            // parent.
            ownSymbolTable.put(assignNode.getIdentifier(), children.get(0));
            return null;
        }
        else if (node instanceof ASTStart) {
            // The start node is handled only by doCompile through childrenToIntermediate, so
            // meeting it inside the tree is an error.
            throw new JepException("start node encountered");
        }
        throw new IllegalArgumentException("Unknown node type: " + node.getClass().getName());
    }
    /**
     * A counted node's children are walked only on its first occurrence. If f(g(x)) appears twice
     * and both functions auto-cache, f counts 2 and g counts 1, so only f is shared and g is built
     * once inside it. Non-caching functions always recurse; constant leaves are skipped.
     */
    private void collectUsageCounts(List<IntermediateNode> intermediates) {
        for(final IntermediateNode node : intermediates){
            if(node instanceof IntermediateFunctionNode){
                final IntermediateFunctionNode fun = (IntermediateFunctionNode)node;
                if(fun.function().autoCachingEnabled()){
                    final Integer usageCount = this.usageCounts.compute(fun, (f, old) -> old != null ? (old + 1) : 1);
                    if(usageCount == 1){
                        this.collectUsageCounts(fun.children());
                    }
                } else {
                    this.collectUsageCounts(fun.children());
                }
            }
        }
    }

    private List<EvaluableNode> toEvaluable(final List<IntermediateNode> intermediates) throws JepException {
        final ArrayList<EvaluableNode> result = new ArrayList<>(intermediates.size());
        for(final IntermediateNode i : intermediates) {
            result.add(toEvaluable(i));
        }
        return result;
    }

    private EvaluableNode toEvaluable(final IntermediateNode intermediate) throws JepException {
        if(intermediate instanceof AnyValue) {
            return (AnyValue) intermediate;
        }
        final IntermediateFunctionNode functionNode = (IntermediateFunctionNode) intermediate;
        // Sharing needs a count above 1: with a count of 2, the first call builds the node with
        // reused set and caches it, and the second returns that same object.
        if(functionNode.function().autoCachingEnabled() && this.usageCounts.getOrDefault(functionNode, 0) > 1) {
            EvaluableNode cached = this.nodeCache.get(functionNode);
            if(cached == null) {
                cached = createEvaluable(functionNode, true);
                this.nodeCache.put(functionNode, cached);
            }
            return cached;
        } else {
            return createEvaluable(functionNode, false);
        }
    }

    private EvaluableNode createEvaluable(final IntermediateFunctionNode functionNode, final boolean reused) throws JepException {
        final ImmutableFunction function = functionNode.function();
        // Children go through toEvaluable again, so sharing applies at every depth.
        final List<EvaluableNode> children = this.toEvaluable(functionNode.children());
        return new EvaluableFunctionNode(
                function,
                functionNode.name(),
                children,
                this.evaluator,
                reused
        );
    }
}
