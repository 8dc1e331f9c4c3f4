/*
 * Supplies the MDL implementations behind the MdlService interface. It creates MOL and RD file
 * record readers over an input stream, plus MolImport and MolExport modules.
 */
package beldetia.marvin.io.formats.mdl;

import beldetia.formats.MolInputStream;
import beldetia.formats.service.MdlService;
import beldetia.marvin.io.MRecordReader;
import beldetia.marvin.io.MolExportModule;
import beldetia.marvin.io.MolImportModule;

import java.io.IOException;

public class MdlServiceImpl implements MdlService {

	/**
	 * The stream and fieldNames are handed to the reader's constructor unchanged.
	 */
	@Override
	public MRecordReader createMolRecordReader(MolInputStream mis, String fieldNames) throws IOException {
		return new MolRecordReader(mis, fieldNames);
	}

	@Override
	public MRecordReader createRdfRecordReader(MolInputStream mis, String fieldNames) throws IOException {
		return new RDfileRecordReader(mis, fieldNames);
	}

	@Override
	public MolImportModule createMolImport() {
		return new MolImport();
	}

	@Override
	public MolExportModule createMolExport(String options) {
		return new MolExport();
	}

}
