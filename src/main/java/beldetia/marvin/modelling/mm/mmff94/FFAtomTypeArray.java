/*
 * Assigns force-field atom types and formal charges to a molecule. The constructor loads SMILES
 * templates with their types and charges from the parameter XML into static lists, replacing any
 * earlier set. setMoleculeProp first lets each AtomTypizer found through ServiceLoader fill the
 * arrays. It then runs a substructure search per template and writes that template's type and
 * charge onto the matched labelled atom, so later templates override earlier ones and the
 * typizers. Last, it clears unusable types and reports whether every atom ended with a nonzero
 * type.
 */
package beldetia.marvin.modelling.mm.mmff94;

import beldetia.common.util.IntVector;
import beldetia.marvin.io.formats.smiles.SmilesImport;
import beldetia.marvin.modelling.mm.mmff94.extra.AtomTypizer;
import beldetia.marvin.modelling.mm.mmff94.extra.Substructure3DSearch_MMFF;
import beldetia.struc.Molecule;

import java.io.IOException;
import java.util.ServiceLoader;
import java.util.Vector;

public class FFAtomTypeArray {
    private static final ServiceLoader<AtomTypizer> atomtypizers = ServiceLoader.load(AtomTypizer.class);
    /**
     * Shared by all instances; position i here pairs with position i of fcharge, both in XML
     * order.
     */
    private static final Vector<FFAtomType> atomtypes = new Vector<FFAtomType>();

    private void addAtomType(Molecule m, int type){
        FFAtomType atomtype = new FFAtomType(m, type);
        atomtypes.add(atomtype);
    }

    private final SmilesImport si = new SmilesImport();
    private void addAtomType(String smiles, int type){
        Molecule m = new Molecule();
        try {
            si.readMol(smiles, m);
        } catch (IOException e) {
            e.printStackTrace();
        }
        addAtomType(m, type);
    }

    private FFAtomType getAtomType(int index){
        return atomtypes.get(index);
    }

    public synchronized boolean setMoleculeProp(MMFFMolecule mol) {
        Molecule m = mol.getMolecule();

        int[] molAtomTypes = new int[m.getAtomCount()];
        double[] molFormalCharges = new double[m.getAtomCount()];

        for (AtomTypizer typizer: atomtypizers) {
            typizer.find(m, molAtomTypes, molFormalCharges);
        }

        Substructure3DSearch_MMFF ss = new Substructure3DSearch_MMFF();
        ss.setIgnoreCharge(false);
        ss.setIgnoreQueryProperties(false);
        ss.setTarget(m);

        // Collects the distinct element numbers present, so that templates whose labelled atom's
        // element is absent skip the search.
        IntVector atomNoinMol = new IntVector();
        for(int i=0;i<m.getAtomCount();i++){
            int atomNo = m.getAtom(i).getAtno();
            if(!atomNoinMol.contains(atomNo))
                atomNoinMol.add(atomNo);
        }

        Molecule qm = new Molecule();

        // Locked on the same object as the constructor, so another thread cannot clear the
        // template list mid-loop.
        synchronized (atomtypes) {
        for (int i = 0; i < atomtypes.size(); i++) {
            qm = getAtomType(i).getMolecule();
            int queryAtomNo = qm.getAtom(getAtomType(i).getLabel()).getAtno();

            if(atomNoinMol.contains(queryAtomNo)){
                ss.setQuery(qm);
                if(ss.findFirst()){
                    do{
                        // map[iLabel] is the molecule atom matched to the template's labelled
                        // atom; a null result ends the scan for this template.
                        int[] map = ss.getResult();
                        if(map == null) break;
                        int iLabel = getAtomType(i).getLabel();
                        molAtomTypes[map[iLabel]] = getAtomType(i).getType();
                        molFormalCharges[map[iLabel]] = fcharge[i];
                    }while(ss.findNext());
                }
            }
        }

        }
        mol.setAtomTypes(molAtomTypes);
        mol.setFormalCharges(molFormalCharges);
        boolean allTypeisValid = true;
         for(int i=0;i<molAtomTypes.length;i++){
            // Types above 86 are kept only on atoms with no bonds; on a bonded atom the type and
            // charge reset to 0.
            if (molAtomTypes[i] > 86 && mol.getMolecule().getAtom(i).getBondCount() > 0) {
                molAtomTypes[i] = 0;
                molFormalCharges[i] = 0;
            }
            // An untyped atom with no bonds takes its own charge as formal charge, and any zero
            // type makes the result false.
            if(molAtomTypes[i] == 0){
                if(mol.getMolecule().getAtom(i).getBondCount() == 0)
                    molFormalCharges[i] = mol.getMolecule().getAtom(i).getCharge();
                allTypeisValid = false;
            }
        }

        return allTypeisValid;
    }

    public FFAtomTypeArray(XMLParser xml) {  
        xml.readAtomtypes();
        synchronized (atomtypes) {
        atomtypes.clear();
        for(int i=0;i<xml.smiles.length;i++)
            addAtomType(xml.smiles[i], xml.type[i]);
        setFormalCharges(xml.fcharge);
        }
    }

    /**
     * Per-template formal charges, set by the constructor and read by template index in
     * setMoleculeProp.
     */
    private static double[] fcharge;
    private static void setFormalCharges(double[] fcharge){
        FFAtomTypeArray.fcharge = fcharge;
       
    }

}
