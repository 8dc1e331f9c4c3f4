/*
 * Creates a point factory tied to its own new CdxmlFormatSpecifics instance.
 */
package com.beldetia.noam.importers.cambridgesoft.cdxml;

import com.beldetia.noam.tools.geom.PointFactory;

class CdxmlPointFactory extends PointFactory {

    CdxmlPointFactory() {
        super(new CdxmlFormatSpecifics());
    }
}
