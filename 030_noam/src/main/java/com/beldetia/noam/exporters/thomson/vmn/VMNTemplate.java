package com.beldetia.noam.exporters.thomson.vmn;

import com.beldetia.noam.exporters.thomson.vmn.adaptors.AdaptorFactory;
import com.beldetia.noam.model.NOAMAtom;
import com.beldetia.noam.model.NOAMBond;
import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.model.NOAMMolecule;
import com.beldetia.noam.model.markush.RDefinition;
import com.beldetia.noam.model.numbering.NumberingSupport;
import com.beldetia.noam.model.numbering.NumberingSupportFactory;
import com.beldetia.noam.utils.IOUtils;

import java.io.IOException;

import org.stringtemplate.v4.ST;
import org.stringtemplate.v4.STGroupString;

/**
 * @PackageInternal
 */
public class VMNTemplate {

    private final STGroupString templateGroup;
    private final AdaptorFactory adaptorFactory;

    public VMNTemplate() {
        String source = "";
        try {
            source = IOUtils.toString(this.getClass().getResourceAsStream("VMN.stg"));
        } catch (IOException ex) {
            throw new IllegalStateException("Internal error, VMN template not found.", ex);
        }
        templateGroup = new STGroupString(source);
        adaptorFactory = new AdaptorFactory();
    }

    VMNTemplate(STGroupString templateGroup, AdaptorFactory adaptorFactory) {
        this.templateGroup = templateGroup;
        this.adaptorFactory = adaptorFactory;
    }

    ST getTemplateFor(NOAMChemicalDocument document) {
        NumberingSupport numberingSupport = NumberingSupportFactory.forDocument(document);
        templateGroup.registerModelAdaptor(NOAMChemicalDocument.class, adaptorFactory.documentAdaptor());
        templateGroup.registerModelAdaptor(NOAMMolecule.class, adaptorFactory.moleculeAdaptor(numberingSupport));
        templateGroup.registerModelAdaptor(NOAMBond.class, adaptorFactory.bondAdaptor());
        templateGroup.registerModelAdaptor(NOAMAtom.class, adaptorFactory.atomAdaptor(document));
        templateGroup.registerModelAdaptor(RDefinition.class, adaptorFactory.rDefinitionAdaptor(document));

        ST template = templateGroup.getInstanceOf("document");
        template.add("document", document);
        return template;
    }
}
