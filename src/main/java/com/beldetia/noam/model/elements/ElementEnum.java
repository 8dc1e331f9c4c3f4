/*
 * Each constant stores a symbol, atomic number, isotope and atom nature in final fields set by one
 * of two constructors. Symbol, atomic number, isotope and nature are answered straight from those
 * fields. Name, valences and weight all go through tableEntry, which consults the periodic table
 * only for NATURAL constants, deuterium and tritium included. Every other constant, and any
 * natural symbol the table lacks, gets fixed fallbacks: the constant name, no valences, preferred
 * valence 0 and weight 0.0.
 */
package com.beldetia.noam.model.elements;

import com.beldetia.noam.model.AtomNature;

import java.util.Optional;

/**
 * The elements an atom can have: the natural elements 1-118 in the order of the periodic table, the hydrogen
 * isotopes and the query and generic atoms. Names, valences and weights of the natural ones come from the
 * {@link PeriodicTable}; the others have no valence and no weight.
 */
public enum ElementEnum implements Element {

    /**
     * For these 118 constants ordinal() is one less than the atomic number, because they are
     * declared in order from 1 upward; inserting a constant before OGANESSON would break that
     * match.
     */
    HYDROGEN("H", 1),
    HELIUM("He", 2),
    LITHIUM("Li", 3),
    BERYLLIUM("Be", 4),
    BORON("B", 5),
    CARBON("C", 6),
    NITROGEN("N", 7),
    OXYGEN("O", 8),
    FLUORINE("F", 9),
    NEON("Ne", 10),
    SODIUM("Na", 11),
    MAGNESIUM("Mg", 12),
    ALUMINIUM("Al", 13),
    SILICON("Si", 14),
    PHOSPHORUS("P", 15),
    SULFUR("S", 16),
    CHLORINE("Cl", 17),
    ARGON("Ar", 18),
    POTASSIUM("K", 19),
    CALCIUM("Ca", 20),
    SCANDIUM("Sc", 21),
    TITANIUM("Ti", 22),
    VANADIUM("V", 23),
    CHROMIUM("Cr", 24),
    MANGANESE("Mn", 25),
    IRON("Fe", 26),
    COBALT("Co", 27),
    NICKEL("Ni", 28),
    COPPER("Cu", 29),
    ZINC("Zn", 30),
    GALLIUM("Ga", 31),
    GERMANIUM("Ge", 32),
    ARSENIC("As", 33),
    SELENIUM("Se", 34),
    BROMINE("Br", 35),
    KRYPTON("Kr", 36),
    RUBIDIUM("Rb", 37),
    STRONTIUM("Sr", 38),
    YTTRIUM("Y", 39),
    ZIRCONIUM("Zr", 40),
    NIOBIUM("Nb", 41),
    MOLYBDENUM("Mo", 42),
    TECHNETIUM("Tc", 43),
    RUTHENIUM("Ru", 44),
    RHODIUM("Rh", 45),
    PALLADIUM("Pd", 46),
    SILVER("Ag", 47),
    CADMIUM("Cd", 48),
    INDIUM("In", 49),
    TIN("Sn", 50),
    ANTIMONY("Sb", 51),
    TELLURIUM("Te", 52),
    IODINE("I", 53),
    XENON("Xe", 54),
    CAESIUM("Cs", 55),
    BARIUM("Ba", 56),
    LANTHANUM("La", 57),
    CERIUM("Ce", 58),
    PRASEODYMIUM("Pr", 59),
    NEODYMIUM("Nd", 60),
    PROMETHIUM("Pm", 61),
    SAMARIUM("Sm", 62),
    EUROPIUM("Eu", 63),
    GADOLINIUM("Gd", 64),
    TERBIUM("Tb", 65),
    DYSPROSIUM("Dy", 66),
    HOLMIUM("Ho", 67),
    ERBIUM("Er", 68),
    THULIUM("Tm", 69),
    YTTERBIUM("Yb", 70),
    LUTETIUM("Lu", 71),
    HAFNIUM("Hf", 72),
    TANTALUM("Ta", 73),
    TUNGSTEN("W", 74),
    RHENIUM("Re", 75),
    OSMIUM("Os", 76),
    IRIDIUM("Ir", 77),
    PLATINUM("Pt", 78),
    GOLD("Au", 79),
    MERCURY("Hg", 80),
    THALLIUM("Tl", 81),
    LEAD("Pb", 82),
    BISMUTH("Bi", 83),
    POLONIUM("Po", 84),
    ASTATINE("At", 85),
    RADON("Rn", 86),
    FRANCIUM("Fr", 87),
    RADIUM("Ra", 88),
    ACTINIUM("Ac", 89),
    THORIUM("Th", 90),
    PROTACTINIUM("Pa", 91),
    URANIUM("U", 92),
    NEPTUNIUM("Np", 93),
    PLUTONIUM("Pu", 94),
    AMERICIUM("Am", 95),
    CURIUM("Cm", 96),
    BERKELIUM("Bk", 97),
    CALIFORNIUM("Cf", 98),
    EINSTEINIUM("Es", 99),
    FERMIUM("Fm", 100),
    MENDELEVIUM("Md", 101),
    NOBELIUM("No", 102),
    LAWRENCIUM("Lr", 103),
    RUTHERFORDIUM("Rf", 104),
    DUBNIUM("Db", 105),
    SEABORGIUM("Sg", 106),
    BOHRIUM("Bh", 107),
    HASSIUM("Hs", 108),
    MEITNERIUM("Mt", 109),
    DARMSTADTIUM("Ds", 110),
    ROENTGENIUM("Rg", 111),
    COPERNICIUM("Cn", 112),
    NIHONIUM("Nh", 113),
    FLEROVIUM("Fl", 114),
    MOSCOVIUM("Mc", 115),
    LIVERMORIUM("Lv", 116),
    TENNESSINE("Ts", 117),
    OGANESSON("Og", 118),

    // Isotopes of hydrogen, then the query and generic atoms (atomic number 0).
    DEUTERIUM("D", 1, 2, AtomNature.NATURAL),
    /**
     * Deuterium and tritium keep atomic number 1 like hydrogen and differ only by isotope, 2 and
     * 3; HYDROGEN itself gets isotope 0 from the two-argument constructor, not 1.
     */
    TRITIUM("T", 1, 3, AtomNature.NATURAL),
    /**
     * Every constant from here on has atomic number 0 and isotope 0, so those fields cannot tell
     * them apart; only the symbol and, partly, the nature do. Their non-NATURAL nature also sends
     * all table-backed getters to their fallbacks.
     */
    ANY_ATOM("A", 0, 0, AtomNature.QUERY),
    ANY_ATOM_WITH_H("AH", 0, 0, AtomNature.QUERY),
    ANY_HALOGEN("X", 0, 0, AtomNature.QUERY),
    ANY_HALOGEN_WITH_H("XH", 0, 0, AtomNature.QUERY),
    ANY_METAL("M", 0, 0, AtomNature.QUERY),
    ANY_METAL_WITH_H("MH", 0, 0, AtomNature.QUERY),
    HETERO_ATOM("Q", 0, 0, AtomNature.QUERY),
    HETERO_ATOM_WITH_H("QH", 0, 0, AtomNature.QUERY),
    GROUP_1("G1", 0, 0, AtomNature.QUERY),
    GROUP_2("G2", 0, 0, AtomNature.QUERY),
    GROUP_3("G3", 0, 0, AtomNature.QUERY),
    GROUP_4("G4", 0, 0, AtomNature.QUERY),
    GROUP_5("G5", 0, 0, AtomNature.QUERY),
    GROUP_6("G6", 0, 0, AtomNature.QUERY),
    GROUP_7("G7", 0, 0, AtomNature.QUERY),
    GROUP_8("G8", 0, 0, AtomNature.QUERY),
    GROUP_9("G9", 0, 0, AtomNature.QUERY),
    GROUP_10("G10", 0, 0, AtomNature.QUERY),
    GROUP_11("G11", 0, 0, AtomNature.QUERY),
    GROUP_12("G12", 0, 0, AtomNature.QUERY),
    GROUP_13("G13", 0, 0, AtomNature.QUERY),
    GROUP_14("G14", 0, 0, AtomNature.QUERY),
    GROUP_15("G15", 0, 0, AtomNature.QUERY),
    GROUP_16("G16", 0, 0, AtomNature.QUERY),
    GROUP_17("G17", 0, 0, AtomNature.QUERY),
    GROUP_18("G18", 0, 0, AtomNature.QUERY),
    LIST("L", 0, 0, AtomNature.LIST),
    RGROUP_ATOM("R", 0, 0, AtomNature.R_ATOM),
    RGROUP_ATTACHMENTPOINT("_AP", 0, 0, AtomNature.ATTACHMENT_POINT),
    HOMOLOGY_GROUP("HG", 0, 0, AtomNature.HOMOLOGY_GROUP),
    /**
     * Six constants share the PSEUDO nature, so code that switches on nature treats them all
     * alike.
     */
    STAR_ATOM("*", 0, 0, AtomNature.PSEUDO),
    PSEUDO_ATOM("Pseudo", 0, 0, AtomNature.PSEUDO),
    SUPERATOM("Superatom", 0, 0, AtomNature.PSEUDO),
    AMINOACID("AminoAcid", 0, 0, AtomNature.PSEUDO),
    MODIFICATION_ATOM("Mod", 0, 0, AtomNature.PSEUDO),
    POLYMER_ATOM("Pol", 0, 0, AtomNature.PSEUDO);

    private final String symbol;
    private final int atomicNumber;
    /**
     * Matches the constructor argument: 0 for every constant except DEUTERIUM (2) and TRITIUM (3).
     */
    private final int isotope;
    private final AtomNature atomNature;

    /**
     * Defaults isotope to 0 and nature to NATURAL, which is what lets tableEntry look these
     * constants up.
     */
    ElementEnum(final String symbol, final int atomicNumber) {
        this(symbol, atomicNumber, 0, AtomNature.NATURAL);
    }

    ElementEnum(final String symbol, final int atomicNumber, final int isotope, final AtomNature atomNature) {
        this.symbol = symbol;
        this.atomicNumber = atomicNumber;
        this.isotope = isotope;
        this.atomNature = atomNature;
    }

    /**
     * The lookup runs anew on every getter call; nothing is cached here. An empty result, whether
     * from a non-NATURAL nature or a symbol missing from the table, is what triggers each getter's
     * fallback.
     */
    private Optional<Element> tableEntry() {
        // The table is searched by symbol, so D and T find their own isotope entries.
        return atomNature == AtomNature.NATURAL ? PeriodicTable.forSymbol(symbol) : Optional.empty();
    }

    @Override
    public String getSymbol() {
        return symbol;
    }

    @Override
    public String getName() {
        // Falls back to the constant name, so HETERO_ATOM.getName() returns "HETERO_ATOM" rather
        // than a readable element name.
        return tableEntry().map(Element::getName).orElse(name());
    }

    @Override
    public int getAtomicNumber() {
        return atomicNumber;
    }

    @Override
    public int getIsotope() {
        return isotope;
    }

    @Override
    public int[] getPossibleValences() {
        // orElse evaluates new int[0] on every call, even when the table supplies the valences; an
        // empty array means no valence data.
        return tableEntry().map(Element::getPossibleValences).orElse(new int[0]);
    }

    @Override
    public int getPreferredValence() {
        return tableEntry().map(Element::getPreferredValence).orElse(0);
    }

    @Override
    public AtomNature getAtomNature() {
        return atomNature;
    }

    @Override
    public double getAtomicWeight() {
        // Query and generic constants weigh 0.0, so they add nothing to any weight summed over
        // atoms.
        return tableEntry().map(Element::getAtomicWeight).orElse(0.0);
    }
}
