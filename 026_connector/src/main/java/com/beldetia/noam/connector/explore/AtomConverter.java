/*
 * Builds a new library atom from a model atom. The element yields the base atom, and then labels,
 * charge, isotope, alias, queries, atom map, implicit hydrogens, coordinates, radical, stereo,
 * valence, link-node repetitions and attachment order are copied onto it. Static helpers each
 * handle one property and mostly return early on null or out-of-range input, which leaves the base
 * atom's value in place. Unsupported query, reaction stereo and enhanced stereo kinds are logged
 * as warnings and skipped, so the conversion does not fail on them.
 */
package com.beldetia.noam.connector.explore;

import beldetia.struc.AtomProperty;
import beldetia.struc.MolAtom;

import com.beldetia.noam.connector.ExploreUtils;
import com.beldetia.noam.model.AtomNature;
import com.beldetia.noam.model.NOAMAtom;
import com.beldetia.noam.model.RadicalCenter;
import com.beldetia.noam.model.elements.Element;
import com.beldetia.noam.model.query.EnhancedStereoType;
import com.beldetia.noam.model.query.Query;
import com.beldetia.noam.model.query.ReactionStereoType;
import com.beldetia.noam.model.stereo.StereoCenterParity;
import com.beldetia.noam.model.stereo.StereoCenterType;

import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class AtomConverter implements Converter<NOAMAtom, MolAtom> {
    private static final Logger LOGGER = LoggerFactory.getLogger(AtomConverter.class);

    /**
     * Returns a new atom on each call; the model atom is only read.
     */
    @Override
    public MolAtom convert(NOAMAtom noamAtom) {
        MolAtom molAtom = ExploreUtils.elementToMolAtom(noamAtom.getElement());
        molAtom.setExtraLabel(noamAtom.getExtraLabel());
        molAtom.setCharge(noamAtom.getCharge());
        // The mass number is written only when the base atom does not already use a special
        // isotope symbol, so such an atom keeps what the element gave it.
        if (!molAtom.isSpecIsotopeSymbolUsed()) {
            molAtom.setMassno(noamAtom.getIsotope());
        }
        setAlias(molAtom, noamAtom.getAlias());
        // Queries are applied in list order; an atom list query also replaces the atomic number of
        // the base atom.
        for (Query query : noamAtom.getQueries()) {
            appendQuery(molAtom, query);
        }
        molAtom.setAtomMap(noamAtom.getAtomMap());
        setImplicitHcount(molAtom, noamAtom.getImplicitHydrogenCount());
        // Without a location, the coordinates stay as the base atom had them.
        if (null != noamAtom.getLocation()) {
            molAtom.setXYZ(noamAtom.getLocation().getX(),
                    noamAtom.getLocation().getY(), noamAtom.getLocation().getZ());
        }
        // Radical, stereo type and stereo parity are set in that order. The parity call comes
        // after the type call and passes the same second argument 7 to setFlags.
        setRadicalValue(molAtom, noamAtom.getRadical());
        setStereoCenterType(molAtom, noamAtom.getStereoCenterType());
        setStereoCenterParity(molAtom, noamAtom.getStereoCenterParity());
        // Unlike the other optional properties, a null valence is not skipped but passed as -1.
        if (null == noamAtom.getValence()) {
            molAtom.setValenceProp(-1);
        } else {
            molAtom.setValenceProp(noamAtom.getValence());
        }
        // Only a present multiplier is copied, with min and max as given.
        noamAtom.getLinkNodeMultiplier().ifPresent(repetitions -> {
            molAtom.setMinRepetitions(repetitions.getMin());
            molAtom.setMaxRepetitions(repetitions.getMax());
        });
        // Only attachment points get an order, reduced by one: an order of 2 is stored as 1.
        if (AtomNature.ATTACHMENT_POINT == noamAtom.getNature()) {
            molAtom.setRgroupAttachmentPointOrder(
                    noamAtom.getRGroupAttachmentOrder() - 1);
        }
        return molAtom;
    }

    /**
     * Null and empty aliases are both skipped.
     */
    private static void setAlias(MolAtom molAtom, String alias) {
        if ((null != alias) && !alias.isEmpty()) {
            molAtom.setAliasstr(alias);
        }
    }

    /**
     * Counts of zero or below are not written, so the base atom's own count is kept.
     */
    private static void setImplicitHcount(MolAtom molAtom,
                                          int implicitHydrogenCount) {
        if (implicitHydrogenCount < 1) {
            return;
        }
        molAtom.setImplicitHcount(implicitHydrogenCount);
    }

    /**
     * Null leaves the flags untouched. ALLENE writes 2, TETRAHEDRAL writes 1, and UNKNOWN or any
     * other constant writes 0, each with second argument 7.
     */
    private static void setStereoCenterType(MolAtom molAtom,
                                            StereoCenterType stereoCenterType) {
        if (null == stereoCenterType) {
            return;
        }
        switch (stereoCenterType) {
            case ALLENE:
                molAtom.setFlags(2, 7);
                break;
            case TETRAHEDRAL:
                molAtom.setFlags(1, 7);
                break;
            case UNKNOWN:
                molAtom.setFlags(0, 7);
                break;
            default:
                molAtom.setFlags(0, 7);
        }
    }

    /**
     * Null leaves the flags untouched. EVEN writes 2, ODD writes 1, UNKNOWN writes 3 and any other
     * constant writes 0, with the same second argument 7 as setStereoCenterType.
     */
    private static void setStereoCenterParity(MolAtom molAtom,
                                              StereoCenterParity stereoCenterParity) {
        if (null == stereoCenterParity) {
            return;
        }
        switch (stereoCenterParity) {
            case EVEN:
                molAtom.setFlags(2, 7);
                break;
            case ODD:
                molAtom.setFlags(1, 7);
                break;
            case UNKNOWN:
                molAtom.setFlags(3, 7);
                break;
            default:
                molAtom.setFlags(0, 7);
        }
    }

    /**
     * Each named radical maps to the library constant of the same name. Null leaves the atom
     * unchanged, and any other constant sets NO_RADICAL.
     */
    private static void setRadicalValue(MolAtom molAtom,
                                        RadicalCenter radical) {
        if (null == radical) {
            return;
        }
        switch (radical) {
            case MONOVALENT:
                molAtom.setRadicalValue(AtomProperty.Radical.MONOVALENT);
                break;
            case DIVALENT:
                molAtom.setRadicalValue(AtomProperty.Radical.DIVALENT);
                break;
            case DIVALENT_SINGLET:
                molAtom.setRadicalValue(AtomProperty.Radical.DIVALENT_SINGLET);
                break;
            case DIVALENT_TRIPLET:
                molAtom.setRadicalValue(AtomProperty.Radical.DIVALENT_TRIPLET);
                break;
            case TRIVALENT:
                molAtom.setRadicalValue(AtomProperty.Radical.TRIVALENT);
                break;
            case TRIVALENT_DOUBLET:
                molAtom.setRadicalValue(AtomProperty.Radical.TRIVALENT_DOUBLET);
                break;
            case TRIVALENT_QUARTET:
                molAtom.setRadicalValue(AtomProperty.Radical.TRIVALENT_QUARTET);
                break;
            default:
                molAtom.setRadicalValue(AtomProperty.Radical.NO_RADICAL);
        }
    }

    /**
     * Aliphatic and aromatic queries set query aromaticity 2 and 1. Count queries store the
     * quantity value under a short property key and need a non-null quantity, and UNSATURATED
     * stores true. Any type not listed is only logged, so the conversion still succeeds.
     */
    private static void appendQuery(MolAtom molAtom, Query query) {
        switch (query.getType()) {
            case ALIPHATIC:
                molAtom.setQueryAromaticity(2);
                break;
            case AROMATIC:
                molAtom.setQueryAromaticity(1);
                break;
            case CONNECTIONS:
                molAtom.setQProp("X",
                        query.getQuantity().getValue());
                break;
            case DEGREE:
                molAtom.setQProp("D",
                        query.getQuantity().getValue());
                break;
            case HYDROGEN_COUNT:
                molAtom.setQProp("H",
                        query.getQuantity().getValue());
                break;
            case IMPLICIT_HYDROGEN_COUNT:
                molAtom.setQProp("h",
                        query.getQuantity().getValue());
                break;
            case RING_BOND_COUNT:
                molAtom.setQProp("rb",
                        query.getQuantity().getValue());
                break;
            case RING_COUNT:
                molAtom.setQProp("R",
                        query.getQuantity().getValue());
                break;
            case SMALLEST_RING_SIZE:
                molAtom.setQProp("r",
                        query.getQuantity().getValue());
                break;
            case SUBSTITUTION_COUNT:
                molAtom.setQProp("s",
                        query.getQuantity().getValue());
                break;
            case UNSATURATED:
                molAtom.setQProp("u", Boolean.valueOf(true));
                break;
            case ATOM_LIST_NONE_OF:
                // 129: "not in list" atom query
                molAtom.setAtno(129);
                // The list holds the atomic numbers of the query atoms in their iteration order.
                molAtom.setList(convertIntegers(query.getAtoms()
                        .stream()
                        .map(Element::getAtomicNumber)
                        .collect(Collectors.toList())));
                break;
            case ATOM_LIST_ANY_OF:
                // 128: "in list" atom query
                molAtom.setAtno(128);
                molAtom.setList(convertIntegers(query.getAtoms()
                        .stream()
                        .map(Element::getAtomicNumber)
                        .collect(Collectors.toList())));
                break;
            case ENHANCED_STEREO:
                resolveEnhancedStereoQuery(molAtom, query);
                break;
            case REACTION_STEREO:
                resolveReactionStereoQuery(molAtom, query);
                break;
            default:
                LOGGER.warn("Query type {} is not processed.", query.getType());
        }
    }

    /**
     * A missing type, or any type other than RETENTION (2) or INVERSION (1), is logged and leaves
     * the atom unchanged.
     */
    private static void resolveReactionStereoQuery(MolAtom molAtom, Query query) {
        Optional<ReactionStereoType> optionalReactionStereoType = query.getReactionStereoType();
        if (!optionalReactionStereoType.isPresent()) {
            LOGGER.warn("Query is not processed, since there is no reaction stereo type on the reaction stereo query.");
            return;
        }
        switch (optionalReactionStereoType.get()) {
            case RETENTION:
                molAtom.setReactionStereo(2);
                break;
            case INVERSION:
                molAtom.setReactionStereo(1);
                break;
            default:
                LOGGER.warn("Unknown reaction stereo type: {}. Query is not processed.", optionalReactionStereoType.get());
                break;
        }
    }

    /**
     * The group number comes from the grouping id and defaults to 1. The default is only warned
     * about for non-ABSOLUTE types, since ABSOLUTE never uses the number. AND writes group type 3
     * and OR writes 2, each with the number, while ABSOLUTE writes 1 alone. Example: an OR query
     * without a grouping id gets type 2, number 1 and a warning.
     */
    private static void resolveEnhancedStereoQuery(MolAtom molAtom, Query query) {
        Optional<EnhancedStereoType> optionalEnhancedStereoType = query.getEnhancedStereoType();
        int groupNumber = query.getGroupingId()
                .orElseGet(() -> {
                    if (optionalEnhancedStereoType.isPresent() && EnhancedStereoType.ABSOLUTE
                            != optionalEnhancedStereoType.get()) {
                        LOGGER.warn("No group number on enhaced stereo query, defaulting to 1.");
                    }
                    return 1;
                });
        if (optionalEnhancedStereoType.isPresent()) {
            switch (optionalEnhancedStereoType.get()) {
                case AND:
                    molAtom.setStereoGroupType(3);
                    molAtom.setStereoGroupNumber(groupNumber);
                    break;
                case OR:
                    molAtom.setStereoGroupType(2);
                    molAtom.setStereoGroupNumber(groupNumber);
                    break;
                case ABSOLUTE:
                    molAtom.setStereoGroupType(1);
                    break;
                default:
                    LOGGER.warn("Query is not processed, since the query (enhanced stereo) type {} is not known.", optionalEnhancedStereoType.get());
                    break;
            }
        } else {
            LOGGER.warn("Query is not processed, since there is no enhanced stereo type on the enhanced stereo query.");
        }
    }

    /**
     * Unboxes into an array of the same length; an empty list gives an empty array and a null
     * element throws NullPointerException.
     */
    private static int[] convertIntegers(List<Integer> integers) {
        int[] ret = new int[integers.size()];
        Iterator<Integer> iterator = integers.iterator();
        for (int i = 0; i < ret.length; i++) {
            ret[i] = iterator.next().intValue();
        }
        return ret;
    }
}
