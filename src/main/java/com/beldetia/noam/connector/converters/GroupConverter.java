/*
 * Builds Sgroups of one structure-library molecule from the document model's groups and attached
 * data. convert(SubstructureGroup) chooses the type from the group nature and sets id, name, flip,
 * repetition, component order and data. It then adds the group's atoms, found through the
 * document's shared atom store, and recurses into sub groups with the same molecule and
 * empty-group setting. convert(Group) chooses the type from the model class, and
 * convert(AttachedData) builds a data Sgroup. Atoms must already be converted and in the atom
 * store before any of them runs. Each group entry point records its result in the group store.
 */
package com.beldetia.noam.connector.converters;

import com.beldetia.noam.model.Group;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;
import beldetia.struc.Sgroup;
import beldetia.struc.SgroupFactory;
import beldetia.struc.SgroupType;
import beldetia.struc.sgroup.AminoAcidSgroup;
import beldetia.struc.sgroup.DataSgroup;
import beldetia.struc.sgroup.Expandable;
import beldetia.struc.sgroup.RepeatingUnitSgroup;
import beldetia.struc.sgroup.SuperatomSgroup;

import com.beldetia.noam.connector.Converter;
import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.GroupNature;
import com.beldetia.noam.model.RepetitionPattern;
import com.beldetia.noam.model.SubstructureGroup;
import com.beldetia.noam.model.data.AttachedData;
import com.beldetia.noam.model.groups.Abbreviation;
import com.beldetia.noam.model.groups.AminoAcid;
import com.beldetia.noam.model.groups.Copolymer;
import com.beldetia.noam.model.groups.GeneralGroup;
import com.beldetia.noam.model.groups.MdlConventionGeneral;
import com.beldetia.noam.model.groups.MultipleGroup;
import com.beldetia.noam.model.groups.Polymerization;
import com.beldetia.noam.model.groups.RepeatingUnit;

import java.util.Map;
import java.util.Set;

/**
 * NOAM SubstructureGroup to Sgroup conversion, including the contained sub groups.
 */
class GroupConverter extends StructureConverter implements Converter<SubstructureGroup, Sgroup> {

  /**
   * Every Sgroup built here, including nested ones, is created in this molecule through
   * SgroupFactory.
   */
  private final Molecule molecule;
  /**
   * When false, convert(SubstructureGroup) throws if it added neither an atom nor an included sub
   * group; the same setting applies at every nesting level.
   */
  private final boolean isEmptyGroupCreationAllowed;

  GroupConverter(final ConverterFactory converterFactory, final ChemicalDocument noamDocument, final Molecule molecule,
      final boolean isEmptyGroupCreationAllowed) {
    super(noamDocument, converterFactory);
    this.molecule = molecule;
    this.isEmptyGroupCreationAllowed = isEmptyGroupCreationAllowed;
  }


  /**
   * The optional parts of the group must fit its nature: a repetition pattern needs a
   * RepeatingUnitSgroup, a label needs MULTIPLE or SRU, a component order needs COMPONENT, and
   * data needs DATA, or an UnsupportedOperationException ends the conversion.
   */
  @Override
  public Sgroup convert(final SubstructureGroup noamGroup) {

    // A null nature gives ANY; a LEAVING_GROUP nature throws before any Sgroup is created.
    SgroupType type = determineType(noamGroup.getGroupNature());
    Sgroup sgroup = SgroupFactory.createSgroup(molecule, type);
    // Every group starts with connectivity "ht", the same value as HEAD_TO_TAIL. A repetition pattern
    // applied below overrides it, so groups without a pattern keep "ht".
    sgroup.setConnectivity("ht");
    sgroup.setId(noamGroup.getReferenceId());

    // Only superatom and amino acid types take the name; for other types it is dropped.
    applyName(sgroup, type, noamGroup.getName());

    // The flip flag is ignored for Sgroups that are not repeating units.
    if (noamGroup.isFlipped() && sgroup instanceof RepeatingUnitSgroup) {
      ((RepeatingUnitSgroup) sgroup).setFlipped(true);
    }

    noamGroup.getRepetitionPattern().ifPresent(pattern -> applyRepetitionPattern(sgroup, pattern));
    noamGroup.getRepetitionLabel().ifPresent(label -> applyRepetitionLabel(sgroup, type, label));
    noamGroup.getComponentOrder().ifPresent(order -> applyComponentOrder(sgroup, type, order));
    noamGroup.getAttachedData().ifPresent(data -> addAttachedData(sgroup, data));

    // Excluded atoms are skipped here, so they never enter the group even when the group lists
    // them.
    final Set<Atom> excludedAtoms = getExcludedAtoms(noamGroup);
    final Map<Atom, MolAtom> atomStore = converterFactory.getAtomStore(noamDocument);
    // Becomes false after the first added atom or included sub group; excluded atoms and skipped
    // sub groups leave it true.
    boolean isGroupEmpty = true;

    for (final Atom noamAtom : noamGroup.getAtoms()) {
      if (!excludedAtoms.contains(noamAtom)) {
        final MolAtom molAtom = atomStore.get(noamAtom);
        sgroup.add(molAtom);
        isGroupEmpty = false;
      }
    }

    // Sub groups are looked up by reference in the group's own map.
    for (final String groupReference : noamGroup.getAvailableGroupReferences()) {
      final Group subGroup = noamGroup.getGroups().get(groupReference);
      if (!(subGroup instanceof SubstructureGroup)) {
        continue; // the model's class-typed groups are not converted
      }
      final SubstructureGroup subNoamGroup = (SubstructureGroup) subGroup;
      if (includeGroup(subNoamGroup)) {
        // The recursive call applies every rule of this method to the child, so an empty child
        // throws before the parent's own check.
        final Sgroup subSgroup = this.convert(subNoamGroup);
        sgroup.addChildSgroup(subSgroup);
        isGroupEmpty = false;

        // Attachment points are set on the child after it is built and before any contraction.
        if (subSgroup instanceof SuperatomSgroup) {
          updateAttachmentPoints((SuperatomSgroup) subSgroup, subNoamGroup.getAttachmentPoints());
        }

        // Contraction goes through contract, which throws if the child Sgroup is not Expandable.
        if (noamDocument.getDisplayProperties().getGroupDisplayProperties().isContracted((Group) subNoamGroup)) {
          contract(subSgroup);
        }
      }
    }

    // Example: a group whose listed atoms are all excluded and whose sub groups are all excluded
    // by includeGroup ends here with isGroupEmpty still true.
    if (isGroupEmpty && !isEmptyGroupCreationAllowed) {
      throw new IllegalStateException("Sgroup is empty.");
    }

    // Children are stored before their parent, because the recursive calls finish first; a group
    // that throws is never stored.
    converterFactory.getGroupStore(noamDocument).put(noamGroup, sgroup);

    return sgroup;
  }

  /**
   * Converts a group of the model, typed by its class rather than by a nature: the Sgroup type
   * follows the class, and its name, repetition and multiplicity go where those of a
   * SubstructureGroup go.
   */
  Sgroup convert(final Group noamGroup) {
    final SgroupType type = determineType(noamGroup);
    final Sgroup sgroup = SgroupFactory.createSgroup(molecule, type);
    sgroup.setConnectivity("ht");
    sgroup.setId(noamGroup.getReferenceId());
    applyName(sgroup, type, noamGroup.getName());
    if (noamGroup instanceof RepeatingUnit) {
      final RepeatingUnit unit = (RepeatingUnit) noamGroup;
      if (unit.isFlipped() && sgroup instanceof RepeatingUnitSgroup) {
        ((RepeatingUnitSgroup) sgroup).setFlipped(true);
      }
      // A RepeatingUnit whose label is all digits becomes MULTIPLE, so its pattern is dropped and
      // only SRU groups get a connectivity from it.
      unit.getRepetitionPattern().filter(pattern -> type == SgroupType.SRU).ifPresent(pattern -> applyRepetitionPattern(sgroup, pattern));
      // determineType gives a RepeatingUnit only MULTIPLE or SRU, so applyRepetitionLabel accepts
      // its label.
      unit.getRepetitionLabel().ifPresent(label -> applyRepetitionLabel(sgroup, type, label));
    } else if (noamGroup instanceof MultipleGroup) {
      // The multiplicity is rounded to a whole number for the subscript, e.g. 2.6 becomes "3" and
      // 2.4 becomes "2".
      applyRepetitionLabel(sgroup, type, String.valueOf(Math.round(((MultipleGroup) noamGroup).getMultiplicity())));
    }
    final Map<Atom, MolAtom> atomStore = converterFactory.getAtomStore(noamDocument);
    // Unlike the SubstructureGroup path, no atoms are excluded here and an empty group is allowed.
    noamGroup.getAtoms().forEach(atom -> sgroup.add(atomStore.get(atom)));
    converterFactory.getGroupStore(noamDocument).put(noamGroup, sgroup);
    return sgroup;
  }

  /**
   * Converts attached data of the document that targets atoms of the molecule into a data Sgroup
   * of those atoms.
   */
  Sgroup convert(final AttachedData data) {
    // Every target of the data is cast to a model Atom and mapped through the atom store.
    final Sgroup sgroup = SgroupFactory.createSgroup(molecule, SgroupType.DATA);
    final Map<Atom, MolAtom> atomStore = converterFactory.getAtomStore(noamDocument);
    data.getTarget().forEach(atom -> sgroup.add(atomStore.get((Atom) atom)));
    addAttachedData(sgroup, data);
    return sgroup;
  }

  /**
   * The first matching class decides, so an AminoAcid is caught inside the Abbreviation branch and
   * becomes AMINOACID rather than SUPERATOM.
   */
  private static SgroupType determineType(final Group group) {
    if (group instanceof Abbreviation) {
      return group instanceof AminoAcid ? SgroupType.AMINOACID : SgroupType.SUPERATOM;
    } else if (group instanceof RepeatingUnit) {
      // a numeric label marks a multiple group, as mrv reads and writes it
      return ((RepeatingUnit) group).getRepetitionLabel().filter(l -> l.matches("\\d+")).isPresent() ? SgroupType.MULTIPLE : SgroupType.SRU;
    } else if (group instanceof MultipleGroup) {
      // A MultipleGroup that is not a RepeatingUnit always becomes MULTIPLE; its multiplicity is
      // applied in convert(Group).
      return SgroupType.MULTIPLE;
    } else if (group instanceof Copolymer) {
      // ALTERNATING gives COPOLYMER_ALT and BLOCK gives COPOLYMER_BLK. Any other polymerization
      // gives COPOLYMER_RAN, and an absent one gives plain COPOLYMER.
      return ((Copolymer) group).getPolymerization().map(p -> p == Polymerization.ALTERNATING ? SgroupType.COPOLYMER_ALT
          : p == Polymerization.BLOCK ? SgroupType.COPOLYMER_BLK : SgroupType.COPOLYMER_RAN).orElse(SgroupType.COPOLYMER);
    } else if (group instanceof GeneralGroup) {
      // MER convention gives MER, any other present convention gives MONOMER, and no convention
      // gives GENERIC.
      return ((GeneralGroup) group).getMdlConvention().map(c -> c == MdlConventionGeneral.MER ? SgroupType.MER : SgroupType.MONOMER)
          .orElse(SgroupType.GENERIC);
    }
    // A class matched by none of the branches gives ANY.
    return SgroupType.ANY;
  }

  /**
   * Callers contract only groups that the display properties mark as contracted; a marked group of
   * a non-expandable type aborts the conversion.
   */
  void contract(final Sgroup sgroup) {
    if (!(sgroup instanceof Expandable)) {
      throw new IllegalStateException("Trying to contract a non contractable SubstructureGroup");
    }

    ((Expandable) sgroup).contract(4);
  }

  private static void addAttachedData(Sgroup sgroup, AttachedData attachedData) {
    // The type check comes before the null check, so even null data on a non-DATA group throws.
    if (SgroupType.DATA != sgroup.getSgroupType()) {
      throw new UnsupportedOperationException("Data can not be added to non Data type Substructure groups");
    }

    if (null != attachedData) {
      final DataSgroup dataSgroup = (DataSgroup) sgroup;

      if (attachedData.getPosition() != null) {
        dataSgroup.setAbsoluteXY(attachedData.getPosition().getX(), attachedData.getPosition().getY());
      }
      if (attachedData.getValue() != null) {
        String rawData = attachedData.getValue();
        // "<>" has to precede "<" in the alternation, otherwise only "<" would be stripped as the operator
        String data = rawData.replaceAll("^(<=|>=|<>|<|>|(?:like|between|in|contains)\\b)",
            "");
        if (!data.equals(rawData)) {
          String queryOp = rawData.replace(data, "");
          dataSgroup.setData(data.trim());
          dataSgroup.setQueryOp(queryOp);
        } else if (rawData.matches("^.\\s=\\s.*$")) {
          String splitted[] = rawData.split("=", 2);
          dataSgroup.setData(splitted[1].trim());
          dataSgroup.setTag(splitted[0].charAt(0));
        } else {
          // Text with neither an operator nor a tag is stored unchanged, without trimming.
          dataSgroup.setData(rawData);
        }
      }
      dataSgroup.setFieldName(attachedData.getName());
      // A context other than FRAGMENT, ATOM or BOND leaves the context unset.
      switch (attachedData.getContext()) {
        case FRAGMENT:
          dataSgroup.setContext("Fragment");
          break;
        case ATOM:
          dataSgroup.setContext("Atom");
          break;
        case BOND:
          dataSgroup.setContext("Bond");
          break;
      }
      // Absolute placement is set even when no position was given.
      dataSgroup.setAbsolutePlacement(true);
    } else {
      DataSgroup dataSgroup = (DataSgroup) sgroup;
      // Null data on a DATA group still gets an empty data string.
      dataSgroup.setData("");
    }
  }

  private static void applyComponentOrder(final Sgroup sgroup, final SgroupType type, Integer componentOrder) {
    if (SgroupType.COMPONENT != type) {
      throw new UnsupportedOperationException("Only Component type SubstructureGroup can have component order.");
    }
    // Null or 0 gives subscript "c"; an order of 3 gives "c3".
    if (null == componentOrder || 0 == componentOrder) {
      sgroup.setSubscript("c");
    } else {
      sgroup.setSubscript("c" + componentOrder);
    }
  }

  private static void applyRepetitionLabel(Sgroup sgroup, SgroupType type, String repetitionLabel) {
    // Only MULTIPLE and SRU accept a label; it becomes the subscript.
    if (SgroupType.MULTIPLE != type && SgroupType.SRU != type) {
      throw new UnsupportedOperationException("Sgroup type does not support repetition label.");
    }
    sgroup.setSubscript(repetitionLabel);
  }

  private static void applyRepetitionPattern(Sgroup sgroup, RepetitionPattern repetitionPattern) {
    // A null pattern returns before the type check, so it never throws.
    if (null == repetitionPattern) {
      return;
    }

    if (!(sgroup instanceof RepeatingUnitSgroup)) {
      throw new UnsupportedOperationException("Sgroup type does not support repetition pattern.");
    }

    switch (repetitionPattern) {
      case HEAD_TO_HEAD:
        sgroup.setConnectivity("hh");
        break;
      case HEAD_TO_TAIL:
        sgroup.setConnectivity("ht");
        break;
      case EITHER_OR_UNKNOWN:
        sgroup.setConnectivity("eu");
        break;
    }
  }

  /**
   * A superatom takes the whole name as its subscript. An amino acid takes it as a one-letter or
   * three-letter name, and a name of any other length sets neither.
   */
  private void applyName(final Sgroup sgroup, final SgroupType type, final String name) {
    if (SgroupType.SUPERATOM == type) {
      sgroup.setSubscript(name);
    } else {
      if (SgroupType.AMINOACID == type) {
        if (1 == name.length()) {
          ((AminoAcidSgroup) sgroup).setOneLetterName(name);
        } else if (3 == name.length()) {
          ((AminoAcidSgroup) sgroup).setThreeLetterName(name);
        }
      }
    }
  }

  /**
   * Determines the type of the SGroup from the GroupNature of a SubstructureGroup.
   *
   * @param groupNature the GroupNature of the SubstructureGroup.
   * @return the type of the SGroup
   */
  private SgroupType determineType(final GroupNature groupNature) {
    // A missing nature is treated as ANY, the same as an unlisted one.
    if (null == groupNature) {
      return SgroupType.ANY;
    }
    switch (groupNature) {
      case AMINO_ACID:
        return SgroupType.AMINOACID;
      case ATTACHED_DATA:
        return SgroupType.DATA;
      case CROSSLINK:
        return SgroupType.CROSSLINK;
      case COPOLYMER:
        return SgroupType.COPOLYMER;
      case ALTERNATING_COPOLYMER:
        return SgroupType.COPOLYMER_ALT;
      case BLOCK_COPOLYMER:
        return SgroupType.COPOLYMER_BLK;
      case RANDOM_COPOLYMER:
        return SgroupType.COPOLYMER_RAN;
      case GRAFT:
        return SgroupType.GRAFT;
      case MODIFICATION:
        return SgroupType.MODIFICATION;
      case MONOMER:
        return SgroupType.MONOMER;
      case REPEATING_UNIT:
        return SgroupType.SRU;
      case MER:
        return SgroupType.MER;
      // A definite repeating unit maps to MULTIPLE, not SRU.
      case DEFINIT_REPEATING_UNIT:
        return SgroupType.MULTIPLE;
      case ABBREVIATION:
        return SgroupType.SUPERATOM;
      case GENERIC:
        return SgroupType.GENERIC;
      case FORMULATION:
        return SgroupType.FORMULATION;
      case MIXTURE:
        return SgroupType.MIXTURE;
      case COMPONENT:
        return SgroupType.COMPONENT;
      case LEAVING_GROUP:
        throw new UnsupportedOperationException("Leaving groups should not be converted");
      default:
        return SgroupType.ANY;
    }
  }
}
