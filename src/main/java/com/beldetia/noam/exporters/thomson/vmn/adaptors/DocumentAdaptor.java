/*
 * Answers template lookups on the whole document: a 10 to 12 character identifier, user and
 * file-segment fields, the scaffold, the sorted R definitions, and the father-son, coefficient and
 * attribute tables from their section builders. Resolving the identifier can write a fallback
 * title into the document. The attribute table is cached per adaptor instance under that title, so
 * the identifier is resolved before the cache key is read. The scaffold is the first Markush
 * scaffold, else the first plain molecule, else an empty placeholder.
 */
package com.beldetia.noam.exporters.thomson.vmn.adaptors;

import com.beldetia.noam.exporters.thomson.vmn.UnicodeStringMapper;
import com.beldetia.noam.exporters.thomson.vmn.sections.attributes.AttributeTableEntry;
import com.beldetia.noam.exporters.thomson.vmn.sections.attributes.AttributeTableSectionBuilder;
import com.beldetia.noam.exporters.thomson.vmn.sections.fathersonrelations.FatherSonTableEntry;
import com.beldetia.noam.exporters.thomson.vmn.sections.fathersonrelations.FatherSonTableSectionBuilder;
import com.beldetia.noam.exporters.thomson.vmn.sections.moieties.MoietyTableEntry;
import com.beldetia.noam.exporters.thomson.vmn.sections.moieties.MoietyTableSectionBuilder;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.MarkushStructure;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.internal.DefaultComponentFactory;
import com.beldetia.noam.model.markush.RDefinition;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.stringtemplate.v4.Interpreter;
import org.stringtemplate.v4.ModelAdaptor;
import org.stringtemplate.v4.ST;
import org.stringtemplate.v4.misc.STNoSuchPropertyException;

final class DocumentAdaptor implements ModelAdaptor {
  /**
   * Holds at most ten attribute tables keyed by document title, and each adaptor instance has its
   * own cache.
   */
  private final Cache<String, List<AttributeTableEntry>> attributeTableCahce =
      CacheBuilder.newBuilder().maximumSize(10).build();

  public Object getProperty(Interpreter interp, ST self, Object o,
      Object property, String propertyName) throws STNoSuchPropertyException {
    ChemicalDocument document = (ChemicalDocument)o;
    switch (propertyName) {
      case "id": {
        // generateId leaves a title of 10 to 12 characters, so padding to twelve gives a
        // fixed-width field without cutting anything.
        return String.format("%1$-12s", generateId(document));
      }
      case "userId": {
        // Pads or cuts the JVM's user.name property to exactly eight characters.
        return String.format("%1$-8s", System.getProperty("user.name")).substring(0, 8);
      }
      case "fileSegment": {
        return String.format("%1$-32s", getFileSegment(document)).substring(0, 32);
      }
      case "scaffold": {
        return getScaffold(document);
      }
      case "groupDefinitions": {
        return getDefinitions(document);
      }
      case "groupCount": {
        // Reports one more than the number of R definitions, so a document without a Markush
        // structure reports 1.
        return UnicodeStringMapper.mapInt(getDefinitions(document).size() + 1);
      }
      case "fatherSonTable": {
        return fatherSonTable(document);
      }
      case "fatherSonTableSize": {
        // Each call runs a new builder, so this property and "fatherSonTable" each build the table
        // separately.
        return UnicodeStringMapper.mapInt(fatherSonTable(document).size());
      }
      case "g0CoefficientTable": {
        return g0CoefficientTable(document);
      }
      case "g0CoefficientTableSize": {
        // Counts the table after the default-moiety filter, so a lone default entry reports 0.
        return UnicodeStringMapper.mapInt(g0CoefficientTable(document).size());
      }
      case "attributeTable": {
        try {
          // A build failure comes out of the cache as ExecutionException and is reported as a
          // missing property.
          return retrieveAttributeTable(document);
        } catch (ExecutionException ex) {
          throw new STNoSuchPropertyException(null, document, propertyName);
        }
      }
      case "attributeTableSize": {
        try {
          // For a cached title this returns the stored table instead of building it again.
          List<AttributeTableEntry> table = retrieveAttributeTable(document);
          return UnicodeStringMapper.mapInt(table.size());
        } catch (ExecutionException ex) {}
        throw new STNoSuchPropertyException(null, document, propertyName);
      }
      default: {
        throw new STNoSuchPropertyException(null, document, propertyName);
      }
    }
  }

  /**
   * generateId runs first because it may set the title that serves as the cache key. On a miss,
   * Guava's Cache.get runs the Callable, stores its result and returns it; an exception from the
   * builder arrives wrapped in ExecutionException.
   */
  private List<AttributeTableEntry> retrieveAttributeTable(ChemicalDocument document)
      throws ExecutionException {
    // ensure document has ID
    String id = generateId(document);
    if (id.equals("0000-00000")) {
      // The fallback ID is not unique to a document, so its table is not cached.
      return attributeTable(document);
    }
    return attributeTableCahce.get(
        document.getTitle(),
        new Callable<List<AttributeTableEntry>>() {
          @Override
          public List<AttributeTableEntry> call() throws Exception {
            return attributeTable(document);
          }
        });
  }

  /**
   * Looks for a "filesegment" key in any letter case, first among the document-level properties
   * and then among the scaffold's, and returns an empty string when neither has one.
   */
  private String getFileSegment(ChemicalDocument document) {
    Optional<String> segmentProperty = document.getExtraProperties().getForDocument().keySet().stream()
        .filter(x -> x.equalsIgnoreCase("filesegment"))
        .findAny();

    if (segmentProperty.isPresent()) {
      return document.getExtraProperties().getForDocument().get(segmentProperty.get());
    }

    segmentProperty = document.getExtraProperties(getScaffold(document)).keySet().stream()
        .filter(x -> x.equalsIgnoreCase("filesegment"))
        .findAny();
    if (segmentProperty.isPresent()) {
      return document.getExtraProperties(getScaffold(document)).get(segmentProperty.get());
    }
    return "";
  }

  /**
   * Has a side effect: an invalid title is replaced on the document by the scaffold name if that
   * is valid, otherwise by "0000-00000", and later reads of the title see the replacement.
   */
  private String generateId(ChemicalDocument document) {
    if (!isValidTitle(document.getTitle())){
      if (isValidTitle(getScaffold(document).getName())) {
        document.setTitle(getScaffold(document).getName());
      } else {
        document.setTitle("0000-00000");
      }
    }
    return document.getTitle();
  }

  /**
   * Accepts 10 to 12 characters drawn from digits, upper-case letters and hyphens: "AB12-34567"
   * passes, while "ab12-34567" and "AB12" fail.
   */
  private boolean isValidTitle(@NotNull String title) {
    if (title.isEmpty()) {
      return false;
    }
    return title.matches("[0-9A-Z\\-]{10,12}");
  }

  /**
   * Without a Markush structure it returns the first plain molecule or an empty "m1"; with one, it
   * returns the first structure's scaffold or an empty "scaffold". The cast fails for a scaffold
   * that is not a Molecule, and every missing case creates a new empty molecule on each call.
   */
  private Molecule getScaffold(ChemicalDocument document) {
    if (document.getMarkushStructures().isEmpty()) {
      if (document.getMolecules().isEmpty()) {
        return DefaultComponentFactory.INSTANCE.createEmptyMolecule("m1");
      }
      return document.getMolecules().get(0);
    }
    if (document.getMarkushStructures().get(0).getScaffold() == null) {
      return DefaultComponentFactory.INSTANCE.createEmptyMolecule("scaffold");
    }
    return (Molecule)document.getMarkushStructures().get(0).getScaffold();
  }

  /**
   * Sorts by name, the same order AtomAdaptor uses for G labels, so the n-th entry here is the
   * definition that an R atom labelled Gn refers to.
   */
  private List<RDefinition> getDefinitions(ChemicalDocument document) {
    if (document.getMarkushStructures().isEmpty()) {
      return new ArrayList<>();
    }
    MarkushStructure markush = document.getMarkushStructures().get(0);
    return markush.getRDefinitionNames().stream()
        .sorted()
        .map(markush::getRDefinition)
        .collect(Collectors.toList());
  }

  private List<MoietyTableEntry> g0CoefficientTable(ChemicalDocument document) {
    MoietyTableSectionBuilder builder = new MoietyTableSectionBuilder(getScaffold(document));
    List<MoietyTableEntry> entries = builder.buildEntries();
    // A table holding a single entry whose min and max both equal the mapped 1 is treated as the
    // default and emitted as empty.
    if (entries.size() == 1 && isDefaultMoiety(entries)) {
      return new ArrayList<>();
    }
    return entries;
  }

  private boolean isDefaultMoiety(List<MoietyTableEntry> entries) {
    String one = UnicodeStringMapper.mapInt(1);
    return entries.get(0).getMin().equals(one) && entries.get(0).getMax().equals(one);
  }

  private List<FatherSonTableEntry> fatherSonTable(ChemicalDocument document) {
    FatherSonTableSectionBuilder builder = new FatherSonTableSectionBuilder(document);
    return builder.buildEntries();
  }

  private List<AttributeTableEntry> attributeTable(ChemicalDocument document) {
    AttributeTableSectionBuilder builder = new AttributeTableSectionBuilder(document);
    return builder.buildEntries();
  }
}
