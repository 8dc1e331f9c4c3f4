package com.beldetia.noam.tools.model.builders.customizable;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.MarkushRole;
import com.beldetia.noam.model.MarkushStructure;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.Reaction;
import com.beldetia.noam.model.elements.ElementEnum;
import com.beldetia.noam.model.exceptions.ModelException;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A Markush definition contains a scaffold, RLogics and RDefinitions.
 */
public class MarkushBuilder extends AbstractReferenceableBuilder<MarkushStructure>
{
	private final List<RLogicBuilder> rlogicBuilders = new ArrayList<>();
	protected final List<RDefinitionBuilder> rdBuilders = new ArrayList<>();
	private ReactionBuilder scaffoldReactionBuilder;
	private String scaffoldId;
	
	public MarkushBuilder( BuilderContext builderContext )
	{
		super( builderContext );
	}
	
	public void setScaffoldId( String id )
	{
		// A null id is rejected at once, with the given message.
		this.scaffoldId = Objects.requireNonNull( id, "scaffold id cannot be null" );
	}
	
	public boolean hasScaffold( String id )
	{
		return this.scaffoldId != null && this.scaffoldId.equals( id );
	}
	
	public void add( ReactionBuilder scaffoldBuilder )
	{
		scaffoldReactionBuilder = scaffoldBuilder;
	}
	
	public void add( RLogicBuilder rlogicBuilder )
	{
		this.rlogicBuilders.add( rlogicBuilder );
	}
	
	public void add( RDefinitionBuilder rdBuilder )
	{
		this.rdBuilders.add( rdBuilder );
	}
	
	/**
	 * Checks if the specified atom is a MarkushAtom.
	 *
	 * @param atom
	 * 		the atom to be checked
	 *
	 * @return {@code true} if {@code atom} is a {@link Atom} with {@link com.beldetia.noam.model.elements.ElementEnum#RGROUP_ATOM}
	 */
	boolean isMarkushAtom( Atom atom )
	{
		return atom.getElement().equals( ElementEnum.RGROUP_ATOM );
	}
	
	boolean isMarkush( Molecule mol )
	{
		return mol.getAtoms().stream().anyMatch( this::isMarkushAtom );
	}
	
	@Override
	protected MarkushStructure doBuild()
	{
		MarkushStructure markush = builderContext.getComponentFactory().createEmptyMarkushStructure( this.refId );
		
		// A scaffold reaction builder takes precedence over scaffoldId when both are set.
		if ( scaffoldReactionBuilder != null )
		{
			// Customizers are applied to the reaction builder before it builds, so they affect the
			// built scaffold.
			this.builderContext.getCustomizationManager().applyCustomizers( scaffoldReactionBuilder );

			Reaction reaction = scaffoldReactionBuilder.build();
			// Only reactants, agents and products that contain an R-group atom get the RGROUP_ROOT
			// role.
			reaction.getReactants().stream().filter( this::isMarkush ).forEach( x -> x.setMarkushRole( MarkushRole.RGROUP_ROOT ) );
			reaction.getAgents().stream().filter( this::isMarkush ).forEach( x -> x.setMarkushRole( MarkushRole.RGROUP_ROOT ) );
			reaction.getProducts().stream().filter( this::isMarkush ).forEach( x -> x.setMarkushRole( MarkushRole.RGROUP_ROOT ) );
			markush.setScaffold( reaction );
		}
		else if ( scaffoldId != null )
		{
			// The id must resolve to a stored Molecule. The molecule is then removed from the
			// document, so it appears only as this Markush scaffold.
			Molecule scaffold = builderContext.getStorage().getElement( scaffoldId, Molecule.class );

			scaffold.setMarkushRole( MarkushRole.RGROUP_ROOT );

			markush.setScaffold( scaffold );
			this.builderContext.getDocument().removeMolecule( scaffold );
		}
		else
		{
			// With no scaffold source, an empty scaffold is created with the id refId +
			// "_scaffold", e.g. "m1" gives "m1_scaffold".
			Molecule scaffold = builderContext.getComponentFactory().createEmptyMolecule( this.refId + "_scaffold" );
			scaffold.setMarkushRole( MarkushRole.RGROUP_ROOT );
			markush.setScaffold( scaffold );
		}

		// Empty R-definitions are skipped and never built; R-logics below are always added.
		// A duplicate R-definition, an incomplete one or an R-logic without its target makes the
		// input's Markush structure unusable, so the build stops.
		try
		{
			for ( RDefinitionBuilder rdb : rdBuilders )
			{
				if ( !rdb.isEmpty() )
				{
					markush.addRDefinition( rdb.build() );
				}
			}
			for ( RLogicBuilder rLogicBuilder : rlogicBuilders )
			{
				markush.addRLogic( rLogicBuilder.build() );
			}
		}
		catch ( ModelException e )
		{
			throw new IllegalStateException( "Invalid Markush structure " + this.refId, e );
		}

		return markush;
	}
	
}
