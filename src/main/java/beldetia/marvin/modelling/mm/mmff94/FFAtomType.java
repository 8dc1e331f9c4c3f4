/*
 * Holds one atom-type template: a query molecule, the type it assigns, and a label. The label is
 * the index of the first atom with atom map 1, the atom that takes the type on a match, and it is
 * 0 when no atom is mapped.
 */
package beldetia.marvin.modelling.mm.mmff94;

import beldetia.struc.Molecule;

public class FFAtomType {
    Molecule m;
    int type;
    int label;
    public void set(Molecule input, int inputtype){
        m = input;
        type = inputtype;
        label = 0;
        for(int i=0;i<m.getAtomCount();i++){
            if(m.getAtom(i).getAtomMap() == 1){
                label = i;break;
            }
        }

    }
    public int getType(){return type;}
    public Molecule getMolecule(){return m;}
    public int getLabel(){return label;}
    public FFAtomType(Molecule m, int type){
        this.m = m;
        this.type = type;
        for(int i=0;i<m.getAtomCount();i++){
            if(m.getAtom(i).getAtomMap() == 1){
                label = i;break;
            }
        }
    }
}
