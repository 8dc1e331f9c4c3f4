package com.beldetia.noam.exporters.daylight.smiles.internal.ranking;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.elements.ElementEnum;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * Implements an algorithm similar to the Morgan algorithm that ranks the atoms of a molecule.
 */
final class CanonicalRanking implements Ranking {

    /**
     * The atom order is fixed here, and ranks stays parallel to atoms by index.
     */
    private Molecule molecule;
    private List<Atom> atoms = new ArrayList<>();
    private List<Integer> ranks = new ArrayList<>();

    CanonicalRanking(Molecule molecule) {
        this.molecule = molecule;
        molecule.getAtoms().forEach(atoms::add);
    }

    @Override
    public List<Atom> getAtomsInRankedOrder() {
        rank();
        // sorting the atoms based on their ranks
        // rank (= ordinal number in the returned list) 0 will be used for the smallest value in ranks
        // rank (= ordinal number in the returned list) n - 1 will be used for the largest value in ranks (n is the number of atoms)
        List<Atom> result = new ArrayList<>();
        for (int i = 0; i < ranks.size(); i++) {
            // ranks.indexOf(i) finds the atom holding rank i. This relies on normalizeRanks having
            // left ranks 0..n-1, each exactly once.
            result.add(atoms.get(ranks.indexOf(i)));
        }
        return result;
    }

    // this algorithm will run until every atom has a unique rank
    void rank() {

        // ranks must be empty here, because initalizeRanks appends one entry per atom.
        initalizeRanks();                   // invariant: ranks.size() == atoms.size(), ranks[n] corresponds to atoms[n]
        primeRanks();
        relax();

        // Each pass lowers one tied value and then relaxes again. The loop stops only once every
        // atom's value is distinct.
        while (ranks.stream().distinct().count() != ranks.size()) {
            breakATie();
            relax();
        }

        normalizeRanks();       // invariant: ranks go from 0 to atoms.size() - 1, every rank is distinct and used once
    }

    private void normalizeRanks() {
        List<Integer> sortedRanks = ranks.stream()
                .sorted()
                .collect(Collectors.toList());

        for (int i = 0; i < atoms.size(); i++) {
            // Each value is replaced by its position in sorted order: [7, 3, 11] becomes [1, 0,
            // 2]. The values are distinct, so indexOf is unambiguous.
            ranks.set(i, sortedRanks.indexOf(ranks.get(i)));
        }
    }

    // rank of every atom is equal to the sum of its neighbour's ranks
    void relax() {

        List<Integer> previousRanks = new ArrayList<>();

        while (!previousRanks.equals(ranks)) {
            previousRanks = new ArrayList<>(ranks);
            // ranks corresponding to atoms
            Map<Atom, Integer> atomRanks = getAtomRankMap();
            List<Integer> sums = new ArrayList<>();

            // setting ranks
            for (int i = 0; i < atoms.size(); i++) {
                Atom atom = atoms.get(i);
                List<Atom> neighbors = molecule.getNeighboursOf(atom);
                // An atom without neighbours gets 0.
                int sumOfNeighborRanks = neighbors.stream().mapToInt(atomRanks::get).sum();       // neighbours will always be mapped to a value
                sums.add(sumOfNeighborRanks);
            }

            // Maps the sums back onto primes. The sums only split atoms of equal rank; atoms of
            // different ranks keep their order, so a broken tie is never undone.
            primeRanks(Comparator.comparing(previousRanks::get).thenComparing(sums::get));
        }
    }

    Map<Atom, Integer> getAtomRankMap() {
        Map<Atom, Integer> result = new HashMap<>();

        for (int i = 0; i < atoms.size(); i++) {
            result.put(atoms.get(i), ranks.get(i));
        }

        return result;
    }

    void initalizeRanks() {
        atoms.forEach(x -> ranks.add(calculateInitialRankForAtom(x)));
    }

    private void breakATie() {
        Optional<Integer> lowestTie = ranks.stream()
                .filter(x -> ranks.indexOf(x) != ranks.lastIndexOf(x))
                .sorted()
                .findFirst();

        if (lowestTie.isPresent()) {
            // Only the first atom in list order that holds the lowest tied value is lowered, which
            // separates it from its peers.
            int lowestTieIndex = ranks.indexOf(lowestTie.get());
            ranks.set(lowestTieIndex, ranks.get(lowestTieIndex) - 1);
        }
    }

    // replaces ranks with prime numbers
    private void primeRanks() {
        primeRanks(Comparator.comparing(new ArrayList<>(ranks)::get));
    }

    // replaces ranks with prime numbers, in the order of the atom indexes given by order
    private void primeRanks(Comparator<Integer> order) {
        List<Integer> sortedIndexes = IntStream.range(0, atoms.size()).boxed()
                .sorted(order)
                .collect(Collectors.toList());

        PrimeIterator primes = new PrimeIterator();
        // Each distinct key, in ascending order, takes the next value from PrimeIterator. Equal
        // keys share the same prime.
        int primeRank = primes.next();

        for (int i = 0; i < sortedIndexes.size(); i++) {
            if (i != 0 && order.compare(sortedIndexes.get(i), sortedIndexes.get(i - 1)) != 0) {
                primeRank = primes.next();
            }
            ranks.set(sortedIndexes.get(i), primeRank);
        }
    }

    // The terms of the formula occupy their own decimal positions and represent the following properties (from lesser significant to more significant):
    // 1) number of implicit hydrogens, 2) absolute charge, 3) sign of charge (1 if negative),
    // 4) atomic number of this atom, 5) number of adjacent atoms that are not hydrogen, 6) number of adjacent atoms
    private int calculateInitialRankForAtom(Atom atom) {

        int connections = molecule.getNeighboursOf(atom).size();
        int nonHydrogenConnections = (int) molecule.getNeighboursOf(atom).stream().filter(x -> x.getElement() != ElementEnum.HYDROGEN).count();
        int atomicNumber = atom.getElement().getAtomicNumber();
        // A negative charge sets the hundreds digit, so +1 gives 10 and -1 gives 110.
        int signOfCharge = (atom.getCharge() >= 0) ? 0 : 1;
        int absoluteCharge = Math.min(9, Math.abs(atom.getCharge()));
        // The charge and hydrogen terms are capped at 9 so they never spill into the next digit.
        int hydrogenCount = Math.min(9, atom.getImplicitHydrogenCount().orElse(0));      // capped to fit into a single digit

        // For example, a neutral carbon with three non-hydrogen neighbours and one implicit
        // hydrogen gives 1 + 6000 + 300000 + 30000000 = 30306001.
        return hydrogenCount + (10 * absoluteCharge) + (100 * signOfCharge) + (1000 * atomicNumber) + (100000 * nonHydrogenConnections)
                + (10000000 * connections);
    }

}
