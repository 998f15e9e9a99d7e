/*
 * Plans the pages that make up a form's PDF and hands them out one at a time to a listener. The
 * page count and HTML name prefix depend on whether the form is private and whether it runs on a
 * tablet. The list holds normal pages, then one signature page, then one photo page per car image.
 * Each request advances a shared index, so a caller asks for the next page only after finishing
 * the previous one.
 */
package dk.rentanex.proapp.forms.pdfcreator;

import android.content.Context;

import dk.rentanex.proapp.forms.FormDocument;
import dk.rentanex.proapp.forms.FormManager;
import dk.rentanex.proapp.forms.archive.ArchiveData;

import java.util.ArrayList;
import java.util.List;

public class PDFManager 
{
	private List<PDFPage> pdfPageList;
	private int pageIndex;
	private FormManager formManager;
	private FormDocument currentForm;
	
	public PDFManager(FormDocument currentForm, Context context) 
	{
		this.formManager = FormManager.getSingletonInstance(context);
		this.currentForm = currentForm;
		init();
	}
	
	/**
	 * This can also restart the sequence: it resets the index and rebuilds the list, so every page
	 * starts unmarked again. For example, a private form on a phone gets 6 pages, psmart0.html to
	 * psmart5.html.
	 */
	public void init()
	{
		int numPages = 0;
		String pdfPageName = "";

		if(currentForm.isPrivateForm())
		{
			if(currentForm.isTablet())
			{
				numPages = 5;
				pdfPageName = "printss";
			}
			else
			{
				numPages = 6;
				pdfPageName = "psmart";
			}
		}
		else
		{
			numPages = 2;
			pdfPageName = "printst";
		}
		
		pageIndex = 0;
		
		buildPDFPageList(currentForm, numPages, pdfPageName);
	}
	
	/**
	 * Page numbers continue without a gap. With 5 pages and two car images, the normal pages are 0
	 * to 3, the signature page is 4, and the photo pages are 5 and 6 with image indexes 0 and 1.
	 */
	private void buildPDFPageList(FormDocument currentForm, int numPages, String pdfPageName)
	{
		pdfPageList = new ArrayList<PDFPage>(numPages);
				
		//Make the PDF file and build all the pages individually from the HTML.
		//HTML page index's start from 0.
		for(int i = 0; i < numPages -1; i++)
		{
			pdfPageList.add(new PDFPage(pdfPageName, PDFPage.PageType.NORMAL_PAGE, i));
		}//End for
		
		pdfPageList.add(new PDFPage(pdfPageName, PDFPage.PageType.SIGNATURE_PAGE, numPages -1));
		
		List<ArchiveData> carImageDataList = currentForm.getCarImageData();

    	if(carImageDataList != null)
    	{
    		for(int i = 0; i < carImageDataList.size(); i++)
    		{
    			pdfPageList.add(new PDFPage("pvphoto", PDFPage.PageType.PHOTO_PAGE, i + numPages, i));
    		}//End for
    	}//End if
	}
	
	/**
	 * A page is marked created as soon as it is handed out, before the listener renders it. Once
	 * the index passes the end of the list, each further call reports completion again.
	 */
	public void getPDFPageToCreate(PDFListener listener)
	{
		if(pdfPageList != null)
		{
			int pdfListSize = pdfPageList.size();
			
			if(pageIndex < pdfListSize)
			{
				PDFPage pdfPage = pdfPageList.get(pageIndex);
				pdfPage.setCreated(true);
				pageIndex++;
				
				switch (pdfPage.getPageType()) 
				{
					case NORMAL_PAGE:
						listener.createNextPDFPage(pdfPage);
						break;
					case SIGNATURE_PAGE:
						listener.createSignaturePage(pdfPage);
						break;
					case PHOTO_PAGE:
						listener.createPhotoPage(pdfPage);
						break;
					default:
						break;
				}//End switch
			}
			else
			{
				if(isAllPDFPagesCreated())
				{
					listener.allPDFPagesIsCreated();
				}//End if
			}//End if/else
		}//End if
	}
	
	/**
	 * @return All pdf-pages are created.
	 */
	public boolean isAllPDFPagesCreated()
	{
		for (PDFPage pdfPage : pdfPageList) 
		{
			if(!pdfPage.isCreated())
			{
				return false;
			}//End if
		}//End for
		
		return true;
	}

	public List<PDFPage> getPdfPageList() 
	{
		return pdfPageList;
	}//End getPdfPageList
	
}//End PDFManager
