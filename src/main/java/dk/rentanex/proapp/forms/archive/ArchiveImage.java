/*
 * Holds one Bitmap and moves it between kinds of storage: ArchiveData bytes, PNG files in
 * app-private storage, a bundled asset, and JPEG or PNG byte arrays. Most methods read or replace
 * the single bitmapImage field. Load or construct an image before calling size, resize, toString
 * or the converters, which all dereference it.
 */
package dk.rentanex.proapp.forms.archive;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

public class ArchiveImage {
	
	private final String TAG = getClass().getSimpleName();
    private Bitmap bitmapImage;
    private String src;
    private String label;
    
    public ArchiveImage() {
    	super();
    	bitmapImage = null;
    }

    public ArchiveImage(Bitmap image) {
        super();
        bitmapImage = image;
    }

    /**
     * BitmapFactory.decodeByteArray returns null when the bytes are not a decodable image, which
     * leaves bitmapImage null.
     */
    public ArchiveImage(ArchiveData imgData) {
        byte[] dataBytes = imgData.getByteData();
        bitmapImage = BitmapFactory.decodeByteArray(dataBytes, 0, dataBytes.length);
    }

    public Bitmap getBitmapImage() {
        return bitmapImage;
    }

    public void setBitmapImage(Bitmap bitmapImage) {
        this.bitmapImage = bitmapImage;
    }
    
    /**
     * Writes name plus .png in the app's private files directory at quality 100, which PNG ignores
     * since it is lossless, and returns the same bitmap.
     */
    public Bitmap saveBitmap(String name,Context context) {
    	FileOutputStream fos = null;
    	try {
			 fos = context.openFileOutput(name+".png", Context.MODE_PRIVATE); //MODE_PRIVATE
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
    	try {
    		
	    	bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
	    	fos.close();
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    	return bitmapImage;
	
    }
    
    /**
     * The filename is appended to the files directory path with no separator. To read back a file
     * saved by saveBitmap("x"), pass "/x.png".
     */
    public Bitmap loadBitmap(String filename,Context context) {
    	File filesDir = context.getFilesDir();
    	final String dir = filesDir.getAbsolutePath();
    	bitmapImage = BitmapFactory.decodeFile(dir + filename);
    	return bitmapImage;
    }
    
    /**
     * On any failure the previous bitmapImage is returned unchanged.
     */
    public Bitmap loadSignBitmap(Context context) {
    	InputStream istr;
    	AssetManager assets = context.getAssets();
    	try {
    		istr = assets.open("packages/FDM/images/sign.png");
    		bitmapImage = BitmapFactory.decodeStream(istr);
    		istr.close();
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    	return bitmapImage;
    }

    public int[] size() {
    	int height = bitmapImage.getHeight();
    	int width = bitmapImage.getWidth();
        return new int[]{height, width};
    }

    /**
     * Parameters come as height then width, the reverse of createScaledBitmap; filter false scales
     * without smoothing.
     */
    public void resize(int height, int width) {
        bitmapImage = Bitmap.createScaledBitmap(bitmapImage, width, height, false);
    }

    public ArchiveData toJPEGData() {
        return convertImageToData(Bitmap.CompressFormat.JPEG);
    }

    private ArchiveData convertImageToData(Bitmap.CompressFormat compressFormat) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmapImage.compress(compressFormat, 100, bos);
        return new ArchiveData(bos.toByteArray());
    }   

    public ArchiveData toPNGData() {
        return convertImageToData(Bitmap.CompressFormat.PNG);
    }

    @Override
    public String toString() {
        return "Image(" + size()[0] + "," + size()[1] + ")";
    }

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
