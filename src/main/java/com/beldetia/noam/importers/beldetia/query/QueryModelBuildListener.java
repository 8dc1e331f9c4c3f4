/*
 * Builds a ChemicalDocument holding one molecule "m0" with a single atom "a0", taken from an ANTLR
 * parse of an atom query expression. The atom starts as carbon; the any-atom, hetero-atom, list
 * and not-list rules replace it with a new atom object, so property queries set on the earlier
 * object are not carried over, and the order in which the walk leaves these rules decides which
 * queries survive. Property callbacks write to whichever atom is current, after translateQty turns
 * "*" into null and any other text into an int. exitS runs when the walk leaves the root and adds
 * the molecule holding the final atom.
 */
package com.beldetia.noam.importers.beldetia.query;

import com.beldetia.noam.generative.grammars.MRVQueryParser;
import com.beldetia.noam.generative.grammars.MRVQueryParserBaseListener;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.AtomList;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.ChiralityInterpretation;
import com.beldetia.noam.model.ComponentFactory;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.atomquery.Aromaticity;
import com.beldetia.noam.model.atomquery.AtomListType;
import com.beldetia.noam.model.elements.Element;
import com.beldetia.noam.model.elements.ElementEnum;
import com.beldetia.noam.model.elements.ElementEnumValueProvider;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Implements the parser listener for walking through the ANTLR parse tree.
 * <p>
 * You can use this class for traversing the document and create a NOAM chemical document.
 */
class QueryModelBuildListener extends MRVQueryParserBaseListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(QueryModelBuildListener.class);

    /**
     * Not final: the atom type rules swap in a new object, and exitS adds whichever one is current
     * at the end.
     */
    private Atom atom;
    private final ComponentFactory componentFactory;
    private final ChemicalDocument document;
    private final ElementEnumValueProvider elementEnumValueProvider;

    /**
     * @param document         the ChemicalDocument object that the parser will create
     * @param componentFactory component factory that creates atoms based on
     *                         the component factory of the current importer context
     */
    QueryModelBuildListener(ChemicalDocument document, ComponentFactory componentFactory) {
        // Uses the default provider for element symbols; the three-argument constructor lets a
        // caller supply another one.
        this(document, componentFactory, new ElementEnumValueProvider());
    }

    QueryModelBuildListener(ChemicalDocument document, ComponentFactory componentFactory, ElementEnumValueProvider elementEnumValueProvider) {
        // Carbon is the default when the expression names no atom type or list.
        this.atom = componentFactory.createAtom("a0", ElementEnum.CARBON);
        this.document = document;
        this.componentFactory = componentFactory;
        this.elementEnumValueProvider = elementEnumValueProvider;
    }

    @Override
    public void exitS(MRVQueryParser.SContext ctx) {
        // Built only at exit, so every property callback has already run on the atom it adds.
        final Molecule molecule = componentFactory.createEmptyMolecule("m0");
        molecule.setChiralityInterpretation(ChiralityInterpretation.UNKNOWN);
        document.addMolecule(molecule);
        molecule.addAtom(atom);
    }

    @Override
    public void exitAromaticity(MRVQueryParser.AromaticityContext ctx) {
        try {
            // A NumberFormatException from translateQty is caught below, so bad text such as "x"
            // is logged and ignored, not thrown.
            Integer v = translateQty(ctx.qty().getText());
            if (v == null) {
                // "*" matches any aromaticity, so none is set.
                return;
            }
            if (v == 0 || v == 1) {
                Aromaticity aromaticity = v == 0 ? Aromaticity.ALIPHATIC : Aromaticity.AROMATIC;
                atom.getQueries().setAromaticity(aromaticity);
            } else {
                // Thrown so that out-of-range values share the logging path: "2" logs a warning
                // and leaves aromaticity unset.
                throw new NumberFormatException("aromaticity must be 0 or 1");
            }
        } catch (NumberFormatException e) {
            LOGGER.warn("Improper aromaticity query value: {}", ctx.qty().getText());
        }
    }

    @Override
    public void exitConnections(MRVQueryParser.ConnectionsContext ctx) {
        // A null from "*" goes straight to the setter here, and a non-numeric value throws out of
        // the walk because there is no catch.
        Integer qty = translateQty(ctx.qty().getText());
        atom.getQueries().setConnections(qty);
    }

    @Override
    public void exitDegree(MRVQueryParser.DegreeContext ctx) {
        Integer qty = translateQty(ctx.qty().getText());
        atom.getQueries().setDegree(qty);
    }

    @Override
    public void exitHydrogenCount(MRVQueryParser.HydrogenCountContext ctx) {
        Integer qty = translateQty(ctx.qty().getText());
        atom.getQueries().setHydrogenCount(qty);
    }

    @Override
    public void exitImplicitHydrogenCount(MRVQueryParser.ImplicitHydrogenCountContext ctx) {
        Integer qty = translateQty(ctx.qty().getText());
        atom.getQueries().setImplicitHydrogenCount(qty);
    }

    @Override
    public void exitRingBondCount(MRVQueryParser.RingBondCountContext ctx) {
        Integer qty = translateQty(ctx.qty().getText());
        // Unlike the other counts, "*" is stored as -1: "*" gives -1 and "3" gives 3.
        atom.getQueries().setRingBondCount(qty == null ? -1 : qty);
    }

    @Override
    public void exitRingMembership(MRVQueryParser.RingMembershipContext ctx) {
        Integer qty = translateQty(ctx.qty().getText());
        atom.getQueries().setRingCount(qty);
    }

    @Override
    public void exitSmallestRingMembership(MRVQueryParser.SmallestRingMembershipContext ctx) {
        Integer qty = translateQty(ctx.qty().getText());
        atom.getQueries().setSmallestRingSize(qty);
    }

    @Override
    public void exitSubstitutionCount(MRVQueryParser.SubstitutionCountContext ctx) {
        Integer qty = translateQty(ctx.qty().getText());
        // "*" is mapped to -1 in the same way as for ring bond count.
        atom.getQueries().setSubstitutionCount(qty == null ? -1 : qty);
    }

    @Override
    public void exitUnsaturated(MRVQueryParser.UnsaturatedContext ctx) {
        // A flag with no quantity, so it is always set to true.
        atom.getQueries().setUnsaturated(true);
    }

    @Override
    public void exitValence(MRVQueryParser.ValenceContext ctx) {
        Integer qty = translateQty(ctx.qty().getText());
        atom.getQueries().setValence(qty);
    }

    @Override
    public void exitHeteroAtom(MRVQueryParser.HeteroAtomContext ctx) {
        atom = componentFactory.createAtom("a0", ElementEnum.HETERO_ATOM);
    }

    @Override
    public void exitAnyAtom(MRVQueryParser.AnyAtomContext ctx) {
        atom = componentFactory.createAtom("a0", ElementEnum.ANY_ATOM);
    }

    @Override
    public void exitList(MRVQueryParser.ListContext ctx) {
        // The list replaces any atom type chosen before and holds the symbols as a match-any-of
        // set.
        atom = componentFactory.createAtom("a0", ElementEnum.LIST);
        Set<Element> atoms = getAtomsFromAtomList(ctx.elementInAtomList());
        atom.setAtomList(new AtomList(AtomListType.ANY_OF, atoms));
    }

    @Override
    public void exitNotList(MRVQueryParser.NotListContext ctx) {
        atom = componentFactory.createAtom("a0", ElementEnum.LIST);
        Set<Element> atoms = getAtomsFromAtomList(ctx.elementInAtomList());
        // Same as exitList, but the atom matches only elements outside the set.
        atom.setAtomList(new AtomList(AtomListType.NONE_OF, atoms));
    }

    private Set<Element> getAtomsFromAtomList(List<MRVQueryParser.ElementInAtomListContext> atomListCtx) {
        // The HashSet drops equal elements and does not keep the order of the input list.
        final Set<Element> atoms = new HashSet<>();
        for (MRVQueryParser.ElementInAtomListContext elementInAtomListContext : atomListCtx) {
            final String element = elementInAtomListContext.getText();
            atoms.add(this.elementEnumValueProvider.getElementForSymbol(element));
        }
        return atoms;
    }

    private Integer translateQty(String qty) {
        // Only an exact "*" maps to null; Integer.parseInt does not trim, so " 3" throws while
        // "-2" gives -2.
        if (qty.equals("*")) {
            return null;
        } else {
            return Integer.parseInt(qty);
        }
    }
}
