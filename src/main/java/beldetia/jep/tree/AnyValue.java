/*
 * Wraps evaluation results as constant nodes that evaluate to their own value(). tryWrap maps
 * known serializable types to a matching record or enum and gives null for anything else.
 * forceWrap falls back to UnsafeValue, which holds the object as is. Array and molecule wrappers
 * copy on the way in and on every value() call, so callers never share the stored data. Their
 * equality compares contents rather than array references.
 */
package beldetia.jep.tree;

import beldetia.formats.MolExporter;
import beldetia.jep.function.base.EvaluationContext;
import beldetia.struc.Molecule;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public sealed interface AnyValue extends EvaluableNode, IntermediateNode
    permits AnyValue.UndecidedValue,
    AnyValue.StringValue, AnyValue.DoubleValue, AnyValue.DoubleArrayValue,
    AnyValue.BooleanValue, AnyValue.IntValue, AnyValue.IntArrayValue, AnyValue.IntArray2Value,
    AnyValue.MoleculeValue, AnyValue.MoleculeArrayValue,
    AnyValue.ByteArrayValue,
    AnyValue.VectorValue,
    AnyValue.UnsafeValue {

  static AnyValue forceWrap(Object object) {
    var result = tryWrap(object);
    return result != null ? result : new UnsafeValue(object);
  }

  static AnyValue tryWrap(Object object) {
    // Null and non-serializable objects fail this test before any type check, so they never wrap.
    // Strings, boxed numbers and arrays pass it.
    if (!(object instanceof Serializable)) {
      return null;
    }

    if (object instanceof String s) return new StringValue(s);
    if (object instanceof Double d) return new DoubleValue(d);
    if (object instanceof Integer i) return new IntValue(i);
    if (object instanceof Boolean b) return BooleanValue.of(b);
    if (object instanceof Molecule m) return new MoleculeValue(m);

    // An int[][] is also an Object[], so it is caught here rather than with the primitive arrays
    // below. Any other object array wraps only if every element is a Molecule: an Object[] of two
    // molecules becomes a MoleculeArrayValue, one holding a String gives null, and an empty one
    // becomes an empty MoleculeArrayValue.
    if (object instanceof Object[] objects) {
      if (object instanceof Molecule[] a) return new MoleculeArrayValue(a);
      if (object instanceof int[][] a) return new IntArray2Value(a);
      for (var o : objects) {
        if (!(o instanceof Molecule)) {
          return null;
        }
      }
      return new MoleculeArrayValue(objects);
    }
    if (object instanceof double[] a) return new DoubleArrayValue(a);
    if (object instanceof int[] a) return new IntArrayValue(a);
    if (object instanceof byte[] a) return new ByteArrayValue(a);
    // A Vector wraps only if all of its elements wrap.
    if (object instanceof Vector<?> v) return VectorValue.tryWrap(v);

    // Enums are Serializable, so UNDECIDED passes the first check and comes back as itself.
    if (object == UndecidedValue.UNDECIDED) {
      return UndecidedValue.UNDECIDED;
    }
    return null;
  }

  Object value();

  @Override
  default Object evaluate(EvaluationContext context) {
    return value();
  }

  record StringValue(String value) implements AnyValue {
    @Override public String toString() {
      return "\"" + value + "\"";
    }
  }

  /**
   * The generated record equals compares a double component with Double.compare, so two
   * DoubleValue(NaN) are equal, while 0.0 and -0.0 are not.
   */
  record DoubleValue(double doubleValue) implements AnyValue {
    @Override public Double value() {
      return doubleValue;
    }

    @Override public String toString() {
      return String.valueOf(doubleValue);
    }
  }

  record DoubleArrayValue(double[] value) implements AnyValue {
    /**
     * Copying here and again in value() keeps the stored array unreachable from outside.
     */
    public DoubleArrayValue {
      value = value.clone();
    }

    @Override public double[] value() {
      return value.clone();
    }

    /**
     * Needed because a record's generated equals and hashCode would compare the array reference,
     * not its contents.
     */
    @Override public boolean equals(Object object) {
      return object instanceof DoubleArrayValue that
          && Arrays.equals(this.value, that.value);
    }

    @Override public int hashCode() {
      return Arrays.hashCode(value);
    }

    @Override public String toString() {
      return Arrays.toString(value);
    }
  }

  enum BooleanValue implements AnyValue {
    TRUE, FALSE;

    public static BooleanValue of(boolean b) {
      return b ? TRUE : FALSE;
    }

    @Override public Boolean value() {
      return switch (this) {
        case TRUE -> Boolean.TRUE;
        case FALSE -> Boolean.FALSE;
      };
    }
  }

  enum UndecidedValue implements AnyValue {
    UNDECIDED;

    /**
     * Evaluating this constant yields the marker itself, which EvaluableFunctionNode passes up
     * instead of calling its function.
     */
    @Override public UndecidedValue value() {
      return this;
    }
  }

  record IntValue(int intValue) implements AnyValue {
    @Override public Integer value() {
      return intValue;
    }

    @Override public String toString() {
      return String.valueOf(intValue);
    }
  }

  record IntArrayValue(int[] value) implements AnyValue {
    public IntArrayValue {
      value = value.clone();
    }

    @Override public int[] value() {
      return value.clone();
    }

    @Override public boolean equals(Object object) {
      return object instanceof IntArrayValue that
          && Arrays.equals(this.value, that.value);
    }

    @Override public int hashCode() {
      return Arrays.hashCode(value);
    }

    @Override public String toString() {
      return Arrays.toString(value);
    }
  }

  record IntArray2Value(int[][] value) implements AnyValue {
    public IntArray2Value {
      value = clone(value);
    }

    @Override public int[][] value() {
      return clone(value);
    }

    /**
     * Copies each row as well as the outer array; a null row makes this throw
     * NullPointerException.
     */
    private static int[][] clone(int[][] array) {
      int[][] clone = new int[array.length][];
      for (int i = 0; i < clone.length; i++) {
        clone[i] = array[i].clone();
      }
      return clone;
    }

    @Override public boolean equals(Object object) {
      return object instanceof IntArray2Value that
          && Arrays.deepEquals(this.value, that.value);
    }

    @Override public int hashCode() {
      return Arrays.deepHashCode(value);
    }

    @Override public String toString() {
      return Arrays.deepToString(value);
    }
  }

  record MoleculeValue(Molecule value) implements AnyValue {
    public MoleculeValue {
      value = value.clone();
    }

    @Override public Molecule value() {
      return value.clone();
    }

    @Override public String toString() {
      return toString(value);
    }

    /**
     * If SMILES export throws, the molecule's own toString is used instead.
     */
    static String toString(Molecule molecule) {
      try {
        return "Molecule{\"" + MolExporter.toFormat(molecule, "smiles") + "\"}";
      } catch (Exception e) {
        return molecule.toString();
      }
    }
  }

  /**
   * The component is typed Object[] so tryWrap can hand over an Object[] whose elements it
   * checked. The constructor's clone turns it into a Molecule[] of cloned molecules, and a
   * non-Molecule element throws ClassCastException.
   */
  record MoleculeArrayValue(Object[] array) implements AnyValue {
    public MoleculeArrayValue {
      array = clone(array);
    }

    @Override public Molecule[] value() {
      return clone(array);
    }

    private static Molecule[] clone(Object[] array) {
      Molecule[] clone = new Molecule[array.length];
      for (int i = 0; i < clone.length; i++) {
        clone[i] = ((Molecule) array[i]).clone();
      }
      return clone;
    }

    @Override public boolean equals(Object object) {
      return object instanceof MoleculeArrayValue that
          && Arrays.equals(this.array, that.array);
    }

    @Override public int hashCode() {
      return Arrays.hashCode(array);
    }

    @Override public String toString() {
      var list = new ArrayList<String>(array.length);
      for (Object mol : array) {
        list.add(MoleculeValue.toString((Molecule) mol));
      }
      return list.toString();
    }
  }

  record ByteArrayValue(byte[] value) implements AnyValue {
    public ByteArrayValue {
      value = value.clone();
    }

    @Override public byte[] value() {
      return value.clone();
    }

    @Override public boolean equals(Object object) {
      return object instanceof ByteArrayValue that
          && Arrays.equals(this.value, that.value);
    }

    @Override public int hashCode() {
      return Arrays.hashCode(value);
    }

    @Override public String toString() {
      return Arrays.toString(value);
    }
  }

  record VectorValue(List<AnyValue> list) implements AnyValue {
    public VectorValue {
      // List.copyOf makes the list unmodifiable and throws on null elements.
      list = List.copyOf(list);
    }

    /**
     * All or nothing: a Vector of [1, "a"] becomes [IntValue 1, StringValue "a"], but the first
     * element that fails to wrap makes the whole result null.
     */
    static VectorValue tryWrap(Vector<?> vector) {
      var list = new ArrayList<AnyValue>(vector.size());
      for (Object e : vector) {
        var wrapped = AnyValue.tryWrap(e);
        if (wrapped != null) {
          list.add(wrapped);
        } else {
          return null;
        }
      }
      return new VectorValue(list);
    }

    /**
     * Builds a new Vector on each call, unwrapping every element through its own value().
     */
    @Override public List<?> value() {
      var vector = new Vector<>(list.size());
      for (var e : list) {
        vector.add(e.value());
      }
      return vector;
    }
  }

  // holds any value as is, without copying it
  record UnsafeValue(Object value) implements AnyValue {}
}
