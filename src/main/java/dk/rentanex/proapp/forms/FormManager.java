/*
 * Holds one shared FormManager that remembers the last saved form and hands forms to
 * ArchiveHelper. A save packs the form's signatures and car images into an ImageHolder and stores
 * them beside the form's JSON text.
 */
package dk.rentanex.proapp.forms;

import android.content.Context;

import java.util.ArrayList;

import dk.rentanex.proapp.forms.archive.ArchiveData;
import dk.rentanex.proapp.forms.archive.ArchiveHelper;
import dk.rentanex.proapp.forms.archive.ImageHolder;

public class FormManager {

	private static FormManager singletonInstance = null;
	private FormDocument currentForm = null;
	private ArchiveHelper archive = null;

	protected FormManager() {
		
	}

	/**
	 * Each call replaces the ArchiveHelper with one built from the given context, even when the
	 * instance already exists.
	 */
	public static synchronized FormManager getSingletonInstance(Context context) {
		if (singletonInstance == null) {
			singletonInstance = new FormManager();
		}
		singletonInstance.initFormManager(context);
		return singletonInstance;
	}

	public void initFormManager(Context context) {
		archive = new ArchiveHelper(context);
	}

	public FormDocument getCurrentForm() {
		return currentForm;
	}

	public void saveForm(FormDocument form) {
		currentForm = form;
		ArchiveData sellerImg = form.getSignSellerData();
		ArchiveData buyerImg = form.getSignBuyerData();
		ArchiveData sellerMoneyImg = form.getSignSellerMoneyData();
		ArrayList<ArchiveData> carImgList = form.getCarImageData();
		ImageHolder ih = new ImageHolder(sellerImg,buyerImg,sellerMoneyImg,carImgList);
		String jsonForm = form.getJSONFormAsString();
		// Only slutseddel_bil.html, in any letter case, goes to the private archive. An archive
		// index of -1 appends a new entry, and any other index overwrites that slot.
		if(form.getFilename().equalsIgnoreCase("slutseddel_bil.html"))
			archive.addPrivateForm(jsonForm,ih,form.getArchiveIndex());
		else
			archive.addCorpForm(jsonForm,ih,form.getArchiveIndex());
	}

}
