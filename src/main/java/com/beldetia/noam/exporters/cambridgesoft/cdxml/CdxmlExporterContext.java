/*
 * Holds everything the CDXML exporters share while writing one document: the source document, the
 * output writer, the ID mapper, the color, font and group bracket tables, a model collector and
 * the coordinate transforms. The main constructor builds the bracket manager, collector, display
 * defaults and format specifics from the document, and the copy constructor reuses those same
 * objects.
 */
package com.beldetia.noam.exporters.cambridgesoft.cdxml;

import com.beldetia.noam.exporters.BasicIdMapper;
import com.beldetia.noam.exporters.DocumentExporterContext;
import com.beldetia.noam.exporters.IdMapper;
import com.beldetia.noam.exporters.writers.DocumentWriter;
import com.beldetia.noam.io.cambridgesoft.cdxml.CdxmlDisplayDefaults;
import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.internal.DefaultComponentFactory;
import com.beldetia.noam.model.utility.IdGenerator;

import java.util.Comparator;

class CdxmlExporterContext extends DocumentExporterContext {

	private final ChemicalDocument document;
	private final DocumentWriter writer;
	private final ColorTableManager colorTableManager;
	private final FontTableManager fontTableManager;
	private final GroupBracketManager groupBracketManager;
	private final IdGenerator supplementaryIdGenerator = new IdGenerator("asdas");
	private final ModelCollector modelCollector;
	private final CdxmlFormatSpecifics formatSpecifics;

	/**
	 * Orders atoms by R-group attachment order, ascending, so atoms without an order come first
	 * and attachment points go to the end. A missing order counts as half of Integer.MIN_VALUE so
	 * the subtraction stays in range for ordinary orders: absent against 2 gives -1073741824 - 2 =
	 * -1073741826, which is negative, so the absent atom sorts first.
	 */
	private static final Comparator<Atom> R_ATTACHMENT_AT_END = (atom1, atom2) -> {
		final int extreme = Integer.MIN_VALUE / 2;
		Integer firstOrder = atom1.getRGroupAttachmentOrder().orElse(extreme);
		Integer secondOrder = atom2.getRGroupAttachmentOrder().orElse(extreme);
		return firstOrder - secondOrder;
	};
	/**
	 * Issues R-definition IDs, and each context, copies included, starts its own sequence because
	 * this initializer runs in both constructors.
	 */
	private final BasicIdMapper rDefMapper = new BasicIdMapper("R");

	/**
	 * The copy shares the document, writer, tables, collector and transforms with the original,
	 * but its field initializers give it new R-definition and supplementary ID generators.
	 */
	CdxmlExporterContext(CdxmlExporterContext toCopy) {
		super(toCopy);
		this.document = toCopy.document;
		this.writer = toCopy.writer;
		this.idManager = toCopy.idManager;
		this.colorTableManager = toCopy.colorTableManager;
		this.fontTableManager = toCopy.fontTableManager;
		this.groupBracketManager = toCopy.groupBracketManager;
		this.modelCollector = toCopy.modelCollector;
		this.formatSpecifics = toCopy.formatSpecifics;
	}

	CdxmlExporterContext(
			ChemicalDocument document,
			DocumentExporterContext context,
			DocumentWriter writer,
			IdMapper idManager,
			ColorTableManager colorTableManager,
			FontTableManager fontTableManager
	) {
		super(context);
		this.document = document;
		this.writer = writer;
		this.idManager = idManager;
		this.colorTableManager = colorTableManager;
		this.fontTableManager = fontTableManager;
		this.groupBracketManager = new GroupBracketManager(document.getCustomDisplayProperties());
		this.modelCollector = new ModelCollector(document);
		this.setDisplayDefaults(new CdxmlDisplayDefaults(DefaultComponentFactory.INSTANCE));
		// Format specifics are built last because their constructor reads this context's
		// parameters, document and model collector.
		this.formatSpecifics = new CdxmlFormatSpecifics(this);
	}

	ChemicalDocument getDocument() {
		return document;
	}

	DocumentWriter getWriter() {
		return writer;
	}

	public String getNextIdForRDefinition() {
		return rDefMapper.getNextId();
	}

	public ColorTableManager getColorTableManager() {
		return colorTableManager;
	}

	public FontTableManager getFontTableManager() {
		return fontTableManager;
	}

	public GroupBracketManager getGroupBracketManager() {
		return groupBracketManager;
	}

	public IdGenerator getSupplementaryIdGenerator() {
		return supplementaryIdGenerator;
	}

	public ModelCollector getModelCollector() {
		return modelCollector;
	}

	public Comparator<Atom> getRAttachmentOrderAtEnd() {
		return R_ATTACHMENT_AT_END;
	}

	public CdxmlFormatSpecifics getFormatSpecifics() {
		return formatSpecifics;
	}
}
