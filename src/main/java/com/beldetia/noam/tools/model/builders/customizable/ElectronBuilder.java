/*
 * Builds an electron attached to an atom that is looked up in the builder context's storage by
 * reference id. The host id must be set before building, while the electron type defaults to
 * radical. The finished electron is stored and gets the builder's extra properties.
 */
package com.beldetia.noam.tools.model.builders.customizable;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.electron.Electron;
import com.beldetia.noam.model.electron.ElectronType;

/**
 * A minimal Electron builder.
 */
public class ElectronBuilder extends AbstractReferenceableBuilder<Electron>
{

    private String hostReferenceId;
    private ElectronType electronType = ElectronType.RADICAL;

    public ElectronBuilder( BuilderContext builderContext )
    {
        super( builderContext );
    }

    public void setHostReferenceId( String hostReferenceId )
    {
        this.hostReferenceId = hostReferenceId;
    }

    public void setElectronType( ElectronType electronType )
    {
        this.electronType = electronType;
    }


    @Override
    protected void validate()
    {
        super.validate();
        // A builder without a host id is rejected here with an explicit message.
        if ( hostReferenceId == null )
        {
            throw new IllegalStateException( "Invalid host atom referenceId" );
        }
    }

    @Override
    protected Electron doBuild()
    {
        Atom host = this.builderContext.getStorage().getElement( hostReferenceId, Atom.class );
        result = builderContext.getComponentFactory().createElectron( refId, host, electronType );
        // Storing the electron lets builders that run later find it by this builder's reference
        // id.
        this.builderContext.getStorage().storeElement( result );
        appendExtraProperties( result );
        return result;
    }

}
