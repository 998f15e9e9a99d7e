/*
 * Groups one form's seller, seller-money and buyer signature images and its car images as
 * ArchiveData in a single Serializable record.
 */
package dk.rentanex.proapp.forms.archive;

import java.io.Serializable;
import java.util.ArrayList;

public class ImageHolder implements Serializable {

	private ArchiveData sellerSignature;
	private ArchiveData sellerMoneySignature;
	private ArchiveData buyerSignature;
	private ArrayList<ArchiveData> carImages;

	/**
	 * Leaves every image null, and ArchiveImageList then fills one signature at a time.
	 */
	public ImageHolder() {

	}

	/**
	 * Argument order is seller, buyer, seller-money, which differs from the field order. The car
	 * list is stored by reference, not copied.
	 */
	public ImageHolder(ArchiveData sellerSignature, ArchiveData buyerSignature,
			ArchiveData sellerMoneySignature, ArrayList<ArchiveData> carImgList) {
		carImages = carImgList;
		this.sellerSignature = sellerSignature;
		this.buyerSignature = buyerSignature;
		this.sellerMoneySignature = sellerMoneySignature;
	}

	public ArchiveData getSellerSignature() {
		return sellerSignature;
	}

	public void setSellerSignature(ArchiveData sellerSignature) {
		this.sellerSignature = sellerSignature;
	}

	public ArchiveData getSellerMoneySignature() {
		return sellerMoneySignature;
	}

	public void setSellerMoneySignature(ArchiveData sellerMoneySignature) {
		this.sellerMoneySignature = sellerMoneySignature;
	}

	public ArchiveData getBuyerSignature() {
		return buyerSignature;
	}

	public void setBuyerSignature(ArchiveData buyerSignature) {
		this.buyerSignature = buyerSignature;
	}
	public void setCarImages(ArrayList<ArchiveData> carImages) {
		this.carImages = carImages;
	}

	/**
	 * Returns null when no list was given.
	 */
	public ArrayList<ArchiveData> getCarImages()
	{
		return carImages;
	}
}
