/*
 * Defines a fixed catalogue of test-set features, where each constant pairs an identifier with a
 * free-text description of the structure or drawing that a test input is expected to hold. The
 * only state is one description string per constant, stored in a final field when the enum class
 * is initialised; getDescription hands that string back unchanged. Callers pick a feature either
 * directly as a constant or by name through the enum's built-in valueOf and values, so the
 * identifiers, not the texts, are the lookup keys. Most descriptions open with a bracketed
 * category tag such as [Query] or [SGroup], which exists only as part of the text.
 */
package com.beldetia.noam.testsets.features;

/**
 * Constants take their ordinal from their position in this list, so ABBREVIATION_NAMES has ordinal
 * 0 and AGENT has ordinal 1. Inserting, removing or moving a constant shifts the ordinals of all
 * later constants and changes the order of values() and of compareTo. Renaming a constant changes
 * what name() returns and what valueOf accepts. Any stored name or switch label that refers to the
 * old identifier then no longer matches.
 */
public enum Features {
    /**
     * The description is the single constructor argument, and the category tag is plain text
     * inside it, not a separate field. Code that wants the category has to read the leading
     * bracket out of the string. A constant whose text starts without a bracket, such as AGENT's
     * neighbour ALIAS, has no tag to read.
     */
    ABBREVIATION_NAMES("[Display] A superatom-sgroup with left-name and right-name (these are treated as graphical properties of the group)."),
    AGENT("[Reaction] From Cyclohexane, cyclohexanamine can be created by adding Nitrogen as an agent."),
    ALIAS("Atom alias. A single atom with alias text ('Alias')"),
    ALL_ELEMENTS("The first 109 atoms from the periodic table."),
    AMINO_ACIDS("The file contains 24 amino-acids to be imported as superatoms."),
    /**
     * The escaped quotes become ordinary double-quote characters in the stored string, so
     * getDescription returns the text with any-bond between real quote marks and no backslashes in
     * it.
     */
    ANY_BOND("Simple molecule containing only two carbon atoms bonded by an \"any-bond\"."),
    AMINO_ACID_WITH_LEAVING_GROUPS("[SGroup] The file contains an amino-acid with leaving groups"),
    AROMATIC_BOND("Aromatic bond. Simple molecule containing only two carbon atoms bounding with an aromatic bond."),
    ATOM_COLOR("[Display] A simple molecule with two atoms. The atom color is set individually on both."),
    ATOM_COORDINATE("[Graphical] A single carbon atom to check its coordinates."),
    ATOM_COORDINATE_SCIENTIFIC("[Graphical] A single carbon atom to check its coordinates. These coordinates are given in scientific notation."),
    ATOM_FONT("[Display] A simple molecule with one atom. The atom font is set individually on the atom (vs using the default atom font)."),
    ATOM_FONT_DEFAULT("[Display] A simple molecule with one atom. The atom font is set individually on the atom (vs using the default atom font)."),
    /**
     * The quoted word in this text and in ATOM_RETENTION is the property value the test input is
     * meant to carry. Keep it inside escaped quotes so the literal stays one string.
     */
    ATOM_INVERSION("[Query] An atom holding a Reaction Stereo property of value \"Inversion\""),
    ATOM_LINKNODE("A C-N-C chain, where the N has a multiplier of 1-45."),
    ATOM_MAPPING("A one-atom molecule with the atom-map of 1 on the atom."),
    ATOM_EXTRA_PROPERTIES("Extra property on a carbon atom."),
    ATOM_RETENTION("[Query] An atom holding a Reaction Stereo property of value \"Retention\""),
    ATOMLIST("[Query] Atom list. Atom list and notList query features"),
    ATTACHED_DATA_ON_SUPERATOM_SGROUP("[SGroup] Acetic acid molecule with a data-sgroup. The target of the attached data is the carboxyl-group (COOH), which is defined as a separate substructure group."),
    ATTACHMENT_POINT_ORDER("[SGroup] A superatomSgroup with 3 attachment points. The attachment order is set in the file and is different from the order of appearance."),
    BOLD_BOND("Bold bond. Simple molecule containing only two carbon atoms bounding with a single bold bond."),
    BOND_ALIGNMENT("[Display] A simple C5H4 molecule with double bonds having bond-alignment properties."),
    BOND_COLOR("[Display] Two carbon atoms connected with a bond, which is colored to yellow."),
    BOND_STEREO_CARE("[Query] A chain of four atoms, the bond in the middle is a double bond with a query property for stereo care."),
    BOND_THICKNESS("Two carbon atoms connected with a bond, that has a set thickness of 3 pts"),
    BOND_THICKNESS_DEFAULT("Two carbon atoms connected with a bond. Bond thickness is not set on this bond. The default bond-thickness value is set to be 3pts."),
    BRANCH("A carbon chain with branch(es)."),
    CARBON("A sole carbon atom."),
    CHANGE_QUERY_PROPERTY("[Query] The bond in the file is marked with a reacting center query property of change"),
    CHARGE("Atomic charge. Different atoms with different charge values."),
    CHARGE_ANGLE("[Display] Charge angle. Single atom with a charge which is shown according to the angle set."),
    /**
     * Descriptions are free text and are not checked against the identifier, so the molecule named
     * here is meaningful only to whoever reads the text. Nothing in this enum uses it.
     */
    CHIRAL_FLAG("[Query] (S)amino(sulfanyl)methanol molecule. The absolute flag (query) is placed on the molecule."),
    COMPONENT_ORDERED_SQR("[SGroup] A carbon chain as a component-sgroup with component-order on it. Brackes are square."),
    COMPONENT_UNORDERED_RND("[SGroup] A carbon chain as a component-sgroup with no component-order on it. Brackes are round."),
    COMPONENT_UNORDERED_SQR("[SGroup] A carbon chain as a component-sgroup with no component-order on it. Brackes are square."),
    COORDINATE_BOND("An N->H coordinate bond."),
    /**
     * The copolymer, crosslink, graft and modification groups below declare sibling constants that
     * share a base structure. They differ only in name suffix and in the repetition pattern and
     * bracket shape their descriptions state. Adding a new variant means adding a new constant
     * with its own text, because there is no parameter for these properties.
     */
    COPOLYMER_ALTERNATING("[SGroup] A Styrene-acrylonitrile resin copolymer."),
    COPOLYMER_ALTERNATING_EITHER_OR_UNKNOWN("[SGroup] A Styrene-acrylonitrile resin copolymer. Repetition pattern is either-or-unknown"),
    COPOLYMER_ALTERNATING_HEAD_TO_HEAD("[SGroup] A Styrene-acrylonitrile resin copolymer. Repetition pattern is head-to-head"),
    COPOLYMER_ALTERNATING_ROUND("[SGroup] A Styrene-acrylonitrile resin copolymer. It is surrounded by round brackets."),
    CROSSLINK_EITHER_UNKNOWN_SQUARE("[SGroup] Two carbon chains crosslinked with a chain of two sulfurs to form a crosslink-sgroup. Repetition pattern is either-or-unknown"),
    CROSSLINK_HEAD_TO_HEAD_SQUARE("[SGroup] Two carbon chains crosslinked with a chain of two sulfurs to form a crosslink-sgroup. Repetition pattern is head-to-head"),
    CROSSLINK_HEAD_TO_TAIL_ROUND("[SGroup] Two carbon chains crosslinked with a chain of two sulfurs to form a crosslink-sgroup. This sgroup is surrounded with round brackets"),
    CROSSLINK_HEAD_TO_TAIL_SQUARE("[SGroup] Two carbon chains crosslinked with a chain of two sulfurs to form a crosslink-sgroup"),
    CUSTOM_SYMBOL("One atom molecule. The atom symbol is an irregular one, therefore it should appear as an alias or extra-label."),
    DATA_SGROUP_ACETIC_ACID("[SGroup] Acetic acid molecule having a data-sgroup (context: the whole fragment) with default properties."),
    DATA_SGROUP_ACETIC_ACID_RELATIVE("[SGroup] Acetic acid molecule having a data-sgroup (context: the whole fragment) with relative placement."),
    DATA_SGROUP_SINGLE_ATOM("[SGroup] A single carbon atom grouped to a data-sgroup (context: atom)."),
    DATA_SGROUP_SINGLE_BOND("[SGroup] Ethane molecule grouped to a data-sgroup (context: bond)."),
    /**
     * DEUTERIUM and DEUTERIUM_AS_HYDROGEN_ISOTOPE, like the two tritium constants further down,
     * describe the same isotope in two different input encodings. They are separate constants so
     * that each encoding can be selected on its own.
     */
    DEUTERIUM("Special isotope: Deuterium."),
    DEUTERIUM_AS_HYDROGEN_ISOTOPE("The special isotope, Deuterium, but created as a Hydrogen with isotope number 2."),
    DISTANCE("Two Carbon atoms attached with a bond to check their distance."),
    /**
     * This text describes a document with no structure in it. A feature's description can
     * therefore be about document-level properties rather than atoms or bonds.
     */
    DOCUMENT_FONT("[Display] Empty document with Font type and size set (14pt Lucida Sans Unicode)."),
    DOCUMENT_TITLE("The contained structure is not important (it is a sole carbon atom), but the resulting document should carry \"Methane\" in its title-property."),
    DOUBLE_BOND("Double bond. Simple molecule containing only two carbon atoms bounding with a double bond."),
    ENHANCED_STEREO("The document contains enhanced strereo property for each stereo center and each has a different value (and1, or1, abs)"),
    FORMATTED_ALIAS("[Display] Formatted alias for atom. A single atom with alias text ('FormattedAliasLabel') that has formatting properties"),
    FORMATTED_SUPERATOM_SGROUP("[SGroup] Sulfinic acid represented as a superatom sgroup with a formatted label"),
    /**
     * The hyphens in the molecule name in this and the next literal are a non-ASCII hyphen
     * character, not the ASCII minus. The source file must be compiled with an encoding that reads
     * that character correctly. Otherwise the stored description differs from what is shown here.
     */
    GENERIC_ROUND("[SGroup] 2‐methylpropan‐1‐amine molecule as a generic sgroup surrounded with round brackets"),
    GENERIC_SQUARE("[SGroup] 2‐methylpropan‐1‐amine molecule as a generic sgroup"),
    GRAFT_EU_SQR("[SGroup] A carbon chain as a graft-sgroup. Repetition pattern is either-or-unknown, brackets are square."),
    GRAFT_HH_SQR("[SGroup] A carbon chain as a graft-sgroup. Repetition pattern is head-to-head, brackets are square."),
    GRAFT_HT_RND("[SGroup] A carbon chain as a graft-sgroup. Repetition pattern is head-to-tail, brackets are round."),
    GRAFT_HT_SQR("[SGroup] A carbon chain as a graft-sgroup. Repetition pattern is head-to-tail, brackets are square."),
    /**
     * Constants tagged [Graphical] from here to the textbox entries describe inputs made only of
     * drawn shapes. Their names follow a base-shape plus WITH_ property pattern, for example
     * GRAPHICAL_CIRCLE, GRAPHICAL_CIRCLE_WITH_COLOR and GRAPHICAL_CIRCLE_WITH_FILL_COLOR. Keep
     * that pattern when adding a shape variant so that related constants stay grouped by name.
     */
    GRAPHICAL_ARROW("[Graphical] The file contains no chemical information, just a drawn arrow."),
    GRAPHICAL_ARROW_HEAD_TYPES("[Graphical] The file contains no chemical information, but 11 graphical arrows with all the possible head-types from SKC."),
    GRAPHICAL_ARROW_TYPES("[Graphical] The file contains no chemical information, just 12 drawn arrows with different types."),
    GRAPHICAL_ARROW_WITH_COLOR("[Graphical] The file contains no chemical information, just a drawn, red arrow."),
    GRAPHICAL_ARROW_WITH_HEAD_AND_TAIL("[Graphical] The file contains no chemical information, just a drawn, bidirectional arrow."),
    GRAPHICAL_ARROW_WITH_MODIFIED_HEAD_SIZE("[Graphical] The file contains no chemical information, just a drawn arrow, with a different head-size, than other graphical-arrow features."),
    GRAPHICAL_ARROW_WITH_THICKNESS("[Graphical] The file contains no chemical information, just a drawn arrow with a set line-thickness value."),
    GRAPHICAL_BRACKET_BRACES("[Graphical] The file contains no chemical information, just a pair of \"brace\" style (\"{\" and \"}\") brackets"),
    GRAPHICAL_BRACKET_CHEVRONS("[Graphical] The file contains no chemical information, just a pair of \"chevron\" style (\"<\" and \">\") brackets"),
    GRAPHICAL_BRACKET_ROUNDED("[Graphical] The file contains no chemical information, just a pair of \"rounded\" (\"(\" and \")\") brackets"),
    GRAPHICAL_BRACKET_SQUARE("[Graphical] The file contains no chemical information, just a pair of \"square\" (\"[\" and \"]\") brackets"),
    GRAPHICAL_CIRCLE("[Graphical] The file contains no chemical information, just a drawn circle."),
    GRAPHICAL_CIRCLE_WITH_COLOR("[Graphical] The file contains no chemical information, just a drawn, red circle."),
    GRAPHICAL_CIRCLE_WITH_FILL_COLOR("[Graphical] The file contains no chemical information, just a drawn, red-filled circle."),
    GRAPHICAL_CIRCLE_WITH_STYLE("[Graphical] The file contains no chemical information, just a drawn circle, drawn with dashed line."),
    GRAPHICAL_CIRCLE_WITH_THICKNESS("[Graphical] The file contains no chemical information, just a drawn circle with a set line-thickness value."),
    GRAPHICAL_CIRCLE_WITH_TRANSPARENT_FILL("[Graphical] The file contains no chemical information, just a drawn, transparent circle."),
    GRAPHICAL_ELLIPSE("[Graphical] The file contains no chemical information, just a drawn ellipse."),
    GRAPHICAL_LINE("[Graphical] The file contains no chemical information, just a drawn line."),
    GRAPHICAL_LINE_WITH_COLOR("[Graphical] The file contains no chemical information, just a drawn, red line."),
    GRAPHICAL_LINE_WITH_STYLE("[Graphical] The file contains no chemical information, just a drawn, dashed line."),
    GRAPHICAL_LINE_WITH_THICKNESS("[Graphical] The file contains no chemical information, just a drawn line with a set line-thickness value."),
    GRAPHICAL_POLYGON("[Graphical] The file contains no chemical information, just a drawn polygon."),
    GRAPHICAL_RECTANGLE("[Graphical] The file contains no chemical information, just a drawn rectangle."),
    GRAPHICAL_RECTANGLE_WITH_COLOR("[Graphical] The file contains no chemical information, just a drawn, red rectangle."),
    GRAPHICAL_RECTANGLE_WITH_FILL_COLOR("[Graphical] The file contains no chemical information, just a drawn, red-filled rectangle."),
    GRAPHICAL_RECTANGLE_WITH_STYLE("[Graphical] The file contains no chemical information, just a drawn rectangle with dotted line."),
    GRAPHICAL_RECTANGLE_WITH_THICKNESS("[Graphical] The file contains no chemical information, just a drawn rectangle with a set line-thickness value."),
    GRAPHICAL_RECTANGLE_WITH_TRANSPARENT_FILL("[Graphical] The file contains no chemical information, just a drawn, transparent rectangle."),
    GRAPHICAL_ROUNDED_RECTANGLE("[Graphical] The file contains no chemical information, just a drawn rectangle with rounded corners."),
    GRAPHICAL_ROUNDED_RECTANGLE_WITH_COLOR("[Graphical] The file contains no chemical information, just a drawn, red rectangle with rounded corners."),
    GRAPHICAL_ROUNDED_RECTANGLE_WITH_FILL_COLOR("[Graphical] The file contains no chemical information, just a drawn, red-filled rectangle with rounded corners."),
    GRAPHICAL_ROUNDED_RECTANGLE_WITH_STYLE("[Graphical] The file contains no chemical information, just a drawn rectangle with rounded corners, drawn with dash-dotted line."),
    GRAPHICAL_ROUNDED_RECTANGLE_WITH_THICKNESS("[Graphical] The file contains no chemical information, just a drawn rectangle with rounded corners and with a set line-thickness value."),
    GRAPHICAL_ROUNDED_RECTANGLE_WITH_TRANSPARENT_FILL("[Graphical] The file contains no chemical information, just a drawn, transparent rectangle with rounded corners."),
    GRAPHICAL_SPLINE("[Graphical] The file contains no chemical information, just a drawn spline (polyline)."),
    GRAPHICAL_TEXTBOX("[Graphical] The file contains no chemical information, just a textbox with a word in it."),
    GRAPHICAL_TEXTBOX_FORMATTED("[Graphical] The file contains no chemical information, just a textbox with a word in it and text-formatting for the whole word."),
    GRAPHICAL_TEXTBOX_FORMATTED_SECTIONS("[Graphical] The file contains no chemical information, just a textbox with a word in it, but different sections of the word carry different text-formattings."),
    GRAPHICAL_TEXTBOX_FORMULA("[Graphical] The file contains no chemical information, just a textbox with a formula in it."),
    GRAPHICAL_TEXTBOX_FORMULA_SECTION("[Graphical] The file contains no chemical information, just a textbox with some sections, from which one is marked as formula."),
    GUI_PROPERTIES("[Display] Gui properties for display options."),
    HASHED_BOND("Hashed bond. Simple molecule containing only two carbon atoms bounding with a single hashed bond."),
    /**
     * The homology constants carry no tag. The property values listed in their texts, such as the
     * size codes, are part of the description only and are not exposed as separate data by this
     * enum.
     */
    HOMOLOGY_GROUPS("The file contains the format-specific homology group atoms (skc: 30 atoms aka belstein generics; vmn: 18 atoms)"),
    HOMOLOGY_WITH_RING_TYPE("Two Carboaryl homologies with ring type property. One is Monocyclic(MON), the other is Multicyclic(FU)."),
    HOMOLOGY_WITH_SIZE("7 Alkyl homologies with size property. The values are: LO, MID, HI, LO/MID, MID/HI, LO/HI, LO/MID/HI. (LO is C1-6, MID is C7-10, HI is C11-)"),
    HOMOLOGY_WITH_SATURATION("Two Carboalicyclyl homologies with saturation property. One is Saturated(SAT), the other is Unsaturated(UNS)."),
    HOMOLOGY_WITH_BRANCHING("Two Alkyl homologies with branching property. One is Branched(BRA), the other is Straight(STR)."),
    HOMOLOGY_WITH_TEXTNOTES("Two Alkyl homologies with extra textnotes property. One with C1-6 the other with NR1."),
    HOMOLOGY_WITH_DTCOUNT("Four Alkyl homologies with deuterium and tritium count property. One is D1T2, an other one is D18T239, an other one is D1-2T2 and the last one is D2T1-2."),
    /**
     * The number in this text, the explicit hydrogen count of four, is descriptive. No member of
     * the enum holds it as a value.
     */
    IMPLICIT_HYDROGEN_COUNT("Methane molecule with the implicit-hydrogen-count of the Carbon atom (=4) is explicitly appearing in the input file."),
    IN_CHAIN_TOPOLOGY_QUERY_PROPERTY("[Query] The bond in the file is marked with being part of a chain"),
    IN_RING_TOPOLOGY_QUERY_PROPERTY("[Query] The bond in the file is marked with being part of a ring"),
    ISOTOPE("Atomic mass. Different atoms with different isotope value."),
    LINKATOM("Linkatom."),
    LONEPAIRS("Lone-pair position. There are 2 pairs of electrons with position given"),
    MAKE_AND_CHANGE_QUERY_PROPERTY("[Query] The bond in the file is marked with a reacting center query property of make-and-change"),
    MAKE_OR_BREAK_QUERY_PROPERTY("[Query] The bond in the file is marked with a reacting center query property of make-or-break"),
    MER("[SGroup] A Styrene molecule in mer form. (i.e. a building block for for polymers after polymerization)"),
    MER_ROUND("[SGroup] A Styrene molecule in mer form. (i.e. a building block for for polymers after polymerization) It is surrounded by round brackets."),
    MODIFICATION_ATOM("[Query] Query atom that represents a modification."),
    MODIFICATION_EU_SQR("[SGroup] A carbon chain as a modification-sgroup. Repetition pattern is either-or-unknown, brackets are square."),
    MODIFICATION_HH_SQR("[SGroup] A carbon chain as a modification-sgroup. Repetition pattern is head-to-head, brackets are square."),
    MODIFICATION_HT_RND("[SGroup] A carbon chain as a modification-sgroup. Repetition pattern is head-to-tail, brackets are round."),
    MODIFICATION_HT_SQR("[SGroup] A carbon chain as a modification-sgroup. Repetition pattern is head-to-tail, brackets are square."),
    MOLECULE_NAME("The contained structure is not important (it is a sole carbon atom), but the resulting molecule should carry \"Methane\" in its name-property."),
    MOLECULE_PROPERTY("An empty molecule with a defined property (string key with string value) on it."),
    MONOMER("[SGroup] An ethyl group as a monomer-sGroup to be used in polymerization to build up polyethylene."),
    MONOMER_ROUND_BRACKET("[SGroup] An ethyl group as a monomer-sGroup to be used in polymerization to build up polyethylene. It is surrounded by round brackets."),
    /**
     * NO_STRUCTURE and NO_STRUCTURE_IN_REACTION cover empty placeholder inputs. The words in
     * escaped quotes are the reading the text asks for, stored as literal characters.
     */
    NO_STRUCTURE("The document contains an empty (placeholder) molecule. Preferably the nature of this molecule should be read as \"No structure\""),
    NO_STRUCTURE_IN_REACTION("[Reaction] The document contains an unfinished (placeholder) reaction. One of the reagents and also the sole product should be read as \"No structure\" as they are only placeholder molecules"),
    NOT_CENTER_QUERY_PROPERTY("[Query] The bond in the file is marked with a reacting center query property of not-center"),
    PERIODIC_TABLE_GROUPS("[Query] There is a query atom in the file for each of the 18 periodic table groups (aka families)"),
    POLYMER_ATOM("[Query] Query atom that represents a polymer."),
    POSITION_VARIATION_BOND("Ethane with a variation bond that can connect to either Carbon atoms. (Resolution is Propane in both cases, but this is the simples possible position-variation structure)"),
    /**
     * The query-atom constants come in pairs, a base form and an _OR_HYDROGEN form, for the
     * any-atom, halogen, metal and hetero-atom cases. Each member of a pair is a distinct
     * constant, so code that needs both variants must name both.
     */
    QUERY_ANY_ATOM("[Query] Generic Query atom that represents an anyatom (Everything that is not a hydrogen)"),
    QUERY_ANY_ATOM_OR_HYDROGEN("[Query] Generic Query atom that represents an anyatom including H (Everything)"),
    QUERY_ANY_HALOGEN("[Query] Generic Query atom that can represents any halogens."),
    QUERY_ANY_HALOGEN_OR_HYDROGEN("[Query] Generic Query atom that can represents a halogen or a hydrogen."),
    QUERY_ANY_METAL("[Query] Generic Query atom that represents a metallic element (by the IUPAC convention)"),
    QUERY_ANY_METAL_OR_HYDROGEN("[Query] Generic Query atom that represents a metal or a hydrogen"),
    QUERY_HETERO_ATOM("[Query] Generic Query atom that represents a heteroatom (Everything that is not a hydrogen nor a carbon)"),
    QUERY_HETERO_ATOM_OR_HYDROGEN("[Query] Generic Query atom that represents a heteroatom or a hydrogen (Everything that is not a carbon)"),
    QUERY_PSEUDO_ATOM("[Query] Generic Query atom that represents a pseudo atom"),
    /**
     * Constants from here to the reaction entries carry the [RGroup] tag, but they are not
     * declared in strict name order. Code must not assume that values() yields them sorted by
     * name, and any grouping by tag has to come from the text.
     */
    R_ATOM("[RGroup] R Atom in a C-R molecule."),
    R_ATTACHMENT("[RGroup] A cyclohexane as an RGroup with one attachmentpoint."),
    R_ATTACHMENT_BOTH("[RGroup] A scaffold with an RGroup, having two attachment points, and an Rgroup definition. Each Rgorup definition alternative holds one atom bonding to both attachment points."),
    R_LIGAND_ORDER("[RGroup] An R grop with two attachment points. The scaffold is empty."),
    R_LIGAND_ORDER_WITH_SCAFFOLD("[RGroup] An R group with two attachment points. The scaffold has two r-group attachment points."),
    R_LOGIC("[RGroup] A cyclohexane as an RGroup (no scaffold), having a simple occurence-count rlogic."),
    R_LOGIC_IF_THEN("[RGroup] Two cyclohexanes as RGroups (no scaffold), having if-then rlogic on them."),
    R_LOGIC_REST_H("[RGroup] A cyclohexane as an RGroup (no scaffold), having no occurence-count, but a restH flag as rlogic."),
    R_GROUP("[RGroup] A cyclohexane as an RGroup."),
    R_GROUP_NESTED_DEFINITIONS("[RGroup] Scaffold molecule is R1-CH3, R1 is R2-C(H2), while R2 is CH3. A quite uncommon way to define propane (C3H8), but an obvious example of R-Group within an R-Group"),
    R_GROUP_WITH_MULTIPLE_DEFINITIONS_AND_MULTIPLE_ALTERNATIVES("[RGroup] A markush containing multiple R-groups in the scaffold, while the definitions of these R-groups contain multiple alternatives. Scaffold = R1-R2OOH, R1 = CH3 / CH3CH2, R2 = C / SO."),
    R_GROUP_WITH_SINGLE_DEFINITION_AND_MULTIPLE_ALTERNATIVES("[RGroup] Acetic-acid or propionic-acid given as R-group alternatives. The carboxyl group is in the scaffold, the R-group definition represents the carbon chain in the molecule "),
    RADICAL("Radical value. Different atoms with differet radical values."),
    RADICAL_AT_CUSTOM_POSITION("Radical position. The position of the electon is stored in the document."),
    REACTING_CENTER_QUERY_PROPERTY("[Query] The bond in the file is marked with a reacting center query property of reacting-center"),
    REACTION("[Reaction] Hydrochloric acid and sodium hydroxide produces kitchen salt and water"),
    /**
     * This description opens with two bracketed tags, [Reaction] followed by [RGroup]. A reader
     * that takes only the first bracket would see just Reaction, so category handling must allow
     * more than one tag.
     */
    REACTION_IN_MARKUSH_SCAFFOLD("[Reaction][RGroup] A reaction serves as the scaffold for a markush structure (a reactant and part of the product is an R-atom, that can be substituted by the same r-group)."),
    RING("Ring molecule (cyclohexane)."),
    RING_BOND_COUNT("[Query] Ring bond count. Multiple atoms with different ring bond query properties."),
    SATURATION("[Query] Saturation. Atoms marked as saturated or unsaturated."),
    SINGLE_BOND("Single bond. Simple molecule containing only two carbon atoms bounding with a single bond."),
    /**
     * The SRU constants share one repeated unit and differ in repetition label, pattern and
     * bracket shape as their texts state. Several of them sit out of strict name order, so the
     * position of a constant does not follow from its name.
     */
    SRU_RANGE_HEAD_TO_TAIL("[SGroup] SRU repeating-unit. A Carbon and 2 Hydrogens are repeated head-to-tail. Brackets are square and repetition label is 10-100."),
    SRU_K_HEAD_TO_TAIL("[SGroup] SRU repeating-unit. A Carbon and 2 Hydrogens are repeated head-to-tail. Brackets are square and repetition label is k."),
    SRU_N_EITHER_UNKNOWN("[SGroup] SRU repeating-unit. A Carbon and 2 Hydrogens are repeated. Repetition pattern is either-or-unknown, brackets are square and repetition label is n."),
    SRU_N_HEAD_TO_HEAD("[SGroup] SRU repeating-unit. A Carbon and 2 Hydrogens are repeated head-to-head. Brackets are square and repetition label is n."),
    SRU_N_HEAD_TO_TAIL("[SGroup] SRU repeating-unit. A Carbon and 2 Hydrogens are repeated head-to-tail. Brackets are square and repetition label is n."),
    SRU_N_HEAD_TO_TAIL_FLIP("[SGroup] A simple ladder-polymer with repetition pattern head-to-tail-flipped."),
    SRU_N_HEAD_TO_TAIL_ROUND_BRACKET("[SGroup] SRU repeating-unit. A Carbon and 2 Hydrogens are repeated head-to-tail. Brackets are round and repetition label is n."),
    STAR_QUERY_ATOM("[Query] Query atom that can represents anything (do not confuse with anyatom). It should be used to mark, that any terminal group can be connected at the atom's position in polymers."),
    /**
     * This text states that no stereo data is set, so this constant selects the default-behaviour
     * case rather than a stereo value. The constants that follow each name a specific stereo bond
     * or configuration.
     */
    STEREO_CENTER("No stereo information is set on the atoms of this molecule. It is verifying the default behavior."),
    STEREO_DOUBLE_BOND_CENTER_E("E/Z stereo example. E stereo configuration of this molecule."),
    STEREO_DOUBLE_BOND_CENTER_Z("E/Z stereo example. Z stereo configuration of this molecule."),
    STEREO_DOWN_BOND("Stereo down bond. Simple molecule containing only two carbon atoms bounding with a single down bond."),
    STEREO_UP_BOND("Stereo up bond. Simple molecule containing only two carbon atoms bounding with a single up bond."),
    STEREO_UP_OR_DOWN_BOND("Stereo up-or-down bond. Simple molecule containing only two carbon atoms bounding with a single up-or-down bond."),
    SUBSTITUTION("[Query] Substitution. Multiple atoms with different substitution query properties."),
    SUPERATOM_SGROUP("[SGroup] COOH represented as a superatom sgroup in a common acetic acid"),
    SUPERATOM_SGROUP_CONTRACTED("[SGroup] COOH represented as a superatom sgroup in a common acetic acid. Contracted sgroup."),
    SUPERATOM_SGROUP_WITH_MULTIPLE_AP("[SGroup] Sulfoxid represented as a superatom sgroup. It has 2 attachment points."),
    TRIPLE_BOND("Triple bond. Simple molecule containing only two carbon atoms bounding with a triple bond."),
    TRITIUM("Special isotope: Tritium."),
    TRITIUM_AS_HYDROGEN_ISOTOPE("The special isotope, Tritium, but created as a Hydrogen with isotope number 3."),
    /**
     * The valence of 5 is part of the description text only. Like the other numbers in these
     * literals, it is not parsed or stored as a number.
     */
    VALENCE("Valence. A Nitrogen atom with valence 5."),
    /**
     * The comma before the semicolon is allowed in Java after the last constant. A new constant
     * can be added here without changing the punctuation of this entry.
     */
    VALUE("Value atom. Originated(?) from ISIS/Desktop - not used in current products"),;

    /**
     * Assigned once per constant by the constructor and never reassigned. Because every constant
     * passes a non-null literal, this field is never null.
     */
    private final String description;
    /**
     * Enum constructors are implicitly private, so this one runs only for the constants declared
     * above, once each, when the enum class is initialised. No code can create other instances or
     * change a description after that.
     */
    Features(String description) {
        this.description = description;
    }

    /**
     * Returns the stored string as it is, the same instance on every call for a given constant.
     * For example, CARBON gives the text about a sole carbon atom. To look up a description by
     * identifier, combine this with valueOf. valueOf throws IllegalArgumentException for an
     * unknown name and NullPointerException for null, before this method is reached.
     */
    public String getDescription() {
        return description;
    }
}
