/*
 * Sealed marker admitting only AnyValue wrappers and IntermediateFunctionNode.
 */
package beldetia.jep.tree;

public sealed interface IntermediateNode permits AnyValue, IntermediateFunctionNode {
}
