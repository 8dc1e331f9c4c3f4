/*
 * Unchains groups whose attached data name, once trimmed, starts with "SMMX" or equals
 * MDL_RESIDUE_ATTACHMENT_ORDER. The unchaining base moves such a group's children to its parent
 * and removes the group after the traversal. A name of exactly "SMMX:seqid" also produces a
 * warning.
 */
package com.beldetia.noam.importers.transformers;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.SubstructureGroup;
import com.beldetia.noam.model.data.AttachedData;

import java.util.Optional;

import static com.beldetia.noam.utils.StringUtils.trimToEmpty;

/**
 * This transformer unchains all "wrong" data groups.
 * <p>
 * At the moment these attached data can be:
 * <ul>
 *     <li>Any with name which starts with "SMMX"</li>
 *     <li>A Data with name "MDL_RESIDUE_ATTACHMENT_ORDER"</li>
 * </ul>
 */
public class WrongDataUnchainingTransformer extends GroupUnchainingTransformer {
    private static final Logger LOGGER = LoggerFactory.getLogger(WrongDataUnchainingTransformer.class);

    private static final String SMMX_SEQID = "SMMX:seqid";

    private static final String SMMX = "SMMX";
    private static final String MDL_RESIDUE_ATTACHMENT_ORDER = "MDL_RESIDUE_ATTACHMENT_ORDER";

    @Override
    protected void transformGroup(final SubstructureGroup group) {
        // This check compares the name untrimmed and exactly, while the removal test below trims
        // it.
        group.getAttachedData()
                .filter(ad -> SMMX_SEQID.equals(ad.getName()))
                .ifPresent(ad -> {
                    handleSmmxSeqid();
                });
        // The base call is what marks the group for removal and reassigns its children.
        super.transformGroup(group);
    }

    private void handleSmmxSeqid() {
        LOGGER.warn("Attached data with key \"{}\" encountered. No action is taken (besides unchaining the datasgroup)", SMMX_SEQID);
    }

    @Override
    protected boolean isGroupToBeRemoved(final SubstructureGroup group) {
        final Optional<AttachedData> optAd = group.getAttachedData();

        // A group without attached data is never unchained.
        if (! optAd.isPresent()) {
            return false;
        }

        final String nameTrimmed = trimToEmpty(optAd.get().getName());

        // The match is case-sensitive. Because "SMMX:seqid" starts with "SMMX", every group that
        // triggers the warning is also unchained.
        return nameTrimmed.startsWith(SMMX) || nameTrimmed.equals(MDL_RESIDUE_ATTACHMENT_ORDER);
    }
}
