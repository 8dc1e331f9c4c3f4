/*
 * Fills a CipStereoResponse from a collection of CIP descriptors. Each of the three methods scans
 * the whole collection, keeps only descriptors of its own type that carry a usable label, and
 * appends them to the matching list. Because each method filters by type, callers can pass the
 * same mixed collection to all three. Each method also registers its header, and
 * addHeaderIfNotPresent ignores later calls for the same id, so calling a method more than once
 * leaves a single header.
 */
package com.beldetia.webservices.utils;

import beldetia.struc.CIPStereoDescriptorIface;
import beldetia.struc.CIPStereoDescriptorIface.CIPType;
import beldetia.struc.Molecule;
import beldetia.struc.StereoActivePart;
import com.beldetia.webservices.core.response.CipStereoResponse;
import com.beldetia.webservices.response.AtropStereoEnum;
import com.beldetia.webservices.response.DoubleBondStereoEnum;

import java.util.Collection;

/**
 * Copies CIP stereo descriptors into a {@link CipStereoResponse}, one kind at a time. Descriptors
 * without a label (unknown values) are left out.
 */
public final class CIPStereoUtil {

  /**
   * The private constructor leaves only the static methods, so no instance is ever made.
   */
  private CIPStereoUtil() {
  }

  /** Adds the R/S labels of the tetrahedral stereo centres. */
  public static void addTetrahedralInfos(Molecule mol, Collection<CIPStereoDescriptorIface> descriptors,
      CipStereoResponse response) {
    // The header is added before the loop, so it is present even when no descriptor qualifies and
    // the list stays empty.
    response.addHeaderIfNotPresent("tetraHedral", "R/S", "ATOM", "CALCULATOR");
    for (CIPStereoDescriptorIface d : descriptors) {
      // Tetrahedral descriptors with the UNKNOWN value are skipped. For the rest, the first
      // stereo-active part gives the centre atom and the value's toString gives the R/S label.
      if (d.getType() == CIPType.TETRAHEDRAL
          && d.getStereoValue() != CIPStereoDescriptorIface.CIPValue.TetrahedralStereoIUPACValue.UNKNOWN) {
        response.getTetraHedral().add(new CipStereoResponse.TetrahedralInfo(
            d.getStereoActiveParts()[0].getStereoActiveAtom(), d.getStereoValue().toString()));
      }
    }
  }

  /** Adds the E/Z labels of the double bonds. */
  public static void addDoubleBondInfos(Molecule mol, Collection<CIPStereoDescriptorIface> descriptors,
      CipStereoResponse response) {
    response.addHeaderIfNotPresent("doubleBond", "E/Z", "BOND", "CALCULATOR");
    for (CIPStereoDescriptorIface d : descriptors) {
      // The value is mapped before the type test, so forCisTransValue is called for descriptors of
      // every type. A null result drops the descriptor.
      DoubleBondStereoEnum value = DoubleBondStereoEnum.forCisTransValue(d.getStereoValue());
      if (d.getType() == CIPType.CISTRANS && value != null) {
        StereoActivePart[] parts = d.getStereoActiveParts();
        // The first and last stereo-active parts give the two reported atoms; with four parts, for
        // example, the atoms of parts 0 and 3 are used and the middle two are left out.
        response.getDoubleBond().add(new CipStereoResponse.DoubleBondInfo(
            parts[0].getStereoActiveAtom(), parts[parts.length - 1].getStereoActiveAtom(), value));
      }
    }
  }

  /** Adds the M/P labels of the chiral axes. */
  public static void addAtropInfos(Molecule mol, Collection<CIPStereoDescriptorIface> descriptors,
      CipStereoResponse response) {
    response.addHeaderIfNotPresent("atropStereo", "M/P", "BOND", "CALCULATOR");
    for (CIPStereoDescriptorIface d : descriptors) {
      AtropStereoEnum value = AtropStereoEnum.forAtropValue(d.getStereoValue());
      if (d.getType() == CIPType.ATROP && value != null) {
        StereoActivePart[] parts = d.getStereoActiveParts();
        // Unlike the double-bond case, every stereo-active atom of the axis is kept, in part
        // order.
        int[] atoms = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
          atoms[i] = parts[i].getStereoActiveAtom();
        }
        response.getAtropStereo().add(new CipStereoResponse.AtropInfo(atoms, value));
      }
    }
  }
}
