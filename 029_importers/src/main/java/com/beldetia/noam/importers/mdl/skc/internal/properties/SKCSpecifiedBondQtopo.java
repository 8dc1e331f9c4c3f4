/*
 * Turns a one-character topology code into a query on a specified bond. The constructor keeps the
 * first character of the raw data. addTo runs the base class step first, then adds a ring or chain
 * topology query, but only when the target is an SKCSpecifiedBond.
 */
package com.beldetia.noam.importers.mdl.skc.internal.properties;

import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCObject;
import com.beldetia.noam.importers.mdl.skc.internal.objects.SKCSpecifiedBond;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.query.QueryType;

public class SKCSpecifiedBondQtopo extends SKCProperty {

    private static final Logger LOGGER = LoggerFactory.getLogger(SKCSpecifiedBondQtopo.class);

    private final char topologyBye;

    SKCSpecifiedBondQtopo(final short tagId, final String rawData) {
        super(tagId, rawData);
        // Only the first character is read, and an empty rawData makes charAt throw
        // StringIndexOutOfBoundsException during construction.
        this.topologyBye = rawData.charAt(0);
    }

    @Override
    public void addTo(final SKCObject containingObject) {
        super.addTo(containingObject);
        if (containingObject instanceof SKCSpecifiedBond) {
            final SKCSpecifiedBond bond = (SKCSpecifiedBond) containingObject;
            // Code 1 adds TOPOLOGY_IN_RING and code 2 adds TOPOLOGY_IN_CHAIN. Any other value,
            // such as 0, only logs its numeric value and leaves the bond's queries unchanged.
            switch (this.topologyBye) {
                case 1:
                    bond.addQuery(QueryType.TOPOLOGY_IN_RING);
                    break;
                case 2:
                    bond.addQuery(QueryType.TOPOLOGY_IN_CHAIN);
                    break;
                default:
                    LOGGER.warn("Topology byte unknown: {}. Not adding query to bond.", (int)this.topologyBye);
                    break;
            }

        } else {
            LOGGER.warn("{} property on {} object (tagId={}).", this.getClass().getSimpleName(), containingObject.getClass().getSimpleName(), containingObject.getTagId());
        }
    }


}
