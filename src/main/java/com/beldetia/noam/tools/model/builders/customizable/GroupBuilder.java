/*
 * Builds a group of a molecule, choosing the group class from the type string through the
 * context's group type converter and handing creation to the strategy for that class. After
 * creation, setupGroup puts the listed atoms and bonds into both the group and its parent
 * molecule, builds nested child groups with this group as their parent, and applies customizers
 * and extra properties; the configurators for the chosen type run after that. Abbreviations and
 * amino acids first get crossing bonds filled in for attachment points that lack one. A non-null
 * result is stored in the context's storage.
 */
package com.beldetia.noam.tools.model.builders.customizable;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.Group;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.PositionVariationBond;
import com.beldetia.noam.model.Referenceable;
import com.beldetia.noam.model.groups.Abbreviation;
import com.beldetia.noam.model.groups.AminoAcid;
import com.beldetia.noam.model.groups.Component;
import com.beldetia.noam.model.groups.Copolymer;
import com.beldetia.noam.model.groups.GeneralGroup;
import com.beldetia.noam.model.groups.Mixture;
import com.beldetia.noam.model.groups.MultipleGroup;
import com.beldetia.noam.model.groups.RepeatingUnit;
import com.beldetia.noam.tools.model.builders.customizable.configurators.group.abbreviation.AbbreviationConfigurator;
import com.beldetia.noam.tools.model.builders.customizable.configurators.group.abbreviation.AttachmentPointConfigurator;
import com.beldetia.noam.tools.model.builders.customizable.configurators.group.general.GeneralGroupConfigurator;
import com.beldetia.noam.tools.model.builders.customizable.configurators.group.multiple.MultipleGroupConfigurator;
import com.beldetia.noam.tools.model.builders.customizable.configurators.group.repeatingunit.ComponentConfigurator;
import com.beldetia.noam.tools.model.builders.customizable.configurators.group.repeatingunit.CopolymerConfigurator;
import com.beldetia.noam.tools.model.builders.customizable.configurators.group.repeatingunit.RepeatingGroupConfigurator;
import com.beldetia.noam.tools.model.builders.customizable.configurators.group.repeatingunit.RepeatingUnitConfigurator;
import com.beldetia.noam.tools.model.builders.customizable.groups.AbbreviationBuilderStrategy;
import com.beldetia.noam.tools.model.builders.customizable.groups.AminoAcidBuilderStrategy;
import com.beldetia.noam.tools.model.builders.customizable.groups.ComponentBuilderStrategy;
import com.beldetia.noam.tools.model.builders.customizable.groups.CopolymerBuilderStrategy;
import com.beldetia.noam.tools.model.builders.customizable.groups.GeneralGroupBuilderStrategy;
import com.beldetia.noam.tools.model.builders.customizable.groups.MixtureBuilderStrategy;
import com.beldetia.noam.tools.model.builders.customizable.groups.MultipleGroupBuilderStrategy;
import com.beldetia.noam.tools.model.builders.customizable.groups.RepeatingUnitBuilderStrategy;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

/**
 * Minimal Group builder.
 */
public class GroupBuilder extends AbstractCustomizableBuilder<Group>
{

    /**
     * Set by the build method for the resolved type; when the type matches none of the handled
     * classes it stays null on a fresh builder, and doBuild then stores nothing and returns null.
     */
    protected Group result = null;

    /**
     * Flipped, not set, by toggleAddAllBondsBetweenAtoms, so two calls leave it false again. When
     * true, doBuild adds every parent bond whose two ends are both among the group's atoms.
     */
    private boolean addAllBonds = false;
    /**
     * May hold duplicates; removeAtomReferenceId drops only the first occurrence of an id.
     */
    private final List<String> atomReferenceIds = new ArrayList<>();
    private final List<String> bondReferenceIds = new ArrayList<>();

    private String type;
    private String repetitionLabel;
    private String name;

    /**
     * Set through setParent; a parent GroupBuilder sets it to its own result right before building
     * each child. The group is created in it.
     */
    private Molecule parent;

    private final List<GeneralGroupConfigurator> generalGroupConfigurators = new ArrayList<>();
    private final List<MultipleGroupConfigurator> multipleGroupConfigurators = new ArrayList<>();
    private final List<AbbreviationConfigurator> abbreviationConfigurators = new ArrayList<>();
    private final List<RepeatingUnitConfigurator> repeatingUnitConfigurators = new ArrayList<>();
    private final List<CopolymerConfigurator> copolymerConfigurators = new ArrayList<>();
    private final List<RepeatingGroupConfigurator> repeatingGroupConfigurators = new ArrayList<>();
    private final List<ComponentConfigurator> componentConfigurators = new ArrayList<>();
    private final List<GroupBuilder> childGroupBuilders = new ArrayList<>();

    public GroupBuilder( BuilderContext builderContext )
    {
        super( builderContext );
    }

    public void setType( String type )
    {
        this.type = type;
    }

    public void setName( String name )
    {
        this.name = name;
    }

    /**
     * Converted anew on each call from the type string, with the reference id passed to the
     * converter as well.
     */
    public Class<? extends Group> getType()
    {
        return builderContext.getConverterFactory().getGroupTypeConverter().convert( refId, type );
    }

    public void addAtomReferenceId( String referenceId )
    {
        this.atomReferenceIds.add( referenceId );
    }

    public void removeAtomReferenceId( String referenceId )
    {
        this.atomReferenceIds.remove( referenceId );
    }

    public List<String> getAtomReferenceIds()
    {
        return new ArrayList<>( this.atomReferenceIds );
    }

    public void addBondReferenceId( String referenceId )
    {
        this.bondReferenceIds.add( referenceId );
    }

    public void toggleAddAllBondsBetweenAtoms()
    {
        this.addAllBonds = !this.addAllBonds;
    }

    public void addGeneralGroupConfigurator( GeneralGroupConfigurator configurator )
    {
        this.generalGroupConfigurators.add( configurator );
    }

    public void addRepeatingGroupConfigurator( RepeatingGroupConfigurator configurator )
    {
        this.repeatingGroupConfigurators.add( configurator );
    }

    public void addRepeatingUnitConfigurator( RepeatingUnitConfigurator configurator )
    {
        this.repeatingUnitConfigurators.add( configurator );
    }

    public void addCopolymerConfigurator( CopolymerConfigurator configurator )
    {
        this.copolymerConfigurators.add( configurator );
    }

    public void addAbbreviationConfigurator( AbbreviationConfigurator configurator )
    {
        this.abbreviationConfigurators.add( configurator );
    }

    public void addMultipleGroupConfigurator( MultipleGroupConfigurator configurator )
    {
        this.multipleGroupConfigurators.add( configurator );
    }

    public void addComponentConfigurator( ComponentConfigurator configurator )
    {
        this.componentConfigurators.add( configurator );
    }

    public List<AbbreviationConfigurator> getAbbreviationConfigurators()
    {
        // Returns the live list, not a copy; setupAbbreviation reorders this same list while
        // building.
        return this.abbreviationConfigurators;
    }

    public void addChild( GroupBuilder groupBuilder )
    {
        this.childGroupBuilders.add( groupBuilder );
    }

    public void setRepetitionLabel( String repetitionLabel )
    {
        this.repetitionLabel = repetitionLabel;
    }

    protected void setParent( Molecule parent )
    {
        this.parent = parent;
    }

    private boolean contains( Bond bond )
    {
        // Example: with atom ids a1 and a2, a bond a1-a2 qualifies, while a2-a3 does not because
        // only one of its ends is in the group.
        return atomReferenceIds.contains( bond.getStart().getReferenceId() ) && atomReferenceIds.contains( bond.getEnd().getReferenceId() );
    }

    @Override
    protected Group doBuild()
    {
        // Needs parent to be set first; the matching bond ids are appended after any ids added
        // through addBondReferenceId.
        if ( addAllBonds ) { this.parent.getBonds().stream().filter( this::contains ).forEach( bond -> this.addBondReferenceId( bond.getReferenceId() ) ); }

        final Class<? extends Group> type = getType();

        // Classes are compared exactly, so a subclass of one of these types matches no branch.
        if ( type.equals( GeneralGroup.class ) )
        {
            buildGeneral();
        }
        else if ( type.equals( AminoAcid.class ) )
        {
            buildAminoAcid();
        }
        else if ( type.equals( Abbreviation.class ) )
        {
            buildAbbreviation();
        }
        else if ( type.equals( RepeatingUnit.class ) )
        {
            buildRepeatingUnit();
        }
        else if ( type.equals( MultipleGroup.class ) )
        {
            buildMultipleGroup();
        }
        else if ( type.equals( Copolymer.class ) )
        {
            buildCopolymer();
        }
        else if ( type.equals( Component.class ) )
        {
            buildComponent();
        }
        else if ( type.equals( Mixture.class ) )
        {
            buildMixture();
        }

        if ( result != null )
        {
            builderContext.getStorage().storeElement( result );
        }

        return result;
    }

    private void buildGeneral()
    {
        GeneralGroupBuilderStrategy strategy = new GeneralGroupBuilderStrategy( builderContext, refId, parent );
        GeneralGroup group = strategy.build();

        // The label is set only when a name was given.
        Optional.ofNullable( name ).ifPresent( group::setLabel );

        result = group;

        setupGroup();
        // General group configurators see the group after its atoms, bonds, children, customizers
        // and label are in place.
        generalGroupConfigurators.forEach( x -> x.configure( ( GeneralGroup ) result ) );
    }

    private void buildAminoAcid()
    {
        AminoAcidBuilderStrategy strategy = new AminoAcidBuilderStrategy( builderContext, refId, parent, name );
        result = strategy.build();

        setupGroup();
        setupAbbreviation();
        // The abbreviation configurators run on the amino acid through a cast to Abbreviation,
        // after setupAbbreviation has filled crossing bonds and reordered them.
        abbreviationConfigurators.forEach( x -> x.configure( ( Abbreviation ) result ) );
    }

    private void buildAbbreviation()
    {
        AbbreviationBuilderStrategy strategy = new AbbreviationBuilderStrategy( builderContext, refId, parent, name );
        result = strategy.build();

        // setupGroup must come first: setupAbbreviation finds external bonds by removing the
        // group's own bonds from the root molecule's bonds, which needs the group's bonds already
        // added.
        setupGroup();
        setupAbbreviation();
        abbreviationConfigurators.forEach( x -> x.configure( ( Abbreviation ) result ) );
    }

    private void buildRepeatingUnit()
    {
        RepeatingUnitBuilderStrategy strategy = new RepeatingUnitBuilderStrategy( builderContext, refId, parent, repetitionLabel );
        result = strategy.build();

        setupGroup();
        repeatingUnitConfigurators.forEach( x -> x.configure( ( RepeatingUnit ) result ) );
        // The repeating group configurators are shared with copolymers and run after the
        // type-specific ones.
        repeatingGroupConfigurators.forEach( x -> x.configure( ( RepeatingUnit ) result ) );
    }

    private void buildMultipleGroup()
    {
        MultipleGroupBuilderStrategy strategy = new MultipleGroupBuilderStrategy( builderContext, refId, parent );
        result = strategy.build();

        setupGroup();
        multipleGroupConfigurators.forEach( x -> x.configure( ( MultipleGroup ) result ) );
    }

    private void buildCopolymer()
    {
        CopolymerBuilderStrategy strategy = new CopolymerBuilderStrategy( builderContext, refId, parent );
        result = strategy.build();

        setupGroup();
        copolymerConfigurators.forEach( x -> x.configure( ( Copolymer ) result ) );
        repeatingGroupConfigurators.forEach( x -> x.configure( ( Copolymer ) result ) );
    }

    private void buildComponent()
    {
        ComponentBuilderStrategy strategy = new ComponentBuilderStrategy( builderContext, refId, parent );
        result = strategy.build();

        setupGroup();
        componentConfigurators.forEach( x -> x.configure( ( Component ) result ) );
    }

    private void buildMixture()
    {
        MixtureBuilderStrategy strategy = new MixtureBuilderStrategy( builderContext, refId, parent );
        result = strategy.build();

        // Mixtures have no configurators of their own; only the customizers applied in setupGroup
        // reach them.
        setupGroup();
    }

    private void setupGroup()
    {
        // Covers a strategy that returned null, leaving nothing to populate.
        if ( result == null ) return;
        atomReferenceIds.forEach( id -> {
            // Atoms are looked up by id and cast, so every atom id must name an Atom in storage;
            // an atom missing from the group's parent molecule is added there before it joins the
            // group.
            Atom atom = ( Atom ) builderContext.getStorage().getElement( id );

            final Molecule parent = result.getParent();
            if ( !parent.getAtoms().contains( atom ) ) { parent.addAtom( atom ); }

            result.addAtom( atom );
        } );

        bondReferenceIds.forEach( id -> {
            Referenceable referenceable = builderContext.getStorage().getElement( id );
            // A stored Bond joins the parent molecule if absent and then the group; any other
            // element is taken as a position variation bond and added only to the group, never to
            // the parent molecule.
            if ( referenceable instanceof Bond bond )
            {
                final Molecule parent = result.getParent();
                if ( !parent.getBonds().contains( bond ) ) { parent.addBond( bond ); }

                result.addBond( bond );
            }
            else
            {
                result.addPositionVariationBond( ( PositionVariationBond ) referenceable );
            }
        } );

        // Children are built only now, with this group as their parent, after this group's atoms
        // and bonds are in place. Each child is created in this group, which registers it.
        childGroupBuilders.forEach( groupBuilder -> {
            groupBuilder.setParent( result );
            groupBuilder.build();
        } );

        // Customizers run after the children are built, so they see this group with its nested
        // groups already created, and they write to the context's custom display properties.
        customizers.forEach( x -> x.customize( result, builderContext.getCustomDisplayProperties() ) );
        appendExtraProperties( result );

    }

    private void setupAbbreviation()
    {
        // Attachment point configurators are taken in ascending getOrder; the sort is stable, so
        // equal orders keep their position in the configurator list.
        List<AttachmentPointConfigurator> attachmentPointBuildersInOrder = abbreviationConfigurators.stream().filter(
                AttachmentPointConfigurator.class::isInstance ).map( AttachmentPointConfigurator.class::cast ).sorted( Comparator.comparingInt( AttachmentPointConfigurator::getOrder ) ).toList();

        for ( AttachmentPointConfigurator attachmentPoint : attachmentPointBuildersInOrder )
        {
            // Only points without a crossing bond are filled; a bond set beforehand is kept.
            if ( attachmentPoint.getCrossingBondReferenceId() == null )
            {
                Referenceable attachmentAtom = builderContext.getStorage().getElement( attachmentPoint.getAtomReferenceId() );

                // Candidate bonds are the root molecule's bonds outside this abbreviation that
                // touch the attachment atom, matched by object identity.
                List<Bond> bondsOfAttachmentAtom = getNonGroupBonds( ( Abbreviation ) result ).stream().filter(
                        bond -> bond.getStart() == attachmentAtom || bond.getEnd() == attachmentAtom ).toList();

                // Recomputed for each point, so a bond assigned to an earlier point in this loop
                // already counts as taken.
                List<AttachmentPointConfigurator> attachmentPointBuildersOfAttachmentAtom = attachmentPointBuildersInOrder.stream().filter(
                        attachmentPointBuiler -> attachmentAtom.getReferenceId().equals( attachmentPointBuiler.getAtomReferenceId() ) ).toList();

                // Example: atom A has external bonds b1 and b2, and two points on A have no
                // crossing bond; the first in order takes b1, and the second, seeing b1 claimed,
                // takes b2. A third such point on A finds no free bond and stays without one.
                for ( Bond bond : bondsOfAttachmentAtom )
                {
                    if ( attachmentPointBuildersOfAttachmentAtom.stream().noneMatch( x -> bond.getReferenceId().equals( x.getCrossingBondReferenceId() ) ) )
                    {
                        attachmentPoint.setCrossingBondReferenceId( bond.getReferenceId() );
                        break;
                    }
                }

            }
        }

        // Points still without a crossing bond are moved to the end of the configurator list,
        // keeping their relative order, so the configure loop that follows applies them after all
        // the others.
        List<AttachmentPointConfigurator> moveToEnd = abbreviationConfigurators.stream().filter( AttachmentPointConfigurator.class::isInstance ).map( AttachmentPointConfigurator.class::cast ).filter( x -> x.getCrossingBondReferenceId() == null ).toList();

        this.abbreviationConfigurators.removeAll( moveToEnd );
        this.abbreviationConfigurators.addAll( moveToEnd );
    }

    private List<Bond> getNonGroupBonds( Abbreviation subject )
    {
        // Bonds come from the root molecule because the abbreviation's direct parent may itself be
        // a group; the abbreviation's own bonds are then removed from that copy.
        ArrayList<Bond> bonds = new ArrayList<>( getRoot( subject ).getBonds() );
        bonds.removeAll( subject.getBonds() );
        return bonds;
    }

    /**
     * {@return the molecule at the top of the group's parent chain; a nested group's parent is a group}
     */
    private static Molecule getRoot( Group group )
    {
        Molecule parent = group.getParent();
        // Recurses while the parent is a group, so a group nested two levels deep still reaches
        // the molecule at the top.
        return parent instanceof Group parentGroup ? getRoot( parentGroup ) : parent;
    }

    public Stream<GroupBuilder> getChildGroupBuilders()
    {
        // Streams the live list rather than a copy.
        return childGroupBuilders.stream();
    }
}
