package com.beldetia.webservices.core.response;

import com.beldetia.webservices.response.AtropStereoEnum;
import com.beldetia.webservices.response.DoubleBondStereoEnum;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * CIP stereo descriptors of a molecule: R/S of the stereo centres, E/Z of the double bonds, M/P
 * of the chiral axes (atom indices 0-based), with the molecule itself as MRV in result. The
 * headers describe each field: its name, its type and where it comes from.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CipStereoResponse {

  private final Map<String, Header> headers = new LinkedHashMap<>();
  private final List<TetrahedralInfo> tetraHedral = new ArrayList<>();
  private final List<DoubleBondInfo> doubleBond = new ArrayList<>();
  private final List<AtropInfo> atropStereo = new ArrayList<>();
  private String result;

  /**
   * Adds a header unless one with this id is there.
   *
   * @param id the field the header describes
   * @param name the display name
   * @param type the value type
   * @param source where the value comes from
   */
  public void addHeaderIfNotPresent(String id, String name, String type, String source) {
    headers.putIfAbsent(id, new Header(name, type, source));
  }

  public Map<String, Header> getHeaders() {
    return headers;
  }

  public List<TetrahedralInfo> getTetraHedral() {
    return tetraHedral;
  }

  public List<DoubleBondInfo> getDoubleBond() {
    return doubleBond;
  }

  public List<AtropInfo> getAtropStereo() {
    return atropStereo;
  }

  public String getResult() {
    return result;
  }

  public void setResult(String result) {
    this.result = result;
  }

  /** Describes one field of the response. */
  public static class Header {
    private final String name;
    private final String type;
    private final String source;

    public Header(String name, String type, String source) {
      this.name = name;
      this.type = type;
      this.source = source;
    }

    public String getName() {
      return name;
    }

    public String getType() {
      return type;
    }

    public String getSource() {
      return source;
    }
  }

  /** The R/S label of a stereo centre. */
  public static class TetrahedralInfo {
    private final int atomIndex;
    private final String chirality;

    public TetrahedralInfo(int atomIndex, String chirality) {
      this.atomIndex = atomIndex;
      this.chirality = chirality;
    }

    public int getAtomIndex() {
      return atomIndex;
    }

    public String getChirality() {
      return chirality;
    }
  }

  /** The E/Z label of a double bond, given by its end atoms. */
  public static class DoubleBondInfo {
    private final int atom1;
    private final int atom2;
    private final DoubleBondStereoEnum cisTrans;

    public DoubleBondInfo(int atom1, int atom2, DoubleBondStereoEnum cisTrans) {
      this.atom1 = atom1;
      this.atom2 = atom2;
      this.cisTrans = cisTrans;
    }

    public int getAtom1() {
      return atom1;
    }

    public int getAtom2() {
      return atom2;
    }

    public DoubleBondStereoEnum getCisTrans() {
      return cisTrans;
    }
  }

  /** The M/P label of a chiral axis, given by its atoms. */
  public static class AtropInfo {
    private final int[] atoms;
    private final AtropStereoEnum atropStereo;

    public AtropInfo(int[] atoms, AtropStereoEnum atropStereo) {
      this.atoms = atoms;
      this.atropStereo = atropStereo;
    }

    public int[] getAtoms() {
      return atoms;
    }

    public AtropStereoEnum getAtropStereo() {
      return atropStereo;
    }
  }
}
