/*
 * Builds a struc MolBond from a model Bond by looking up its two end atoms in a shared map from
 * model atoms to MolAtoms, so atoms must be converted and stored there before their bonds. The
 * bond type is set first, then stereo and query flags, and finally the bold and hashed bits. Later
 * steps can therefore test or override bits written by earlier ones. Stereo, query, bold and
 * hashed properties become bits written through setFlags, either as a value under a mask or by
 * OR-ing and AND-ing the current flags.
 */
package com.beldetia.noam.connector.converters;

import com.beldetia.noam.connector.CoreNoamAtomConversionUtils;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;

import com.beldetia.noam.connector.Converter;
import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.BondType;
import com.beldetia.noam.model.query.Query;
import com.beldetia.noam.model.query.ReactingCenterType;
import com.beldetia.noam.model.stereo.StereoCenterBondType;

import java.util.Map;
import java.util.Optional;

class BondConverter implements Converter<Bond, MolBond> {

    /**
     * Shared map read to find each bond's end atoms. A missing atom makes get return null, which
     * is passed straight to the MolBond constructor.
     */
    private final Map<Atom, MolAtom> atomStore;

    BondConverter(Map<Atom, MolAtom> atomStore) {
        this.atomStore = atomStore;
    }

    @Override
    public MolBond convert(Bond noamBond) {
        MolBond molBond = new MolBond(atomStore.get(noamBond.getStart()), atomStore.get(noamBond.getEnd()));
        setBondType(molBond, noamBond.getType());
        setStereoCenterType(molBond, noamBond.getStereoCenterType());
        CoreNoamAtomConversionUtils.queriesOf(noamBond.getQueries()).forEach(query -> setFlagsBasedOnQueries(molBond, query));
        // Bold is applied before hashed, so when a bond is both, the hashed step clears the bold
        // bit and only hashed remains.
        setBoldFlag(molBond, noamBond.isBold());
        setHashedFlag(molBond, noamBond.isHashed());
        return molBond;
    }

    // hashed (0x80000000) and bold (0x40000000) are mutually exclusive
    private static void setHashedFlag(MolBond molBond, boolean isHashed) {
        if (isHashed) {
            // Setting bit 31 and then masking with 0xbfffffff clears bit 30. For example, flags
            // 0x40000000 become 0xC0000000 and then 0x80000000.
            molBond.setFlags(molBond.getFlags() | 0x80000000);
            molBond.setFlags(molBond.getFlags() & 0xbfffffff);
        } else {
            // A bond that is not hashed has only bit 31 cleared, so a bold bit is left alone.
            molBond.setFlags(molBond.getFlags() & 0x7fffffff);
        }
    }

    private static void setBoldFlag(MolBond molBond, boolean isBold) {
        if (isBold) {
            molBond.setFlags(molBond.getFlags() | 0x40000000);
            molBond.setFlags(molBond.getFlags() & 0x7fffffff);
        } else {
            // A bond that is not bold has only bit 30 cleared, so a hashed bit is left alone.
            molBond.setFlags(molBond.getFlags() & 0xbfffffff);
        }
    }

    private static void setFlagsBasedOnQueries(MolBond molBond, Query query) {
        // Query types without a case leave the flags unchanged, and so does a reacting-center
        // query with no type.
        switch (query.getType()) {
            case STEREO_CARE: {
                molBond.setFlags(512, 1008);
                break;
            }
            case TOPOLOGY_IN_CHAIN: {
                molBond.setFlags(MolBond.TOPOLOGY_CHAIN, MolBond.TOPOLOGY_MASK);
                break;
            }
            case TOPOLOGY_IN_RING: {
                molBond.setFlags(MolBond.TOPOLOGY_RING, MolBond.TOPOLOGY_MASK);
                break;
            }
            case REACTING_CENTER: {
                // Each reacting-center value is a multiple of 4096 written under mask 61440, so it
                // replaces any earlier reacting-center code in those bits.
                Optional<ReactingCenterType> optType = query.getReactingCenterType();
                if (optType.isPresent()) {
                    switch (optType.get()) {
                        case CHANGE: {
                            molBond.setFlags(12288, 61440);
                            break;
                        }
                        case MAKE_AND_CHANGE: {
                            molBond.setFlags(16384, 61440);
                            break;
                        }
                        case MAKE_OR_BREAK: {
                            molBond.setFlags(8192, 61440);
                            break;
                        }
                        case NO_CHANGE: {
                            molBond.setFlags(24576, 61440);
                            break;
                        }
                        case NOT_CENTER: {
                            molBond.setFlags(20480, 61440);
                            break;
                        }
                        case REACTING_CENTER: {
                            molBond.setFlags(4096, 61440);
                            break;
                        }
                    }
                }
            }
        }
    }

    private static void setStereoCenterType(MolBond molBond, StereoCenterBondType noamStereoCenterType) {
        if (null == noamStereoCenterType) {
            return;
        }
        switch (noamStereoCenterType) {
            case CIS: {
                molBond.setFlags(MolBond.CIS, MolBond.STEREO2_MASK);
                break;
            }
            case TRANS: {
                molBond.setFlags(MolBond.TRANS, MolBond.STEREO2_MASK);
                break;
            }
            case CIS_OR_TRANS: {
                molBond.setFlags(MolBond.CTUNKNOWN, MolBond.STEREO2_MASK);
                break;
            }
            case UNKNOWN:
                // UNKNOWN writes 256 only when no STEREO2 bits are set yet. This keeps the
                // CTUNKNOWN that setBondType already wrote for a CIS_OR_TRANS bond type.
                if (0 == (molBond.getFlags() & MolBond.STEREO2_MASK)) {
                    molBond.setFlags(256, MolBond.STEREO2_MASK);
                }
                //fallthrough
            default: {
                    // do nothing
            }
        }
    }

    private static void setBondType(MolBond molBond, BondType noamBondType) {
        // A null type falls back to SINGLE, the same as any value without its own case.
        if (null == noamBondType) {
            molBond.setType(MolBond.SINGLE);
            return;
        }
        switch (noamBondType) {
            case SINGLE_OR_AROMATIC: {
                molBond.setType(MolBond.SINGLE_OR_AROMATIC);
                break;
            }
            case SINGLE_OR_DOUBLE: {
                molBond.setType(MolBond.SINGLE_OR_DOUBLE);
                break;
            }
            case DOUBLE: {
                molBond.setType(MolBond.DOUBLE);
                break;
            }
            case DOUBLE_OR_AROMATIC: {
                molBond.setType(MolBond.DOUBLE_OR_AROMATIC);
                break;
            }
            case TRIPLE: {
                molBond.setType(MolBond.TRIPLE);
                break;
            }
            case AROMATIC: {
                molBond.setType(MolBond.AROMATIC);
                break;
            }
            case ANY: {
                molBond.setType(MolBond.ANY);
                break;
            }
            case UP: {
                // The wedge kinds only OR their flag into the existing flags and never call
                // setType, so the type stays as the MolBond was constructed.
                molBond.setFlags(molBond.getFlags() | MolBond.UP);
                break;
            }
            case DOWN: {
                molBond.setFlags(molBond.getFlags() | MolBond.DOWN);
                break;
            }
            case UP_OR_DOWN: {
                molBond.setFlags(molBond.getFlags() | MolBond.WAVY);
                break;
            }
            case CIS_OR_TRANS: {
                // CIS_OR_TRANS as a bond type sets both a double bond and the unknown cis/trans
                // stereo bits.
                molBond.setType(MolBond.DOUBLE);
                molBond.setFlags(MolBond.CTUNKNOWN, MolBond.STEREO2_MASK);
                break;
            }
            default: {
                molBond.setType(MolBond.SINGLE);
                break;
            }
        }
    }
}
