package beldetia.jep.function;

import beldetia.jep.ChemFunction;
import beldetia.nfunk.jep.ParseException;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;

import com.google.common.collect.Lists;
import com.google.common.primitives.Ints;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Stack;

/**
 * Operator implementing atomic properties.
 * Currently implemented properties:<br>
 * <ul>
 * <li/>charge: formal charge<br>
 * <li/>hcount: hydrogen count (explicit+implicit hydrogens)<br>
 * <li/>connections: full connectivity (bonds+implicit hydrogens)<br>
 * <li/>valence: total bond order<br>
 * <li/>radicalcount: number of radicals<br>
 * <li/>atno: atomic number<br>
 * <li/>map: atom map<br>
 * <li/>arom: returns true if the atom has at least one aromatic bond<br>
 * </ul>
 * The operator needs an explicit or implicit target molecule and an explicit or implicit target atom.
 * Implicite parameters can be specified by the surrounding molecule property expression &lt;mol&gt;(&lt;atom&gt;).&lt;function&gt;
 * The operator gives result for all atoms if none of the molecule and atom parameters are specified:
 * <pre>&lt;mol&gt;.&lt;function&gt;</pre>
 * Usage examples: <br>
 * <pre>
 * (*0).equals(.charge 0)
 * ((&lt;mol&gt;(*0)).hcount).equals(.hcount)
 * .hcount < 4
 * {-3,-2,-1}.contains(.charge)
 * </pre>
 *
 */
public class AtomProperties extends ChemFunction {
  // atom property names
  public static final String CHARGE = "charge";
  public static final String HCOUNT = "hcount";
  public static final String CONNECTIONS = "connections";
  public static final String VALENCE = "valence";
  public static final String RADICAL_COUNT = "radicalcount";
  public static final String ATNO = "atno";
  public static final String MAP = "map";
  public static final String AROM = "arom";
  public static final String[] PROPS = new String[] {CHARGE, HCOUNT, CONNECTIONS, VALENCE, RADICAL_COUNT, ATNO, MAP, AROM};

  private String property = null; // property name parameter

  public AtomProperties() {
    // number of parameters is not specified
    // so that the first parameter can be the target atom index
    super(-1);
  }

  protected void setParameters(Properties props) throws ParseException {
    property = props.getProperty("property");
    // A null property is accepted here because run may still receive the name as a String
    // parameter.
    if (property!=null && !checkProperty(property)) throw new ParseException("Atomic property not implemented: "+property);
  }

  private boolean checkProperty(String prop) {
    for (int i=0; i < PROPS.length; ++i) {
      // PROPS[i] is lower case! ignore the case!
      if (PROPS[i].equalsIgnoreCase(prop)) return true;
    }
    return false;
  }

  public void run(Stack stack) throws ParseException {
    Molecule mol = null;
    String prop = property;
    List<Integer> indeces = new ArrayList<Integer>();
    Object param;
    MolAtom atom = null;
    boolean valid = true;
    // Parameters may come in any order: a String overrides the configured property, and numbers
    // and int arrays accumulate as atom indices in pop order.
    for (int i = 0; i < curNumberOfParameters; ++i) {
      param = stack.pop();
      // A null parameter turns the whole result into NaN rather than an error.
      if (param == null) {
        valid = false;
      } else if (param instanceof String) {
        prop = (String)param;
      } else if (param instanceof Number) {
        indeces.add(getInt(param));
      } else if (param instanceof int[]) {
        indeces.addAll(Lists.reverse(Ints.asList((int[])param)));
      } else if (param instanceof Molecule) {
        mol = (Molecule)param;
      } else if (param instanceof MolAtom) {
        atom = (MolAtom)param;
      } else {
        throw new ParseException("Illegal argument: "+param);
      }
    }
    if (!valid) {
      // invalid parameter occurs
      stack.push(NAN);
    } else {
      Object ca = null;
      if (atom == null) {
        // molecule property
        if (indeces.isEmpty()) {
          // try to use current atom if direct atom reference won't be specified
          ca = callback("atom", null);
          // -1 from the callback means no current atom, so all atoms are used below.
          if (ca != null && getInt(ca) != -1) {
            indeces.add(getInt(ca));
          }
        }
        // try to use current molecule if it was not specified directly
        if (mol == null) {
          mol = (Molecule)callback("mol", null);
        }

        if (mol == null) {
          stack.push(UNDECIDED);
        } else {
          // atom indeces are still not determined
          if (indeces.isEmpty()) {
            // Indices go in descending order; e.g. 3 atoms give [2,1,0], which the reversed fill
            // below turns into results for atoms 0, 1, 2.
            for (int n=mol.getAtomCount(),i=n-1; i >= 0 ; --i) {
              indeces.add(i);
            }
          }

          // A single index yields a scalar, otherwise a double array, which is empty for a
          // molecule with no atoms.
          if (indeces.size()==1) {
            stack.push(calculateAtomicProperty(prop, mol.getAtom(indeces.get(0))));
          } else {
            double[] results = new double[indeces.size()];
            for (int i=0, n = results.length; i < n ; ++i) {
              // Fills from the end, reversing the list; explicit indices, collected in pop order,
              // come back in argument order.
              results[n-(i+1)] = calculateAtomicProperty(prop, mol.getAtom(indeces.get(i)));
            }
            stack.push(results);
          }
        }
      } else {
        // A direct atom reference takes precedence; molecule and index parameters are then
        // ignored.
        stack.push(calculateAtomicProperty(prop, atom));
      }
    }
  }

  /**
   * Names match case-insensitively; an unknown or null name throws.
   */
  private static Double calculateAtomicProperty(String p, MolAtom ar) throws ParseException {
    if (CHARGE.equalsIgnoreCase(p)) {
      return (double)ar.getCharge();
    } else if (HCOUNT.equalsIgnoreCase(p)) {
      return (double)(ar.getExplicitHcount()+ar.getImplicitHcount());
    } else if (CONNECTIONS.equalsIgnoreCase(p)) {
      return (double)(ar.getBondCount()+ar.getImplicitHcount());
    } else if (VALENCE.equalsIgnoreCase(p)) {
      return (double)ar.getValence();
    } else if (RADICAL_COUNT.equalsIgnoreCase(p)) {
      return (double)ar.getRadicalCount();
    } else if (ATNO.equalsIgnoreCase(p)) {
      return (double)ar.getAtno();
    // Doubt: In queries atom map is not a simple number (requires query classes).
    // Shouldn't we return -1 instead?
    } else if (MAP.equalsIgnoreCase(p)) {
      return (double)ar.getAtomMap();
    } else  if (AROM.equalsIgnoreCase(p)) {
      return ar.hasAromaticBond()?TRUE:FALSE;
    }
    throw new ParseException("Atomic property not implemented: "+p);
  }
}
