package beldetia.standardizer.actions;

import beldetia.standardizer.StandardizerAction;
import beldetia.struc.Molecule;
import beldetia.struc.MoleculeGraph;

import java.util.Arrays;

/**
 * Aromatizes the molecule with the method of its type.
 */
public class AromatizeAction extends StandardizerAction {

    /**
     * The aromatization types; each code is the name of the search's aromatization method.
     */
    public enum Type {
        BASIC("BASIC", MoleculeGraph.AROM_BASIC),
        GENERAL("GENERAL", MoleculeGraph.AROM_GENERAL),
        LOOSE("LOOSE", MoleculeGraph.AROM_LOOSE),
        AMBIGUOUS("AMBIGUOUS", MoleculeGraph.AROM_AMBIGUOUS);

        private final String code;
        private final int method;

        Type(String code, int method) {
            this.code = code;
            this.method = method;
        }

        /**
         * @return the code
         */
        public String getCode() {
            return code;
        }

        /**
         * @param name a type name of the configuration (any case), e.g. "general" or "b"
         * @return the type
         * @throws IllegalArgumentException for an unknown name
         */
        public static Type of(String name) {
            if (name == null || name.isEmpty()) {
                return GENERAL;
            }
            for (Type t : values()) {
                if (t.name().equalsIgnoreCase(name) || t.name().substring(0, 1).equalsIgnoreCase(name)) {
                    return t;
                }
            }
            throw new IllegalArgumentException("Unknown aromatization type: " + name);
        }
    }

    private final Type type;

    /**
     * @param id the identifier
     * @param type the aromatization type
     */
    public AromatizeAction(String id, Type type) {
        super(id);
        this.type = type;
    }

    /**
     * @return the type
     */
    public Type getType() {
        return type;
    }

    @Override
    public int[] apply(Molecule mol) {
        mol.aromatize(type.method);
        int[] map = new int[mol.getAtomCount()];
        Arrays.setAll(map, i -> i);
        return map;
    }
}
