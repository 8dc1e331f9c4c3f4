/*
 * Turns a core MolBond into a model Bond and converts its two end atoms along the way. Atoms go
 * through a map the caller supplies, so a MolAtom already seen reuses its model Atom, and bonds
 * that share an atom point to the same object. Passing one map for all bonds of a molecule keeps
 * that sharing. The bond type comes from the core type refined by the wedge and cis/trans flag
 * bits. The cis/trans type comes from a parity calculation when the bond has a parent molecule,
 * and from the flags otherwise.
 */
package com.beldetia.noam.connector.inverters;

import beldetia.core.calculations.Parity;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.MoleculeGraph;

import com.beldetia.noam.connector.Inverter;
import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.BondType;
import com.beldetia.noam.model.stereo.StereoCenterBondType;

import java.util.Map;

class BondInverter implements Inverter<MolBond, Bond> {

    /**
     * Owned by the caller and written to by invert; entries added here stay in place for later
     * bonds.
     */
    private final Map<MolAtom, Atom> atomStore;

    public BondInverter(Map<MolAtom, Atom> atomStore) {
        this.atomStore = atomStore;
    }

    @Override
    public Bond invert(MolBond source) {
        final AtomInverter atomInverter = new AtomInverter();
        // Missing end atoms are converted and stored first, so the lookups passed to createBond
        // find both of them.
        if (!atomStore.containsKey(source.getAtom1())) {
            atomStore.put(source.getAtom1(), atomInverter.invert(source.getAtom1()));
        }
        if (!atomStore.containsKey(source.getAtom2())) {
            atomStore.put(source.getAtom2(), atomInverter.invert(source.getAtom2()));
        }

        // The hash code is kept only for bonds without a parent. A bond in a molecule gets a
        // 1-based id instead; for example, index 4 gives "b5".
        String referenceId = String.valueOf(source.hashCode());
        if (source.getParent() != null) {
            referenceId = "b" + (source.getParent().indexOf(source) + 1);
        }

        final Bond bond = COMPONENT_FACTORY.createBond(referenceId, atomStore.get(source.getAtom1()),
                atomStore.get(source.getAtom2()), getBondType(source));
        setStereo(source, bond);

        return bond;
    }

    private void setStereo(MolBond source, Bond bond) {
        // A NullPointerException thrown in either path is caught, and the bond keeps whatever
        // stereo type it had before.
        try {
            if (source.getParent() != null) {
                final MoleculeGraph mol = source.getParent();
                Parity p = new Parity();
                p.setMolecule(mol);
                // A result other than 0, CIS, TRANS or CTUNKNOWN leaves the stereo type unset.
                // Here CTUNKNOWN maps to UNKNOWN, whereas the flag path below maps it to
                // CIS_OR_TRANS.
                int ct = p.getCTStereoforBond(source);
                if (ct == 0) {
                    bond.setStereoCenterType(StereoCenterBondType.NONE);
                } else if (ct == MolBond.CIS) {
                    bond.setStereoCenterType(StereoCenterBondType.CIS);
                } else if (ct == MolBond.TRANS) {
                    bond.setStereoCenterType(StereoCenterBondType.TRANS);
                } else if (ct == MolBond.CTUNKNOWN) {
                    bond.setStereoCenterType(StereoCenterBondType.UNKNOWN);
                }
            } else {
                // cis/trans stereo bits of the bond flags
                switch (source.getFlags() & MolBond.STEREO2_MASK) {
                case MolBond.TRANS:
                    bond.setStereoCenterType(StereoCenterBondType.TRANS);
                    break;
                case MolBond.CIS:
                    bond.setStereoCenterType(StereoCenterBondType.CIS);
                    break;
                case MolBond.CTUNKNOWN:
                    bond.setStereoCenterType(StereoCenterBondType.CIS_OR_TRANS);
                    break;
                case 256:
                    bond.setStereoCenterType(StereoCenterBondType.UNKNOWN);
                    break;
                default:
                    bond.setStereoCenterType(StereoCenterBondType.NONE);
                    break;
                }
            }
        } catch (NullPointerException e) {
            // ignored
        }
    }

    private BondType getBondType(MolBond source) {
        // The type starts as SINGLE, so a core type not listed below converts to a single bond.
        BondType type = BondType.SINGLE;
        switch (source.getBondType()) {
        case UP: // the core names wedged single bonds by their wedge; the flags below tell it
        case DOWN:
        case UP_OR_DOWN:
        case SINGLE:
            // 0x10: up wedge, 0x20: down wedge
            if ((source.getFlags() & MolBond.UP) != 0 && (source.getFlags() & MolBond.DOWN) == 0) {
                type = BondType.UP;
            } else if ((source.getFlags() & MolBond.DOWN) != 0 && (source.getFlags() & MolBond.UP) == 0) {
                type = BondType.DOWN;
            } else if ((source.getFlags() & MolBond.STEREO1_MASK) != 0) {
                type = BondType.UP_OR_DOWN;
            } else {
                type = BondType.SINGLE;
            }
            break;
        case SINGLE_OR_AROMATIC:
            type = BondType.SINGLE_OR_AROMATIC;
            break;
        case SINGLE_OR_DOUBLE:
            type = BondType.SINGLE_OR_DOUBLE;
            break;
        case CIS_OR_TRANS:
        case DOUBLE:
            // Only cis/trans bits equal to CTUNKNOWN give CIS_OR_TRANS. Any other bits give
            // DOUBLE, even when the core type itself is CIS_OR_TRANS.
            if ((source.getFlags() & MolBond.STEREO2_MASK) == MolBond.CTUNKNOWN) {
                type = BondType.CIS_OR_TRANS;
            } else {
                type = BondType.DOUBLE;
            }
            break;
        case DOUBLE_OR_AROMATIC:
            type = BondType.DOUBLE_OR_AROMATIC;
            break;
        case TRIPLE:
            type = BondType.TRIPLE;
            break;
        case AROMATIC:
            type = BondType.AROMATIC;
            break;
        case ANY:
            type = BondType.ANY;
            break;
        case COORDINATE:
            type = BondType.COORDINATE;
            break;
        default:
            break;
        }
        return type;
    }
}
