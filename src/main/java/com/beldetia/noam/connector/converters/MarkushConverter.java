package com.beldetia.noam.connector.converters;

import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;
import beldetia.struc.RgMolecule;

import com.beldetia.noam.connector.Converter;
import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.AtomNature;
import com.beldetia.noam.model.MarkushScaffold;
import com.beldetia.noam.model.MarkushStructure;
import com.beldetia.noam.model.Reaction;
import com.beldetia.noam.model.markush.RDefinition;
import com.beldetia.noam.model.markush.RLogic;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.IntStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Converts r-group graphs (markush-structures) to rgmolecules.
 *
 * If certain parts are faulty (e.g. rdefinition has no alternative) then
 * these parts are ignored with some warnings.
 *
 * If the root could not be determined then the output will be an empty
 * markush-structure.
 *
 * Non-faulty elements will be converted.
 *
 */
class MarkushConverter implements Converter<MarkushStructure, RgMolecule> {

  private static final Logger LOGGER = LoggerFactory.getLogger(MarkushConverter.class);

  private final MoleculeConverter moleculeConverter;
  private final ReactionConverter reactionConverter;
  private final Map<Atom, MolAtom> atomStore;

  MarkushConverter(final MoleculeConverter moleculeConverter,
      final ReactionConverter reactionConverter,
      final Map<Atom, MolAtom> atomStore) {
    this.moleculeConverter = moleculeConverter;
    this.reactionConverter = reactionConverter;
    this.atomStore = atomStore;
  }

  @Override
  public RgMolecule convert(final MarkushStructure source) {
    final RgMolecule result = new RgMolecule();
    result.setName(source.getReferenceId());
    result.setId(source.getReferenceId());

    final Molecule root = determineRoot(source);
    if (null == root) { // Without a root the result stays an empty markush-structure
      return result;
    }
    result.setRoot(root);

    // Maps rdefinition names to the rgroup ids assigned to them
    final Map<String, Integer> namesToIds = new HashMap<>();

    // Ids are assigned in sorted name order, so the result does not depend on the order the names
    // are returned in.
    source.getRDefinitionNames().stream()
        .map(source::getRDefinition)
        .sorted((x, y) -> x.getName().compareTo(y.getName())) // ids are assigned in the order of the names
        .forEach(rDefinition -> addRDefinition(result, rDefinition, namesToIds));

    // Logics run after all definitions because they resolve their targets through namesToIds.
    source.getRLogics().forEach(rLogic -> addRLogic(result, rLogic, namesToIds));

    // Set the rgroup ids and ligand orders of the converted R-atoms
    atomStore.entrySet().stream()
        .filter(entry -> AtomNature.R_ATOM == entry.getKey().getNature())
        .filter(entry -> namesToIds.containsKey(rDefinitionName(entry.getKey())))
        .forEach(entry -> maintainRAtoms(entry, root, source.getScaffold(), namesToIds));

    return result;
  }

  private final void maintainRAtoms(final Map.Entry<Atom, MolAtom> atomStoreEntry, final Molecule root, final MarkushScaffold scaffold,
      final Map<String, Integer> namesToIds) {
    atomStoreEntry.getValue().setRgroup(namesToIds.get(rDefinitionName(atomStoreEntry.getKey())));
    maintainLigandOrder(atomStoreEntry, scaffold);
  }

  /** The name of the definition an R-atom stands for: its R-group reference, else its label. */
  private static String rDefinitionName(Atom rAtom) {
    return rAtom.getRGroupRef().orElse(rAtom.getLabel());
  }

  /**
   * Ligand orders are only set for Molecule scaffolds. Reaction scaffolds get none, and orders
   * start at 1.
   */
  private void maintainLigandOrder(Map.Entry<Atom, MolAtom> entry, MarkushScaffold scaffold) {
    if (scaffold instanceof com.beldetia.noam.model.Molecule) {
      List<Atom> neighborsInLigandOrder = ((com.beldetia.noam.model.Molecule) scaffold).getNeighboursInLigandOrderOf(entry.getKey());
      int ligandOrder = 1;
      for (Atom neighbor : neighborsInLigandOrder) {
        entry.getValue().setLigandOrder(ligandOrder++, atomStore.get(neighbor));
      }
    }
  }

  /**
   * Returns null for a missing scaffold, a scaffold of unknown kind, or a root molecule that
   * cannot be converted. Each case leaves the result empty.
   */
  private Molecule determineRoot(final MarkushStructure source) {
    final MarkushScaffold scaffold = source.getScaffold();
    if (null == scaffold) {
      LOGGER.warn("No root for markush-structure (refId={}). Converting it to be an empty markush-structure.", source.getReferenceId());
      return null;
    }

    if (scaffold instanceof Reaction) {
      return reactionConverter.convert((Reaction) scaffold);
    }

    if (!(scaffold instanceof com.beldetia.noam.model.Molecule)) {
      LOGGER.error("MarkushScaffold should either be a Reaction or a Molecule. Returning an empty markush-structure.");
      return null; // It is an internal error if we get here.
    }

    final Molecule result = moleculeConverter.convert((com.beldetia.noam.model.Molecule) scaffold);
    if (null == result) {
      LOGGER.warn("Cannot convert root molecule (refId={}) of markush-structure (refId={}). Converting the whole structure to be an empty markush.",
          scaffold.getReferenceId(),
          source.getReferenceId());
      return null;
    }

    return result;
  }

  private void addRDefinition(final RgMolecule rgMolecule, final RDefinition rDefinition, final Map<String, Integer> namesToIds) {
    // A definition without alternatives gets no id, so logics and R atoms referring to it are
    // skipped too.
    if (rDefinition.getAlternatives().isEmpty()) {
      LOGGER.warn("RDefinition (name={}) has no alternatives. This is not added to resulting markush.", rDefinition.getName());
      return;
    }

    // A definition named "R" and an unused number keeps that number; any other gets one more than
    // the highest id so far. All alternatives of one definition share it.
    int id = IntStream.range(0, rgMolecule.getRgroupCount()).map(rgMolecule::getRgroupId).max().orElse(0) + 1;
    if (rDefinition.getName().matches("R[1-9]\\d{0,3}") && rgMolecule.findRgroupIndex(Integer.parseInt(rDefinition.getName().substring(1))) < 0) {
      id = Integer.parseInt(rDefinition.getName().substring(1));
    }
    final int nextUnusedIdForWholeRdefinition = id;
    namesToIds.put(rDefinition.getName(), nextUnusedIdForWholeRdefinition);

    for (final com.beldetia.noam.model.Molecule alternative : rDefinition.getAlternatives()) {
      final Molecule rDefAlternative = moleculeConverter.convert(alternative);
      markAttachments(rDefAlternative);
      rgMolecule.addRgroup(nextUnusedIdForWholeRdefinition, rDefAlternative);
    }
  }

  /**
   * The attachment point atoms of a member become the attachment flags of the atoms they are bonded
   * to (order 2 gives flag 2, any other order flag 1), as the molecule model holds them; those
   * atoms keep the hydrogen count they have with the attachment.
   */
  private static void markAttachments(final Molecule member) {
    for (final MolAtom ap : member.getAtomArray()) {
      if (ap.getAtno() == MolAtom.ATTACHMENT && ap.getBondCount() == 1) {
        final MolAtom atom = ap.getLigand(0);
        // the hydrogen count with the attachment bond is kept
        final int h = atom.getImplicitHcount();
        atom.setAttach(atom.getAttach() | (ap.getRgroupAttachmentPointOrder() == 2 ? 2 : 1));
        member.removeAtom(ap);
        atom.setImplicitHcount(h);
      }
    }
  }

  private void addRLogic(final RgMolecule rgMolecule, final RLogic rLogic, final Map<String, Integer> namesToIds) {
    Integer id = namesToIds.get(rLogic.getTargetRDefinition().getName());
    // The calls below address the definition by its index; thenId stays an id.
    final int targetIndex = null == id ? -1 : rgMolecule.findRgroupIndex(id);
    if (-1 == targetIndex) {
      LOGGER.warn("Rlogic's target (rdefinition name={}) is not in markush. Not adding Rlogic either.", rLogic.getTargetRDefinition().getName());
      return;
    }

    final Optional<RDefinition> thenPart = rLogic.getThenRDefinition();
    Integer thenId = rLogic.getThenRDefinition()
        .map(RDefinition::getName)
        .map(namesToIds::get)
        .orElse(null);

    // A "then" part whose definition was not added drops the whole logic, including rest H and
    // range.
    if (thenPart.isPresent() && null == thenId) {
      LOGGER.warn("Rlogic's then (rdefinition name={}) is not in markush. Not adding Rlogic either.", thenPart.get().getName());
      return;
    }

    if (rLogic.isRestH()) {
      rgMolecule.setRestH(targetIndex, true);
    }

    if (!rLogic.getOccurrenceCount().isEmpty()) {
      rgMolecule.setRlogicRange(targetIndex, rLogic.getOccurrenceCount());
    }

    if (!rLogic.isRestH() && rLogic.getOccurrenceCount().isEmpty()) {
      rgMolecule.setRlogic(targetIndex, 0x7FFF); // Neither rest H nor occurrence is given
    }

    if (thenPart.isPresent()) {
      // The id of the "then" rdefinition goes to the upper bits of the rlogic value
      rgMolecule.setRlogic(targetIndex, rgMolecule.getRlogic(targetIndex) | 0x8000 | (thenId << 16));
    }

  }

}
