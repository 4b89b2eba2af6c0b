/*
 * Offers at most one print service, the one held in servicio, to every lookup; multi-document
 * lookups always answer with none.
 */
import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.AttributeSet;

/**
 * The printer of the tests: a print service that writes PostScript to the stream a test gives it
 * (servicio), found by PrinterJob through PrintServiceLookup like any system printer. None when no
 * test has set it.
 */
public class ImpresoraFichero extends PrintServiceLookup {
	static volatile PrintService servicio;

	public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
		PrintService s = servicio;
		// Reading servicio once into s keeps the null and flavor checks on the same service if a
		// test swaps it meanwhile. A null flavor matches any service.
		return s != null && (flavor == null || s.isDocFlavorSupported(flavor)) ? new PrintService[] { s } : new PrintService[0];
	}

	public PrintService[] getPrintServices() {
		return getPrintServices(null, null);
	}

	public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
		return new MultiDocPrintService[0];
	}

	public PrintService getDefaultPrintService() {
		return servicio;
	}
}
