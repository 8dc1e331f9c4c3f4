/*
 * Produces an AtomicStatStorage descriptor for a molecule. The molecule is wrapped as a Markush
 * structure, the shared calculator is pointed at it, and the additive assembler runs over the
 * resulting R-group molecule. The assembler calls the calculator for each part and combines the
 * partial results with StatAggregator. Because the calculator keeps the Markush-specific ring
 * classifier between calls, setMarkush must come before calculate.
 */
package beldetia.sss.screen.statcheck;

import beldetia.markush.AdditivePropertyAssembler;
import beldetia.markush.graph.UnsupportedMarkushException;
import beldetia.sss.screen.markush.MarkushImpl;
import beldetia.sss.screen.markush.TransformableMarkush;
import beldetia.struc.Molecule;

class AtomicStatGenerator {
    private static final System.Logger LOG = System.getLogger(AtomicStatGenerator.class.getName());

    private final AdditivePropertyAssembler<AtomicStatStorage> propAssembler;
    private final AtomicStatCalculator propCalculator;

    /**
     * By default, hydrogen counts are zeroed.
     */
    AtomicStatGenerator() {
        this(false);
    }


    AtomicStatGenerator(boolean includeH) {
        if (LOG.isLoggable(System.Logger.Level.DEBUG)) {
            LOG.log(System.Logger.Level.DEBUG, "AtomicStatGenerator object is constructed");
            LOG.log(System.Logger.Level.DEBUG, "Include hydrogens: " + includeH);
        }
        propCalculator = new AtomicStatCalculator(includeH);
        // The assembler holds the same calculator instance that generateDescriptor later updates
        // through setMarkush.
        propAssembler = new AdditivePropertyAssembler<>(propCalculator, new StatAggregator<>());
    }

    /**
     * Generates a descriptor for the given molecule.
     *
     * @param mol a molecule
     * @return resulting descriptor of type {@link AtomicStatStorage}
     * @throws UnsupportedMarkushException if the Markush structure is not supported
     */
    public AtomicStatStorage generateDescriptor(Molecule mol) throws UnsupportedMarkushException {
        if (LOG.isLoggable(System.Logger.Level.TRACE)) {
            LOG.log(System.Logger.Level.TRACE, "Generate descriptor");
        }
        final TransformableMarkush tm = MarkushImpl.create(mol);
        // This must run before the assembler calculates, or the calculator would use no ring
        // classifier or one built for a previous molecule.
        propCalculator.setMarkush(tm);
        return (AtomicStatStorage) propAssembler.calculate(tm.getRgMolecule());
    }
}
