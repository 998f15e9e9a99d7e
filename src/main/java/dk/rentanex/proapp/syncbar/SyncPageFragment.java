/*
 * Lists the stored sync history through SyncAdapter, under a heading that says whether there is
 * any. A tap on a row passes that row's SyncInfo to the listener given at construction, which
 * opens that sync's info. The history is read again from the database each time the view is
 * created.
 */
package dk.rentanex.proapp.syncbar;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import dk.rentanex.proapp.R;
import dk.rentanex.proapp.adapter.SyncAdapter;
import dk.rentanex.proapp.database.DAOLayer;
import dk.rentanex.proapp.database.DatabaseManager;
import dk.rentanex.proapp.sync.SyncHistory;

/**
 * The sync history; a row opens that sync's info.
 */
public class SyncPageFragment extends Fragment {

	private SyncProgressBarListener listener;

	public SyncPageFragment() {
	}

	public SyncPageFragment(SyncProgressBarListener listener) {
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_sync, container, false);
		// This final list is the one the adapter shows, so a clicked position indexes straight
		// into it.
		final SyncHistory history = new DAOLayer(getActivity(),
				DatabaseManager.getSingletonInstance(getActivity()).getDatabase()).getSyncHistory();
		((TextView) rootView.findViewById(R.id.status_tv))
				.setText(history.isEmpty() ? "No synchronization history." : "Synchronization history");
		ListView list = rootView.findViewById(R.id.sync_list);
		list.setAdapter(new SyncAdapter(getActivity(), history));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.syncInfoClicked(history.get(position));
			}
		});
		return rootView;
	}
}
