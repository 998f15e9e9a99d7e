/*
 * Wraps raw bytes, such as encoded images, in a Serializable value that can be written with object
 * streams and converted to and from Base64 text.
 */
package dk.rentanex.proapp.forms.archive;

import android.annotation.SuppressLint;
import android.util.Base64;

import java.io.Serializable;
import java.nio.charset.Charset;

public class ArchiveData implements Serializable {

	public byte[] getByteData() {
		return data;
	}

	private byte[] data = null;

	public ArchiveData(byte[] data) {
		this.data = data;
	}

    /**
     * Base64.DEFAULT is the same flag toString uses, so the two round-trip.
     */
    public ArchiveData(String data) {
        this.data = Base64.decode(data,Base64.DEFAULT);
    }

    public int length() {
        return (data == null) ? 0 : data.length;
    }

	/**
	 * Stores the UTF-8 bytes of the text itself, not Base64-decoded bytes, so it does not reverse
	 * toString.
	 */
	@SuppressLint("NewApi")
	public void fromString(String strData) {
		this.data = strData.getBytes(Charset.forName("UTF-8"));
	}

    @Override
    public String toString() {
        return Base64.encodeToString(this.data,Base64.DEFAULT);
    }
}
