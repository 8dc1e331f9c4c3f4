package com.beldetia.noam.tools.model.builders;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.AtomNature;
import com.beldetia.noam.model.ChiralityInterpretation;
import com.beldetia.noam.model.ComponentFactory;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.display.DisplayProperties;
import com.beldetia.noam.model.extra.ExtraProperties;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.tools.model.builders.converter.MoleculeNatureConverter;
import com.beldetia.noam.tools.model.builders.converter.PlainMoleculeNatureConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * The MoleculeBuilder class is responsible for building a molecule structure.
 * It implements the Builder interface and provides methods for setting various properties of the molecule.
 *
 * @see Builder
 * @see HavingRefId
 * @see HavingNature
 * @see HavingExtraProperties
 * @see HavingName
 * @see HavingLocation
 */
public final class MoleculeBuilder implements Builder<Molecule>, HavingRefId, HavingNature, HavingExtraProperties, HavingName, HavingLocation {

    private static final Logger LOGGER = LoggerFactory.getLogger(MoleculeBuilder.class);

  private final ComponentFactory componentFactory;
  private final DisplayProperties displayProperties;
  private final ExtraProperties extraProperties;
  private final MoleculeNatureConverter natureConverter;

  private String refId = null;
  private String name;
  /**
   * build() compares against ORIGO by identity. Only the untouched default skips storing. Any
   * point set through a setter, even one at the origin, is written to display properties.
   */
  private Point location = Point.ORIGO;

  /**
   * This order drives attachment-point numbering and the order in which ligand orders are set.
   */
  private final List<AtomBuilder> atomsBuildersInOrder = new ArrayList<>();
  private final List<BondBuilder> bondBuilders = new LinkedList<>();
  private final List<PositionVariationBondBuilder> positionVariationBondBuilders = new LinkedList<>();
  private final List<ComplexCoordinateBondBuilder> complexCoordinateBondBuilders = new LinkedList<>();
  /**
   * Filled during build() from atoms that actually built. It is never cleared, and a repeated ref
   * id replaces the earlier atom.
   */
  private final Map<String, Atom> atomsByRefId = new LinkedHashMap<>();
  private final List<GroupBuilder> groupBuilders = new LinkedList<>();
  /**
   * A HashMap, so extra properties are added in no fixed order and a repeated key keeps its last
   * value.
   */
  private final Map<String, String> extraValues = new HashMap<>();
  private ChiralityInterpretation chiralityInterpretation;

  private String nature;

  public MoleculeBuilder(final ComponentFactory componentFactory, final DisplayProperties displayProperties, final ExtraProperties extraProperties) {
    this(componentFactory, displayProperties, extraProperties, new PlainMoleculeNatureConverter());
  }

  public MoleculeBuilder(final ComponentFactory componentFactory, final DisplayProperties displayProperties, final ExtraProperties extraProperties, final MoleculeNatureConverter natureConverter) {
    this.componentFactory = componentFactory;
    this.displayProperties = displayProperties;
    this.extraProperties = extraProperties;
    this.natureConverter = natureConverter;
  }

  @Override
  public void setRefId(final String refId) {
    this.refId = refId;
  }

  @Override
  public String getRefId() {
    return refId;
  }

  @Override
  public void setName(final String name) {
    this.name = name;
  }

  @Override
  public void setNature(final String nature) {
    this.nature = nature;
  }

  public void setChiralityInterpretation(final ChiralityInterpretation chiralityInterpretation) {
    this.chiralityInterpretation = chiralityInterpretation;
  }

  @Override
  public void setLocation(final Point location) {
    this.location = location;
  }

  @Override
  public void setX(final double x) {
    // Points are replaced, not changed in place. E.g. location (1,2,3) followed by setY(5) gives
    // (1,5,3).
    this.location = new Point(x, this.location.getY(), this.location.getZ());
  }

  @Override
  public void setY(final double y) {
    this.location = new Point(this.location.getX(), y, this.location.getZ());
  }

  @Override
  public void setZ(final double z) {
    this.location = new Point(this.location.getX(), this.location.getY(), z);
  }

  public void addAtomBuilder(final AtomBuilder atomBuilder) {
    atomsBuildersInOrder.add(atomBuilder);
  }

    public void addBondBuilder(final BondBuilder bondBuilder) {
    bondBuilders.add(bondBuilder);
  }

    /**
     * Removes an atom builder with the given refId from the molecule builder and returns a list of all the removed builders.
     * This includes the removed atom builder, as well as all the bonds and position variation bonds that are connected to the atom.
     *
     * @param refId The refId of the atom builder to remove.
     * @return A list of all the removed builders.
     */
    public List<Builder<?>> removeAtomBuilder(String refId) {
        List<Builder<?>> removedBuilders = new ArrayList<>();

        // Only the first atom builder with this id is removed. Bonds touching the id are removed
        // even if no atom builder matched.
        Optional<AtomBuilder> atomBuilder = atomsBuildersInOrder.stream().filter(x -> x.getRefId().equals(refId)).findFirst();
        if (atomBuilder.isPresent()) {
            atomsBuildersInOrder.remove(atomBuilder.get());
            removedBuilders.add(atomBuilder.get());
        }

        // Collected with toList() first so that removal does not alter the list while it is being
        // streamed.
        List<BondBuilder> toRemove = bondBuilders.stream().filter(x -> x.getStartAtomRefId().equals(refId) || x.getEndAtomRefId().equals(refId)).toList();
        toRemove.forEach(x -> {
            bondBuilders.remove(x);
            removedBuilders.add(x);
        });

        List<PositionVariationBondBuilder> toRemovePosVar = positionVariationBondBuilders.stream().filter(x -> x.getStartAtomsRefIds().contains(refId) || x.getEndAtomsRefIds().contains(refId)).toList();
        toRemovePosVar.forEach(x -> {
            positionVariationBondBuilders.remove(x);
            removedBuilders.add(x);
        });

        return removedBuilders;
    }

    public void addPositionVariationBondBuilder(final PositionVariationBondBuilder positionVariationBondBuilder) {
    positionVariationBondBuilders.add(positionVariationBondBuilder);
  }

    public void addComplexCoordinateBondBuilder(final ComplexCoordinateBondBuilder complexCoordinateBondBuilder) {
        complexCoordinateBondBuilders.add(complexCoordinateBondBuilder);
    }

    public void addGroupBuilder(final GroupBuilder groupBuilder) {
        groupBuilders.add(groupBuilder);
    }

  /**
   * Builds a molecule structure using the provided attributes.
   *
   * @return an Optional containing the built molecule structure, or an empty Optional if no refId was set
   */
  @Override
  public Optional<Molecule> build() {
    if (null == refId) {
      return Optional.empty();
    }
    Molecule molecule = componentFactory.createEmptyMolecule(refId);
    molecule.setNature(natureConverter.convert(nature));
    molecule.setChiralityInterpretation(chiralityInterpretation);

    if (name != null) {
      molecule.setName(name);
    }

    // The order is required. Atoms fill atomsByRefId, which the next steps read. Ligand order
    // needs every bond kind already in the molecule. Groups come last.
    buildAtomsIn(molecule);
    setMissingAttachmentPointOrders();
    buildBondsIn(molecule);
    buildPositionVariationBondsIn(molecule);
    buildComplexCoordinateBondsIn(molecule);
    setLigandOrdersIn(molecule);
    buildGroupsIn(molecule);
    // Extras are attached only after the structure is complete.
    for (Map.Entry<String, String> property : extraValues.entrySet()) {
      extraProperties.add(molecule, property.getKey(), property.getValue());
    }
    if (location != Point.ORIGO) {
      displayProperties.getMoleculeDisplayProperties().setLocation(molecule, location);
    }
    return Optional.of(molecule);
  }

  private void setLigandOrdersIn(Molecule molecule) {
    for (AtomBuilder atomBuilder : atomsBuildersInOrder) {
      final Atom atom = atomsByRefId.get(atomBuilder.getRefId());
      final ArrayList<Atom> neighbourList = new ArrayList<>();
      // Neighbours named by the atom builder come first, in its order. Ids that are unknown or not
      // bonded are skipped, and each neighbour is used once. The remaining neighbours follow in
      // the molecule's order.
      final List<Atom> unsetNeighbours = molecule.getNeighboursOf(atom);
      for (String neighbourCandidateRefId : atomBuilder.getNeighbourRefIdsInOrder()) {
        Atom neighbourCandidate = atomsByRefId.get(neighbourCandidateRefId);
        if (null != neighbourCandidate && unsetNeighbours.contains(neighbourCandidate)) {
          unsetNeighbours.remove(neighbourCandidate);
          neighbourList.add(neighbourCandidate);
        }
      }
      neighbourList.addAll(unsetNeighbours);
      molecule.setLigandOrder(atom, neighbourList);
    }
  }

    /**
     * Sets the missing attachment point orders for the molecule builder.
     * This method identifies the attachment points in the molecule and assigns order numbers to them based on their nature and the order of other atoms.
     * The order numbers already in use are removed from a list to avoid any duplication and the remaining ones are assigned to the missing ones in ascending order.
     * For example, if there are 5 attachment points and orders 1 to 3 have already been assigned, the remaining 2 will be assigned order numbers 4 and 5.
     */
    private void setMissingAttachmentPointOrders() {
    // Example: attachment atoms A (order 2), B (unset), C (unset). Candidates are [1,2,3];
    // removing 2 leaves [1,3], so B gets 1 and C gets 3.
    List<Atom> attachmentAtomsInOrder = atomsBuildersInOrder.stream()
            .map(AtomBuilder::getRefId)
            .map(atomsByRefId::get)
            .filter(atom -> atom != null && AtomNature.ATTACHMENT_POINT == atom.getNature())
            .collect(Collectors.toList());
    // Candidates are 1..n for n attachment atoms. Each used order removes at most one candidate,
    // so at least as many remain as there are unset atoms.
    List<Integer> orderNumbers = IntStream.range(1, attachmentAtomsInOrder.size() + 1).boxed().collect(Collectors.toList());
    attachmentAtomsInOrder.stream()
            .map(Atom::getRGroupAttachmentOrder)
            .flatMap(Optional::stream)
            .forEach(orderNumbers::remove); // remove the used order numbers so to avoid duplicates
    int index = 0;
    for (Atom attachmentAtom : attachmentAtomsInOrder) {
      if (attachmentAtom.getRGroupAttachmentOrder().isEmpty()) {
        // The index advances only for unset atoms, which receive the smallest free numbers in
        // builder order.
        attachmentAtom.setRGroupAttachmentOrder(orderNumbers.get(index++));
      }
    }
  }

  @Override
  public void appendExtraValue(String name, String value) {
    extraValues.put(name, value);
  }

  private void buildAtomsIn(final Molecule molecule) {
    // Atom builders that return empty are skipped and never reach the map.
    atomsBuildersInOrder.stream()
            .map(AtomBuilder::build)
            .flatMap(Optional::stream)
            .forEach(atom -> {
      molecule.addAtom(atom);
      atomsByRefId.put(atom.getReferenceId(), atom);
    });
  }

    /**
     * Builds and adds all the groups to the specified molecule.
     * For each group builder in the groupBuilders list, the parent molecule is set
     * and the group is built using the given molecule as its parent.
     *
     * @param molecule The parent molecule to which the groups will be added
     */
    private void buildGroupsIn(Molecule molecule) {
        // The parent must be set before build(); the returned value is not used here.
        for (GroupBuilder groupBuilder : groupBuilders) {
            groupBuilder.setParent(molecule);
            groupBuilder.build();
        }
    }

  /**
   * Builds the bonds in the molecule.
   *
   * @param molecule The molecule to build the bonds in.
   */
  private void buildBondsIn(final Molecule molecule) {
    for (BondBuilder bondBuilder : bondBuilders) {
      // Ends are looked up only among atoms built in this run, by ref id.
      final Atom startAtom = atomsByRefId.get(bondBuilder.getStartAtomRefId());
      bondBuilder.setStartAtom(startAtom);
      final Atom endAtom = atomsByRefId.get(bondBuilder.getEndAtomRefId());
      bondBuilder.setEndAtom(endAtom);
      bondBuilder.build().ifPresent(bond -> {
        molecule.addBond(bond);
        // A style is recorded only for bonds that actually built.
        displayProperties.getBondDisplayProperties().setBondStyle(bond, bondBuilder.getBondStyle());
      });
    }
  }

    /**
     * Builds the position variation bonds in the molecule.
     *
     * @param molecule the molecule in which the bonds need to be built
     */
    private void buildPositionVariationBondsIn(final Molecule molecule) {
    for (PositionVariationBondBuilder bondBuilder : positionVariationBondBuilders) {
      final List<Atom> startAtoms = bondBuilder.getStartAtomsRefIds().stream()
              .map(atomsByRefId::get)
              .collect(Collectors.toList());
      bondBuilder.setStartAtoms(startAtoms);
      final List<Atom> endAtoms = bondBuilder.getEndAtomsRefIds().stream()
              .map(atomsByRefId::get)
              .collect(Collectors.toList());
      bondBuilder.setEndAtoms(endAtoms);
      bondBuilder.build().ifPresent(positionVariationBond -> {
        molecule.addPositionVariationBond(positionVariationBond);
        displayProperties.getBondDisplayProperties().setBondStyle(positionVariationBond, bondBuilder.getBondStyle());
        displayProperties.getBondDisplayProperties().setStartLocation(positionVariationBond, bondBuilder.getStartLocation());
        displayProperties.getBondDisplayProperties().setEndLocation(positionVariationBond, bondBuilder.getEndLocation());
      });
    }
  }

    private void buildComplexCoordinateBondsIn(final Molecule molecule) {
        for (ComplexCoordinateBondBuilder bondBuilder : complexCoordinateBondBuilders) {
            final List<Atom> startAtoms = bondBuilder.getStartAtomsRefIds().stream()
                    .map(atomsByRefId::get)
                    .collect(Collectors.toList());
            bondBuilder.setStartAtoms(startAtoms);

            // Several start atoms but a single end atom. Only the start location is stored for
            // this bond kind.
            final Atom endAtom = atomsByRefId.get(bondBuilder.getEndAtomRefId());
            bondBuilder.setEndAtom(endAtom);

            bondBuilder.build().ifPresent(bond -> {
                molecule.addComplexCoordinateBond(bond);
                displayProperties.getBondDisplayProperties().setBondStyle(bond, bondBuilder.getBondStyle());
                displayProperties.getBondDisplayProperties().setStartLocation(bond, bondBuilder.getStartLocation());
            });
        }
    }
}
