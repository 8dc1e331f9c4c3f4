package com.beldetia.noam.connector.inverters;

import com.beldetia.noam.model.ChiralityInterpretation;
import com.beldetia.noam.model.ChemicalDocument;

import beldetia.marvin.io.MPropHandler;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.Sgroup;
import beldetia.struc.sgroup.DataSgroup;
import com.beldetia.noam.model.ModelElement;
import com.beldetia.noam.model.groups.Abbreviation;
import com.beldetia.noam.model.internal.data.DefaultDataFactory;

import com.beldetia.noam.connector.Inverter;
import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Bond;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class MoleculeInverter implements Inverter<Molecule, com.beldetia.noam.model.Molecule> {

  @Override
  public com.beldetia.noam.model.Molecule invert(Molecule source) {
    // A molecule without an id gets "m" plus its hash code, written back into the source.
    if(source.getId() == null) {
      source.setId("m" + source.hashCode());
    }

    com.beldetia.noam.model.Molecule molecule = Inverter.COMPONENT_FACTORY.createEmptyMolecule(source.getId());
    // The atoms of a contracted group are out of the molecule: the group is inverted expanded.
    List<Sgroup> contracted = Arrays.stream(source.getSgroupArray()).filter(s -> s.getXState() == Sgroup.XSTATE_C).toList();
    contracted.forEach(s -> s.setXState(Sgroup.XSTATE_XC));

    // Atoms go into this map first because the ligand pass, the bonds and the groups all resolve
    // source atoms through it.
    Map<MolAtom, Atom> atomStore = new HashMap<>();
    // First, invert atoms. No ligands are set here
    for (MolAtom atom : source.atoms()) {
      AtomInverter atomInverter = new AtomInverter();
      Atom inverted = atomInverter.invert(atom);
      atomStore.put(atom, inverted);
      molecule.addAtom(inverted);
    }
    // Set ligands (explicit ligand order for atoms with atomic number 134)
    for (MolAtom original : source.atoms()) {
      if (original.getAtno() == MolAtom.RGROUP) {
        List<Atom> ligandOrder = new ArrayList<>();
        for (MolAtom originalLigand : original.getLigands()) {
          ligandOrder.add(atomStore.get(originalLigand));
        }
        molecule.setLigandOrder(atomStore.get(original), ligandOrder);
      }
    }

    // Bonds are stored before the groups run, because groups look up their bonds here.
    Map<MolBond, Bond> bondStore = new HashMap<>();
    for (MolBond bond: source.bonds()) {
      BondInverter bondInverter = new BondInverter(atomStore);
      Bond inverted = bondInverter.invert(bond);
      bondStore.put(bond,inverted);
      molecule.addBond(inverted);
    }

    // data Sgroups are the document's attached data (copyAttachedData)
    for (Sgroup group : Arrays.stream(source.getSgroupArray()).filter(g -> !(g instanceof DataSgroup)).toList()) {
      GroupInverter groupInverter = new GroupInverter(atomStore, bondStore, molecule);
      groupInverter.invert(group);
    }

    contracted.forEach(s -> s.setXState(Sgroup.XSTATE_C));
    if (source.isAbsStereo()) {
      molecule.setChiralityInterpretation(ChiralityInterpretation.ABSOLUTE);
    }
    if (source.getName() != null) {
      molecule.setName(source.getName());
    }
    return molecule;
  }

  /**
   * A contracted superatom Sgroup is shown contracted by the document, in both its display
   * properties (mrv, cxon) and its custom ones (cdxml).
   */
  static void copyContraction(Molecule source, com.beldetia.noam.model.Molecule molecule, ChemicalDocument document) {
    for (Sgroup group : source.getSgroupArray()) {
      if (group.getXState() == Sgroup.XSTATE_C && molecule.findGroup(group.getId()).orElse(null) instanceof Abbreviation abbreviation) {
        document.getDisplayProperties().getGroupDisplayProperties().contract(abbreviation);
        document.getCustomDisplayProperties().contract(abbreviation);
      }
    }
  }

  /**
   * The document holds the data of its molecules' data Sgroups as attached data that targets the
   * inverted atoms (in the source's atom order); attached data needs a target, so a data Sgroup
   * without atoms is left out.
   */
  static void copyAttachedData(Molecule source, com.beldetia.noam.model.Molecule molecule, ChemicalDocument document) {
    List<Sgroup> contracted = Arrays.stream(source.getSgroupArray()).filter(s -> s.getXState() == Sgroup.XSTATE_C).toList();
    contracted.forEach(s -> s.setXState(Sgroup.XSTATE_XC));
    for (Sgroup group : source.getSgroupArray()) {
      if (group instanceof DataSgroup && group.getAtomCount() > 0) {
        List<ModelElement> target = Arrays.stream(group.getAtomArray())
            .map(atom -> (ModelElement) molecule.getAtoms().get(source.indexOf(atom))).toList();
        document.addAttachedData(DefaultDataFactory.INSTANCE.create(((DataSgroup) group).getFieldName(), ((DataSgroup) group).getData(), target));
      }
    }
    contracted.forEach(s -> s.setXState(Sgroup.XSTATE_C));
  }

  /**
   * The document holds the extra values of its molecules: every source property is copied as a
   * string extra value of the inverted molecule, whatever its original type.
   */
  static void copyProperties(Molecule source, com.beldetia.noam.model.Molecule molecule, ChemicalDocument document) {
    for (String key : source.properties().getKeys()) {
      document.getExtraProperties().add(molecule, key, MPropHandler.convertToString(source.properties(), key));
    }
  }
}
