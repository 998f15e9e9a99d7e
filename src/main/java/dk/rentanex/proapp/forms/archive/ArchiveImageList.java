/*
 * Serializable list of ImageHolder entries, one per archived form, whose positions match the
 * form's index in the archive.
 */
package dk.rentanex.proapp.forms.archive;

import java.io.Serializable;
import java.util.ArrayList;

public class ArchiveImageList implements Serializable {
	ArrayList<ImageHolder> imageList = null;

	public ArchiveImageList() {
		imageList = new ArrayList<ImageHolder>();
	}

	/**
	 * Only an index equal to the size appends a new holder, because ArrayList.add throws for a
	 * larger index.
	 */
	public void addSellerSignature(int index, ArchiveData data, String type) {
		if (index >= imageList.size()) {
			ImageHolder formsigns = new ImageHolder();
			formsigns.setSellerSignature(data);
			imageList.add(index, formsigns);
		} else {
			ImageHolder ih = imageList.get(index);
			ih.setSellerSignature(data);
		}
	}

	public void addSellerMoneySignature(int index, ArchiveData data, String type) {
		if (index >= imageList.size()) {
			ImageHolder formsigns = new ImageHolder();
			formsigns.setSellerMoneySignature(data);
			imageList.add(index, formsigns);
		} else {
			ImageHolder ih = imageList.get(index);
			ih.setSellerMoneySignature(data);
		}
	}

	public void addBuyerSignature(int index, ArchiveData data, String type) {
		if (index >= imageList.size()) {
			ImageHolder formsigns = new ImageHolder();
			formsigns.setBuyerSignature(data);
			imageList.add(index, formsigns);
		} else {
			ImageHolder ih = imageList.get(index);
			ih.setBuyerSignature(data);
			imageList.set(index, ih);
		}
	}
	
	public void add(ImageHolder ih) {
		imageList.add(ih);
	}
	
	/**
	 * An index past the end appends, so the holder lands at the current size. With two entries,
	 * set(5) stores at position 2.
	 */
	public void set(int index,ImageHolder ih) {
		if (index >= imageList.size()) {
			imageList.add(ih);
		}
		else {
			imageList.set(index,ih);
		}
	}
	
	/**
	 * Removal shifts every later holder down one place, just as ArchiveHelper removes the matching
	 * form entries.
	 */
	public void delete(int index) {
		if (imageList != null) {
			if (index < imageList.size()) {
				imageList.remove(index);
			}
		}
	}
	
	/**
	 * Returns null when the index is past the end; a negative index still throws.
	 */
	public ImageHolder get(int index) {
		if (imageList != null) {
			if (index < imageList.size()) {
				return imageList.get(index);
			}
		}
		return null;
	}
	
}
