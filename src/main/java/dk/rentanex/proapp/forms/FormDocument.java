/*
 * Holds one form as a JSON string together with its file name, creation date, archive index,
 * private flag, and signature and car image data. Static helpers merge a vehicle lookup result
 * into form JSON and turn numbered inspection maps into ordered arrays. buildJSON also stores its
 * inspections in a static field that all instances share, read and replaced through the static
 * accessors.
 */
package dk.rentanex.proapp.forms;

import android.annotation.SuppressLint;
import android.os.Environment;

import dk.rentanex.proapp.forms.archive.ArchiveData;
import dk.rentanex.proapp.forms.archive.ArchiveImage;

import java.io.File;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FormDocument implements Serializable
{

	private static final long serialVersionUID = -1850412996716731693L;
	private String creationDate;
	private String form;
	private int archiveIndex;
	private String filename;
	private boolean privateForm;
	/**
	 * Static, so it is not serialized; it stays null until buildJSON handles a result with a syn
	 * object and is replaced by each such call.
	 */
	private static JSONObject jsonInspections;
	private boolean tablet;
	private ArrayList<ArchiveData> carImageDataList;
	private ArchiveData signSellerMoneyImage, signBuyerImage, signSellerImage;


	public FormDocument(String jsonStrForm, String filename) {
		this.setFilename(filename);
		this.setForm(jsonStrForm);
		this.setCreationDate(creationDate);
		this.setArchiveIndex(-1);
		// privateForm is true only when filename equals slutseddel_bil.html ignoring case,
		// matching the name the other constructor picks for a private form; a null filename throws
		// NullPointerException here.
		this.setPrivateForm(filename.equalsIgnoreCase("slutseddel_bil.html"));
	}


	public FormDocument(String form, String creationDate, int archiveIndex, boolean privateForm) {
		super();
		this.setForm(form);
		this.setCreationDate(creationDate);
		this.setArchiveIndex(archiveIndex);
		this.setPrivateForm(privateForm);
		this.setFilename(privateForm ? "slutseddel_bil.html" : "slutseddel_tillaeg.html");
	}

	public String getCreationDate()
	{
		return this.creationDate;
	}

	public void setCreationDate(final String creationDate)
	{
		this.creationDate = creationDate;
	}

	public String getJSONFormAsString() {
		return this.form;
	}

	public void setForm(String form) {
		this.form = form;
	}

	public int getArchiveIndex()
	{
		return this.archiveIndex;
	}

	public void setArchiveIndex(final int archiveIndex)
	{
		this.archiveIndex = archiveIndex;
	}


	public String getFilename()
	{
		return this.filename;
	}


	public void setFilename(String filename)
	{
		this.filename = filename;
	}


	public boolean isPrivateForm()
	{
		return this.privateForm;
	}


	public void setPrivateForm(boolean privateForm)
	{
		this.privateForm = privateForm;
	}


	/**
	 * Writes lookup values into the value property of fixed fields of json and returns that same
	 * object. Each field must exist as an object and each key read must be in result, or a
	 * JSONException propagates with earlier fields already changed.
	 */
	public static JSONObject buildJSON(final JSONObject json, JSONObject result) throws JSONException {

		String stelnr = result.getString("stelNr");
		String regnr = result.getString("regNr");

		if (regnr != null || stelnr != null) {

			json.getJSONObject("stelnr_bil").put("value", stelnr);
			json.getJSONObject("regnr_bil").put("value", regnr);

			String firstReg = result.getString("firstRegDate");

			json.getJSONObject("indregistreret_bil").put("value", firstReg);
			json.getJSONObject("carIsInDebt").put("value", result.getInt("debt"));
			json.getJSONObject("carFirstRegistration").put("value", firstReg);

			String model = result.getString("model");
			String make = result.getString("make");

			json.getJSONObject("type_bil").put("value", make + " " + model);

			if (!result.isNull("syn")) {
				JSONObject syn = result.getJSONObject("syn");

				JSONArray synJson = new JSONArray();
				if (syn != null) {
					// Keys are 1-based inspection numbers, each stored at index key - 1 as {key:
					// data}. Keys arriving as "2" then "1" still give [{"1":…},{"2":…}], and a
					// lone "3" leaves nulls at 0 and 1.
					Iterator<String> it = syn.keys();
					while (it.hasNext()) {
						String key = it.next();

						JSONObject synData = syn.getJSONObject(key);

						JSONObject synItem = new JSONObject();
						synItem.put(key, synData);

						synJson.put(Integer.valueOf(key) - 1, synItem);
					}

					JSONObject inspections = new JSONObject();
					inspections.put("inspections", synJson);
					jsonInspections = inspections;

					// Uses the date of inspection 1, so key "1" must exist; the date arrives as
					// dd-MM-yyyy and leaves as yyyy-MM-dd.
					String date = ((JSONObject) synJson.get(0)).getJSONObject("1").getString("date");

					date = convertDateFormat(date);

					//The date that's put into json and to the web-view must be as 'yyyy-MM-dd' !!!!

					json.getJSONObject("syn_bil").put("value", date);
				}

			}
		}
		return json;

	}

	/**
	 * Needs a prior buildJSON call with a syn object; while jsonInspections is null this throws
	 * NullPointerException.
	 */
	public static void setArrayInspections(JSONArray insp) throws Exception {

		jsonInspections.put("inspections", insp);
	}

	public static JSONArray getArrayInspections() {

		JSONArray jsonArray = null;
		try {
			jsonArray = jsonInspections.getJSONArray("inspections");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonArray;
	}

	/**
	 * Does the same conversion as buildJSON without storing the result. A null syn gives an empty
	 * object, and a failure midway returns one with no inspections key, since that key is added
	 * after the loop.
	 */
	public static JSONObject getInspections(final JSONObject syn) {

		JSONObject inspections = new JSONObject();
		try {
			JSONArray synJson = new JSONArray();
			if (syn != null) {
				Iterator<String> it = syn.keys();
				while (it.hasNext()) {
					String key = it.next();

					JSONObject synData = syn.getJSONObject(key);

					JSONObject synItem = new JSONObject();
					synItem.put(key, synData);

					synJson.put(Integer.valueOf(key) - 1, synItem);
				}

				inspections.put("inspections", synJson);

				return inspections;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return inspections;
	}

	/**
	 * Parsing is lenient and reads only from the start of the string; unparseable input is
	 * returned unchanged, so the result is not always yyyy-MM-dd.
	 */
	private static String convertDateFormat(String date) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdfInput = new SimpleDateFormat("dd-MM-yyyy");
		Date newDate = null;
		try {
			newDate = sdfInput.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return date;
		}
		return sdf.format(newDate);
	}


	/**
	 * Wraps the stored data in a new ArchiveImage on each call, or returns null when unset;
	 * getSignSellerMoneyData returns the stored object itself.
	 */
	public ArchiveImage getSignSellerMoneyImage() {

		if (signSellerMoneyImage != null) {
			return new ArchiveImage(signSellerMoneyImage);
		} else {
			return null;
		}
	}
	public ArchiveData getSignSellerMoneyData() {

		return signSellerMoneyImage;
	}

	public void setSignSellerMoneyImage(ArchiveData archiveSellerMoneyImage) {

		this.signSellerMoneyImage = archiveSellerMoneyImage;
	}

	public ArchiveImage getSignBuyerImage() {

		if (signBuyerImage != null) {
			return new ArchiveImage(signBuyerImage);
		} else {
			return null;
		}
	}

	public ArchiveData getSignBuyerData() {

		return signBuyerImage;
	}

	public void setSignBuyerImage(ArchiveData archiveBuyerImage) {

		this.signBuyerImage = archiveBuyerImage;
	}

	public ArchiveImage getSignSellerImage() {

		if (signSellerImage != null) {
			return new ArchiveImage(signSellerImage);
		} else {
			return null;
		}
	}

	public ArchiveData getSignSellerData() {

		return signSellerImage;
	}


	public void setSignSellerImage(ArchiveData archiveSellerImage) {

		this.signSellerImage = archiveSellerImage;
	}

	public ArrayList<ArchiveData> getCarImageData() {

		return carImageDataList;
	}

	/**
	 * Returns null rather than an empty list when no car image data is held; otherwise it returns
	 * one new ArchiveImage per entry, in order.
	 */
	public List<ArchiveImage> getCarImageList() {

		List<ArchiveImage> imageList = new ArrayList<ArchiveImage>();
		if (carImageDataList != null && carImageDataList.size() > 0) {
			for (ArchiveData imgData : carImageDataList) {

				imageList.add(new ArchiveImage(imgData));
			}
			return imageList;
		} else {
			return null;

		}
	}

	public void addCarImageToList(ArchiveData carImageData) {

		if (carImageDataList == null) {
			carImageDataList = new ArrayList<ArchiveData>();
		}
		carImageDataList.add(carImageData);
	}

	/**
	 * Keeps the caller's list itself, so later changes through either reference are shared.
	 */
	public void setCarImageData(ArrayList<ArchiveData> carImageData) {

		this.carImageDataList = carImageData;

	}


	public boolean isTablet() {
		return tablet;
	}


	public void setTablet(boolean tablet) {
		this.tablet = tablet;
	}


	/**
	 * Creates path and any missing parents under the external storage root. A false result means
	 * the directory already existed or creation failed or was refused, so false alone does not say
	 * the directory is missing.
	 */
	@SuppressLint("NewApi")
	public static boolean createDirectory(String path) {

		File theDir = new File(Environment.getExternalStorageDirectory(), path);

		boolean result = false;
		if (!theDir.exists()) {
			try {
				result = theDir.mkdirs();
			} catch (SecurityException se) {
				se.printStackTrace();
			}
		}
		return result;
	}


}
