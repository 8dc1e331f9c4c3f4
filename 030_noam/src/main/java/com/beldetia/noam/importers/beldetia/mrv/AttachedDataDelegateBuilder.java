/*
 * Wraps an AttachedDataBuilder. Name, value, units and query operator go straight through to it,
 * while atom references, molecule and context are kept here and turned into target model elements
 * when build is called. One reference becomes an atom, or else a group found through the
 * atom-to-sgroup map. Two references with a bond context become the bond between those atoms, and
 * anything else becomes a list of atoms. setMolecule must be called before build so lookups have a
 * molecule to search. Coordinates are ignored and setLocation throws.
 */
package com.beldetia.noam.importers.beldetia.mrv;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.Group;
import com.beldetia.noam.model.ModelElement;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.attacheddata.AttachedData;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.tools.model.builders.AttachedDataBuilder;
import com.beldetia.noam.tools.model.builders.Builder;
import com.beldetia.noam.tools.model.builders.HavingAtomRefs;
import com.beldetia.noam.tools.model.builders.HavingLocation;
import com.beldetia.noam.tools.model.builders.HavingName;
import com.beldetia.noam.tools.model.finder.ModelElementFinder;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;

public class AttachedDataDelegateBuilder implements Builder<AttachedData>, HavingName, HavingLocation, HavingAtomRefs {
    private static final Logger LOGGER = LoggerFactory.getLogger(AttachedDataDelegateBuilder.class);

    /**
     * Contexts in which a two-reference data group is attached to the bond joining the two atoms
     * rather than to the atoms themselves.
     */
    private static final Set<String> BOND_CONTEXTS = Set.of("Bond", "Single Bond", "Double Bond");

    private final AttachedDataBuilder original;
    /**
     * Maps an atom reference to a group reference; it is read only when a single reference matches
     * no atom.
     */
    private final Map<String, String> atomSgroupRefs;
    private List<String> atomRefs;
    private Molecule molecule;
    private String context;
    private ModelElementFinder finder = new ModelElementFinder();

    public AttachedDataDelegateBuilder(AttachedDataBuilder original, Map<String, String> atomSgroupRefs) {
        this.original = original;
        this.atomSgroupRefs = atomSgroupRefs;
    }

    @Override
    public void setAtomRefs(List<String> atomRefs) {
        this.atomRefs = atomRefs;
    }

    /**
     * molecule is required for lookup model elements during build based on atomRefs and context.
     *
     * @param molecule molecule containing atoms with ids substring of the atomRefs
     */
    public void setMolecule(Molecule molecule) {
        this.molecule = molecule;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public void setValue(String value) {
        original.setValue(value);
    }

    @Override
    public void setName(String name) {
        original.setName(name);
    }

    private Supplier<IllegalArgumentException> noAtomRefWasFoundExceptionSupplier(String ref) {
        return () -> new IllegalArgumentException(String.format("no atom with atomRef '%s' is found in molecule", ref));
    }

    @Override
    public Optional<AttachedData> build() {
        // A missing reference list only logs a warning and returns empty, so the wrapped builder
        // never receives target elements or a build call.
        if (atomRefs == null || atomRefs.isEmpty()) {
            LOGGER.warn("'atomRefs' is a mandatory attribute of DataSGroup, which is missing or empty," +
                    " AttachedData cannot be created");
            return Optional.empty();
        }

        List<ModelElement> targetList;
        // Example: [a1] gives an atom or group; [a1, a2] with context "Double Bond" gives a bond;
        // [a1, a2] without a bond context, or [a1, a2, a3], gives atoms.
        if (atomRefs.size() == 1) {
            targetList = createTargetListForAtomOrGroup();
        } else if (context != null && BOND_CONTEXTS.contains(context) && atomRefs.size() == 2) {
            targetList = createTargetListForBond();
        } else {
            targetList = createTargetListForAtomSet();

        }
        // Targets are handed over just before delegating, so the wrapped builder's result carries
        // the elements chosen above.
        original.setTargetElements(targetList);
        return original.build();
    }

    private List<ModelElement> createTargetListForAtomSet() {
        // Keeps the order of the references; the first one not found in the molecule aborts the
        // build with IllegalArgumentException.
        return atomRefs.stream()
                .map(ref -> finder.findAtom(molecule, ref)
                        .orElseThrow(noAtomRefWasFoundExceptionSupplier(ref)))
                .collect(Collectors.toList());
    }

    private List<ModelElement> createTargetListForBond() {
        String firstRef = atomRefs.get(0);
        Atom start = finder.findAtom(molecule, firstRef)
                .orElseThrow(noAtomRefWasFoundExceptionSupplier(firstRef));

        String secondRef = atomRefs.get(1);
        Atom end = finder.findAtom(molecule, secondRef)
                .orElseThrow(noAtomRefWasFoundExceptionSupplier(secondRef));

        // Both atoms must exist and be joined by a bond in the molecule, otherwise the build fails
        // with IllegalArgumentException.
        Bond bond = molecule.getBondOf(start, end).orElseThrow(
                () -> new IllegalArgumentException(String.format("no bond with atomRefs '%s' and '%s' is found in molecule",
                        firstRef, secondRef)));

        return List.of(bond);
    }

    private List<ModelElement> createTargetListForAtomOrGroup() {
        String atomRef = atomRefs.get(0);
        Optional<Atom> optAtom = finder.findAtom(molecule, atomRef);
        if (optAtom.isPresent()) {
            return List.of(optAtom.get());
        }
        // Falls back to the group whose reference is mapped from this atom reference; if neither
        // an atom nor a group resolves, the build throws.
        Group group = finder.findGroup(molecule, atomSgroupRefs.get(atomRef))
                .orElseThrow(() -> new IllegalArgumentException(String.format("no atom or " +
                        "(superetom for group) with atomRef '%s' is found in molecule", atomRef)));
        return List.of(group);
    }

    @Override
    public void setLocation(Point location) {
        // Location arrives only through setX, setY and setZ, which this builder ignores.
        throw new UnsupportedOperationException("location in MRV builder are set through x, y and z coordinates separately");
    }

    @Override
    public void setX(double x) {
        // x and y are not relevant for AttachedData
    }

    @Override
    public void setY(double y) {
        // x and y are not relevant for AttachedData
    }

    @Override
    public void setZ(double z) {
        // z is not relevant for AttachedData
    }

    public void setUnits(String units) {
        original.setUnit(units);
    }

    public void setQueryOp(String queryOp) {
        original.setQueryOperator(queryOp);
    }
}
