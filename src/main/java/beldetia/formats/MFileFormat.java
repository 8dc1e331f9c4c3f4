/*
 * Defines each built-in molecule file format as a constant that pairs its names and extensions
 * with factories for a record reader, an import module, an export module and a recognizer, plus
 * recognition priorities and flag bits. Each constant comes from a builder chain that starts with
 * the shared resource bundle and the format's names. The factories are method references on lazy
 * service holders shared across constants. The create methods call a factory only when it is
 * present and return null otherwise. They turn any other failure, ServiceConfigurationError
 * included, into the format's own exception type, with the main name in the message.
 */
package beldetia.formats;

import beldetia.common.util.LazyService;
import beldetia.common.util.LazyService.WhenNotFound;
import beldetia.formats.factory.MRecordReaderFactory;
import beldetia.formats.factory.MolExportModuleFactory;
import beldetia.formats.factory.MolImportModuleFactory;
import beldetia.formats.factory.RecognizerFactory;
import beldetia.formats.recognizer.AbbrevGroupRecognizerInternal;
import beldetia.formats.recognizer.Base64Recognizer;
import beldetia.formats.recognizer.CDXMLRecognizer;
import beldetia.formats.recognizer.CMLRecognizer;
import beldetia.formats.recognizer.CubeRecognizerInternal;
import beldetia.formats.recognizer.CxonRecognizer;
import beldetia.formats.recognizer.GaussianOutputRecognizer;
import beldetia.formats.recognizer.MDLRecognizer;
import beldetia.formats.recognizer.Mol2Recognizer;
import beldetia.formats.recognizer.PDBRecognizerInternal;
import beldetia.formats.recognizer.PeptideRecognizerInternal;
import beldetia.formats.recognizer.Recognizer;
import beldetia.formats.recognizer.SmilesRecognizerInternal;
import beldetia.formats.recognizer.XYZRecognizer;
import beldetia.formats.service.AccordService;
import beldetia.formats.service.CdxService;
import beldetia.formats.service.CsvService;
import beldetia.formats.service.CxonService;
import beldetia.formats.service.D2SService;
import beldetia.formats.service.GaussianService;
import beldetia.formats.service.ImageService;
import beldetia.formats.service.InchiService;
import beldetia.formats.service.MdlService;
import beldetia.formats.service.MrvService;
import beldetia.formats.service.NameService;
import beldetia.formats.service.PDBService;
import beldetia.formats.service.PeptideService;
import beldetia.formats.service.SkcService;
import beldetia.formats.service.SmilesService;
import beldetia.formats.service.TriposService;
import beldetia.formats.service.VectorImageService;
import beldetia.formats.service.VmnService;
import beldetia.marvin.io.MRecordReader;
import beldetia.marvin.io.MolExportModule;
import beldetia.marvin.io.MolImportModule;

import com.beldetia.common.annotations.PublicApi;

import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.ServiceConfigurationError;

/**
 * Describes a molecule file format: its names, file name extensions, and the factories of its
 * record reader, import module, export module and recognizer. The built-in formats are the
 * constants of this class; {@link MFileFormatUtil} looks them up.
 * <p>
 * The modules of a format come from the implementation of its {@code beldetia.formats.service}
 * interface, found with {@link java.util.ServiceLoader} when a module is first created. A format
 * whose service has no implementation on the class path is listed, but creating its modules fails.
 */
@PublicApi
public final class MFileFormat {

    /** Flag: the format holds chemical structures (not a wrapper like gzip or base64). */
    public static final long F_MOLECULE = 1L;
    /** Flag: the export result is binary data. */
    public static final long F_BINARY = 8L;
    /** Flag: the export result is an image object. */
    public static final long F_IMAGE = 16L;

    /**
     * Text structure formats carry only F_MOLECULE (value 1); most constants below use it as their
     * flags.
     */
    private static final long T = F_MOLECULE;
    /**
     * Binary structure formats: 1 | 8 = 9, so isFlagSet(F_BINARY) gives 9 & 8 = 8, true, while
     * isFlagSet(F_IMAGE) gives 9 & 16 = 0, false.
     */
    private static final long B = F_MOLECULE | F_BINARY;

    /**
     * Loaded once when the class initializes and handed to every builder with the format's names;
     * if the bundle is missing, getBundle throws MissingResourceException and the class fails to
     * initialize, so none of the constants becomes usable.
     */
    private static final ResourceBundle RC = ResourceBundle.getBundle("beldetia.formats.MFileFormatDescriptions");

    /**
     * One holder per service interface, shared by every format whose factories call that service:
     * MDL alone backs MOL, SDF, RXN, RDF and all the cs and V2/V3 variants, so a missing
     * MdlService implementation affects all of them together.
     */
    private static final LazyService<MdlService> MDL = service(MdlService.class);
    private static final LazyService<MrvService> MRV_S = service(MrvService.class);
    private static final LazyService<CxonService> CXON_S = service(CxonService.class);
    private static final LazyService<SmilesService> SMILES_S = service(SmilesService.class);
    private static final LazyService<InchiService> INCHI_S = service(InchiService.class);
    private static final LazyService<PeptideService> PEPTIDE_S = service(PeptideService.class);
    private static final LazyService<SkcService> SKC_S = service(SkcService.class);
    private static final LazyService<CdxService> CDX_S = service(CdxService.class);
    private static final LazyService<TriposService> TRIPOS_S = service(TriposService.class);
    private static final LazyService<PDBService> PDB_S = service(PDBService.class);
    private static final LazyService<GaussianService> GAUSSIAN_S = service(GaussianService.class);
    private static final LazyService<ImageService> IMAGE_S = service(ImageService.class);
    private static final LazyService<VectorImageService> VECTOR_S = service(VectorImageService.class);
    private static final LazyService<D2SService> D2S_S = service(D2SService.class);
    private static final LazyService<AccordService> ACCORD_S = service(AccordService.class);
    private static final LazyService<VmnService> VMN_S = service(VmnService.class);
    private static final LazyService<NameService> NAME_S = service(NameService.class);
    private static final LazyService<CsvService> CSV_S = service(CsvService.class);

    /**
     * Priorities reported by MOL's recognizer for each MDL-family name: sdf 42 beats rxn 41, which
     * beats mol 40 and rgf 39, and the cs names sit far below at 9 or 10. Map.of accepts at most
     * ten pairs, the number used here, and throws on a duplicate key, which would fail class
     * initialization.
     */
    private static final Map<String, Integer> MDL_PRIORITIES = Map.of(
            "mol", 40, "mol:V3", 40, "rgf", 39, "sdf", 42, "sdf:V3", 42,
            "rxn", 41, "rxn:V3", 41, "csmol", 10, "csmdl", 9, "cssdf", 10);

    /**
     * This form of priority takes a map keyed by format name; CML uses the same CMLRecognizer, so
     * content detected as both gets mrv at 60 over cml at 50.
     */
    public static final MFileFormat MRV = InternalMFileFormatBuilderApi.buildInternal(RC, "mrv")
            .extensions("mrv")
            .recordReader(MRV_S, MrvService::createCmlRecordReader)
            .importer(MRV_S, MrvService::createMrvImport)
            .exporter(MRV_S, MrvService::createMrvExport)
            .recognizer(CMLRecognizer::new).priority(Map.of("mrv", 60))
            .flags(T);

    /**
     * A single int priority instead of a per-name map; at 60 it ties with mrv for the highest
     * value in this class.
     */
    public static final MFileFormat CXON = InternalMFileFormatBuilderApi.buildInternal(RC, "cxon")
            .extensions("cxon")
            .recordReader(CXON_S, CxonService::createCxonRecordReader)
            .importer(CXON_S, CxonService::createCxonImport)
            .exporter(CXON_S, CxonService::createCxonExport)
            .recognizer(CxonRecognizer::new).priority(60)
            .flags(T);

    /**
     * Shares SmilesRecognizerInternal with CXSMARTS, SMILES and SMARTS, and the four are told
     * apart only by priority: 21 for cxsmiles, 20 for smiles, 15 for smarts and 14 for cxsmarts.
     */
    public static final MFileFormat CXSMILES = InternalMFileFormatBuilderApi.buildInternal(RC, "cxsmiles")
            .extensions("cxsmiles", "cxsmi")
            .recordReader(SMILES_S, SmilesService::createSmilesRecordReader)
            .importer(SMILES_S, SmilesService::createCxsmilesImport)
            .exporter(SMILES_S, SmilesService::createCxsmilesExport)
            .recognizer(SmilesRecognizerInternal::new).priority(21)
            .flags(T);

    /**
     * Reuses the CXSMILES record reader, importer and exporter factories; only the name, extension
     * and lower priority differ.
     */
    public static final MFileFormat CXSMARTS = InternalMFileFormatBuilderApi.buildInternal(RC, "cxsmarts")
            .extensions("cxsmarts")
            .recordReader(SMILES_S, SmilesService::createSmilesRecordReader)
            .importer(SMILES_S, SmilesService::createCxsmilesImport)
            .exporter(SMILES_S, SmilesService::createCxsmilesExport)
            .recognizer(SmilesRecognizerInternal::new).priority(14)
            .flags(T);

    /**
     * Declares no file name extension; its recognizer ranks at 25, above every SMILES variant,
     * while reading and writing go through SmilesService.
     */
    public static final MFileFormat ABBREVGROUP = InternalMFileFormatBuilderApi.buildInternal(RC, "abbrevgroup")
            .extensions()
            .recordReader(SMILES_S, SmilesService::createSmilesRecordReader)
            .importer(SMILES_S, SmilesService::createAbbrevGroupImport)
            .exporter(SMILES_S, SmilesService::createAbbrevGroupExport)
            .recognizer(AbbrevGroupRecognizerInternal::new).priority(25)
            .flags(T);

    /**
     * Declared export-only with noImport, yet it keeps the MDL recognizer with a priority for its
     * own name, the same csmol 10 that MDL_PRIORITIES lists.
     */
    public static final MFileFormat CSMOL_OUT = InternalMFileFormatBuilderApi.buildInternal(RC, "csmol")
            .extensions()
            .noImport()
            .exporter(MDL, MdlService::createMolExport)
            .recognizer(MDLRecognizer::new).priority(Map.of("csmol", 10))
            .flags(T);

    /**
     * Same shape as CSMOL_OUT; csrxn at 10 appears only here, because MDL_PRIORITIES has no csrxn
     * entry.
     */
    public static final MFileFormat CSRXN_OUT = InternalMFileFormatBuilderApi.buildInternal(RC, "csrxn")
            .extensions()
            .noImport()
            .exporter(MDL, MdlService::createMolExport)
            .recognizer(MDLRecognizer::new).priority(Map.of("csrxn", 10))
            .flags(T);

    /**
     * Export counterpart for cssdf; its priority 10 repeats the cssdf entry of MDL_PRIORITIES.
     */
    public static final MFileFormat CSSDF_OUT = InternalMFileFormatBuilderApi.buildInternal(RC, "cssdf")
            .extensions()
            .noImport()
            .exporter(MDL, MdlService::createMolExport)
            .recognizer(MDLRecognizer::new).priority(Map.of("cssdf", 10))
            .flags(T);

    /**
     * Import-only mirror of the cs exporters: record reader and importer from MdlService,
     * noExport, and csmdl at 9, one below the others.
     */
    public static final MFileFormat CSMDL_IN = InternalMFileFormatBuilderApi.buildInternal(RC, "csmdl")
            .extensions()
            .recordReader(MDL, MdlService::createMolRecordReader)
            .importer(MDL, MdlService::createMolImport)
            .noExport()
            .recognizer(MDLRecognizer::new).priority(Map.of("csmdl", 9))
            .flags(T);

    /**
     * Unlike RDF it declares no extensions, but it reads through the same RDF record reader and
     * has no recognizer.
     */
    public static final MFileFormat CSRDF = InternalMFileFormatBuilderApi.buildInternal(RC, "csrdf")
            .extensions()
            .recordReader(MDL, MdlService::createRdfRecordReader)
            .importer(MDL, MdlService::createMolImport)
            .exporter(MDL, MdlService::createMolExport)
            .noRecognizer()
            .flags(T);

    /**
     * Two names: getName and toString give "mol", getNames gives both, and the .rgf extension is
     * listed on this constant too.
     */
    public static final MFileFormat MOL = InternalMFileFormatBuilderApi.buildInternal(RC, "mol", "rgf")
            .extensions("mol", "mdl", "rgf")
            .recordReader(MDL, MdlService::createMolRecordReader)
            .importer(MDL, MdlService::createMolImport)
            .exporter(MDL, MdlService::createMolExport)
            .recognizer(MDLRecognizer::new).priority(MDL_PRIORITIES)
            .flags(T);

    /**
     * MOL_V2_OUT, MOL_V3_OUT and RXN_V3_OUT, like the cs exporters, all point at
     * MdlService::createMolExport; these constants differ only in name.
     */
    public static final MFileFormat MOL_V2_OUT = InternalMFileFormatBuilderApi.buildInternal(RC, "mol:V2")
            .extensions()
            .noImport()
            .exporter(MDL, MdlService::createMolExport)
            .noRecognizer()
            .flags(T);

    public static final MFileFormat MOL_V3_OUT = InternalMFileFormatBuilderApi.buildInternal(RC, "mol:V3")
            .extensions()
            .noImport()
            .exporter(MDL, MdlService::createMolExport)
            .noRecognizer()
            .flags(T);

    /**
     * Its priority map repeats the rxn entries of MDL_PRIORITIES but is a separate map, so editing
     * one leaves the other unchanged.
     */
    public static final MFileFormat RXN = InternalMFileFormatBuilderApi.buildInternal(RC, "rxn")
            .extensions("rxn")
            .recordReader(MDL, MdlService::createMolRecordReader)
            .importer(MDL, MdlService::createMolImport)
            .exporter(MDL, MdlService::createMolExport)
            .recognizer(MDLRecognizer::new).priority(Map.of("rxn", 41, "rxn:V3", 41))
            .flags(T);

    public static final MFileFormat RXN_V3_OUT = InternalMFileFormatBuilderApi.buildInternal(RC, "rxn:V3")
            .extensions()
            .noImport()
            .exporter(MDL, MdlService::createMolExport)
            .noRecognizer()
            .flags(T);

    /**
     * Accepts sd as a second extension; its sdf entries at 42 are the highest of the MDL family.
     */
    public static final MFileFormat SDF = InternalMFileFormatBuilderApi.buildInternal(RC, "sdf")
            .extensions("sdf", "sd")
            .recordReader(MDL, MdlService::createMolRecordReader)
            .importer(MDL, MdlService::createMolImport)
            .exporter(MDL, MdlService::createMolExport)
            .recognizer(MDLRecognizer::new).priority(Map.of("sdf", 42, "sdf:V3", 42))
            .flags(T);

    /**
     * Reads records with the RDF reader but imports and exports each record through the same MDL
     * mol modules as MOL.
     */
    public static final MFileFormat RDF = InternalMFileFormatBuilderApi.buildInternal(RC, "rdf")
            .extensions("rdf", "rd")
            .recordReader(MDL, MdlService::createRdfRecordReader)
            .importer(MDL, MdlService::createMolImport)
            .exporter(MDL, MdlService::createMolExport)
            .noRecognizer()
            .flags(T);

    /**
     * SKC and CDX carry B (9), marking the export result as binary, and have no recognizer, unlike
     * CDXML, which is text with a recognizer at 2.
     */
    public static final MFileFormat SKC = InternalMFileFormatBuilderApi.buildInternal(RC, "skc")
            .extensions("skc")
            .recordReader(SKC_S, SkcService::createSkcRecordReader)
            .importer(SKC_S, SkcService::createSkcImport)
            .exporter(SKC_S, SkcService::createSkcExport)
            .noRecognizer()
            .flags(B);

    public static final MFileFormat CDX = InternalMFileFormatBuilderApi.buildInternal(RC, "cdx")
            .extensions("cdx")
            .recordReader(CDX_S, CdxService::createCdxRecordReader)
            .importer(CDX_S, CdxService::createCdxImport)
            .exporter(CDX_S, CdxService::createCdxExport)
            .noRecognizer()
            .flags(B);

    public static final MFileFormat CDXML = InternalMFileFormatBuilderApi.buildInternal(RC, "cdxml")
            .extensions("cdxml")
            .recordReader(CDX_S, CdxService::createCdxmlRecordReader)
            .importer(CDX_S, CdxService::createCdxmlImport)
            .exporter(CDX_S, CdxService::createCdxmlExport)
            .recognizer(CDXMLRecognizer::new).priority(2)
            .flags(T);

    /**
     * Uses the same MRV_S service, record reader and CMLRecognizer as MRV, but the cml importer
     * and exporter; the xml extension also maps here.
     */
    public static final MFileFormat CML = InternalMFileFormatBuilderApi.buildInternal(RC, "cml")
            .extensions("cml", "xml")
            .recordReader(MRV_S, MrvService::createCmlRecordReader)
            .importer(MRV_S, MrvService::createCmlImport)
            .exporter(MRV_S, MrvService::createCmlExport)
            .recognizer(CMLRecognizer::new).priority(Map.of("cml", 50))
            .flags(T);

    public static final MFileFormat SMILES = InternalMFileFormatBuilderApi.buildInternal(RC, "smiles")
            .extensions("smiles", "smi")
            .recordReader(SMILES_S, SmilesService::createSmilesRecordReader)
            .importer(SMILES_S, SmilesService::createSmilesImport)
            .exporter(SMILES_S, SmilesService::createSmilesExport)
            .recognizer(SmilesRecognizerInternal::new).priority(20)
            .flags(T);

    public static final MFileFormat SMARTS = InternalMFileFormatBuilderApi.buildInternal(RC, "smarts")
            .extensions("smarts", "sma")
            .recordReader(SMILES_S, SmilesService::createSmilesRecordReader)
            .importer(SMILES_S, SmilesService::createSmilesImport)
            .exporter(SMILES_S, SmilesService::createSmilesExport)
            .recognizer(SmilesRecognizerInternal::new).priority(15)
            .flags(T);

    /**
     * InChI can be read and written; INCHIKEY below uses the same service but is declared
     * export-only.
     */
    public static final MFileFormat INCHI = InternalMFileFormatBuilderApi.buildInternal(RC, "inchi")
            .extensions("inchi")
            .recordReader(INCHI_S, InchiService::createInchiRecordReader)
            .importer(INCHI_S, InchiService::createInchiImport)
            .exporter(INCHI_S, InchiService::createInchiExport)
            .noRecognizer()
            .flags(T);

    public static final MFileFormat INCHIKEY = InternalMFileFormatBuilderApi.buildInternal(RC, "inchikey")
            .extensions("inchikey")
            .noImport()
            .exporter(INCHI_S, InchiService::createInchikeyExport)
            .noRecognizer()
            .flags(T);

    /**
     * peptide:1 and peptide:3 are export names only; their recognition priorities live in
     * PEPTIDE_IN's map.
     */
    public static final MFileFormat PEPTIDE1_OUT = InternalMFileFormatBuilderApi.buildInternal(RC, "peptide:1")
            .extensions()
            .noImport()
            .exporter(PEPTIDE_S, PeptideService::createPeptideExport)
            .noRecognizer()
            .flags(T);

    public static final MFileFormat PEPTIDE3_OUT = InternalMFileFormatBuilderApi.buildInternal(RC, "peptide:3")
            .extensions()
            .noImport()
            .exporter(PEPTIDE_S, PeptideService::createPeptideExport)
            .noRecognizer()
            .flags(T);

    /**
     * Declares a null record reader, as RNA, DNA, ACCORD and NAME do; its recognizer reports three
     * names, and peptide:3 at 8 outranks peptide:1 at 5 and plain peptide at 4.
     */
    public static final MFileFormat PEPTIDE_IN = InternalMFileFormatBuilderApi.buildInternal(RC, "peptide")
            .extensions("pep")
            .recordReader(null)
            .importer(PEPTIDE_S, PeptideService::createPeptideImport)
            .exporter(PEPTIDE_S, PeptideService::createPeptideExport)
            .recognizer(PeptideRecognizerInternal::new).priority(Map.of("peptide", 4, "peptide:1", 5, "peptide:3", 8))
            .flags(T);

    /**
     * RNA and DNA use one nucleic acid importer, which FASTA_DNA and FASTA_RNA also use, and
     * declare no export and no recognizer.
     */
    public static final MFileFormat RNA = InternalMFileFormatBuilderApi.buildInternal(RC, "rna")
            .extensions()
            .recordReader(null)
            .importer(PEPTIDE_S, PeptideService::createNucleicAcidImport)
            .noExport().noRecognizer()
            .flags(T);

    public static final MFileFormat DNA = InternalMFileFormatBuilderApi.buildInternal(RC, "dna")
            .extensions()
            .recordReader(null)
            .importer(PEPTIDE_S, PeptideService::createNucleicAcidImport)
            .noExport().noRecognizer()
            .flags(T);

    /**
     * MOL2, PDB, XYZ and the Gaussian output all rank at 30, with the cube format one above at 31.
     */
    public static final MFileFormat MOL2 = InternalMFileFormatBuilderApi.buildInternal(RC, "mol2")
            .extensions("mol2")
            .recordReader(TRIPOS_S, TriposService::createMol2RecordReader)
            .importer(TRIPOS_S, TriposService::createMol2Import)
            .exporter(TRIPOS_S, TriposService::createMol2Export)
            .recognizer(Mol2Recognizer::new).priority(30)
            .flags(T);

    /**
     * Same service as MOL2 with SYBYL-specific factories; declares no extension and no recognizer.
     */
    public static final MFileFormat SYBYLMOL = InternalMFileFormatBuilderApi.buildInternal(RC, "sybyl")
            .extensions()
            .recordReader(TRIPOS_S, TriposService::createSybylRecordReader)
            .importer(TRIPOS_S, TriposService::createSybylImport)
            .exporter(TRIPOS_S, TriposService::createSybylExport)
            .noRecognizer()
            .flags(T);

    public static final MFileFormat PDB = InternalMFileFormatBuilderApi.buildInternal(RC, "pdb")
            .extensions("pdb", "ent")
            .recordReader(PDB_S, PDBService::createPDBRecordReader)
            .importer(PDB_S, PDBService::createPDBImport)
            .exporter(PDB_S, PDBService::createPDBExport)
            .recognizer(PDBRecognizerInternal::new).priority(30)
            .flags(T);

    public static final MFileFormat XYZ = InternalMFileFormatBuilderApi.buildInternal(RC, "xyz")
            .extensions("xyz")
            .recordReader(GAUSSIAN_S, GaussianService::createXyzRecordReader)
            .importer(GAUSSIAN_S, GaussianService::createXyzImport)
            .exporter(GAUSSIAN_S, GaussianService::createXyzExport)
            .recognizer(XYZRecognizer::new).priority(30)
            .flags(T);

    /**
     * At 31 the cube recognizer outranks the other 3D formats at 30, so content that matches both
     * is taken as cube.
     */
    public static final MFileFormat GAUSSIAN_CUBE = InternalMFileFormatBuilderApi.buildInternal(RC, "cube")
            .extensions("cube", "cub")
            .recordReader(GAUSSIAN_S, GaussianService::createCubeRecordReader)
            .importer(GAUSSIAN_S, GaussianService::createCubeImport)
            .exporter(GAUSSIAN_S, GaussianService::createCubeExport)
            .recognizer(CubeRecognizerInternal::new).priority(31)
            .flags(T);

    /**
     * Export-only, and its extension list includes com; GAUSSIAN_INPUTZ below differs only by its
     * own exporter, name and extension.
     */
    public static final MFileFormat GAUSSIAN_INPUT = InternalMFileFormatBuilderApi.buildInternal(RC, "gjf")
            .extensions("gjf", "gjc", "com")
            .noImport()
            .exporter(GAUSSIAN_S, GaussianService::createGjfExport)
            .noRecognizer()
            .flags(T);

    public static final MFileFormat GAUSSIAN_INPUTZ = InternalMFileFormatBuilderApi.buildInternal(RC, "gjfz")
            .extensions("gjfz")
            .noImport()
            .exporter(GAUSSIAN_S, GaussianService::createGjfZExport)
            .noRecognizer()
            .flags(T);

    /**
     * Import-only, named gout but registered under the generic extensions out and log.
     */
    public static final MFileFormat GAUSSIAN_OUTPUT = InternalMFileFormatBuilderApi.buildInternal(RC, "gout")
            .extensions("out", "log")
            .recordReader(GAUSSIAN_S, GaussianService::createGoutRecordReader)
            .importer(GAUSSIAN_S, GaussianService::createGoutImport)
            .noExport()
            .recognizer(GaussianOutputRecognizer::new).priority(30)
            .flags(T);

    /**
     * Wrapper format with F_BINARY alone (8): isFlagSet(F_MOLECULE) is false here because 8 & 1 =
     * 0, in line with that flag's meaning.
     */
    public static final MFileFormat GZIP = InternalMFileFormatBuilderApi.buildInternal(RC, "gzip")
            .extensions("gz")
            .noImport().noExport().noRecognizer()
            .flags(F_BINARY);

    /**
     * Flags 0 make isFlagSet false for any non-zero bit; it still has a recognizer, at priority 3.
     */
    public static final MFileFormat BASE64 = InternalMFileFormatBuilderApi.buildInternal(RC, "base64")
            .extensions("b64")
            .noImport().noExport()
            .recognizer(Base64Recognizer::new).priority(3)
            .flags(0L);

    /**
     * Image object export: flags 1 | 16 = 17, with no F_BINARY, so isFlagSet(F_BINARY) is false
     * here while PNG and JPEG answer true.
     */
    public static final MFileFormat AWT_IMAGE = InternalMFileFormatBuilderApi.buildInternal(RC, "image")
            .extensions()
            .noImport()
            .exporter(IMAGE_S, ImageService::createImageExport)
            .noRecognizer()
            .flags(F_MOLECULE | F_IMAGE);

    public static final MFileFormat JPEG = InternalMFileFormatBuilderApi.buildInternal(RC, "jpeg")
            .extensions("jpg", "jpeg")
            .recordReader(IMAGE_S, ImageService::createImageRecordReader)
            .importer(IMAGE_S, ImageService::createJpegImport)
            .exporter(IMAGE_S, ImageService::createJpegExport)
            .noRecognizer()
            .flags(B);

    public static final MFileFormat PNG = InternalMFileFormatBuilderApi.buildInternal(RC, "png")
            .extensions("png")
            .recordReader(IMAGE_S, ImageService::createImageRecordReader)
            .importer(IMAGE_S, ImageService::createPngImport)
            .exporter(IMAGE_S, ImageService::createPngExport)
            .noRecognizer()
            .flags(B);

    /**
     * PDF, EPS and EMF export through VectorImageService and import nothing.
     */
    public static final MFileFormat PDF = InternalMFileFormatBuilderApi.buildInternal(RC, "pdf")
            .extensions("pdf")
            .noImport()
            .exporter(VECTOR_S, VectorImageService::createPdfExport)
            .noRecognizer()
            .flags(B);

    /**
     * Imports through ImageService but exports through VectorImageService, and is flagged as text
     * (T), unlike PDF, EPS and EMF, which carry B.
     */
    public static final MFileFormat SVG = InternalMFileFormatBuilderApi.buildInternal(RC, "svg")
            .extensions("svg")
            .recordReader(IMAGE_S, ImageService::createImageRecordReader)
            .importer(IMAGE_S, ImageService::createSvgImport)
            .exporter(VECTOR_S, VectorImageService::createSvgExport)
            .noRecognizer()
            .flags(T);

    public static final MFileFormat EPS = InternalMFileFormatBuilderApi.buildInternal(RC, "eps")
            .extensions("eps")
            .noImport()
            .exporter(VECTOR_S, VectorImageService::createEpsExport)
            .noRecognizer()
            .flags(B);

    /**
     * TIFF, MSBMP and POVRAY export through ImageService only; POVRAY is flagged as text, the
     * other two as binary.
     */
    public static final MFileFormat TIFF = InternalMFileFormatBuilderApi.buildInternal(RC, "tiff")
            .extensions("tif", "tiff")
            .noImport()
            .exporter(IMAGE_S, ImageService::createTiffExport)
            .noRecognizer()
            .flags(B);

    public static final MFileFormat MSBMP = InternalMFileFormatBuilderApi.buildInternal(RC, "msbmp")
            .extensions("bmp")
            .noImport()
            .exporter(IMAGE_S, ImageService::createMsbmpExport)
            .noRecognizer()
            .flags(B);

    public static final MFileFormat EMF = InternalMFileFormatBuilderApi.buildInternal(RC, "emf")
            .extensions("emf")
            .noImport()
            .exporter(VECTOR_S, VectorImageService::createEmfExport)
            .noRecognizer()
            .flags(B);

    public static final MFileFormat POVRAY = InternalMFileFormatBuilderApi.buildInternal(RC, "pov")
            .extensions("pov")
            .noImport()
            .exporter(IMAGE_S, ImageService::createPovExport)
            .noRecognizer()
            .flags(T);

    /**
     * Import-only image reading registered under the gif extension; its name is osraimage, not
     * gif.
     */
    public static final MFileFormat OSRA = InternalMFileFormatBuilderApi.buildInternal(RC, "osraimage")
            .extensions("gif")
            .recordReader(IMAGE_S, ImageService::createImageRecordReader)
            .importer(IMAGE_S, ImageService::createImageImport)
            .noExport()
            .noRecognizer()
            .flags(B);

    public static final MFileFormat D2S = InternalMFileFormatBuilderApi.buildInternal(RC, "d2s")
            .extensions()
            .recordReader(D2S_S, D2SService::createD2SRecordReader)
            .importer(D2S_S, D2SService::createD2SImport)
            .noExport()
            .noRecognizer()
            .flags(B);

    /**
     * FASTA and FASTA_PEPTIDE use identical factories, while FASTA_DNA and FASTA_RNA swap in the
     * nucleic acid importer; all four are import-only.
     */
    public static final MFileFormat FASTA = InternalMFileFormatBuilderApi.buildInternal(RC, "fasta")
            .extensions("fasta", "fas", "fa")
            .recordReader(PEPTIDE_S, PeptideService::createFastaRecordReader)
            .importer(PEPTIDE_S, PeptideService::createFastaImport)
            .noExport()
            .noRecognizer()
            .flags(T);

    public static final MFileFormat FASTA_DNA = InternalMFileFormatBuilderApi.buildInternal(RC, "fasta:dna")
            .extensions()
            .recordReader(PEPTIDE_S, PeptideService::createFastaRecordReader)
            .importer(PEPTIDE_S, PeptideService::createNucleicAcidImport)
            .noExport()
            .noRecognizer()
            .flags(T);

    public static final MFileFormat FASTA_RNA = InternalMFileFormatBuilderApi.buildInternal(RC, "fasta:rna")
            .extensions()
            .recordReader(PEPTIDE_S, PeptideService::createFastaRecordReader)
            .importer(PEPTIDE_S, PeptideService::createNucleicAcidImport)
            .noExport()
            .noRecognizer()
            .flags(T);

    public static final MFileFormat FASTA_PEPTIDE = InternalMFileFormatBuilderApi.buildInternal(RC, "fasta:peptide")
            .extensions()
            .recordReader(PEPTIDE_S, PeptideService::createFastaRecordReader)
            .importer(PEPTIDE_S, PeptideService::createFastaImport)
            .noExport()
            .noRecognizer()
            .flags(T);

    public static final MFileFormat ACCORD = InternalMFileFormatBuilderApi.buildInternal(RC, "accord")
            .extensions()
            .recordReader(null)
            .importer(ACCORD_S, AccordService::createAccordImport)
            .noExport()
            .noRecognizer()
            .flags(T);

    public static final MFileFormat VMN = InternalMFileFormatBuilderApi.buildInternal(RC, "vmn")
            .extensions("vmn")
            .recordReader(VMN_S, VmnService::createVmnRecordReader)
            .importer(VMN_S, VmnService::createVmnImport)
            .exporter(VMN_S, VmnService::createVmnExport)
            .noRecognizer()
            .flags(B);

    /**
     * Unlike the formats that pass a recognizer constructor, this one obtains its recognizer
     * through the lazy service holder, so creating it needs a NameService implementation; CSV
     * below does the same, and both rank at 1, the lowest priority in this class.
     */
    public static final MFileFormat NAME = InternalMFileFormatBuilderApi.buildInternal(RC, "name")
            .extensions("name")
            .recordReader(null)
            .importer(NAME_S, NameService::createNameImport)
            .exporter(NAME_S, NameService::createNameExport)
            .recognizer(NAME_S, NameService::createNameRecognizer).priority(1)
            .flags(T);

    public static final MFileFormat CSV = InternalMFileFormatBuilderApi.buildInternal(RC, "csv")
            .extensions("csv")
            .recordReader(CSV_S, CsvService::createCsvRecordReader)
            .importer(CSV_S, CsvService::createCsvImport)
            .exporter(CSV_S, CsvService::createCsvExport)
            .recognizer(CSV_S, CsvService::createCsvRecognizer).priority(1)
            .flags(T);

    /**
     * Set once in the constructor; the lists are stored as they are passed in.
     */
    private final String description;
    private final List<String> names;
    private final List<String> extensions;
    /**
     * Any of the four factories may be null; each create method and each is/has query tests for
     * that.
     */
    private final MRecordReaderFactory recordReaderFactory;
    private final MolImportModuleFactory importModuleFactory;
    private final MolExportModuleFactory exportModuleFactory;
    private final RecognizerFactory recognizerFactory;
    /**
     * Never null, because the constructor replaces null with an empty map.
     */
    private final Map<String, Integer> priorities;
    /**
     * Bit set built from F_MOLECULE, F_BINARY and F_IMAGE.
     */
    private final long flags;

    /**
     * Package-private, so code outside this package gets formats only from the constants.
     */
    MFileFormat(String description, List<String> names, List<String> extensions,
            MRecordReaderFactory recordReaderFactory, MolImportModuleFactory importModuleFactory,
            MolExportModuleFactory exportModuleFactory, RecognizerFactory recognizerFactory,
            Map<String, Integer> priorities, long flags, boolean legacy) {
        this.description = description;
        this.names = names;
        this.extensions = extensions;
        this.recordReaderFactory = recordReaderFactory;
        this.importModuleFactory = importModuleFactory;
        this.exportModuleFactory = exportModuleFactory;
        this.recognizerFactory = recognizerFactory;
        // Replacing null here spares getPriorities callers a null check; Map.of() gives an
        // immutable empty map.
        this.priorities = priorities != null ? priorities : Map.of();
        this.flags = flags;
    }

    /**
     * Every holder is created with MFileFormat.class as the requesting class and
     * WhenNotFound.THROW_EXCEPTION, so all services resolve the same way.
     */
    private static <T> LazyService<T> service(Class<T> c) {
        return LazyService.of(c, MFileFormat.class, WhenNotFound.THROW_EXCEPTION);
    }

    /**
     * @return the main name of the format, for example "mol"
     */
    public String getName() {
        // The first entry of the names list is the main name; an empty list would throw
        // IndexOutOfBoundsException here and in toString.
        return names.get(0);
    }

    /**
     * @return all names of the format, the main name first
     */
    public List<String> getNames() {
        // Returns the stored list itself, main name first.
        return names;
    }

    /**
     * @return the file name extensions without the dot, the preferred one first
     */
    public List<String> getExtensions() {
        return extensions;
    }

    /**
     * @return the human-readable description of the format
     */
    public String getDescription() {
        return description;
    }

    /**
     * @return the recognition priority of each format name this format's recognizer reports; a
     *         higher value wins when several formats match
     */
    public Map<String, Integer> getPriorities() {
        return priorities;
    }

    /**
     * Raw bits, for example 9 for SKC or 17 for AWT_IMAGE.
     */
    public long getFlags() {
        return flags;
    }

    /**
     * @param flag one or more flag bits
     * @return true if all the given bits are set
     */
    public boolean isFlagSet(long flag) {
        // Every requested bit must be set: for B (9), isFlagSet(F_MOLECULE | F_BINARY) gives 9 & 9
        // = 9, true, but isFlagSet(F_BINARY | F_IMAGE) gives 9 & 24 = 8, false; isFlagSet(0) is
        // true for any format.
        return (flags & flag) == flag;
    }

    public boolean isImportable() {
        // True whenever an import factory is present, whether or not a record reader factory is.
        return importModuleFactory != null;
    }

    public boolean isExportable() {
        return exportModuleFactory != null;
    }

    public boolean hasRecognizer() {
        // Stored apart from the priorities, so a format's priority map says nothing on its own
        // about whether a recognizer exists.
        return recognizerFactory != null;
    }

    /**
     * @return a new record reader, or null if the format is read without one
     * @throws MolFormatException if the reader cannot be created
     */
    public MRecordReader createRecordReader(MolInputStream mis, String fmtopts) throws MolFormatException {
        // A missing reader factory is not an error: the method returns null and throws nothing.
        if (recordReaderFactory == null) {
            return null;
        }
        try {
            return recordReaderFactory.createRecordReader(mis, fmtopts);
        } catch (MolFormatException e) {
            // Already the declared type, so it is rethrown as is and its message is not wrapped
            // twice.
            throw e;
        } catch (Exception | ServiceConfigurationError e) {
            // ServiceConfigurationError is an Error, not an Exception, so it needs its own catch
            // type; both become a MolFormatException that keeps the cause, such as "Cannot read
            // mol format: " followed by the cause's message.
            throw new MolFormatException("Cannot read " + getName() + " format: " + e.getMessage(), e);
        }
    }

    /**
     * @return a new import module, or null if the format cannot be imported
     * @throws MolFormatException if the module cannot be created
     */
    public MolImportModule createImportModule() throws MolFormatException {
        if (importModuleFactory == null) {
            return null;
        }
        try {
            // By the class rule the service implementation is found when a module is first
            // created, so a missing or broken provider surfaces in this call.
            return importModuleFactory.createImportModule();
        } catch (MolFormatException e) {
            throw e;
        } catch (Exception | ServiceConfigurationError e) {
            // Wrapped with the import wording, for example "Cannot import sdf format: " followed
            // by the cause's message.
            throw new MolFormatException("Cannot import " + getName() + " format: " + e.getMessage(), e);
        }
    }

    /**
     * @param enc the output encoding or null
     * @return a new export module, or null if the format cannot be exported
     * @throws beldetia.marvin.io.MolExportException if the module cannot be created
     */
    public MolExportModule createExportModule(String enc) throws beldetia.marvin.io.MolExportException {
        if (exportModuleFactory == null) {
            // Null when no export factory is set; callers must check before writing.
            return null;
        }
        try {
            return exportModuleFactory.createExportModule(enc);
        } catch (beldetia.marvin.io.MolExportException e) {
            // Same pass-through and wrapping scheme as the import path, with MolExportException as
            // the type.
            throw e;
        } catch (Exception | ServiceConfigurationError e) {
            throw new beldetia.marvin.io.MolExportException(
                    "Cannot export " + getName() + " format: " + e.getMessage(), e);
        }
    }

    /**
     * @return a new recognizer, or null if the format has none
     * @throws Exception if the recognizer cannot be created
     */
    public Recognizer createRecognizer() throws Exception {
        try {
            // Only ServiceConfigurationError is converted; any other exception from the factory
            // propagates unchanged, as the throws Exception clause allows.
            return recognizerFactory != null ? recognizerFactory.createRecognizer() : null;
        } catch (ServiceConfigurationError e) {
            // a registered implementation whose class is not on the class path
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    @Override
    public String toString() {
        // Prints the main name, so MOL shows as mol, never rgf, and concatenating a format into a
        // string gives that name.
        return getName();
    }
}
