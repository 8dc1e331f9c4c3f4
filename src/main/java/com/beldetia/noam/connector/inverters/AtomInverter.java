/*
 * Turns a core MolAtom into a model Atom in one pass over its properties. Identity and element
 * come first, then extra properties, charge, isotope, alias, queries, map number, hydrogens,
 * location, radical, stereo, valence and link-node range. Special cases for R-group, attachment
 * and pseudo atoms come last, and the R-group and pseudo steps replace any alias set earlier. The
 * reference id and the stereo data come from the parent molecule when the atom has one, and from
 * the atom itself when it is standalone.
 */
package com.beldetia.noam.connector.inverters;

import beldetia.struc.MolAtom;
import beldetia.struc.MoleculeGraph;

import com.beldetia.noam.connector.CoreNoamAtomConversionUtils;
import com.beldetia.noam.connector.Inverter;
import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.ExtraPropertyContainer;
import com.beldetia.noam.model.LinkNodeMultiplier;
import com.beldetia.noam.model.RadicalCenter;
import com.beldetia.noam.model.elements.Element;
import com.beldetia.noam.model.geom.PointFactory;
import com.beldetia.noam.model.query.EnhancedStereoType;
import com.beldetia.noam.model.query.Quantity;
import com.beldetia.noam.model.query.Query;
import com.beldetia.noam.model.query.QueryType;
import com.beldetia.noam.model.stereo.StereoCenterParity;
import com.beldetia.noam.model.stereo.StereoCenterType;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

class AtomInverter implements Inverter<MolAtom, Atom> {

    /**
     * {@inheritDoc}
     */
    @Override
    public Atom invert(MolAtom source) {
        final Atom atom = COMPONENT_FACTORY.createAtom(getReferenceId(source), CoreNoamAtomConversionUtils.molAtomToElement(source));
        atom.setExtraLabel(source.getExtraLabel());
        // Extra properties are copied only when the created atom supports them; each value is
        // stored under the same key in its string form.
        if (atom instanceof ExtraPropertyContainer) {
            source.propertyKeySet().forEach(x -> ((ExtraPropertyContainer) atom).appendExtraValue(x, source.getProperty(x).toString()));
        }
        atom.setCharge(source.getCharge());
        // The mass number becomes the isotope only when it is positive and isSpecIsotopeSymbolUsed
        // is false; for example, mass 13 is copied, while mass 0 is not.
        if (!source.isSpecIsotopeSymbolUsed() && source.getMassno() > 0) {
            atom.setIsotope(source.getMassno());
        }
        // Null and empty aliases are both skipped, leaving the model alias unset.
        if (source.getAliasstr() != null && !source.getAliasstr().isEmpty()) {
            atom.setAlias(source.getAliasstr());
        }
        convertQueryProperties(source, atom);
        // Zero or negative map numbers count as unmapped and are not copied.
        if (source.getAtomMap() > 0) {
            atom.setAtomMap(source.getAtomMap());
        }
        atom.setImplicitHydrogenCount(source.getImplicitHcount());
        atom.setLocation(new PointFactory().create(source.getX(), source.getY(), source.getZ()));
        convertRadicals(source, atom);
        convertStereo(source, atom);
        // A valence property of -1 is stored as null. Any other value copies getValence, not the
        // property itself.
        if (-1 == source.getValenceProp()) {
            atom.setValence(null);
        } else {
            atom.setValence(source.getValence());
        }
        // A link-node range is created only when both bounds are non-zero; for example, 1 to 3
        // gives a multiplier, while 0 to 3 gives none.
        if (source.getMinRepetitions() != 0 && source.getMaxRepetitions() != 0) {
            atom.setLinkNodeMultiplier(new LinkNodeMultiplier(source.getMinRepetitions(), source.getMaxRepetitions()));
        }
        // special atom types get their label or attachment order from the source atom
        if (source.getAtno() == MolAtom.RGROUP) {
            // This replaces any alias copied above with the symbol the core returns for these
            // arguments.
            atom.setAlias(source.getAtomSymbol(8, -1, null, null));
        }
        if (source.getAtno() == MolAtom.RGROUP && source.getRgroup() > 0) {
            // For example, R-group number 2 becomes the reference "R2"; number 0 adds no
            // reference.
            atom.setRGroupRef("R" + source.getRgroup());
        }

        if (source.getAtno() == MolAtom.ATTACHMENT) {
            atom.setRGroupAttachmentOrder(source.getRgroupAttachmentPointOrder());
        }

        // Pseudo atoms also override the earlier alias, here with the atom's own symbol.
        if (source.getAtno() == MolAtom.PSEUDO) {
            atom.setAlias(source.getSymbol());
        }

        return atom;
    }

    /**
     * Aromaticity, counted properties, atom lists and enhanced stereo are checked independently,
     * and each match adds its own query, so one atom can carry several.
     */
    private void convertQueryProperties(MolAtom source, Atom atom) {
        // Check for query aromaticity flags
        if (source.getQueryAromaticity() == MolAtom.QUERY_ALIPHATIC) {
            CoreNoamAtomConversionUtils.addQuery(atom, new Query.Builder(QueryType.ALIPHATIC).build());
        }

        if (source.getQueryAromaticity() == MolAtom.QUERY_AROMATIC) {
            CoreNoamAtomConversionUtils.addQuery(atom, new Query.Builder(QueryType.AROMATIC).build());
        }

        // Check for query properties for quantified atoms

        if (source.hasQProps()) {
            // Each known property name maps to one query type that carries the property's integer
            // value; for example, "D" with value 3 gives a DEGREE query of quantity 3. Unknown
            // names are skipped.
            for (final String qProp : source.getQPropNameSet()) {
                switch (qProp) {
                case "X":
                    CoreNoamAtomConversionUtils.addQuery(atom, createQuantitaiveQuery(QueryType.CONNECTIONS, source.getQPropAsInt(qProp)));
                    break;
                case "D":
                    CoreNoamAtomConversionUtils.addQuery(atom, createQuantitaiveQuery(QueryType.DEGREE, source.getQPropAsInt(qProp)));
                    break;
                case "H":
                    CoreNoamAtomConversionUtils.addQuery(atom, createQuantitaiveQuery(QueryType.HYDROGEN_COUNT, source.getQPropAsInt(qProp)));
                    break;
                case "h":
                    CoreNoamAtomConversionUtils.addQuery(atom, createQuantitaiveQuery(QueryType.IMPLICIT_HYDROGEN_COUNT, source.getQPropAsInt(qProp)));
                    break;
                case "R":
                    CoreNoamAtomConversionUtils.addQuery(atom, createQuantitaiveQuery(QueryType.RING_COUNT, source.getQPropAsInt(qProp)));
                    break;
                case "r":
                    CoreNoamAtomConversionUtils.addQuery(atom, createQuantitaiveQuery(QueryType.SMALLEST_RING_SIZE, source.getQPropAsInt(qProp)));
                    break;
                case "s":
                    CoreNoamAtomConversionUtils.addQuery(atom, createQuantitaiveQuery(QueryType.SUBSTITUTION_COUNT, source.getQPropAsInt(qProp)));
                    break;
                case "u":
                    // Unsaturation carries no count, only an on flag, so its property value is
                    // never read.
                    CoreNoamAtomConversionUtils.addQuery(atom, new Query.Builder(QueryType.UNSATURATED).on().build());
                    break;
                case "rb":
                    CoreNoamAtomConversionUtils.addQuery(atom, createQuantitaiveQuery(QueryType.RING_BOND_COUNT, source.getQPropAsInt(qProp)));
                    break;
                default:
                    break;
                }
            }
        }

        // Atom Lists

        if (source.getAtno() == MolAtom.NOTLIST) {
            // Both list kinds build their elements through getAtomListElements; they differ only
            // in whether the atom must match none or any of the listed elements.
            CoreNoamAtomConversionUtils.addQuery(atom, new Query.Builder(QueryType.ATOM_LIST_NONE_OF).withAtoms(getAtomListElements(source)).build());
        }

        if (source.getAtno() == MolAtom.LIST) {
            CoreNoamAtomConversionUtils.addQuery(atom, new Query.Builder(QueryType.ATOM_LIST_ANY_OF).withAtoms(getAtomListElements(source)).build());
        }

        int enhancedStereoType = source.getStereoGroupType();
        // Group type 3 gives AND and type 2 gives OR, both with the group number as grouping id.
        // Type 1 gives ABSOLUTE without an id, and any other positive type adds nothing.
        if (enhancedStereoType > 0) {
            int enhancedStereoGroup = source.getStereoGroupNumber();
            if (enhancedStereoType == 3) {
                CoreNoamAtomConversionUtils.addQuery(atom, new Query.Builder(EnhancedStereoType.AND).withGroupingId(enhancedStereoGroup).build());
            }
            if (enhancedStereoType == 2) {
                CoreNoamAtomConversionUtils.addQuery(atom, new Query.Builder(EnhancedStereoType.OR).withGroupingId(enhancedStereoGroup).build());
            }
            if (enhancedStereoType == 1) {
                CoreNoamAtomConversionUtils.addQuery(atom, new Query.Builder(EnhancedStereoType.ABSOLUTE).build());
            }
        }
    }

    /**
     * Wraps an integer count in a Quantity; every counted property query above uses it.
     */
    private Query createQuantitaiveQuery(QueryType queryType, int quantity) {
        return new Query.Builder(queryType).withQuantity(Quantity.of(quantity)).build();
    }

    private List<Element> getAtomListElements(MolAtom source) {
        // Each atomic number in the core list becomes a temporary MolAtom, so the same element
        // mapping applies as for real atoms.
        return Arrays.stream(source.getList()).mapToObj(x -> CoreNoamAtomConversionUtils.molAtomToElement(new MolAtom(x))).collect(Collectors.toList());
    }

    private void convertStereo(MolAtom source, Atom atom) {
        if (source.getParent() != null) {
            // stereo taken from the parent molecule
            MoleculeGraph mol = source.getParent();
            // Parity type and parity are both looked up by the atom's index in its parent. A
            // parity type other than 0, 1 or 2 leaves the center type unset.
            int centerType = mol.getParityType(mol.indexOf(source));
            // The core's parity type tells how a tetrahedral parity is known: 1 set on the atom,
            // 2 read from the coordinates; it has no allene centres.
            if (centerType == 0) {
                atom.setStereoCenterType(StereoCenterType.NONE);
            } else if (centerType == 1 || centerType == 2) {
                atom.setStereoCenterType(StereoCenterType.TETRAHEDRAL);
            }

            int parityType = mol.getParity(mol.indexOf(source));
            // A parity value matching none of these constants likewise leaves the parity unset
            // rather than NONE.
            if (parityType == MoleculeGraph.PARITY_NONE) {
                atom.setStereoCenterParity(StereoCenterParity.NONE);
            } else if (parityType == MoleculeGraph.PARITY_ODD) {
                atom.setStereoCenterParity(StereoCenterParity.ODD);
            } else if (parityType == MoleculeGraph.PARITY_EVEN) {
                atom.setStereoCenterParity(StereoCenterParity.EVEN);
            } else if (parityType == MoleculeGraph.PARITY_EITHER) {
                atom.setStereoCenterParity(StereoCenterParity.UNKNOWN);
            }
        } else {
            // standalone atom: stereo taken from the atom flags
            switch (source.getFlags() & 7) {
            case MoleculeGraph.PARITY_ODD:
                atom.setStereoCenterParity(StereoCenterParity.ODD);
                break;
            case MoleculeGraph.PARITY_EVEN:
                atom.setStereoCenterParity(StereoCenterParity.EVEN);
                break;
            case MoleculeGraph.PARITY_EITHER:
                atom.setStereoCenterParity(StereoCenterParity.UNKNOWN);
                break;
            default:
                atom.setStereoCenterParity(StereoCenterParity.NONE);
            }

            // The same three low flag bits that were compared with the parity constants above are
            // compared here with 1 and 2. Unlike the parent path, unmatched values fall back to
            // NONE in both switches.
            switch (source.getFlags() & 7) {
            case 1:
                atom.setStereoCenterType(StereoCenterType.TETRAHEDRAL);
                break;
            case 2:
                atom.setStereoCenterType(StereoCenterType.ALLENE);
                break;
            default:
                atom.setStereoCenterType(StereoCenterType.NONE);
            }
        }
    }

    private void convertRadicals(MolAtom source, Atom atom) {
        // Each core radical value maps to the model value of the same name; any other value
        // becomes NONE.
        switch (source.getRadicalValue()) {
        case MONOVALENT:
            atom.setRadical(RadicalCenter.MONOVALENT);
            break;
        case DIVALENT:
            atom.setRadical(RadicalCenter.DIVALENT);
            break;
        case DIVALENT_SINGLET:
            atom.setRadical(RadicalCenter.DIVALENT_SINGLET);
            break;
        case DIVALENT_TRIPLET:
            atom.setRadical(RadicalCenter.DIVALENT_TRIPLET);
            break;
        case TRIVALENT:
            atom.setRadical(RadicalCenter.TRIVALENT);
            break;
        case TRIVALENT_DOUBLET:
            atom.setRadical(RadicalCenter.TRIVALENT_DOUBLET);
            break;
        case TRIVALENT_QUARTET:
            atom.setRadical(RadicalCenter.TRIVALENT_QUARTET);
            break;
        default:
            atom.setRadical(RadicalCenter.NONE);
        }
    }

    private String getReferenceId(MolAtom source) {
        // Atoms in a molecule get a 1-based id from their index, so index 0 gives "a1". Standalone
        // atoms use their hash code, which is not tied to any position.
        if (source.getParent() != null) {
            return "a" + (source.getParent().indexOf(source) + 1);
        } else {
            return String.valueOf(source.hashCode());
        }
    }
}
