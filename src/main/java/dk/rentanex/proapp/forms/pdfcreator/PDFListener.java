/*
 * Callbacks through which the page manager hands out each page to render by its type and then
 * reports that all pages are done.
 */
package dk.rentanex.proapp.forms.pdfcreator;

public interface PDFListener 
{
	public void allPDFPagesIsCreated();
	
	public void createNextPDFPage(PDFPage pdfPage);

	public void createPhotoPage(PDFPage pdfPage);

	public void createSignaturePage(PDFPage pdfPage);

}//End PDFListener
