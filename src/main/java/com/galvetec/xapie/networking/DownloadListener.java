/*
 * Callback pair through which DownloadImageTask reports its image or failure.
 */
package com.galvetec.xapie.networking;

import com.galvetec.xapie.system.XAData;

public interface DownloadListener {

	public void downloadedOK(XAData data);
	public void downloadedFailed();

}
