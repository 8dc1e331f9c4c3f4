/*
 * Reads a one-character bond-topology code and, on an SKCSpecifiedBond, sets the topology to
 * in-ring for 1 or in-chain for 2. Other codes leave the bond's topology untouched and are logged,
 * as are non-bond containers.
 */
package com.beldetia.noam.importers.mdl.skc.internal.properties;

import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCObject;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCSpecifiedBond;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.bondquery.Topology;

public class SKCSpecifiedBondQtopo extends SKCProperty {

    private static final Logger LOGGER = LoggerFactory.getLogger(SKCSpecifiedBondQtopo.class);
    private final char topologyBye;

    SKCSpecifiedBondQtopo(short tagId, String rawData) {
        super(tagId, rawData);
        // Only the first raw-data character is read. The switch compares its char value directly,
        // so a value such as 0 goes to the default branch.
        topologyBye = rawData.charAt(0);
    }

    @Override
    public void addTo(SKCObject containingObject) {
        super.addTo(containingObject);
        if(containingObject instanceof SKCSpecifiedBond) {
            SKCSpecifiedBond bond = (SKCSpecifiedBond) containingObject;
            switch (topologyBye) {
                case 1:
                    bond.setTopology(Topology.IN_RING);
                    break;
                case 2:
                    bond.setTopology(Topology.IN_CHAIN);
                    break;
                default:
                    LOGGER.warn("Topology byte unknown: {}. Not adding query to bond.", (int) topologyBye);
                    break;
            }
        }
        else {
            LOGGER.warn("{} property on {} object (tagId={}).", getClass().getSimpleName(), containingObject.getClass().getSimpleName(), containingObject.getTagId());
        }
    }
}
