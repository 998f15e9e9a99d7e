package dk.rentanex.proapp.forms.archive;

import android.annotation.SuppressLint;
import android.content.Context;

import dk.rentanex.proapp.forms.FormDocument;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps one JSON archive file with four parallel arrays ("private", "privateInfo", "corp",
 * "corpInfo") and one ArchiveImageList file per type ("imagesprivate", "imagescorp"). Entry i of a
 * form array, of its Info array and of its image list describe the same form. Every add and delete
 * must touch all three at the same position.
 */
public class ArchiveHelper {

	private enum FormType {
		PRIVATE, CORP
	}

	private Context context = null;
	private String archiveFilename = "ArchiveFile";

	public ArchiveHelper(Context context) {
		this.context = context;
	}

	/**
	 * Returns null when the file is missing or unreadable, or when it holds an empty string.
	 * Callers treat null as meaning no archive exists yet, but addImages, and so addForm, start anew
	 * only when the file is missing or has no bytes.
	 */
	public JSONObject loadArchiveFromFile() {
		JSONObject result = null;
		try {
			FileInputStream fis = context.openFileInput(archiveFilename);
			ObjectInputStream is = new ObjectInputStream(fis);
			// The JSON text is stored as one serialized Java String rather than plain text, so it
			// must be read back with ObjectInputStream.
			String archiveText = (String) is.readObject();
			is.close();
			if (archiveText != null && archiveText.length() > 0)
				result = new JSONObject(archiveText);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Overwrites the whole archive file. Returns false if any step throws.
	 */
	public boolean saveArchiveToFile(JSONObject json) {
		boolean success = false;
		try {
			String archiveData = json.toString();
			FileOutputStream fos = context.openFileOutput(archiveFilename,
					Context.MODE_PRIVATE);
			ObjectOutputStream os = new ObjectOutputStream(fos);
			os.writeObject(archiveData);
			os.close();
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * Returns null when the file is missing or unreadable.
	 */
	public ArchiveImageList loadImagesFromFile(String filename) {
		ArchiveImageList result = null;
		try {
			FileInputStream fis = context.openFileInput(filename);
			ObjectInputStream is = new ObjectInputStream(fis);
			result = (ArchiveImageList) is.readObject();
			is.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public boolean saveImagesToFile(ArchiveImageList images, String filename) {
		boolean success = false;
		try {
			FileOutputStream fos = context.openFileOutput(filename,
					Context.MODE_PRIVATE);
			ObjectOutputStream os = new ObjectOutputStream(fos);
			os.writeObject(images);
			os.close();
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}
	
	/**
	 * Removes slot archiveIndex from the form array and its Info array together, so every later
	 * form's index drops by one. Does nothing when no archive file exists.
	 */
	private void deleteForm(String jsonForm, FormType type, int archiveIndex) {
		JSONObject jsonObj = loadArchiveFromFile();
		try {
			JSONObject info = new JSONObject();
			Date date = new Date(System.currentTimeMillis());
			info.put("creationDate",
					new StringBuilder().append(date.getDate()).append("-")
							.append(date.getMonth() + 1).append("-")
							.append(date.getYear() + 1900).toString());
			if (jsonObj != null) {
				JSONArray jsonArr;
				JSONArray jsonInfo;
				JSONArray newJsonArr;
				JSONArray newJsonInfo;
				if (type == FormType.PRIVATE) {
					jsonArr = jsonObj.getJSONArray("private");
					if (jsonArr != null || jsonArr.length() > 0) {
						jsonInfo = jsonObj.getJSONArray("privateInfo");
						newJsonArr = new JSONArray();
						newJsonInfo = new JSONArray();
						for (int i = 0; i < jsonArr.length(); i++) {
							// For example, deleting index 1 from [a,b,c] leaves [a,c], and c's
							// index becomes 1.
							if(i!=archiveIndex)
							{
								newJsonArr.put(jsonArr.get(i));
								newJsonInfo.put(jsonInfo.get(i));
							}
						}
						jsonObj.put("private", newJsonArr);
						jsonObj.put("privateInfo", newJsonInfo);
					}
				} else {
					jsonArr = jsonObj.getJSONArray("corp");
					if (jsonArr != null || jsonArr.length() > 0) {
						jsonInfo = jsonObj.getJSONArray("corpInfo");
						newJsonArr = new JSONArray();
						newJsonInfo = new JSONArray();
						for (int i = 0; i < jsonArr.length(); i++) {
							if(i!=archiveIndex)
							{
								newJsonArr.put(jsonArr.get(i));
								newJsonInfo.put(jsonInfo.get(i));
							}
						}
						jsonObj.put("corp", newJsonArr);
						jsonObj.put("corpInfo", newJsonInfo);
					}
				}
				saveArchiveToFile(jsonObj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends the form and a creationDate entry to the end of the chosen type's arrays. With no
	 * archive yet, it creates all four arrays so that later getJSONArray calls for either type
	 * find them.
	 */
	private void addForm(String jsonForm, ImageHolder formImages, FormType type) {
		JSONObject jsonObj = loadArchiveFromFile();
		try {
			JSONObject info = new JSONObject();
			Date date = new Date(System.currentTimeMillis());
			// getMonth is zero-based and getYear counts from 1900, hence the +1 and +1900. There
			// is no zero padding: day 5 of month 3 gives "5-3-" followed by the four-digit year.
			info.put("creationDate",
					new StringBuilder().append(date.getDate()).append("-")
							.append(date.getMonth() + 1).append("-")
							.append(date.getYear() + 1900).toString());
			if (jsonObj == null) {
				jsonObj = new JSONObject();
				if (type == FormType.PRIVATE) {
					JSONArray jsonArr = new JSONArray();
					jsonArr.put(jsonForm);
					JSONArray jsonInfo = new JSONArray();
					jsonInfo.put(info);
					jsonObj.put("private", jsonArr);
					jsonObj.put("privateInfo", jsonInfo);
					jsonObj.put("corp", new JSONArray());
					jsonObj.put("corpInfo", new JSONArray());
				} else {
					JSONArray jsonArr = new JSONArray();
					jsonArr.put(jsonForm);
					JSONArray jsonInfo = new JSONArray();
					jsonInfo.put(info);
					jsonObj.put("corp", jsonArr);
					jsonObj.put("corpInfo", jsonInfo);
					jsonObj.put("private", new JSONArray());
					jsonObj.put("privateInfo", new JSONArray());
				}
			} else {
				JSONArray jsonArr;
				JSONArray jsonInfo;
				if (type == FormType.PRIVATE) {
					jsonArr = jsonObj.getJSONArray("private");
					jsonArr.put(jsonForm);
					jsonInfo = jsonObj.getJSONArray("privateInfo");
					jsonInfo.put(info);
					jsonObj.put("private", jsonArr);
					jsonObj.put("privateInfo", jsonInfo);
				} else {
					jsonArr = jsonObj.getJSONArray("corp");
					jsonArr.put(jsonForm);
					jsonInfo = jsonObj.getJSONArray("corpInfo");
					jsonInfo.put(info);
					jsonObj.put("corp", jsonArr);
					jsonObj.put("corpInfo", jsonInfo);
				}
			}
			saveArchiveToFile(jsonObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * An index of -1 means the form was never archived, so there is nothing to delete. The form
	 * and its images are removed at the same index to keep the parallel lists aligned: the form
	 * only once its images are deleted.
	 */
	public void deletePrivateForm(String jsonForm,int archiveIndex)
	{
		if(archiveIndex>-1 && deleteImages(archiveIndex,"private"))
		{
			deleteForm(jsonForm,FormType.PRIVATE,archiveIndex);
		}
	}
	
	public void deleteCorpForm(String jsonForm,int archiveIndex)
	{
		if(archiveIndex>-1 && deleteImages(archiveIndex,"corp"))
		{
			deleteForm(jsonForm,FormType.CORP,archiveIndex);
		}
	}
	
	/**
	 * Returns whether the form may go: with no image file there is nothing to delete, and an image
	 * file that holds data but cannot be read is kept as it is.
	 */
	public boolean deleteImages(int archiveIndex,String type)
	{
		ArchiveImageList ail = loadImagesFromFile("images" + type);
		if (ail == null)
			return context.getFileStreamPath("images" + type).length() == 0;
		ail.delete(archiveIndex);
	    return saveImagesToFile(ail,"images" + type);
	}
	
	/**
	 * Appends at the end, matching addForm's append, so the image slot and the form slot share an
	 * index. Starts a new list when no image file exists yet. An image file that holds data but
	 * cannot be read is kept as it is, and so is the list when the archive cannot take the form.
	 * Returns whether the images were saved, so that the form is archived only beside them.
	 */
	public boolean addImages(ImageHolder formImages,String type)
	{
		ArchiveImageList ail = loadImagesFromFile("images" + type);
		if (ail == null && context.getFileStreamPath("images" + type).length() > 0
				|| loadArchiveFromFile() == null && context.getFileStreamPath(archiveFilename).length() > 0)
			return false;
		if (ail == null)
			ail = new ArchiveImageList();
		ail.add(formImages);
		return saveImagesToFile(ail, "images" + type);
	}
	
	/**
	 * Does nothing when no image file exists. An index past the end appends instead of setting.
	 */
	public void setImages(int index,ImageHolder formImages,String type)
	{
		ArchiveImageList ail = loadImagesFromFile("images" + type);
		if(ail!=null)
		{
			ail.set(index,formImages);
			saveImagesToFile(ail,"images" + type);
		}
	}
	
	/**
	 * An index of -1 marks a new form: images are appended first, then, once they are saved, the
	 * form, each at the end of its list. Any other index overwrites that slot in place, and the
	 * existing Info entry with its creationDate is kept.
	 */
	public void addPrivateForm(String jsonForm, ImageHolder formImages,int archiveIndex) {
		if(archiveIndex==-1)
		{
			if (addImages(formImages,"private"))
				addForm(jsonForm,formImages,FormType.PRIVATE);
		}
		else
		{
			setImages(archiveIndex,formImages,"private");
			JSONObject jsonObj = loadArchiveFromFile();
			try {
				JSONArray jsonArr = jsonObj.getJSONArray("private");
				// JSONArray.put(index, value) replaces the element at that index; past the end, it
				// pads with nulls.
				jsonArr.put(archiveIndex,jsonForm);
				jsonObj.put("private", jsonArr);
				saveArchiveToFile(jsonObj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void addCorpForm(String jsonForm, ImageHolder formImages,int archiveIndex) {
		if(archiveIndex==-1)
		{
			if (addImages(formImages,"corp"))
				addForm(jsonForm,formImages,FormType.CORP);
		}
		else
		{
			setImages(archiveIndex,formImages,"corp");
			JSONObject jsonObj = loadArchiveFromFile();
			try {
				JSONArray jsonArr = jsonObj.getJSONArray("corp");
				jsonArr.put(archiveIndex,jsonForm);
				jsonObj.put("corp", jsonArr);
				saveArchiveToFile(jsonObj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@SuppressLint("NewApi")
	private List getFormList(String jsonType) {
		JSONObject jsonObj = loadArchiveFromFile();
		ArchiveImageList ail = loadImagesFromFile("images" + jsonType);
		ArrayList<FormDocument> list = new ArrayList<FormDocument>();

		if (jsonObj != null) {
			try {
				JSONArray jsonArray = jsonObj.getJSONArray(jsonType);
				// The Info key is the type name plus "Info", so "private" becomes "privateInfo".
				JSONArray jsonInfo = jsonObj.getJSONArray(jsonType + "Info");
				if (jsonArray != null) {
					int len = jsonArray.length();
					for (int i = 0; i < len; i++) {
						FormDocument form = new FormDocument(jsonArray.get(i)
								.toString(), ((JSONObject) jsonInfo.get(i))
								.getString("creationDate"), i,
								jsonType.equalsIgnoreCase("private"));
						if (ail != null) {
							ImageHolder ih = ail.get(i);
							if (ih != null) {
								form.setSignSellerImage(ih.getSellerSignature());
								form.setSignBuyerImage(ih.getBuyerSignature());
								form.setSignSellerMoneyImage(ih
										.getSellerMoneySignature());
								form.setCarImageData(ih.getCarImages());
							}
						}
						list.add(form);
					}
					return list;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			list = null;
		}
		return list;
	}

	public List getPrivateFormList() {
		return getFormList("private");
	}
	
	public List getCorpFormList() {
		return getFormList("corp");
	}
}
