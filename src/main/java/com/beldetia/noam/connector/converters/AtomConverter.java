/*
 * Builds a struc MolAtom from a model Atom. convert starts from the MolAtom made for the atom's
 * element, then applies each model property through a small static setter. Most setters skip
 * absent, null or out-of-range values, so the MolAtom keeps what it already had. Queries are
 * dispatched by type in appendQuery; enhanced and reaction stereo go to their own resolvers, and
 * query kinds with no case are only logged. The converter holds no state between calls, and
 * everything flows from the Atom argument into the one MolAtom it returns.
 */
package com.beldetia.noam.connector.converters;

import beldetia.struc.AtomProperty;
import beldetia.struc.MolAtom;
import beldetia.struc.MoleculeGraph;

import com.beldetia.noam.connector.Converter;
import com.beldetia.noam.connector.CoreNoamAtomConversionUtils;
import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.ExtraPropertyContainer;
import com.beldetia.noam.model.AtomNature;
import com.beldetia.noam.model.LinkNodeMultiplier;
import com.beldetia.noam.model.RadicalCenter;
import com.beldetia.noam.model.elements.Element;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.query.EnhancedStereoType;
import com.beldetia.noam.model.query.Query;
import com.beldetia.noam.model.query.ReactionStereoType;
import com.beldetia.noam.model.stereo.StereoCenterParity;
import com.beldetia.noam.model.stereo.StereoCenterType;

import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class AtomConverter implements Converter<Atom, MolAtom> {

    /**
     * Used only for warnings about queries that are skipped or that get a default value.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(AtomConverter.class);

    @Override
    public MolAtom convert(Atom noamAtom) {
        // The element step must come first because it creates the MolAtom. setAlias reads that
        // atom's atomic number for its pseudo-atom check, atom-list queries later replace it, and
        // setMassNo asks the atom whether an isotope symbol is already in use.
        MolAtom molAtom = CoreNoamAtomConversionUtils.elementToMolAtom(noamAtom.getElement());
        setExtraLabel(molAtom, noamAtom.getExtraLabel());
        setAvailableExtraValueTitles(molAtom, noamAtom);
        molAtom.setCharge(noamAtom.getCharge());
        // An absent isotope becomes 0, which is still passed to setMassno unless the element step
        // already marked an isotope symbol.
        setMassNo(molAtom, noamAtom.getIsotope().orElse(0));
        // Alias is set before queries, so the pseudo-atom check in setAlias sees the element's
        // atomic number rather than a list marker.
        setAlias(molAtom, noamAtom.getAlias().orElse(null), noamAtom.getLabel());
        setQueries(molAtom, CoreNoamAtomConversionUtils.queriesOf(noamAtom));
        // An absent atom map becomes 0, which lies inside the accepted 0..1023 range and is
        // therefore written.
        setAtomMap(molAtom, noamAtom.getAtomMap().orElse(0));
        // An absent count becomes 0 and is then skipped by setImplicitHcount.
        setImplicitHcount(molAtom, noamAtom.getImplicitHydrogenCount().orElse(0));
        setLocation(molAtom, noamAtom.getLocation());
        setRadicalValue(molAtom, noamAtom.getRadical());
        setStereoCenterType(molAtom, noamAtom.getStereoCenterType());
        setStereoCenterParity(molAtom, noamAtom.getStereoCenterParity());
        setValence(molAtom, noamAtom.getValence());
        // Repetition bounds are only touched when the atom carries a link-node multiplier.
        noamAtom.getLinkNodeMultiplier().ifPresent(repetition -> setRepetition(molAtom, repetition));
        // An absent attachment order becomes 0; setRgroupAttachmentPointOrder writes it only for
        // attachment-point atoms.
        setRgroupAttachmentPointOrder(molAtom, noamAtom.getNature(), noamAtom.getRGroupAttachmentOrder().orElse(0));
        setRgroup(molAtom, noamAtom.getNature(), noamAtom.getRGroupRef().orElse(noamAtom.getLabel()));
        return molAtom;
    }

    private static void setExtraLabel(MolAtom molAtom, String extra) {
        // An empty extra label leaves the MolAtom's extra label as the element step left it.
        if (!extra.isEmpty()) {
            molAtom.setExtraLabel(extra);
        }
    }

    private static void setAvailableExtraValueTitles(MolAtom molAtom, Atom noamAtom) {
        // Only atoms that also implement ExtraPropertyContainer carry extra values; each available
        // title is copied as a MolAtom property under the same key.
        if (noamAtom instanceof ExtraPropertyContainer) {
            ExtraPropertyContainer extra = (ExtraPropertyContainer) noamAtom;
            extra.getAvilableExtraValueTitles().forEach(x -> molAtom.putProperty(x, extra.getExtraValue(x)));
        }
    }

    private static void setMassNo(MolAtom molAtom, int massNo) {
        // A mass number is not applied when the MolAtom built from the element already reports a
        // special isotope symbol, so that symbol's setting is kept.
        if (!molAtom.isSpecIsotopeSymbolUsed()) {
            molAtom.setMassno(massNo);
        }
    }

    private static void setAlias(MolAtom molAtom, String alias, String label) {
        // A null or empty alias is ignored rather than clearing an existing one.
        if (null != alias && !alias.isEmpty()) {
            molAtom.setAliasstr(alias);
        }
        // A pseudo atom left without an alias falls back to the model label. For example, a pseudo
        // atom with no alias and label "Ph" gets alias "Ph".
        if (molAtom.getAtno() == MolAtom.PSEUDO && (molAtom.getAliasstr() == null || molAtom.getAliasstr().isEmpty())) {
            molAtom.setAliasstr(label);
        }
    }

    private static void setQueries(MolAtom molAtom, Set<Query> queries) {
        // Queries are applied one after another in the set's iteration order, each through
        // appendQuery.
        for (Query query : queries) {
            appendQuery(molAtom, query);
        }
    }

    private static void setAtomMap(MolAtom molAtom, int value) {
        // Both bounds are inclusive: 0 and 1023 are written, while -1 or 1024 is dropped and the
        // map stays as the element step set it.
        if (value >= 0 && value <= 1023) {
            molAtom.setAtomMap(value);
        }
    }

    private static void setImplicitHcount(MolAtom molAtom, int implicitHydrogenCount) {
        // Zero and negative counts are not written, including the 0 substituted for an absent
        // count.
        if (implicitHydrogenCount < 1) {
            return;
        }
        molAtom.setImplicitHcount(implicitHydrogenCount);
    }

    private static void setLocation(MolAtom molAtom, Point point) {
        // A null location leaves the coordinates as created; otherwise x, y and z are set
        // together.
        if (null != point) {
            molAtom.setXYZ(point.getX(), point.getY(), point.getZ());
        }
    }

    private static void setStereoCenterType(MolAtom molAtom, StereoCenterType stereoCenterType) {
        // A null type leaves the flags untouched. Every other value, UNKNOWN included, writes into
        // the three bits selected by mask 7, with 0 for anything that is not allene or
        // tetrahedral.
        if (null == stereoCenterType) {
            return;
        }
        switch (stereoCenterType) {
            case ALLENE: {
                molAtom.setFlags(2, 7);
                break;
            }
            case TETRAHEDRAL: {
                molAtom.setFlags(1, 7);
                break;
            }
            case UNKNOWN:
            default: {
                molAtom.setFlags(0, 7);
                break;
            }
        }
    }

    private static void setStereoCenterParity(MolAtom molAtom, StereoCenterParity stereoCenterParity) {
        // A null parity leaves the flags untouched. UNKNOWN maps to PARITY_EITHER, and any value
        // without its own case falls to PARITY_NONE.
        if (null == stereoCenterParity) {
            return;
        }
        switch (stereoCenterParity) {
            case EVEN: {
                molAtom.setFlags(MoleculeGraph.PARITY_EVEN, 7);
                break;
            }
            case ODD: {
                molAtom.setFlags(MoleculeGraph.PARITY_ODD, 7);
                break;
            }
            case UNKNOWN: {
                molAtom.setFlags(MoleculeGraph.PARITY_EITHER, 7);
                break;
            }
            default: {
                molAtom.setFlags(MoleculeGraph.PARITY_NONE, 7);
                break;
            }
        }
    }

    private static void setValence(MolAtom molAtom, Integer valence) {
        // A null valence is written as -1 rather than skipped, so setValenceProp is called for
        // every atom.
        molAtom.setValenceProp(null == valence ? -1 : valence);
    }

    private static void setRepetition(MolAtom molAtom, LinkNodeMultiplier repetitions) {
        molAtom.setMinRepetitions(repetitions.getMin());
        molAtom.setMaxRepetitions(repetitions.getMax());
    }

    private static void setRgroupAttachmentPointOrder(MolAtom molAtom, AtomNature nature, int order) {
        // Atoms of any other nature never get an attachment order, even when the model supplies
        // one.
        if (AtomNature.ATTACHMENT_POINT == nature) {
            molAtom.setRgroupAttachmentPointOrder(order);
        }
    }

    /**
     * An R atom takes the number of the R-group it refers to, "R1" or "1" (else its label's).
     */
    private static void setRgroup(MolAtom molAtom, AtomNature nature, String ref) {
        // The regex must match the whole string: "R12" and "12" both give 12, while "R", "R1a" or
        // "X1" set nothing. A null reference, from an atom with neither a reference nor a label,
        // is also skipped.
        if (AtomNature.R_ATOM == nature && ref != null && ref.matches("R?[0-9]+")) {
            molAtom.setRgroup(Integer.parseInt(ref.replace("R", "")));
        }
    }

    private static void setRadicalValue(MolAtom molAtom, RadicalCenter radicalCenter) {
        // A null radical leaves the MolAtom's radical as created; any value without its own case
        // is written as NO_RADICAL.
        if (null == radicalCenter) {
            return;
        }
        switch (radicalCenter) {
            case MONOVALENT: {
                molAtom.setRadicalValue(AtomProperty.Radical.MONOVALENT);
                break;
            }
            case DIVALENT: {
                molAtom.setRadicalValue(AtomProperty.Radical.DIVALENT);
                break;
            }
            case DIVALENT_SINGLET: {
                molAtom.setRadicalValue(AtomProperty.Radical.DIVALENT_SINGLET);
                break;
            }
            case DIVALENT_TRIPLET: {
                molAtom.setRadicalValue(AtomProperty.Radical.DIVALENT_TRIPLET);
                break;
            }
            case TRIVALENT: {
                molAtom.setRadicalValue(AtomProperty.Radical.TRIVALENT);
                break;
            }
            case TRIVALENT_DOUBLET: {
                molAtom.setRadicalValue(AtomProperty.Radical.TRIVALENT_DOUBLET);
                break;
            }
            case TRIVALENT_QUARTET: {
                molAtom.setRadicalValue(AtomProperty.Radical.TRIVALENT_QUARTET);
                break;
            }
            default: {
                molAtom.setRadicalValue(AtomProperty.Radical.NO_RADICAL);
                break;
            }
        }
    }

    private static void appendQuery(MolAtom molAtom, Query query) {
        // Each query type sets one MolAtom feature. Quantity-based types pass the query's quantity
        // value under a short query-property key, while UNSATURATED stores true.
        switch (query.getType()) {
            case ALIPHATIC: {
                molAtom.setQueryAromaticity(MolAtom.QUERY_ALIPHATIC);
                break;
            }
            case AROMATIC: {
                molAtom.setQueryAromaticity(MolAtom.QUERY_AROMATIC);
                break;
            }
            case CONNECTIONS: {
                molAtom.setQProp("X", query.getQuantity().getValue());
                break;
            }
            case DEGREE: {
                molAtom.setQProp("D", query.getQuantity().getValue());
                break;
            }
            case HYDROGEN_COUNT: {
                molAtom.setQProp("H", query.getQuantity().getValue());
                break;
            }
            case IMPLICIT_HYDROGEN_COUNT: {
                molAtom.setQProp("h", query.getQuantity().getValue());
                break;
            }
            case RING_BOND_COUNT: {
                molAtom.setQProp("rb", query.getQuantity().getValue());
                break;
            }
            case RING_COUNT: {
                molAtom.setQProp("R", query.getQuantity().getValue());
                break;
            }
            case SMALLEST_RING_SIZE: {
                molAtom.setQProp("r", query.getQuantity().getValue());
                break;
            }
            case SUBSTITUTION_COUNT: {
                molAtom.setQProp("s", query.getQuantity().getValue());
                break;
            }
            case UNSATURATED: {
                molAtom.setQProp("u", true);
                break;
            }
            case ATOM_LIST_NONE_OF: {
                // ATOM_LIST_NONE_OF maps to NOTLIST and ATOM_LIST_ANY_OF to LIST. Either one
                // replaces the element's atomic number from the first step and stores the listed
                // elements' atomic numbers in the order getAtoms yields them.
                molAtom.setAtno(MolAtom.NOTLIST);
                molAtom.setList(convertIntegers(query.getAtoms().stream().map(Element::getAtomicNumber).collect(
                        Collectors.toList())));
                break;
            }
            case ATOM_LIST_ANY_OF: {
                molAtom.setAtno(MolAtom.LIST);
                molAtom.setList(convertIntegers(query.getAtoms().stream().map(Element::getAtomicNumber).collect(
                        Collectors.toList())));
                break;
            }
            case ENHANCED_STEREO: {
                resolveEnhancedStereoQuery(molAtom, query);
                break;
            }
            case REACTION_STEREO: {
                resolveReactionStereoQuery(molAtom, query);
                break;
            }
            default: {
                // Unhandled types are logged and leave the MolAtom unchanged.
                LOGGER.warn("Query type {} is not processed.", query.getType());
            }
        }
    }

    private static void resolveReactionStereoQuery(MolAtom molAtom, Query query) {
        Optional<ReactionStereoType> optionalReactionStereoType = query.getReactionStereoType();
        // Without a reaction stereo type nothing is written; otherwise RETENTION is written as 2
        // and INVERSION as 1.
        if (!optionalReactionStereoType.isPresent()) {
            LOGGER.warn("Query is not processed, since there is no reaction stereo type on the reaction stereo query.");
            return;
        }
        switch (optionalReactionStereoType.get()) {
            case RETENTION: {
                molAtom.setReactionStereo(2);
                break;
            }
            case INVERSION: {
                molAtom.setReactionStereo(1);
                break;
            }
            default: {
                LOGGER.warn("Unknown reaction stereo type: {}. Query is not processed.",
                            optionalReactionStereoType.get());
            }
        }
    }

    private static void resolveEnhancedStereoQuery(MolAtom molAtom, Query query) {
        Optional<EnhancedStereoType> optionalEnhancedStereoType = query.getEnhancedStereoType();
        // The grouping id defaults to 1, and the warning is logged only when the type needs a
        // group number, that is, when it is present and not ABSOLUTE. For example, an OR query
        // without a grouping id gets group type 2, group number 1 and a warning.
        int groupNumber = query.getGroupingId().orElseGet(() -> {
            if (optionalEnhancedStereoType.isPresent()
                    && EnhancedStereoType.ABSOLUTE != optionalEnhancedStereoType.get()) {
                LOGGER.warn("No group number on enhaced stereo query, defaulting to 1.");
            }
            return 1;
        });
        if (optionalEnhancedStereoType.isPresent()) {
            switch (optionalEnhancedStereoType.get()) {
                case AND: {
                    molAtom.setStereoGroupType(3);
                    molAtom.setStereoGroupNumber(groupNumber);
                    break;
                }
                case OR: {
                    molAtom.setStereoGroupType(2);
                    molAtom.setStereoGroupNumber(groupNumber);
                    break;
                }
                case ABSOLUTE: {
                    // ABSOLUTE sets group type 1 only; the group number, whether given or
                    // defaulted, is not written.
                    molAtom.setStereoGroupType(1);
                    break;
                }
                default: {
                    LOGGER.warn("Query is not processed, since the query (enhanced stereo) type {} is not known.",
                                optionalEnhancedStereoType.get());
                }
            }
        } else {
            LOGGER.warn("Query is not processed, since there is no enhanced stereo type on the enhanced stereo query.");
        }
    }

    private static int[] convertIntegers(List<Integer> integers) {
        // Unboxes the list into an array of the same size, keeping element order; an empty list
        // yields an empty array.
        int[] ret = new int[integers.size()];
        Iterator<Integer> iterator = integers.iterator();
        for (int i = 0; i < ret.length; i++) {
            ret[i] = iterator.next();
        }
        return ret;
    }

}
