package beldetia.jep.tree;

import beldetia.jep.function.base.ImmutableFunction;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Unlike EvaluableFunctionNode, equality here is structural, over the function and the children.
 */
public final class IntermediateFunctionNode implements IntermediateNode {
  private final ImmutableFunction function;
  private final String name;
  private final List<IntermediateNode> children;

  /**
   * Creates a function node.
   * @param function    the function of this node
   * @param name        the name of the function
   * @param children    the child expressions of this function
   */
  public IntermediateFunctionNode(ImmutableFunction function, String name, List<IntermediateNode> children) {
    this.function = Objects.requireNonNull(function);
    this.name = name;
    // Flattening happens before the immutable copy; List.copyOf throws on a null child.
    this.children = List.copyOf(tryToFlattenChildren(function, children));
  }

  private static List<IntermediateNode> tryToFlattenChildren(ImmutableFunction function, List<IntermediateNode> children) {
    if (!function.associativeVararg()) {
      return children;
    }

    var copy = new ArrayList<IntermediateNode>(children.size());
    for (var child : children) {
      // Matches the function by identity. Only direct children are spliced in, but they were
      // already flattened when they were built, so nesting of any depth collapses.
      if (child instanceof IntermediateFunctionNode fun && fun.function() == function) {
        copy.addAll(fun.children);
      } else {
        copy.add(child);
      }
    }
    return copy;
  }

  public ImmutableFunction function() {
    return function;
  }

  public String name() {
    return name;
  }

  public List<IntermediateNode> children() {
    return children;
  }

  /**
   * Equal if the functions and the children are equal.
   */
  @Override
  public boolean equals(Object obj) {
    return obj instanceof IntermediateFunctionNode node &&
        function.equals(node.function) && children.equals(node.children);
  }

  /**
   * Zero means "not computed yet". The field is written without synchronization.
   */
  private int hash = 0;

  /**
   * Returns the hash code of the function and the children, computed once.
   */
  @Override
  public int hashCode() {
    if (this.hash == 0) {
      this.hash = computeHashCode();
    }
    return this.hash;
  }

  private int computeHashCode() {
    // Overflow wraps around. A result of 0 is mapped to MAX_VALUE, so the cached hash is never
    // mistaken for "not computed".
    int h = children.hashCode() * 101 + function.hashCode();
    return (h != 0) ? h : Integer.MAX_VALUE;
  }

  @Override public String toString() {
    return name + children.stream().map(Object::toString).collect(Collectors.joining(", ", "(", ")"));
  }
}
