package com.galvetec.xapie.gfx;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galvetec.xapie.core.LuaExport;
import com.galvetec.xapie.core.LuaObject;
import com.galvetec.xapie.system.XAData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 *
 * This class is used to manage and manipulate the bitmaps.
 * 
 */
public class XAImage extends LuaObject {
	private final String TAG = getClass().getSimpleName();

	private String src;
	private String label;
	private Bitmap bitmapImage;

	public XAImage() {
		bitmapImage = null;
	}

	public XAImage(Bitmap image) {
		bitmapImage = image;
	}

	/**
	 * Decodes the encoded image bytes held by imgData. If the bytes are not a decodable image,
	 * BitmapFactory returns null and bitmapImage stays null.
	 */
	public XAImage(XAData imgData) {
		byte[] dataBytes = imgData.getByteData();
		bitmapImage = BitmapFactory.decodeByteArray(dataBytes, 0,
				dataBytes.length);

	}

	public Bitmap getBitmapImage() {
		return bitmapImage;
	}

	public void setBitmapImage(Bitmap bitmapImage) {
		this.bitmapImage = bitmapImage;
	}
/**
 * Save the bitmap as a PNG file in the app's private files directory.
 * @param name
 * @param context
 * @return
 */
	@LuaExport
	public Bitmap saveBitmap(String name, Context context) {

		FileOutputStream fos = null;
		try {
			// The ".png" suffix is added here, so name should carry no extension. MODE_PRIVATE
			// replaces any existing file with that name.
			fos = context.openFileOutput(name +".png", Context.MODE_PRIVATE);

		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}

		try {
			// PNG is lossless, so the quality value of 100 is ignored. Exceptions are printed and
			// swallowed, and the bitmap is returned either way.
			bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmapImage;
	}
/**
 * Load the bitmap from a path relative to the app's files directory.
 * @param str
 * @param context
 * @return
 */
	@LuaExport
	public Bitmap loadBitmap(String str, Context context) {
	
		File filesDir = context.getFilesDir();
		String path = filesDir.getAbsolutePath();
		// No separator is inserted, so str must start with "/", e.g. "/logo.png" becomes
		// "<filesDir>/logo.png". A missing or undecodable file replaces the current bitmap with
		// null.
		bitmapImage= BitmapFactory.decodeFile(path+str);
		return bitmapImage;
	}
/**
 * Load the signature bitmap from the assets.
 * @param context
 * @return
 */
	@LuaExport
	public Bitmap loadSignBitmap(Context context) {	
		AssetManager am = context.getAssets();
		InputStream istr;
		try {
			istr = am.open("packages/FDM/images/sign.png");
			// If the asset cannot be opened, the previous bitmap is kept and returned.
			bitmapImage = BitmapFactory.decodeStream(istr);
		} catch (Exception e) {			
			e.printStackTrace();
		}				
		return bitmapImage;
	}
/**
 * Size of the bitmap.
 * @return { height, width }
 */
	@LuaExport
	public int[] size() {
		int height = bitmapImage.getHeight();
		int width = bitmapImage.getWidth();
		// Height comes first, matching the argument order of resize.
		return new int[] { height, width } ;
	}
/**
 * Resize the bitmap.
 * @param height
 * @param width
 */
	@LuaExport
	public void resize(int height, int width) {
		// createScaledBitmap takes width before height, so the arguments are swapped from this
		// method's order. Passing false turns off filtering while scaling.
		bitmapImage = Bitmap.createScaledBitmap(bitmapImage, width, height, false);
	}
/**
 * Encode the bitmap as JPEG.
 * @return
 */
	@LuaExport
	public XAData toJPEGData() {

		return convertImageToData(Bitmap.CompressFormat.JPEG);

	}

	/**
	 * Convert the image to XAData, using compressFormat
	 * @param compressFormat
	 * @return XAData representing the image in compressFormat
	 */
	private XAData convertImageToData(Bitmap.CompressFormat compressFormat) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		// 100 is the highest JPEG quality; PNG ignores the value.
		bitmapImage.compress(compressFormat, 100, bos);
		return new XAData(bos.toByteArray());
	}
/**
 * Encode the bitmap as PNG.
 * @return
 */
	@LuaExport
	public XAData toPNGData() {

		return convertImageToData(Bitmap.CompressFormat.PNG);

	}

	@Override
	public String toString() {
		// Prints as Image(height,width), e.g. Image(480,640).
		return "Image(" + size()[0] + "," + size()[1] + ")";
	}

	@LuaExport
	public String getSrc() {
		return src;
	}

	@LuaExport
	public void setSrc(String src) {
		this.src = src;
	}

	@LuaExport
	public String getLabel() {
		return label;
	}

	@LuaExport
	public void setLabel(String label) {
		this.label = label;
	}

}
