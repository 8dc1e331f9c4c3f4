/*
 * Builds an electron flow between a source and a target that are looked up in the builder
 * context's storage by reference id and may be any referenceable element; the flow type defaults
 * to SINGLE. An optional arc parameters builder supplies a custom arrow, while a circular arc
 * angle is accepted and ignored. The finished flow is stored so later builders can find it by
 * reference id.
 */
package com.beldetia.noam.tools.model.builders.customizable;

import com.beldetia.noam.model.Referenceable;
import com.beldetia.noam.model.electron.ElectronFlow;
import com.beldetia.noam.model.electron.ElectronFlowType;
import com.beldetia.noam.tools.model.builders.customizable.behavior.HavingArc;

/**
 * A minimal ElectronFlow builder.
 *
 */
public class ElectronFlowBuilder extends AbstractReferenceableBuilder<ElectronFlow> implements HavingArc
{

    private String sourceReferenceId;
    private String targetReferenceId;
    private ElectronFlowType type = ElectronFlowType.SINGLE;
    private ArcParamsBuilder arcParams;

    public ElectronFlowBuilder( BuilderContext builderContext )
    {
        super( builderContext );
    }

    public void setSourceReferenceId( String sourceReferenceId )
    {
        this.sourceReferenceId = sourceReferenceId;
    }

    public void setTargetReferenceId( String targetReferenceId )
    {
        this.targetReferenceId = targetReferenceId;
    }

    public void setType( ElectronFlowType type )
    {
        this.type = type;
    }

    /**
     * Required by HavingArc; an electron flow takes its arc shape only from setArcParams.
     */
    @Override
    public void setCircularArcAngle( double angle )
    {
        // nothing to do
    }

    @Override
    public void setArcParams( ArcParamsBuilder arcParams )
    {
        this.arcParams = arcParams;
    }

    @Override
    protected ElectronFlow doBuild()
    {
        // Source and target are resolved only now, so they must have been stored by builders that
        // ran earlier; DocumentBuilder builds flows after molecules, reactions and graphical
        // elements.
        Referenceable source = this.builderContext.getStorage().getElement( sourceReferenceId );
        Referenceable target = this.builderContext.getStorage().getElement( targetReferenceId );

        result = this.builderContext.getComponentFactory().createElectronFlow( this.refId, source, target, type );
        // Without arc parameters the flow keeps whatever arrow the component factory gave it.
        if ( arcParams != null ) result.setCustomArrow( arcParams.build() );

        this.builderContext.getStorage().storeElement( result );
        appendExtraProperties( result );

        return result;
    }

}
