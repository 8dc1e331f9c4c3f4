/*
 * Assigns numeric atom types to every atom with atomic number 8, chosen from its neighbour count,
 * its bond types, the elements around it and its ring membership. Charged types also write a
 * formal charge into the caller's array. find calls init to fill the inherited tables, which give
 * atomic numbers, neighbour lists, bond lookup and smallest rings. calculateOxygenTypes then picks
 * a type per oxygen, consulting isO_32, isO_59 and isO_water in a fixed order; isO_32 may set a
 * partial charge as a side effect.
 */
package beldetia.marvin.modelling.mm.mmff94.extra;

import beldetia.struc.MolBond;
import beldetia.struc.Molecule;

public class OxygenTypizer extends AtomTypizer{
    @Override public int getAtomicNumber() {return 8;}
    
    /**
     * The array is kept in a field so the helper tests can write partial charges. Entries for
     * non-oxygen atoms, and charges for uncharged types, are left as passed in.
     */
    @Override public void find(Molecule m, int[] atomtypes, double[] formalCharges) {
        init(m);
        this.formalCharges = formalCharges;
        
        for(int i = 0; i < atomNo.length; i++){
            if(atomNo[i] == 8){
                atomtypes[i] = calculateOxygenTypes(i);
            } 
        }
    }
    
    private int calculateOxygenTypes(int atom){
        int coordNr = ctab[atom].length;
        MolBond bond = null;
        
        // Tests are ordered and the first match wins. One neighbour: isO_32 first, then a single
        // bond gives 35 with charge -1, then a carbon triple bond gives 49 with +1, else 7. Two
        // neighbours: a double bond gives 51 with +1, then an aromatic five-ring gives 59, then
        // two hydrogens give 70, else 6. Three neighbours: 49 with +1. Any other count: 0.
        switch(coordNr){
        case 1:
            if(isO_32(atom)){ // dicarboxylic anions or anhydride
                return 32;
            }
            
            int nb = ctab[atom][0];
            bond = mol.getBond(btab.getBondIndex(atom, nb));
            if(bond.getType() == MolBond.SINGLE){
                formalCharges[atom] = -1;
                return 35;
            }
            
            if(bond.getType() == MolBond.TRIPLE && atomNo[nb] == 6){
                formalCharges[atom] = 1;
                return 49;
            }
                
            return 7; // carbonyl oxigen
            
        case 2:
            for(int i = 0; i < 2; i++){
                bond = mol.getBond(btab.getBondIndex(atom, ctab[atom][i]));
                if(bond.getType() == MolBond.DOUBLE){
                    formalCharges[atom] = 1;
                    return 51; // positively charged oxygen
                }
            }
            
            if(isO_59(atom)){
                return 59; // oxigen at five membered rings
            }
            
            if(isO_water(atom)){
                return 70;
            }
            
            return 6; // oxigen, second conn
            
        case 3:
            formalCharges[atom] = 1;
            return 49;
            
        // anything else INVALID
        default:
            return 0;
        }
    }

    
    /**
     * Decides whether a terminal oxygen shares its neighbour with other terminal oxygens, and sets
     * the partial charge that matches. "Terminal" means the other atom has exactly one neighbour.
     * The branch is chosen by the neighbour's atomic number, and elements not listed return false.
     */
    private boolean isO_32(int atom){
        int nb = ctab[atom][0];
        int nb13_O_count = 0;
        
        switch(atomNo[nb]){
        case 6:
            if(ctab[nb].length == 3){
                for(int i = 0; i < ctab[nb].length; i++){
                    int nb13 = ctab[nb][i];
                    if(nb13 != atom && atomNo[nb13] == 8 && ctab[nb13].length == 1){
                        formalCharges[atom] = -.5;
                        return true;
                    }
                }
                return false;
            }
            return false;
            
        case 7:
            // With no other terminal oxygen, a single bond and a neutral nitrogen, the result is
            // false. Any other case returns true without changing the charge. For example, a
            // three-neighbour nitrogen with one other terminal oxygen counts 1 and returns true.
            if(ctab[nb].length > 2){
                for(int i = 0; i < ctab[nb].length; i++){
                    int nb13 = ctab[nb][i];
                    if(nb13 != atom && atomNo[nb13] == 8 && ctab[nb13].length == 1){
                        nb13_O_count++;
                        if(nb13_O_count == 2){
                            formalCharges[atom] = -0.333;
                            return true;
                        }
                    }
                }
                
                MolBond bond = mol.getBond(btab.getBondIndex(atom, nb));
                if(nb13_O_count == 0 && bond.getType() == MolBond.SINGLE && mol.getAtom(nb).getCharge() == 0){
                    return false; // RCA5
                }
                
                return true; // RCA4
            }
            else{
                return false; // RCA5
            }
            
        // Always returns true. A terminal sulfur sets -0.5, one other terminal oxygen sets -0.5,
        // and two or more set -0.667. With none, the charge is left unchanged.
        case 15:
            for(int i = 0; i < ctab[nb].length; i++){
                int nb13 = ctab[nb][i];
                if(nb13 != atom){
                    if(atomNo[nb13] == 16 &&ctab[nb13].length == 1){
                        formalCharges[atom] = -.5;
                        return true;
                    }
                        
                    if(atomNo[nb13] == 8 && ctab[nb13].length == 1){
                        nb13_O_count++;
                    }
                }
            }
            
            if(nb13_O_count == 1){
                formalCharges[atom] = -.5;
            } else if(nb13_O_count >= 2){
                formalCharges[atom] = -.667;
            }
            
            return true;
            
        case 16:
            if(ctab[nb].length == 4){
                nb13_O_count = 0;
                for(int i = 0; i < ctab[nb].length; i++){
                    int nb13 = ctab[nb][i];
                    if(nb13 != atom && atomNo[nb13] == 8 && ctab[nb13].length == 1){
                        nb13_O_count++;
                        if(nb13_O_count == 2){
                            formalCharges[atom] = -0.333;
                            return true;
                        }
                    }
                }
                return true;
            } else if(ctab[nb].length == 3){
                for(int i = 0; i < ctab[nb].length; i++){
                    int nb13 = ctab[nb][i];
                    if(nb13 != atom){
                        if(atomNo[nb13] == 16 && ctab[nb13].length == 1){
                            formalCharges[atom] = -.5;
                            return true;
                        }
                        
                        if(atomNo[nb13] == 8 && ctab[nb13].length == 1){
                            MolBond bond0 = mol.getBond(btab.getBondIndex(atom, nb));
                            MolBond bond1 = mol.getBond(btab.getBondIndex(nb, nb13));
                            
                            // Two double bonds return true with the charge unchanged. A single and
                            // a double bond return true with -0.5.
                            if(bond0.getType() == MolBond.DOUBLE && bond1.getType() == MolBond.DOUBLE){
                                return true;
                            }
                            
                            if((bond0.getType() == MolBond.SINGLE && bond1.getType() == MolBond.DOUBLE) || (bond0.getType() == MolBond.DOUBLE && bond1.getType() == MolBond.SINGLE)){
                                formalCharges[atom] = -.5;
                                return true;
                            }
                        }
                    }
                }
            } else{
                return false;
            }
            // falls through to the terminal oxygen count
            
        case 17:
            // A sulfur arriving here has three neighbours, so at most two others are counted and
            // the result is false. Only an atom with four or more neighbours can reach three.
            int o13_term = 0;
            for(int i = 0; i < ctab[nb].length; i++){
                int nb13 = ctab[nb][i];
                if(nb13 != atom && atomNo[nb13] == 8 && ctab[nb13].length == 1){
                    o13_term++;
                }
            }
            
            if(o13_term == 3){
                formalCharges[atom] = -.25;
                return true;
            } else{
                return false;
            }
            
        default:
            return false;
        }
    }
    
    /** check if the oxygen is a member of five-membered aromatic ring */
    private boolean isO_59(int atom){
        // The first ring that contains the atom decides the result. A ring of another size returns
        // false at once. A five-membered ring without two aromatic bonds lets the scan continue to
        // later rings.
        for(int[] ring: sssr){
            for(int i = 0; i < ring.length; i++){
                if(atom == ring[i]){
                    if(ring.length == 5){
                        MolBond bond0 = mol.getBond(btab.getBondIndex(atom, ctab[atom][0]));
                        MolBond bond1 = mol.getBond(btab.getBondIndex(atom, ctab[atom][1]));
                        if(bond0.getType() == MolBond.AROMATIC && bond1.getType() == MolBond.AROMATIC){
                            return true;
                        }
                    } else
                        return false;
                }
            }
        }
        return false;
    }
    
    /** water: neutral H2O */
    private boolean isO_water(int atom){
        // True when both neighbours are hydrogen; the charges are not examined.
        int nb0 = ctab[atom][0];
        int nb1 = ctab[atom][1];
        if(atomNo[nb0] == 1 && atomNo[nb1] == 1) {
            return true;
    	}
    	
    	return false;
    }
    
}
