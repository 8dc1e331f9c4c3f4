package beldetia.sss.screen.statcheck;

import beldetia.markush.graph.UnsupportedMarkushException;
import beldetia.sss.screen.MarkushScreenHandler;
import beldetia.sss.screen.MarkushScreenOptions;
import beldetia.sss.screen.MarkushScreenStorage;
import beldetia.struc.Molecule;

/**
 * An atomic statistics (AtomicStat) handler object, which encapsulates the logic
 * to generate Markush screen descriptor, handle options, and evaluate
 * screen results.
 *
 * An AtomicStat descriptor generation process involves descriptor generation and filtering
 *
 * <ul>
 * <li>Calculation of integer count vector for certain representations of atoms (raw counts for each standard element)</li>
 * <li>Application of {@link AtomicStatGenerator} objects to generate the descriptors</li>
 * <li>Applying {@link StatComparator} to determine screen results.</li>
 * </ul>
 */
public class AtomicStatHandler implements MarkushScreenHandler {

    /**
     * One hydrogen-free generator serves both query and target, so both descriptors are counted
     * the same way.
     */
    private final AtomicStatGenerator generator = new AtomicStatGenerator();
    private final StatComparator<AtomicStatStorage, AtomicStatComponentStorage> comparator = new StatComparator<>();

    /**
     * Rejects any options object that is not StatOptions with IllegalArgumentException.
     */
    private void checkOptionsType(MarkushScreenOptions screenOptions) {
        if (!(screenOptions instanceof StatOptions)) {
            throw new IllegalArgumentException(String.format("Illegal options object for statcheck screen method. Found type: %s, expected type: %s.",
                    screenOptions.getClass().getSimpleName(), StatOptions.class.getSimpleName()));
        }
    }

    private void checkStorageType(MarkushScreenStorage storage) {
        if (!(storage instanceof AtomicStatStorage)) {
            throw new IllegalArgumentException(String.format("Illegal storage object for statcheck screen method. Found type: %s, expected type: %s.",
                    storage.getClass().getSimpleName(), AtomicStatStorage.class.getSimpleName()));
        }
    }

    @Override
    public StatOptions convertScreenOptions(MarkushScreenOptions screenOptions, Molecule queryMol) {
        // Binds the generic options to the query molecule.
        return new StatOptions(screenOptions, queryMol);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public AtomicStatStorage generateTargetDescriptor(Molecule targetMol) throws UnsupportedMarkushException {
        return generator.generateDescriptor(targetMol);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public AtomicStatStorage generateQueryDescriptor(Molecule queryMol, MarkushScreenOptions screenOptions) throws IllegalArgumentException, UnsupportedMarkushException {
        // The options are only type-checked here; the descriptor itself does not depend on them.
        checkOptionsType(screenOptions);
        return generator.generateDescriptor(queryMol);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean accept(MarkushScreenStorage queryDescr, MarkushScreenStorage targetDescr, MarkushScreenOptions screenOptions) throws IllegalArgumentException {
        // Both descriptors and the options are checked before the casts below, so a mismatch
        // surfaces as IllegalArgumentException rather than ClassCastException.
        this.checkStorageType(queryDescr);
        this.checkStorageType(targetDescr);
        this.checkOptionsType(screenOptions);
        return comparator.accept((AtomicStatStorage) queryDescr, (AtomicStatStorage) targetDescr, (StatOptions) screenOptions);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public AtomicStatStorage fromRawData(byte[] data) throws IllegalArgumentException {
        // Starts from an empty storage with seven components, then overwrites it from the bytes.
        AtomicStatStorage result = new AtomicStatStorage();
        result.fromRawData(data);
        return result;
    }
}
