/*
 * Converts a NOAM Markush structure into an RgMolecule: the scaffold becomes the root, then the R
 * definitions become numbered R-groups, then the R logics are applied. Molecule and reaction
 * conversion is done by the two injected converters. A local name-to-id map links the steps; the
 * definitions fill it and the logics are resolved through it, so the logics must run after all the
 * definitions. If the root has any problem, the result has only its name and id.
 */
package com.beldetia.noam.connector.explore;

import beldetia.struc.Molecule;
import beldetia.struc.RgMolecule;

import com.beldetia.noam.model.NOAMMarkushScaffold;
import com.beldetia.noam.model.NOAMMarkushStructure;
import com.beldetia.noam.model.NOAMMolecule;
import com.beldetia.noam.model.NOAMReaction;
import com.beldetia.noam.model.markush.RDefinition;
import com.beldetia.noam.model.markush.RLogic;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class MarkushConverter implements Converter<NOAMMarkushStructure, RgMolecule> {

    private static final Logger LOGGER = LoggerFactory.getLogger(MarkushConverter.class);

    private MoleculeConverter moleculeConverter;
    private ReactionConverter reactionConverter;

    MarkushConverter(MoleculeConverter moleculeConverter, ReactionConverter reactionConverter) {
        this.moleculeConverter = moleculeConverter;
        this.reactionConverter = reactionConverter;
    }

    @Override
    public RgMolecule convert(NOAMMarkushStructure source) {
        RgMolecule result = new RgMolecule();
        result.setName(source.getReferenceId());
        result.setId(source.getReferenceId());

        // Without a usable root, the R definitions and logics are not converted at all.
        Molecule root = determineRoot(source);
        if (null == root) {
            return result;
        }
        result.setRoot(root);

        Map<String, Integer> namesToIds = new HashMap<>();
        source.getRDefinitionNames().stream()
                .map(source::getRDefinition)
                .forEach(rDefinition -> addRDefinition(result, rDefinition, namesToIds));

        source.getRLogics().forEach(rLogic -> addRLogic(result, rLogic, namesToIds));

        return result;
    }

    private Molecule determineRoot(NOAMMarkushStructure source) {
        NOAMMarkushScaffold scaffold = source.getScaffold();
        if (null == scaffold) {
            LOGGER.warn("No root for markush-structure (refId={})." +
                    " Converting it to be an empty markush-structure.", source.getReferenceId());
            return null;
        }

        // A reaction scaffold is converted by ReactionConverter, and its result becomes the root
        // directly.
        if (scaffold instanceof NOAMReaction) {
            return this.reactionConverter.convert((NOAMReaction) scaffold);
        }

        if (!(scaffold instanceof NOAMMolecule)) {
            LOGGER.error("NOAMMarkushScaffold should either be a NOAMReaction or a NOAMMolecule." +
                    " Returning an empty markush-structure.");
            return null;
        }

        Molecule result = this.moleculeConverter.convert((NOAMMolecule) scaffold);
        if (null == result) {
            LOGGER.warn("Cannot convert root molecule (refId={}) of markush-structure (refId={})." +
                    " Converting the whole structure to be an empty markush.", scaffold.getReferenceId(), source.getReferenceId());
            return null;
        }

        return result;
    }

    private void addRDefinition(RgMolecule rgMolecule, RDefinition rDefinition, Map<String, Integer> namesToIds) {
        // A skipped definition gets no map entry, so any R logic that names it as its target or
        // then-part is skipped later.
        if (rDefinition.getAlternatives().isEmpty()) {
            LOGGER.warn("RDefinition (name={}) has no alternatives. This is not added to resulting markush.", rDefinition.getName());
            return;
        }

        // All alternatives of one definition share this id, which is one more than the count
        // before adding. With no R-groups yet, the first kept definition gets id 1.
        int nextUnusedIdForWholeRdefinition = rgMolecule.getRgroupCount() + 1;
        namesToIds.put(rDefinition.getName(), nextUnusedIdForWholeRdefinition);

        for (NOAMMolecule alternative : rDefinition.getAlternatives()) {
            Molecule rDefAlternative = this.moleculeConverter.convert(alternative);
            rgMolecule.addRgroup(nextUnusedIdForWholeRdefinition, rDefAlternative);
        }
    }

    private void addRLogic(RgMolecule rgMolecule, RLogic rLogic, Map<String, Integer> namesToIds) {
        Integer targetId = namesToIds.get(rLogic.getTargetRDefinition().getName());

        // Short-circuiting keeps a null id from being looked up. The target's R-group index is
        // the one used by every setter below, while thenId is used as an id.
        boolean markushContainsRlogicTarget = null != targetId && -1 != (targetId = rgMolecule.getRgroupIndex(targetId));
        if (!markushContainsRlogicTarget) {
            LOGGER.warn("Rlogic's target (rdefinition name={}) is not in markush. Not adding Rlogic either.", rLogic.getTargetRDefinition().getName());
            return;
        }

        Optional<RDefinition> thenPart = rLogic.getThenRDefinition();
        Integer thenId = rLogic.getThenRDefinition()
                .map(RDefinition::getName)
                .map(namesToIds::get)
                .orElse(null);
        // An absent then-part is allowed, but a then-part naming a skipped definition drops the
        // whole logic.
        if (thenPart.isPresent() && null == thenId) {
            LOGGER.warn("Rlogic's then (rdefinition name={}) is not in markush. Not adding Rlogic either.", thenPart.get().getName());
            return;
        }

        if (rLogic.isRestH()) {
            rgMolecule.setRestH(targetId);
        }

        if (!rLogic.getOccurrenceCount().isEmpty()) {
            rgMolecule.setRlogicRange(targetId, rLogic.getOccurrenceCount());
        }

        // This is the default for a logic with neither rest-H nor an occurrence range: 0xFFFF >> 1
        // is 0x7FFF, so the low 15 bits are set.
        if (!rLogic.isRestH() && rLogic.getOccurrenceCount().isEmpty()) {
            rgMolecule.setRlogic(targetId, 0xFFFF >> (1)); // just set R0-R14 possible
        }

        // This step must come last because it ORs into the current value. It sets bit 0x8000 and
        // shifts thenId to start at bit 16; with thenId 2 and the default 0x7FFF, the result is
        // 0x2FFFF.
        if (thenPart.isPresent()) {
            rgMolecule.setRlogic(targetId, rgMolecule.getRlogic(targetId) | 0x8000 | (thenId << 16));
        }
    }
}
