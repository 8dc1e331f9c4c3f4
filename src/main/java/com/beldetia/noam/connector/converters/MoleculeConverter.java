/*
 * Turns one document-model molecule into a structure-library molecule, in a fixed order. Atoms are
 * converted and put in the document's atom store first. Bonds whose two ends were both kept come
 * next, followed by R-atom ligand order, Sgroups from contained groups, data Sgroups from the
 * document's attached data, and the molecule's properties and name. The steps after the atoms look
 * atoms up in that shared store, so the order cannot change. The finished molecule goes into the
 * molecule store before its valence check.
 */
package com.beldetia.noam.connector.converters;

import com.beldetia.noam.model.Group;
import com.beldetia.noam.model.ChiralityInterpretation;

import beldetia.struc.DPoint3;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Sgroup;
import beldetia.struc.sgroup.SuperatomSgroup;

import com.beldetia.noam.connector.Converter;
import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.AtomNature;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.SubstructureGroup;
import com.beldetia.noam.model.groups.Abbreviation;
import com.beldetia.noam.model.groups.AtomSet;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.query.Query;
import com.beldetia.noam.model.query.QueryType;

import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class MoleculeConverter extends StructureConverter implements Converter<Molecule, beldetia.struc.Molecule> {

  private static final Logger LOGGER = LoggerFactory.getLogger(MoleculeConverter.class);

  MoleculeConverter(final ConverterFactory converterFactory, final ChemicalDocument noamDocument) {
    super(noamDocument, converterFactory);
  }

  @Override
  public beldetia.struc.Molecule convert(final Molecule noamMolecule) {
    final beldetia.struc.Molecule molecule = new beldetia.struc.Molecule();
    setLocation(molecule, null); // the document model keeps no molecule location
    molecule.setId(noamMolecule.getReferenceId());
    // Any interpretation other than ABSOLUTE, including none, leaves absolute stereo off.
    molecule.setAbsStereo(ChiralityInterpretation.ABSOLUTE == noamMolecule.getChiralityInterpretation());

    final Set<Atom> excludedAtoms = getExcludedAtoms(noamMolecule);

    final AtomConverter atomConverter = converterFactory.getAtomConverter(noamDocument);
    final Map<Atom, MolAtom> atomStore = converterFactory.getAtomStore(noamDocument);
    for (final Atom noamAtom : noamMolecule.getAtoms()) {
      if (!excludedAtoms.contains(noamAtom)) {
        final MolAtom molAtom = atomConverter.convert(noamAtom);
        // The atom store is shared per document, and later steps and the group converter rely on
        // finding each kept atom in it.
        atomStore.put(noamAtom, molAtom);
        molecule.add(molAtom);
      }
    }
    final BondConverter bondConverter = converterFactory.getBondConverter(noamDocument);
    final Map<Bond, MolBond> bondStore = converterFactory.getBondStore(noamDocument);
    for (final Bond noamBond : noamMolecule.getBonds()) {
      // A bond is dropped when either end is an excluded atom, so no bond refers to an atom
      // missing from the molecule.
      if (!(excludedAtoms.contains(noamBond.getStart()) || excludedAtoms.contains(noamBond.getEnd()))) {
        final MolBond molBond = bondConverter.convert(noamBond);
        bondStore.put(noamBond, molBond);
        molecule.add(molBond);
      }
    }

    // Runs after bonds are added, because ligand orders can only refer to atoms already bonded to
    // the R-atom.
    handleLigandOrdersOfRAtoms(noamMolecule, atomStore, excludedAtoms);
    // Groups are built after all atoms exist, since the group converter adds atoms from the store.
    handleContainedGroups(noamMolecule, molecule);
    handleAttachedData(noamMolecule, molecule);
    copyProperties(noamMolecule, molecule);
    converterFactory.getMoleculeStore(noamDocument).put(noamMolecule, molecule);

    // The valence check runs on the complete molecule, after groups and data are attached.
    molecule.valenceCheck();

    return molecule;
  }

  private void copyProperties(Molecule noamMolecule, beldetia.struc.Molecule molecule) {
    // Every extra value the document holds for the molecule becomes a molecule property under the
    // same title.
    noamDocument.getExtraProperties().getForReferencable(noamMolecule).forEach(molecule::setProperty);
    // An empty model name leaves the molecule's name untouched.
    if (!noamMolecule.getName().isEmpty()) {
      molecule.setName(noamMolecule.getName());
    }
  }

  private void handleLigandOrdersOfRAtoms(Molecule noamMolecule, Map<Atom, MolAtom> atomStore, Set<Atom> excludedAtoms) {
    noamMolecule.getAtoms().stream()
        .filter(atom -> !excludedAtoms.contains(atom))
        .filter(atom -> AtomNature.R_ATOM == atom.getNature())
        .forEach(rAtom -> {
          // Orders start at 1 because of the pre-increment. Example: neighbours A and B get orders
          // 1 and 2.
          int index = 0;
          // Set order of ligands for RGroup atoms
          final MolAtom convertedRAtom = atomStore.get(rAtom);
          for (final Atom neighbour : noamMolecule.getNeighboursInLigandOrderOf(rAtom)) {

            boolean ligandSuccesfullyAdded = false;
            try {
              // A rejected neighbour still uses up its order number, so the next neighbour gets
              // the following order.
              ligandSuccesfullyAdded = convertedRAtom.setLigandOrder(++index, atomStore.get(neighbour));
            } catch (Exception e) {
              // A thrown exception leaves the flag false, so the finally block also logs the
              // detailed message.
              LOGGER.error("Swallowed exception to trace (see explanation below)", e);
            } finally {
              if (!ligandSuccesfullyAdded) {
                LOGGER.error(
                    "The ligand (refId={}) is not an existing ligand of this atom (refId={}) or the order ({}) is bigger than the number of ligands (noam:{}, molAtom:{}).",
                    neighbour.getReferenceId(),
                    rAtom.getReferenceId(),
                    index,
                    noamMolecule.getNeighboursOf(rAtom).size(),
                    convertedRAtom.getLigands().size());
              }
            }

          }
        });
  }

  /**
   * Substructure groups pass through includeGroup; other groups go to convertTyped unless they are
   * atom sets.
   */
  private void handleContainedGroups(final Molecule noamMolecule, final beldetia.struc.Molecule molecule) {
    final GroupConverter groupConverter = converterFactory.getGroupConverter(noamDocument, molecule);
    for (final String groupReference : noamMolecule.getAvailableGroupReferences()) {
      final Group group = noamMolecule.getGroups().get(groupReference);
      if (!(group instanceof SubstructureGroup)) {
        // a group typed by its class; an atom set is the target of attached data, no Sgroup
        if (!(group instanceof AtomSet)) {
          convertTyped(groupConverter, group, molecule);
        }
        continue;
      }
      final SubstructureGroup noamGroup = (SubstructureGroup) group;
      if (includeGroup(noamGroup)) {
        final Sgroup sgroup = groupConverter.convert(noamGroup);
        molecule.addSgroup(sgroup, false);

        // Attachment points are set before contraction, in the same order as for nested groups in
        // GroupConverter.
        if (sgroup instanceof SuperatomSgroup) {
          updateAttachmentPoints((SuperatomSgroup) sgroup, noamGroup.getAttachmentPoints());
        }

        if (noamDocument.getDisplayProperties().getGroupDisplayProperties().isContracted((Group) noamGroup)) {
          groupConverter.contract(sgroup);
        }
      }
    }
  }

  /**
   * Attached data of the document whose targets are all atoms of the molecule gives data Sgroups.
   */
  private void handleAttachedData(final Molecule noamMolecule, final beldetia.struc.Molecule molecule) {
    final GroupConverter groupConverter = converterFactory.getGroupConverter(noamDocument, molecule);
    final Set<Atom> excludedAtoms = getExcludedAtoms(noamMolecule);
    // Data is taken only when its target is non-empty, lies wholly in this molecule and touches no
    // excluded atom. Data spanning atoms of two molecules gives a Sgroup in neither.
    noamDocument.getAttachedData().stream()
        .filter(data -> !data.getTarget().isEmpty() && noamMolecule.getAtoms().containsAll(data.getTarget()))
        .filter(data -> data.getTarget().stream().noneMatch(excludedAtoms::contains))
        .forEach(data -> molecule.addSgroup(groupConverter.convert(data), false));
  }

  private void convertTyped(final GroupConverter groupConverter, final Group group, final beldetia.struc.Molecule molecule) {
    final Sgroup sgroup = groupConverter.convert(group);
    molecule.addSgroup(sgroup, false);
    if (sgroup instanceof SuperatomSgroup) {
      // Only a SuperatomSgroup has its attachment points set, taken from the group cast to
      // Abbreviation.
      updateAttachmentPoints((SuperatomSgroup) sgroup, ((Abbreviation) group).getAttachmentPoints());
    }
    // cdxml shows its abbreviations contracted through the custom display properties
    if (noamDocument.getDisplayProperties().getGroupDisplayProperties().isContracted(group)
        || noamDocument.getCustomDisplayProperties().getDisplayProperties(group).flatMap(p -> p.getContracted()).orElse(false)) {
      groupConverter.contract(sgroup);
    }
  }

  private static void processQueries(final beldetia.struc.Molecule molecule, final Set<Query> queries) {
    for (final Query query : queries) {
      if (query.getType() == QueryType.ABSOLUTE) {
        molecule.setAbsStereo(true);
      }
    }
  }

  private static void setLocation(final beldetia.struc.Molecule molecule, final Point location) {
    // A null location leaves the molecule's location unset.
    if (null == location) {
      return;
    }

    molecule.setLocation(new DPoint3(location.getX(), location.getY(), location.getZ()));
  }

}
