/*
 * Bundles one id mapper per kind of exported object: atoms, bonds, attached data and groups. The
 * no-argument constructor gives each kind a BasicIdMapper with its own prefix, "a", "b", "data" or
 * "sg". The other constructor accepts any mappers. The fields are final and package-visible, and
 * are read directly.
 */
package com.beldetia.noam.exporters.beldetia.mrv;

import com.beldetia.noam.exporters.BasicIdMapper;
import com.beldetia.noam.exporters.IdMapper;

class IdMapperContext {

    final IdMapper atomIdMapper;
    final IdMapper bondIdMapper;
    final IdMapper attachedDataIdMapper;
    final IdMapper groupIdMapper;

    IdMapperContext() {
        this(new BasicIdMapper("a"), new BasicIdMapper("b"),
                new BasicIdMapper("data"), new BasicIdMapper("sg"));
    }

    IdMapperContext(IdMapper atomIdMapper, IdMapper bondIdMapper, IdMapper attachedDataIdMapper, IdMapper groupIdMapper) {
        this.atomIdMapper = atomIdMapper;
        this.bondIdMapper = bondIdMapper;
        this.attachedDataIdMapper = attachedDataIdMapper;
        this.groupIdMapper = groupIdMapper;
    }

}
