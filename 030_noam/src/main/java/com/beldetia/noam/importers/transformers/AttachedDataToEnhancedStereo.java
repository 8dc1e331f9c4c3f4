/*
 * Turns attached data whose targets are all atoms into enhanced stereo descriptors set on those
 * atoms, then deletes the converted data from the document. A descriptor is derived from the
 * data's name and separately from its value, both through getEnhancedStereo, as either ABSOLUTE or
 * an OR/AND type with an integer grouping id. Data whose name and value yield nothing, or whose id
 * fails to parse, stays in the document.
 */
package com.beldetia.noam.importers.transformers;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.EnhancedStereo;
import com.beldetia.noam.model.EnhancedStereoType;
import com.beldetia.noam.model.ModelElement;
import com.beldetia.noam.model.data.AttachedData;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Converts data with name {@code MDL_STEABS}, {@code MDL_STEREL*}, or {@code MDL_STERAC*}
 * into new-style enhanced stereo descriptors.
 */
public class AttachedDataToEnhancedStereo implements ChemicalDocumentTransformer {
    private static final Logger LOGGER = LoggerFactory.getLogger(AttachedDataToEnhancedStereo.class);

    @Override
    public void transform(ChemicalDocument document) {
        // data that has been converted to enhanced stereo
        List<AttachedData> dataToRemove = new ArrayList<>();
        // Removal waits until the stream has finished, so the attached data is not changed while
        // it is being iterated.
        document.getAttachedData().stream()
                // Only transform data relevant to atoms.
                .filter(data -> data.getTarget().stream().allMatch(x -> x instanceof Atom))
                .forEach(data -> {
                    for (ModelElement target : data.getTarget()) {
                        Atom atom = (Atom)target;
                        Optional<EnhancedStereo> enhancedStereoFromName = getEnhancedStereoFromName(data.getName());
                        if (enhancedStereoFromName.isPresent()) {
                            atom.setEnhancedStereo(enhancedStereoFromName.get());
                            dataToRemove.add(data);
                        }
                        // The value is checked after the name, so when both yield a descriptor the
                        // one from the value is left on the atom.
                        Optional<EnhancedStereo> enhancedStereoFromData = getEnhancedStereoFromData(data.getValue());
                        if (enhancedStereoFromData.isPresent()) {
                            atom.setEnhancedStereo(enhancedStereoFromData.get());
                            dataToRemove.add(data);
                        }
                    }
                });
        dataToRemove.forEach(document::removeAttachedData);
    }

    private Optional<EnhancedStereo> getEnhancedStereoFromName(String name) {
        if (name.startsWith("MDL_STEABS")) {
            return Optional.of(new EnhancedStereo(EnhancedStereoType.ABSOLUTE));
        } else if (name.startsWith("MDL_STEREL")) {
            // The prefix is 10 characters, so the rest is the grouping id: MDL_STEREL3 gives OR
            // with id 3, while MDL_STEABS takes no id.
            return getEnhancedStereo(EnhancedStereoType.OR, name.substring(10));
        } else if (name.startsWith("MDL_STERAC")) {
            return getEnhancedStereo(EnhancedStereoType.AND, name.substring(10));
        } else {
            return Optional.empty();
        }
    }

    private Optional<EnhancedStereo> getEnhancedStereoFromData(String data) {
        // A missing value yields nothing instead of failing, so the name alone can still decide.
        if (data == null) {
            return Optional.empty();
        }
        if (data.startsWith("abs")) {
            return Optional.of(new EnhancedStereo(EnhancedStereoType.ABSOLUTE));
        } else if (data.startsWith("or")) {
            // Examples: or2 gives OR with id 2, &1 gives AND with id 1, and any value starting
            // with abs gives ABSOLUTE.
            return getEnhancedStereo(EnhancedStereoType.OR, data.substring(2));
        } else if (data.startsWith("&")) {
            return getEnhancedStereo(EnhancedStereoType.AND, data.substring(1));
        } else {
            return Optional.empty();
        }
    }

    private Optional<EnhancedStereo> getEnhancedStereo(EnhancedStereoType type, String groupIdString) {
        try {
            // An empty or non-numeric suffix, as in MDL_STERELx, throws here and is reported as an
            // empty result rather than propagated.
            int groupId = Integer.parseInt(groupIdString);
            EnhancedStereo enhancedStereo = new EnhancedStereo(type);
            enhancedStereo.setGroupingId(groupId);
            return Optional.of(enhancedStereo);
        } catch (NumberFormatException exception) {
            LOGGER.warn(
                    "'{}' couldn't be parsed as a grouping Id. Keeping the attached data group instead of transforming it to query.",
                    groupIdString);
            return Optional.empty();
        }
    }
}
