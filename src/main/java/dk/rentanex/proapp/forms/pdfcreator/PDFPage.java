/*
 * Describes one page of the generated PDF: its type, its number, the HTML file it is rendered from
 * and the screenshot file it is captured to. Both file names are built from the page number, which
 * links them. Photo pages also carry the index of the car image they show.
 */
package dk.rentanex.proapp.forms.pdfcreator;

import android.os.Environment;

public class PDFPage 
{
	private String filename;
	private boolean created;
	private PageType pageType;
	private String screenShotFilename;
	private int pageNumber;
	private int carImageIndex;
	
	public PDFPage(String filename, PageType pageType, int pageNumber) 
	{
		// The type and number must be set before setFilename is called, because it reads both to
		// build the name.
		setPageType(pageType);
		this.pageNumber = pageNumber;
		
		setFilename(filename);
	}//End PDFPage
	
	public PDFPage(String filename, PageType pageType, int pageNumber, int carImageIndex) 
	{
		setPageType(pageType);
		this.pageNumber = pageNumber;
		
		setCarImageIndex(carImageIndex);
		
		setFilename(filename);
	}//End PDFPage

	public int getPageNumber() 
	{
		return pageNumber;
	}//End getPageNumber

	public void setPageNumber(int pageNumber) 
	{
		this.pageNumber = pageNumber;
	}//End setPageNumber

	public String getFilename() 
	{
		return filename;
	}//End getFilename

	/**
	 * Non-photo pages get the number appended, so printst with page 1 gives printst1.html. Photo
	 * pages share one file, so pvphoto gives pvphoto.html. Changing the page number later does not
	 * update this name.
	 */
	public void setFilename(String filename) 
	{
		if(pageType != PageType.PHOTO_PAGE)
		{
			this.filename = filename + pageNumber +".html";
		}
		else
		{
			this.filename = filename + ".html";
		}//End if/else
	}//End setFilename

	public boolean isCreated() 
	{
		return created;
	}//End isCreated

	public void setCreated(boolean created) 
	{
		this.created = created;
	}//End setCreated

	public PageType getPageType() 
	{
		return pageType;
	}//End getPageType

	public void setPageType(PageType pageType) 
	{
		this.pageType = pageType;
	}//End setPageType

	/**
	 * The name is rebuilt from the page number on each call, so page 3 gives screen3.jpg in the
	 * temp folder.
	 */
	public String getScreenShotFilename() 
	{
		return Environment.getExternalStorageDirectory()+"/fdmslutseddel/temp/"+"screen" +pageNumber +".jpg";
	}//End getScreenShotFilename

	public void setScreenShotFilename(String screenShotFilename) 
	{
		this.screenShotFilename = screenShotFilename;
	}//End setScreenShotFilename

	/**
	 * Returns a one-element JSON array with every quote backslash-escaped, using carimage plus the
	 * index as both the png source and the resource id. Pages built with the three-argument
	 * constructor use index 0.
	 */
	public String getCarImageString() 
	{
		return "[{\\\"src\\\":\\\"file:///data/data/dk.fdm.slutseddel/files/carimage"+carImageIndex +".png"
				  + "\\\",\\\"controlId\\\":\\\"images\\\",\\\"resourceId\\\":\\\"carimage"+carImageIndex 
				  + "\\\"}]";
	}//End getCarImageString

	public void setCarImageIndex(int carImageIndex) 
	{
		this.carImageIndex = carImageIndex;
	}//End setCarImageIndex
	
	/**
	 * toString returns the same text as the constant's name.
	 */
	public static enum PageType
	{
		NORMAL_PAGE("NORMAL_PAGE"),
		SIGNATURE_PAGE("SIGNATURE_PAGE"),
		PHOTO_PAGE("PHOTO_PAGE");
		
		private String string;

		PageType(String string)
		{
			this.string = string;
		}//End PageType
		
		@Override
		public String toString()
		{
			return string;
		}//End toString
		
	}//End enum
	
}//End PDFPage
