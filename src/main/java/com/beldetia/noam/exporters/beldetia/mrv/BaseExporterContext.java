/*
 * Holds the state shared by every part of an MRV export: the document, the writer, three
 * re-indexers that turn model reference ids into output ids, the display properties and a map that
 * numbers each distinct bond color. The main constructor numbers the colors by walking all bonds
 * once. The copy constructor lets per-bond and multicenter contexts reuse the same document,
 * writer and re-indexers while taking their own copy of the color map. getBondSetRGB writes that
 * map as one ordered string, and subclasses look up a single bond's number in the same map.
 */
package com.beldetia.noam.exporters.beldetia.mrv;

import com.beldetia.noam.exporters.writers.DocumentWriter;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.MarkushScaffold;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.Reaction;
import com.beldetia.noam.model.Referenceable;
import com.beldetia.noam.model.display.AtomDisplayProperties;
import com.beldetia.noam.model.display.BondDisplayProperties;
import com.beldetia.noam.model.display.DisplayProperties;
import com.beldetia.noam.model.display.GroupDisplayProperties;
import com.beldetia.noam.model.graphical.Color;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

class BaseExporterContext {

  private final ChemicalDocument document;
  private final DocumentWriter writer;
  private final ReIndexer atomReIndexer;
  private final ReIndexer bondReIndexer;
  private final ReIndexer attachedDataReIndexer;
  protected final DisplayProperties displayProperties;
  /**
   * Maps each distinct bond color to 1..n in order of first appearance. It is filled by the main
   * constructor and copied entry by entry by the copy constructor.
   */
  protected final Map<Color, Integer> bondColorSequence = new HashMap<>();

  /**
   * Creates a new {@link BaseExporterContext} by copying every property of the specified one.
   *
   * @param context the specified context
   */
  protected BaseExporterContext(BaseExporterContext context) {
    document = context.document;
    writer = context.writer;
    atomReIndexer = context.atomReIndexer;
    bondReIndexer = context.bondReIndexer;
    attachedDataReIndexer = context.attachedDataReIndexer;
    // Read again from the shared document rather than copied from the source context's field.
    displayProperties = document.getDisplayProperties();
    // The entries are copied into this context's own HashMap, so later changes to one map never
    // reach the other.
    bondColorSequence.putAll(context.bondColorSequence);
  }

  BaseExporterContext(
    ChemicalDocument document, DocumentWriter writer, ReIndexer atomReIndexer,
    ReIndexer bondReIndexer) {
    this.document = document;
    this.writer = writer;
    this.atomReIndexer = atomReIndexer;
    this.bondReIndexer = bondReIndexer;
    // Attached-data ids come from a new CounterBasedReIndexer built with "data" rather than from
    // the caller, and every context copied from this one shares that instance.
    this.attachedDataReIndexer = new CounterBasedReIndexer("data");
    displayProperties = document.getDisplayProperties();
    // This must run after displayProperties is assigned, because generateBondColorSequenceNumber
    // reads it; if it ran earlier, that read would throw a NullPointerException.
    createBondColorSequence();
  }

  /**
   * The walk order (document molecules, then each reaction's reactants, agents and products, then
   * Markush scaffolds) decides which color gets which number.
   */
  private void createBondColorSequence() {
    generateBondColorSequence(document.getMolecules());
    document.getReactions().forEach(this::generateBondColorSequence);
    document.getMarkushStructures().iterator()
        .forEachRemaining(s -> generateBondColorSequence(s.getScaffold()));
  }

  private void generateBondColorSequence(List<Molecule> molecules) {
    molecules.forEach(this::generateBondColorSequence);
  }

  private void generateBondColorSequence(Molecule molecule) {
    molecule.getBonds().forEach(this::generateBondColorSequenceNumber);
  }

  private void generateBondColorSequence(Reaction reaction) {
    generateBondColorSequence(reaction.getReactants());
    generateBondColorSequence(reaction.getAgents());
    generateBondColorSequence(reaction.getProducts());
  }

  /**
   * A scaffold that is neither a Molecule nor a Reaction adds no colors.
   */
  private void generateBondColorSequence(MarkushScaffold scaffold) {
    if (scaffold instanceof Molecule) {
      generateBondColorSequence((Molecule) scaffold);
    } else if (scaffold instanceof Reaction) {
      generateBondColorSequence((Reaction) scaffold);
    }
  }

  private void generateBondColorSequenceNumber(Bond bond) {
    BondDisplayProperties bondDisplayProperties = getDisplayProperties().getBondDisplayProperties();
    bondDisplayProperties.getBondColor(bond).ifPresent(this::generateBondColorSequenceNumber);
  }

  private void generateBondColorSequenceNumber(Color color) {
    // The new number is the size before insertion plus one, and a color seen before keeps its
    // number. Bonds colored A, B, A give A=1 and B=2.
    bondColorSequence.computeIfAbsent(color, k -> bondColorSequence.size() + 1);
  }

  /**
   * Returns empty when no bond has a color. Otherwise it sorts the entries by number and writes
   * "n:value" pairs joined by commas, for example "1:v1,2:v2".
   */
  Optional<String> getBondSetRGB() {
    if (bondColorSequence.isEmpty()) {
      return Optional.empty();
    }

    ArrayList<Map.Entry<Color, Integer>> ordered = new ArrayList<>(bondColorSequence.entrySet());
    ordered.sort(Comparator.comparingInt(Map.Entry::getValue));

    StringBuilder stringBuilder = new StringBuilder();
    ordered.forEach(e -> {
      stringBuilder.append(e.getValue());
      stringBuilder.append(":");
      stringBuilder.append(e.getKey().getValue());
      stringBuilder.append(",");
    });
    // The emptiness check above guarantees there is a trailing comma to remove.
    stringBuilder.deleteCharAt(stringBuilder.length() - 1);
    return Optional.of(stringBuilder.toString());
  }

  public ChemicalDocument getDocument() {
    return document;
  }

  public DocumentWriter getWriter() {
    return writer;
  }

  /**
   * The three index getters translate a model reference id into the output id through the
   * re-indexers shared by all copied contexts.
   */
  String getAtomIndex(String refId) {
    return atomReIndexer.getIndexFor(refId);
  }

  String getBondIndex(String refId) {
    return bondReIndexer.getIndexFor(refId);
  }

  String getAttachedDataIndex(String refId) {
    return attachedDataReIndexer.getIndexFor(refId);
  }

  DisplayProperties getDisplayProperties() {
    return displayProperties;
  }

  GroupDisplayProperties getGroupDisplayProperties() {
    return displayProperties.getGroupDisplayProperties();
  }

  AtomDisplayProperties getAtomDisplayProperties() {
    return displayProperties.getAtomDisplayProperties();
  }

  BondDisplayProperties getBondDisplayProperties() {
    return displayProperties.getBondDisplayProperties();
  }

  Map<String, String> getExtraProperties(Referenceable referencable) {
    return document.getExtraProperties().getForReferencable(referencable);
  }
}
