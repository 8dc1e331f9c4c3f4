package com.beldetia.noam.connector;

import beldetia.enumeration.homology.HomologyUtil;
import beldetia.struc.MolAtom;

import com.beldetia.noam.model.elements.Element;
import com.beldetia.noam.model.elements.ElementEnum;
import com.beldetia.noam.model.elements.ElementEnumValueProvider;
import com.beldetia.noam.model.exceptions.CodeShouldBeUnreachableException;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.AtomNature;
import com.beldetia.noam.model.AtomList;
import com.beldetia.noam.model.EnhancedStereo;
import com.beldetia.noam.model.atomquery.Aromaticity;
import com.beldetia.noam.model.atomquery.AtomListType;
import com.beldetia.noam.model.atomquery.AtomQueries;
import com.beldetia.noam.model.query.Quantity;
import com.beldetia.noam.model.query.Query;
import com.beldetia.noam.model.query.QueryType;

import java.awt.Color;
import java.util.LinkedHashSet;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;

/**
 * Utility functions for dealing with the conversion between core and NOAM atoms.
 */
public final class CoreNoamAtomConversionUtils {
  private static final ElementEnumValueProvider elementEnumValueProvider =
          new ElementEnumValueProvider();

  //MolAtom property key holding the name of the corresponding NOAM ElementEnum value.
  static final String NOAM_ELEMENT_ENUM_VALUE_PROPERTY_KEY = "NOAM::elementEnumValue";

  private CoreNoamAtomConversionUtils() {
  }

  /**
   * Converts a MolAtom to NOAM Element. Pseudo atoms (atno 136) are resolved separately. If the
   * MolAtom has NOAM::elementEnumValue property then that ElementEnum is returned. Special atoms
   * such as R# or atom lists are resolved by their atno value. Standard elements are looked up by
   * their symbol.
   *
   * @param atom the mol atom to be converted
   * @return the corresponding {@link Element}
   */
  public static Element molAtomToElement(MolAtom atom) {
    // Pseudo atoms are checked before the stored property, so their property is read only by
    // pseudoMolAtomToElement, which recognises just three enum names.
    int atNo = atom.getAtno();
    if (atNo == MolAtom.PSEUDO) {
      return pseudoMolAtomToElement(atom);
    } else {
      // For non-pseudo atoms, a stored enum name takes precedence over both the atno mapping and
      // the symbol lookup below.
      if (atom.getProperty(NOAM_ELEMENT_ENUM_VALUE_PROPERTY_KEY) != null) {
        ElementEnum element = ElementEnum
                .valueOf(atom.getProperty(NOAM_ELEMENT_ENUM_VALUE_PROPERTY_KEY).toString());
        if (element != null) {
          return element;
        }
      }
      // Checked apart from atNoToElementEnum; 137 and 133 both end up as STAR_ATOM.
      if (atNo == MolAtom.MULTICENTER) {
        return ElementEnum.STAR_ATOM;
      }
      //For these special R and List groups we can determine it by the atno instead of the label
      //based parsing of the else block
      ElementEnum element = atNoToElementEnum(atNo);
      if (null != element) {
        return element;
      } else if (atNo > 118) {
        String atomInfo = atom.toString() + ":" + atom.getAtomSymbol(0, 0, null, null)
                + " | " +
                atom.getQueryLabel() + ":" + atom.getQueryString();
        throw new IllegalStateException("Can not determine nature for atom: " + atomInfo);
      } else {
        /**
         * If the true atom atno is used. We don't manage weird charged atoms and special isotopes
         * with this thats why we just search by symbol instead.
         */
        return elementEnumValueProvider.getElementForSymbol(atom.getSymbol());
      }
    }
  }

  /**
   * Maps special atnos to NOAM values and returns null for every other atno, which the caller
   * reads as "not special". 128 and 129 both give LIST.
   */
  private static ElementEnum atNoToElementEnum(int atNo) {
    switch (atNo) {
      case MolAtom.LIST:
      case MolAtom.NOTLIST:
        return ElementEnum.LIST;
      case MolAtom.QUERY_ANY:
        return ElementEnum.ANY_ATOM;
      case MolAtom.HETERO:
        return ElementEnum.HETERO_ATOM;
      case MolAtom.RGROUP:
        return ElementEnum.RGROUP_ATOM;
      case MolAtom.SGROUP:
        return ElementEnum.SUPERATOM;
      case MolAtom.ATTACHMENT:
        return ElementEnum.RGROUP_ATTACHMENTPOINT;
      case MolAtom.ANY:
        return ElementEnum.STAR_ATOM;
      default:
        return null;
    }
  }

  /**
   * Converts a MolAtom with pseudo atom atno to generic NOAM element. Homology alias strings are
   * checked first, then the NOAM::elementEnumValue property. If this is not set we check the
   * alias string and convert it to the corresponding Element. Without alias string we interpret
   * it as a typical generic superatom({@code ElementEnum.SUPERATOM}).
   *
   * @param atom a MolAtom with pseudo atom atno.
   * @return the corresponding Element.
   */
  private static Element pseudoMolAtomToElement(MolAtom atom) {
    // Order matters: a homology alias wins over any stored property, and a stored property wins
    // over the plain alias checks below.
    if (HomologyUtil.isHomology(atom.getAliasstr())) {
      return ElementEnum.HOMOLOGY_GROUP;
    } else if (atom.getProperty(NOAM_ELEMENT_ENUM_VALUE_PROPERTY_KEY) != null
            && atom.getProperty(NOAM_ELEMENT_ENUM_VALUE_PROPERTY_KEY)
            .equals(ElementEnum.HOMOLOGY_GROUP.name())) {
      return ElementEnum.HOMOLOGY_GROUP;
    } else if (atom.getProperty(NOAM_ELEMENT_ENUM_VALUE_PROPERTY_KEY) != null
            && atom.getProperty(NOAM_ELEMENT_ENUM_VALUE_PROPERTY_KEY)
            .equals(ElementEnum.SUPERATOM.name())) {
      return ElementEnum.SUPERATOM;
    } else if (atom.getProperty(NOAM_ELEMENT_ENUM_VALUE_PROPERTY_KEY) != null
            && atom.getProperty(NOAM_ELEMENT_ENUM_VALUE_PROPERTY_KEY)
            .equals(ElementEnum.PSEUDO_ATOM.name())) {
      return ElementEnum.PSEUDO_ATOM;
    } else {
      if (atom.getAliasstr() == null) { //General superatom
        return ElementEnum.SUPERATOM;
      } else {
        if (atom.getAliasstr().equals("AH")) {
          return ElementEnum.ANY_ATOM_WITH_H;
        } else if (atom.getAliasstr().equals("X")) {
          return ElementEnum.ANY_HALOGEN;
        } else if (atom.getAliasstr().equals("XH")) {
          return ElementEnum.ANY_HALOGEN_WITH_H;
        } else if (atom.getAliasstr().equals("Q")) {
          return ElementEnum.HETERO_ATOM;
        } else if (atom.getAliasstr().equals("QH")) {
          return ElementEnum.HETERO_ATOM_WITH_H;
        } else if (atom.getAliasstr().equals("M")) {
          return ElementEnum.ANY_METAL;
        } else if (atom.getAliasstr().equals("MH")) {
          return ElementEnum.ANY_METAL_WITH_H;
        } else if (atom.getAliasstr().matches("G([1-9]|1[0-8])")) {
          return getGroupEnum(atom.getAliasstr());
        } else if (atom.getAliasstr().equals("Pol")) {
          return ElementEnum.POLYMER_ATOM;
        } else if (atom.getAliasstr().equals("Mod")) {
          return ElementEnum.MODIFICATION_ATOM;
        } else {
          // Any other alias stays a generic pseudo atom instead of failing.
          return ElementEnum.PSEUDO_ATOM;
        }
      }
    }
  }

  /**
   * Maps "Gn" to GROUP_n for n from 1 to 18; any other string throws.
   */
  private static ElementEnum getGroupEnum(final String groupString) {
    switch (groupString) {
      case "G1":
        return ElementEnum.GROUP_1;
      case "G2":
        return ElementEnum.GROUP_2;
      case "G3":
        return ElementEnum.GROUP_3;
      case "G4":
        return ElementEnum.GROUP_4;
      case "G5":
        return ElementEnum.GROUP_5;
      case "G6":
        return ElementEnum.GROUP_6;
      case "G7":
        return ElementEnum.GROUP_7;
      case "G8":
        return ElementEnum.GROUP_8;
      case "G9":
        return ElementEnum.GROUP_9;
      case "G10":
        return ElementEnum.GROUP_10;
      case "G11":
        return ElementEnum.GROUP_11;
      case "G12":
        return ElementEnum.GROUP_12;
      case "G13":
        return ElementEnum.GROUP_13;
      case "G14":
        return ElementEnum.GROUP_14;
      case "G15":
        return ElementEnum.GROUP_15;
      case "G16":
        return ElementEnum.GROUP_16;
      case "G17":
        return ElementEnum.GROUP_17;
      case "G18":
        return ElementEnum.GROUP_18;
      default:
        throw new CodeShouldBeUnreachableException(String
                .format("Group-element cannot be created from \"%s\"", groupString));
    }
  }

  /**
   * Converts a NOAM {@link Element} to MolAtom. If the {@link Element} atomic number is 0
   * we determine the interpretation based on the element nature. Query atoms are mapped by their
   * element to special atnos or to pseudo atoms with predefined alias strings; superatoms, pseudo
   * atoms and homology groups get the NOAM specific property. Unknown query atoms are created as
   * carbon atoms.
   *
   * @param element A NOAM {@link Element} instance
   * @return the corresponding MolAtom representation
   */
  public static MolAtom elementToMolAtom(final Element element) {
    MolAtom molAtom;
    // Atomic number 0 marks non-element atoms. Their MolAtom form follows the atom nature, and for
    // queries, lists, homology groups and the star atom the element itself.
    if (element.getAtomicNumber() == 0) {
      switch (element == ElementEnum.STAR_ATOM ? AtomNature.QUERY : element.getAtomNature()) {
        case QUERY:
        case LIST:
        case HOMOLOGY_GROUP:
          // Query atoms without a dedicated atno use atno 136 with the alias strings that
          // pseudoMolAtomToElement reads back, e.g. ANY_HALOGEN to alias "X" to ANY_HALOGEN.
          switch (element instanceof ElementEnum ? (ElementEnum) element : ElementEnum.PSEUDO_ATOM) {
            case ANY_ATOM:
              molAtom = new MolAtom(MolAtom.QUERY_ANY);
              break;
            case ANY_ATOM_WITH_H:
              molAtom = new MolAtom(MolAtom.PSEUDO);
              molAtom.setAliasstr("AH");
              break;
            case HETERO_ATOM:
              molAtom = new MolAtom(MolAtom.HETERO);
              break;
            case HETERO_ATOM_WITH_H:
              molAtom = new MolAtom(MolAtom.PSEUDO);
              molAtom.setAliasstr("QH");
              break;
            case STAR_ATOM:
              molAtom = new MolAtom(MolAtom.ANY);
              break;
            case LIST:
              molAtom = new MolAtom(MolAtom.LIST);
              break;
            case ANY_HALOGEN:
              molAtom = new MolAtom(MolAtom.PSEUDO);
              molAtom.setAliasstr("X");
              break;
            case ANY_HALOGEN_WITH_H:
              molAtom = new MolAtom(MolAtom.PSEUDO);
              molAtom.setAliasstr("XH");
              break;
            case ANY_METAL:
              molAtom = new MolAtom(MolAtom.PSEUDO);
              molAtom.setAliasstr("M");
              break;
            case ANY_METAL_WITH_H:
              molAtom = new MolAtom(MolAtom.PSEUDO);
              molAtom.setAliasstr("MH");
              break;
            case POLYMER_ATOM:
              molAtom = new MolAtom(MolAtom.PSEUDO);
              molAtom.setAliasstr("Pol");
              break;
            case MODIFICATION_ATOM:
              molAtom = new MolAtom(MolAtom.PSEUDO);
              molAtom.setAliasstr("Mod");
              break;
            // Homology groups carry the stored enum name instead of an alias;
            // pseudoMolAtomToElement checks it right after the homology alias test.
            case HOMOLOGY_GROUP:
              molAtom = new MolAtom(MolAtom.PSEUDO);
              molAtom
                      .putProperty(NOAM_ELEMENT_ENUM_VALUE_PROPERTY_KEY, ElementEnum.HOMOLOGY_GROUP.name());
              break;
            default:
              // Group elements, recognised by a symbol from G1 to G99, keep that symbol as their
              // alias; any other unnamed query becomes a carbon atom.
              if (element.getSymbol().matches("G[1-9][0-9]?")) {
                molAtom = new MolAtom(MolAtom.PSEUDO);
                molAtom.setAliasstr(element.getSymbol());
              } else {
                molAtom = new MolAtom(6);
              }
              break;
          }
          break;
        // Superatoms and pseudo atoms share atno 136 and differ only by the stored enum name,
        // which pseudoMolAtomToElement reads back.
        case R_ATOM:
          molAtom = new MolAtom(MolAtom.RGROUP);
          break;
        case ATTACHMENT_POINT:
          molAtom = new MolAtom(MolAtom.ATTACHMENT);
          break;
        case PSEUDO:
          // superatoms have the pseudo nature too; the stored name tells them apart
          molAtom = new MolAtom(MolAtom.PSEUDO);
          molAtom.putProperty(NOAM_ELEMENT_ENUM_VALUE_PROPERTY_KEY, element == ElementEnum.SUPERATOM
                  ? ElementEnum.SUPERATOM.name() : ElementEnum.PSEUDO_ATOM.name());
          break;
        default:
          throw new NoSuchElementException("Unknown special atom: " + element.getName());
      }
    } else {
      molAtom = new MolAtom(element.getAtomicNumber());
    }
    // An isotope of 0 leaves the mass number unset.
    if (element.getIsotope() != 0) {
      // For symbols D and T the special isotope symbol flag is set in addition to the mass number.
      if (element.getSymbol().equals("D") || element.getSymbol().equals("T")) {
        molAtom.setSpecIsotopeSymbolPreferred(true);
      }
      molAtom.setMassno(element.getIsotope());
    }
    return molAtom;
  }

  /**
   * Channels are copied one to one, alpha included.
   */
  public static java.awt.Color toAwtColor(final com.beldetia.noam.model.graphical.Color color) {
    return new java.awt.Color(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha());
  }

  public static com.beldetia.noam.model.graphical.Color toNOAMColor(final java.awt.Color color) {
    return new com.beldetia.noam.model.graphical.Color(new com.beldetia.noam.model.graphical.Color(
            color.getRed(), color.getGreen(), color.getBlue()), color.getAlpha());
  }

  /**
   * Two nulls count as equal and a single null as different; otherwise both the packed RGB value
   * and alpha must match.
   */
  public static boolean equalColors(Color awt, com.beldetia.noam.model.graphical.Color noam) {
    if (Objects.isNull(awt) && Objects.isNull(noam)){
      return true;
    }
    if (Objects.isNull(awt) || Objects.isNull(noam)){
      return false;
    }
    return awt.getRGB() == toAwtColor(noam).getRGB() && awt.getAlpha() == noam.getAlpha();
  }

  /**
   * Same check with the arguments swapped; delegates to the other overload.
   */
  public static boolean equalColors(com.beldetia.noam.model.graphical.Color noam, Color awt) {
    return equalColors(awt, noam);
  }

  /**
   * The queries of an atom as query objects: aromaticity, the counted properties, unsaturation,
   * the atom list and the enhanced stereo group, as the atom holds them.
   */
  public static Set<Query> queriesOf(Atom atom) {
    final Set<Query> queries = new LinkedHashSet<>();
    final AtomQueries q = atom.getQueries();
    if (q != null) {
      q.getAromaticity().ifPresent(a -> queries.add(new Query.Builder(
              a == Aromaticity.AROMATIC ? QueryType.AROMATIC : QueryType.ALIPHATIC).build()));
      q.getUnsaturated().filter(Boolean::booleanValue)
              .ifPresent(u -> queries.add(new Query.Builder(QueryType.UNSATURATED).on().build()));
      addCount(queries, QueryType.CONNECTIONS, q.getConnections());
      addCount(queries, QueryType.DEGREE, q.getDegree());
      addCount(queries, QueryType.HYDROGEN_COUNT, q.getHydrogenCount());
      addCount(queries, QueryType.IMPLICIT_HYDROGEN_COUNT, q.getImplicitHydrogenCount());
      addCount(queries, QueryType.RING_COUNT, q.getRingCount());
      addCount(queries, QueryType.SMALLEST_RING_SIZE, q.getSmallestRingSize());
      addCount(queries, QueryType.SUBSTITUTION_COUNT, q.getSubstitutionCount());
      addCount(queries, QueryType.RING_BOND_COUNT, q.getRingBondCount());
      addCount(queries, QueryType.VALENCE, q.getValence());
    }
    atom.getAtomList().ifPresent(list -> queries.add(new Query.Builder(list.type() == AtomListType.NONE_OF
            ? QueryType.ATOM_LIST_NONE_OF : QueryType.ATOM_LIST_ANY_OF).withAtoms(list.elements()).build()));
    atom.getEnhancedStereo().ifPresent(es -> {
      Query.Builder b = new Query.Builder(
              com.beldetia.noam.model.query.EnhancedStereoType.valueOf(es.getType().name()));
      es.getGroupingId().ifPresent(b::withGroupingId);
      queries.add(b.build());
    });
    return queries;
  }

  /**
   * The queries of a bond as query objects: stereo care, ring or chain topology and the reacting
   * center.
   */
  public static Set<Query> queriesOf(com.beldetia.noam.model.bondquery.BondQueries q) {
    final Set<Query> queries = new LinkedHashSet<>();
    if (q == null) {
      return queries;
    }
    if (q.getStereoCare()) {
      queries.add(new Query.Builder(QueryType.STEREO_CARE).build());
    }
    q.getTopology().ifPresent(t -> queries.add(new Query.Builder(
            t == com.beldetia.noam.model.bondquery.Topology.IN_RING ? QueryType.TOPOLOGY_IN_RING : QueryType.TOPOLOGY_IN_CHAIN).build()));
    q.getReactingCenterType().ifPresent(r -> queries.add(new Query.Builder(
            com.beldetia.noam.model.query.ReactingCenterType.valueOf(r.name())).build()));
    return queries;
  }

  /**
   * The label font of the display model as the font wrapper the Marvin side reads.
   */
  public static com.beldetia.noam.model.display.FontWrapper toFontWrapper(
          final com.beldetia.noam.model.display.NoamFont font) {
    final com.beldetia.noam.model.display.FontWrapper wrapper = new com.beldetia.noam.model.display.FontWrapper();
    if (font.getFontFamily() != null) {
      wrapper.setFontFamily(font.getFontFamily());
    }
    wrapper.setSize(font.getSize());
    wrapper.setBold(font.isBold());
    wrapper.setItalic(font.isItalic());
    wrapper.setUnderline(font.isUnderline());
    return wrapper;
  }

  private static void addCount(Set<Query> queries, QueryType type, Optional<Integer> value) {
    value.ifPresent(v -> queries.add(new Query.Builder(type).withQuantity(Quantity.of(v)).build()));
  }

  /**
   * Records one query object on the atom, the reverse of {@link #queriesOf(Atom)}.
   */
  public static void addQuery(Atom atom, Query query) {
    if (atom.getQueries() == null) {
      atom.setQueries(new AtomQueries());
    }
    final AtomQueries q = atom.getQueries();
    final Consumer<Consumer<Integer>> count = setter -> setter.accept(query.getQuantity().getValue());
    switch (query.getType()) {
      case AROMATIC: q.setAromaticity(Aromaticity.AROMATIC); break;
      case ALIPHATIC: q.setAromaticity(Aromaticity.ALIPHATIC); break;
      case UNSATURATED: q.setUnsaturated(query.isOn().orElse(true)); break;
      case CONNECTIONS: count.accept(q::setConnections); break;
      case DEGREE: count.accept(q::setDegree); break;
      case HYDROGEN_COUNT: count.accept(q::setHydrogenCount); break;
      case IMPLICIT_HYDROGEN_COUNT: count.accept(q::setImplicitHydrogenCount); break;
      case RING_COUNT: count.accept(q::setRingCount); break;
      case SMALLEST_RING_SIZE: count.accept(q::setSmallestRingSize); break;
      case SUBSTITUTION_COUNT: count.accept(q::setSubstitutionCount); break;
      case RING_BOND_COUNT: count.accept(q::setRingBondCount); break;
      case VALENCE: count.accept(q::setValence); break;
      case ATOM_LIST_ANY_OF: atom.setAtomList(new AtomList(AtomListType.ANY_OF, query.getAtoms())); break;
      case ATOM_LIST_NONE_OF: atom.setAtomList(new AtomList(AtomListType.NONE_OF, query.getAtoms())); break;
      default:
        query.getEnhancedStereoType().ifPresent(t -> {
          EnhancedStereo es = new EnhancedStereo(com.beldetia.noam.model.EnhancedStereoType.valueOf(t.name()));
          query.getGroupingId().ifPresent(es::setGroupingId);
          atom.setEnhancedStereo(es);
        });
        break;
    }
  }
}
