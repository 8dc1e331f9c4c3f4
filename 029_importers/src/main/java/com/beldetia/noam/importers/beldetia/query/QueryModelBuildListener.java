/*
 * Builds a single-atom molecule from a parsed atom query. Each listener callback runs on rule exit
 * and either replaces the current atom with a hetero-atom or any-atom one, or appends a Query to
 * it. Counted queries get their Quantity from translateQty, and list queries resolve element
 * symbols through the retriever service. A rule's exit fires after all its children, so exitS runs
 * last and places the atom that is current at that moment into a new molecule added to the
 * document. Queries already attached to an atom that is later replaced stay on the replaced atom.
 */
package com.beldetia.noam.importers.beldetia.query;

import com.beldetia.noam.generative.grammars.QueryParser;
import com.beldetia.noam.generative.grammars.QueryParserBaseListener;
import com.beldetia.noam.model.NOAMAtom;
import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.model.NOAMComponentFactory;
import com.beldetia.noam.model.NOAMMolecule;
import com.beldetia.noam.model.elements.Element;
import com.beldetia.noam.model.elements.ElementEnum;
import com.beldetia.noam.model.elements.ElementEnumRetrieverService;
import com.beldetia.noam.model.query.Quantity;
import com.beldetia.noam.model.query.Query;
import com.beldetia.noam.model.query.QueryType;

import java.util.HashSet;
import java.util.Set;

import org.antlr.v4.runtime.tree.TerminalNode;

class QueryModelBuildListener extends QueryParserBaseListener {

    /**
     * Atom that receives every query; it starts as a carbon and is swapped out by exitHeteroAtom
     * and exitAnyAtom.
     */
    private NOAMAtom atom;
    private final NOAMComponentFactory componentFactory;
    private final NOAMChemicalDocument document;
    private final ElementEnumRetrieverService elementEnumRetrieverService;

    /**
     * Uses a new ElementEnumRetrieverService; the other constructor lets a caller supply the
     * symbol lookup.
     */
    QueryModelBuildListener(NOAMChemicalDocument document, NOAMComponentFactory componentFactory) {
        this(document, componentFactory, new ElementEnumRetrieverService());
    }

    QueryModelBuildListener(NOAMChemicalDocument document, NOAMComponentFactory componentFactory,
                            ElementEnumRetrieverService elementEnumRetrieverService) {
        // Atom is initialized to dummy atom so if parser finds nothing to fill it we won't have NPEs
        atom = componentFactory.createAtom("a0", ElementEnum.CARBON);
        this.document = document;
        this.componentFactory = componentFactory;
        this.elementEnumRetrieverService = elementEnumRetrieverService;
    }

    @Override
    public void exitS(QueryParser.SContext ctx) {
        // The molecule id is constant, matching the constant atom id "a0" used for every atom this
        // listener creates.
        NOAMMolecule molecule = componentFactory.createEmptyMolecule("m0");
        document.addMolecule(molecule);
        molecule.addAtom(atom);
    }

    @Override
    public void exitAliphatic(QueryParser.AliphaticContext ctx) {
        // Flag queries such as aliphatic, aromatic and unsaturated are built without a quantity.
        atom.addQuery(new Query.Builder(QueryType.ALIPHATIC).build());
    }

    @Override
    public void exitAromatic(QueryParser.AromaticContext ctx) {
        atom.addQuery(new Query.Builder(QueryType.AROMATIC).build());
    }

    @Override
    public void exitConnections(QueryParser.ConnectionsContext ctx) {
        // The ctx.qty() text goes through translateQty, so "*" becomes an indefinite quantity;
        // each counted query below follows the same pattern.
        Quantity qty = translateQty(ctx.qty().getText());
        atom.addQuery(new Query.Builder(QueryType.CONNECTIONS).withQuantity(qty).build());
    }

    @Override
    public void exitDegree(QueryParser.DegreeContext ctx) {
        Quantity qty = translateQty(ctx.qty().getText());
        atom.addQuery(new Query.Builder(QueryType.DEGREE).withQuantity(qty).build());
    }

    @Override
    public void exitHydrogenCount(QueryParser.HydrogenCountContext ctx) {
        Quantity qty = translateQty(ctx.qty().getText());
        atom.addQuery(new Query.Builder(QueryType.HYDROGEN_COUNT).withQuantity(qty).build());
    }

    @Override
    public void exitImplicitHydrogenCount(QueryParser.ImplicitHydrogenCountContext ctx) {
        Quantity qty = translateQty(ctx.qty().getText());
        atom.addQuery(new Query.Builder(QueryType.IMPLICIT_HYDROGEN_COUNT).withQuantity(qty).build());
    }

    @Override
    public void exitRingBondCount(QueryParser.RingBondCountContext ctx) {
        Quantity qty = translateQty(ctx.qty().getText());
        atom.addQuery(new Query.Builder(QueryType.RING_BOND_COUNT).withQuantity(qty).build());
    }

    @Override
    public void exitRingMembership(QueryParser.RingMembershipContext ctx) {
        Quantity qty = translateQty(ctx.qty().getText());
        // Ring membership maps to QueryType.RING_COUNT, and smallest ring membership below maps to
        // SMALLEST_RING_SIZE.
        atom.addQuery(new Query.Builder(QueryType.RING_COUNT).withQuantity(qty).build());
    }

    @Override
    public void exitSmallestRingMembership(QueryParser.SmallestRingMembershipContext ctx) {
        Quantity qty = translateQty(ctx.qty().getText());
        atom.addQuery(new Query.Builder(QueryType.SMALLEST_RING_SIZE).withQuantity(qty).build());
    }

    @Override
    public void exitSubstitutionCount(QueryParser.SubstitutionCountContext ctx) {
        Quantity qty = translateQty(ctx.qty().getText());
        atom.addQuery(new Query.Builder(QueryType.SUBSTITUTION_COUNT).withQuantity(qty).build());
    }

    @Override
    public void exitUnsaturated(QueryParser.UnsaturatedContext ctx) {
        atom.addQuery(new Query.Builder(QueryType.UNSATURATED).build());
    }

    @Override
    public void exitValence(QueryParser.ValenceContext ctx) {
        Quantity qty = translateQty(ctx.qty().getText());
        atom.addQuery(new Query.Builder(QueryType.VALENCE).withQuantity(qty).build());
    }

    @Override
    public void exitHeteroAtom(QueryParser.HeteroAtomContext ctx) {
        // Replaces the current atom outright: queries added to the previous atom before this exit
        // are not copied onto the new one.
        atom = componentFactory.createAtom("a0", ElementEnum.HETERO_ATOM);
    }

    @Override
    public void exitAnyAtom(QueryParser.AnyAtomContext ctx) {
        atom = componentFactory.createAtom("a0", ElementEnum.ANY_ATOM);
    }

    @Override
    public void exitList(QueryParser.ListContext ctx) {
        // A HashSet, so a symbol listed twice yields one Element, and the order of the symbols is
        // not kept.
        Set<Element> atoms = new HashSet<>();
        for (TerminalNode element : ctx.ELEMENT()) {
            atoms.add(elementEnumRetrieverService.getElementForSymbol(element.getText()));
        }
        atom.addQuery(new Query.Builder(QueryType.ATOM_LIST_ANY_OF).withAtoms(atoms).build());
    }

    @Override
    public void exitNotList(QueryParser.NotListContext ctx) {
        Set<Element> atoms = new HashSet<>();
        for (TerminalNode element : ctx.ELEMENT()) {
            atoms.add(elementEnumRetrieverService.getElementForSymbol(element.getText()));
        }
        // Same collection as exitList, but the set is recorded as elements the atom must not be.
        atom.addQuery(new Query.Builder(QueryType.ATOM_LIST_NONE_OF).withAtoms(atoms).build());
    }

    /**
     * Maps "*" to Quantity.ofIndefinit() and any other text through Integer.parseInt, e.g. "2"
     * gives Quantity.of(2); text that is not a decimal integer throws NumberFormatException.
     */
    private Quantity translateQty(String qty) {
        if (qty.equals("*")) {
            return Quantity.ofIndefinit();
        } else {
            return Quantity.of(Integer.parseInt(qty));
        }
    }
}
