package dk.rentanex.proapp.forms.pdfcreator;

import android.os.Environment;

import com.pdfjet.A4;
import com.pdfjet.Image;
import com.pdfjet.ImageType;
import com.pdfjet.PDF;
import com.pdfjet.Page;

import dk.rentanex.proapp.forms.FormDocument;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws each page screenshot as a JPEG onto its own A4 portrait page of a single PDF at the shared
 * temp path.
 */
public class PDFCreator 
{
	/**
	 * Top offset shared between calculateScaleRatio, which sets it, and buildPDFPage, which reads
	 * it. It is 20 for phones and 10 for tablets.
	 */
	private static float distTop;
	
	public static void buildPDF(List<PDFPage> pdfPageList, FormDocument currentForm)
	{
		try 
		{
			//Get the directory.
			String pathToOurFile = Environment.getExternalStorageDirectory().getAbsolutePath();
			
			//Make a new file with the directory to write to.
			 FileOutputStream fos = 
					 new FileOutputStream(pathToOurFile +
							 				"/fdmslutseddel/temp/" + "Slutseddel" + ".pdf");
			 
			 //Make a new pdf-object.
			 PDF pdf = new PDF(fos);
			 pdf.setTitle("ACME Slutseddel");
			 pdf.setSubject("Slutseddel");
			 pdf.setAuthor("ACME");
			 
			 List<Image> pdfImageList = new ArrayList<Image>(); 
			 
			
				 //Calculate the ratio to scale on all images, this to get same size on all pages.
				 float scaleRatio = calculateScaleRatio(pdfPageList, pdf, pathToOurFile, currentForm);
			
				 //Run though the pdf-page-list and create them as page on the pdf.
				 for (PDFPage pdfPage : pdfPageList) 
				 {
					 buildPDFPage(pdf, pdfPage, currentForm, scaleRatio, distTop);
				 }//End for
			 
			 //Flush the pdf to the directory.
			 pdf.flush();
			 
			 //Close the fileWriter.
			 fos.close();
		}
		catch (Exception e) 
		{
			// Failures are only logged, and the caller gets no signal.
			e.printStackTrace();
		}//End try/catch
	}
	
	/**
	 * Returns the smallest fit ratio over all pages, so every screenshot is drawn at the same
	 * scale. Example: a 595x842 page and a 720x1280 image give min(0.826, 0.658) - 0.015 = 0.643.
	 * Returns 0 if the list is empty or the first image fails.
	 */
	private static float calculateScaleRatio(List<PDFPage> pdfPageList, PDF pdf, String pathToOurFile, FormDocument currentForm) 
	{
		float scaleRatio = 0;
		try 
		{
			//Make some right edge spacing on all pages, by scale all images to be the same.
			 // The temporary PDF only gives the page size, so it is written to memory and not over
			 // the file the real PDF is writing.
			 ByteArrayOutputStream fosTemp = new ByteArrayOutputStream();
			 PDF pdfTemp = new PDF(fosTemp);
			 			 
			 Page page = new Page(pdfTemp, A4.PORTRAIT);
			  
			 distTop = 20f;
			
			 for (PDFPage pdfPage : pdfPageList) 
			 {
				Image image = addImageToPdfImageList(pdf, pdfPage.getScreenShotFilename());
				
				//Get the edge size information for the page and images.
				float pageHeight = page.getHeight();
				float pageWidth = page.getWidth();
				float imageHeight = image.getHeight();
				float imageWidth = image.getWidth();
				float pageScaleRatio = 0;
				
				// Tablets subtract a larger margin (0.04 against 0.015) and use the smaller top
				// offset.
				if(currentForm.isTablet())
				{
					distTop = 10;
					pageScaleRatio = Math.min(pageWidth / imageWidth, pageHeight / imageHeight)-0.04f;
				}
				else
				{
					pageScaleRatio = Math.min(pageWidth / imageWidth, pageHeight / imageHeight)-0.015f;
				}
				
				// A ratio of 0 means none has been computed yet, so the first page's ratio is
				// taken as is.
				if (scaleRatio != 0) 
				{
					scaleRatio = Math.min(scaleRatio, pageScaleRatio);
				}
				else 
				{
					scaleRatio = pageScaleRatio;
				}//End if/else		
			}//End for
		} 
		catch (Exception e1) 
		{
			e1.printStackTrace();
		}//End try/catch

		return scaleRatio;
	}
	
	private static void buildPDFPage(PDF pdf, PDFPage pdfPage, FormDocument currentForm, float scaleRatio, float distTop) 
	{
		try 
		{					
			Image image = addImageToPdfImageList(pdf, pdfPage.getScreenShotFilename());
			
			Page page = new Page(pdf, A4.PORTRAIT);
			
			float pageHeight = page.getHeight();
			float pageWidth = page.getWidth();
			
			float imageHeight = image.getHeight();
			float imageWidth = image.getWidth();
			
			//Scale the image, by the retrieved scale-ratio.
			float newwidth = (imageWidth * scaleRatio);
			
			//Get the edge space by the new width.
			float distEdgeRight = (pageWidth - newwidth) / 2;
			
			// Centres the image horizontally. Example: width 720 at ratio 0.643 is about 463 wide,
			// so (595 - 463) / 2 gives an offset of about 66.
			image.setPosition(distEdgeRight, distTop);
	
			//Scale by the factor scaleRatio calculated earlier.
			image.scaleBy(scaleRatio);
			
			//Draw the image on the page.
			image.drawOn(page);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}//End try/catch
	}
	
	/**
	 * Same centring as buildPDFPage, but with a fixed top offset of 10.
	 */
	private static void scaleImage(Page page, Image image, float scaleRatio, float imageWidth, float pageWidth) throws Exception 
	{
		float newwidth = (imageWidth * scaleRatio);
		
		float distEdgeRight = (pageWidth - newwidth) / 2;
		
		image.setPosition(distEdgeRight, 10);

		image.scaleBy(scaleRatio);
		
		image.drawOn(page);
	}

	/**
	 * Any file or decoding failure is thrown to the caller.
	 */
	public static Image addImageToPdfImageList(PDF pdf, String filename) throws Exception 
	{
		//Open the file with the filename given.
		File fileImageJPEG = new File(filename);

		//Get the stream from the file.
		FileInputStream imageInJPEG = new FileInputStream(fileImageJPEG);

		//Build the jpeg from the stream.
		Image jpeg = new Image(pdf, new BufferedInputStream(imageInJPEG), ImageType.JPG);
		imageInJPEG.close();

		//Return the new jpeg.
		return jpeg;
	}//End addImageToPdfImageList
	
}//End PDFCreator
