package dk.rentanex.proapp.forms.pdfcreator;

/**
 * Counts screenshots taken against a target count.
 */
public class WebViewManager 
{
	private int picsCreatedIndex = 0;
	private int picsCreatedBeforeFinished;
	private boolean tablet;
	private String photoFilename;
	
	public WebViewManager()
	{
		//Standard value is 2.
		this.picsCreatedBeforeFinished = 2;
	}//End WebViewManager
	
	public WebViewManager(int pages) 
	{
		this.picsCreatedBeforeFinished = pages;
	}//End WebViewManager
	
	/**
	 * There is no range check, and a negative value is accepted.
	 */
	public void setPicsCreatedIndex(int picsCreatedIndex) 
	{
		this.picsCreatedIndex = picsCreatedIndex;
	}//End setPicsCreatedIndex

	public int getPicsCreatedBeforeFinished() 
	{
		return picsCreatedBeforeFinished;
	}//End getPicsCreatedBeforeFinished

	/**
	 * True once the count reaches the target. With the default target of 2, that is after two
	 * increments.
	 */
	public boolean isPicsCreatedBeforeFinished() 
	{
		return picsCreatedIndex >= picsCreatedBeforeFinished;
	}//End isPicsCreatedBeforeFinished

	public int getPicsCreatedIndex() 
	{
		return picsCreatedIndex;
	}//End getPicsCreatedIndex
	
	public void incrementPicsCreatedIndex()
	{
		this.picsCreatedIndex++;
	}//End incrementPicsCreatedIndex

	public boolean isTablet() 
	{
		return tablet;
	}//End isTablet

	public void setTablet(boolean tablet) 
	{
		this.tablet = tablet;
	}//End setTablet

	public String getPhotoFilename() 
	{
		return photoFilename;
	}//End getPhotoFilename

	public void setPhotoFilename(String photoFilename) 
	{
		this.photoFilename = photoFilename;
	}//End setPhotoFilename
	
}//End WebViewManager
