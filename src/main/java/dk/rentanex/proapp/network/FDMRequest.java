package dk.rentanex.proapp.network;

/**
 * A GET request for one URL, run by a {@link DownloadTask}.
 */
public class FDMRequest
{
	private final String url;

	public FDMRequest(String url)
	{
		this.url = url;
	}

	public String getUrl()
	{
		return url;
	}
}
