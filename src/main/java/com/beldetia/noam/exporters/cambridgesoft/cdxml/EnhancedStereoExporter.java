/*
 * Adds the enhanced stereo attributes to an element whose opening tag a caller has already begun,
 * so export must run while that tag is still open.
 */
package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.model.EnhancedStereo;

/**
 * Writes the enhanced stereo attributes of a node: EnhancedStereoType and, for AND and OR groups,
 * EnhancedStereoGroupNum.
 */
class EnhancedStereoExporter extends CdxmlExporterSupport implements Exporter {

    private final EnhancedStereo enhancedStereo;

    EnhancedStereoExporter(EnhancedStereo enhancedStereo, CdxmlExporterContext context) {
        super(context);
        this.enhancedStereo = enhancedStereo;
    }

    @Override
    public void export() {
        // The switch covers every type with no default branch.
        String type = switch (enhancedStereo.getType()) {
            case ABSOLUTE -> "Absolute";
            case AND -> "And";
            case OR -> "Or";
        };
        appendAttributeWithSpace("EnhancedStereoType", type);
        // The group number is written whenever a grouping id is present, whatever the type.
        enhancedStereo.getGroupingId()
                .ifPresent(groupNum -> appendAttributeWithSpace("EnhancedStereoGroupNum", groupNum));
    }
}
