/*
 * Shows one recorded sync as a single text: the formatted time, then the names of the changed
 * files and of the failed files, one per line under each heading. The record comes from the
 * fragment's arguments under "SyncInfo".
 */
package dk.rentanex.proapp.syncbar;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dk.rentanex.proapp.R;
import dk.rentanex.proapp.date.ProAppDate;
import dk.rentanex.proapp.folder.DocsFolder;
import dk.rentanex.proapp.sync.SyncInfo;
import dk.rentanex.proapp.sync.SyncList;

/**
 * One sync: its time, the files it changed and the files that failed.
 */
public class SyncInfoFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_syncinfo, container, false);
		SyncInfo syncInfo = (SyncInfo) getArguments().getSerializable("SyncInfo");
		// Without a record, the inflated layout is returned with its text untouched.
		if (syncInfo != null) {
			((TextView) rootView.findViewById(R.id.sync_info))
					.setText(ProAppDate.convertFromMillis(syncInfo.getTimestamp(), false)
							+ "\n\nFiles changed:" + names(syncInfo.getFilesChangedList())
							+ "\n\nFiles that failed:" + names(syncInfo.getErrorDocFiles()));
		}
		return rootView;
	}

	/**
	 * Each name is preceded by a newline, so the list starts on the line below its heading. A null
	 * or empty list gives an empty string, and the heading stands alone.
	 */
	private static String names(SyncList files) {
		StringBuilder names = new StringBuilder();
		if (files != null) {
			for (DocsFolder file : files) {
				names.append("\n").append(file.getName());
			}
		}
		return names.toString();
	}
}
