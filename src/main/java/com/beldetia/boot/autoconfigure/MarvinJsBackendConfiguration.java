/*
 * Registers the Spring beans that connect molecule importers, conversion, formatting, elemental
 * analysis and license services to the three REST controllers. Data flows from every
 * MoleculeImporter bean into one MoleculeImporterServiceChain. That chain feeds MolConvertService,
 * which in turn feeds ReactionConverterService and ElementalAnalysisService, and the controllers
 * receive these shared single instances. Spring works out construction order from the method
 * parameters, not from where the methods sit in the class. The default importer and the chain are
 * marked conditional on a missing bean, so an application can supply its own.
 */
package com.beldetia.boot.autoconfigure;

import com.beldetia.webservices.controller.CalculateController;
import com.beldetia.webservices.controller.ConvertController;
import com.beldetia.webservices.controller.LicenseController;
import com.beldetia.webservices.core.implementation.ElementalAnalysisFactoryWrapper;
import com.beldetia.webservices.core.implementation.ElementalAnalysisService;
import com.beldetia.webservices.core.implementation.MolConvertService;
import com.beldetia.webservices.core.implementation.MolFormatService;
import com.beldetia.webservices.core.implementation.MoleculeFragmenterService;
import com.beldetia.webservices.core.implementation.ReactionConverterService;
import com.beldetia.webservices.core.license.LicenseCache;
import com.beldetia.webservices.core.license.LicenseLoaderCache;
import com.beldetia.webservices.utils.BasicMolImporter;
import com.beldetia.webservices.utils.MoleculeImporter;
import com.beldetia.webservices.utils.MoleculeImporterServiceChain;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.annotation.Order;

@Configuration
public class MarvinJsBackendConfiguration {

    /**
     * The LicenseCache parameter is filled with the LicenseLoaderCache that licenseCache() creates
     * further down.
     */
    @Bean
    @Autowired
    public LicenseController licenseController(LicenseCache licenseCache) {
        return new LicenseController(licenseCache);
    }

    @Bean
    @Order(100)
    @ConditionalOnMissingBean
    public MoleculeImporter basic() {
        return new BasicMolImporter();
    }

    @Bean
    @Autowired
    @ConditionalOnMissingBean
    public MoleculeImporterServiceChain moleculeImportChain(List<MoleculeImporter> importers) {
        return new MoleculeImporterServiceChain(importers);
    }

    /**
     * The one chain instance built here is shared by this service, CalculateController and
     * ConvertController.
     */
    @Bean
    @Autowired
    public MolConvertService molConvertService(MoleculeImporterServiceChain chain) {
        return new MolConvertService(chain);
    }

    /**
     * Wraps the single MolConvertService instance, so reaction export and plain molecule export go
     * through the same converter.
     */
    @Bean
    @Autowired
    public ReactionConverterService reactionConverterService(MolConvertService service) {
        return new ReactionConverterService(service);
    }

    @Bean
    @Autowired
    public MolFormatService molformatService() {
        return new MolFormatService();
    }

    /**
     * The ElementalAnalysisService argument comes from elementalAnalysisService(), which is
     * declared later. Spring resolves it by type whatever the declaration order.
     */
    @Bean
    @Autowired
    public CalculateController calculateServices(
            MolConvertService molConvertService,
            ReactionConverterService reactionConverterService,
            ElementalAnalysisService elementalAnalysisService,
            MoleculeImporterServiceChain importChain) {

        return new CalculateController(
                molConvertService,
                reactionConverterService,
                elementalAnalysisService,
                importChain
        );
    }

    /**
     * ConvertController gets the same reaction converter and import chain instances that
     * CalculateController uses.
     */
    @Bean
    @Autowired
    public ConvertController convertServices(ReactionConverterService reactionConverterService,MolFormatService molFormatService,
                                             MoleculeImporterServiceChain molImportChain) {
        return new ConvertController(reactionConverterService,molFormatService, molImportChain);
    }


    /**
     * The LicenseCache bean is a LicenseLoaderCache. It is the instance handed to
     * licenseController above.
     */
    @Bean
    public LicenseCache licenseCache() {
        return new LicenseLoaderCache();
    }

    @Bean
    @Autowired
    public ElementalAnalysisFactoryWrapper elementalAnalysisFactoryWrapper() {
        return new ElementalAnalysisFactoryWrapper();
    }

    @Bean
    @Autowired
    public MoleculeFragmenterService moleculeFragmenterService() {
        return new MoleculeFragmenterService();
    }

    /**
     * Combines the shared MolConvertService with the factory wrapper and the fragmenter, all of
     * which are singletons defined in this class.
     */
    @Bean
    @Autowired
    public ElementalAnalysisService elementalAnalysisService(MolConvertService molConvertService,
                                                             ElementalAnalysisFactoryWrapper elementalAnalysisFactoryWrapper,
                                                             MoleculeFragmenterService fragmentService
    ) {
        return new ElementalAnalysisService(molConvertService, elementalAnalysisFactoryWrapper, fragmentService);
    }

}
