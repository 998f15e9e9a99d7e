/*
 * Shows one row for each SyncInfo in the list it is given, with a status message, a matching icon
 * and the formatted sync time. The list is stored by reference, and getCount and getItem read it
 * on every call. Item ids are simply positions.
 */
package dk.rentanex.proapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import dk.rentanex.proapp.R;
import dk.rentanex.proapp.date.ProAppDate;
import dk.rentanex.proapp.sync.SyncInfo;
import dk.rentanex.proapp.sync.SyncListRowView;

import java.util.List;

public class SyncAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private List<SyncInfo> syncItems;

    public SyncAdapter(Activity activity, List<SyncInfo> syncItems) {
        this.activity = activity;
        this.syncItems = syncItems;
    }

    @Override
    public int getCount() {
        return syncItems.size();
    }

    @Override
    public Object getItem(int location) {
        return syncItems.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A recycled row is filled again; a new row is built only when no convertView is supplied.
		SyncListRowView syncRow = convertView != null ? (SyncListRowView) convertView : new SyncListRowView(activity);

        // getting sync data for the row
        SyncInfo syncInfo = syncItems.get(position);
        
        String infoMessage;
        int res;
        
        // Errors with at least one changed file give a warning, errors with no changed files give
        // a failure, and a null or empty error list gives success whatever changed. For example, 2
        // error files and 5 changed files show "Some files could not sync".
        if( syncInfo.getErrorDocFiles() != null && syncInfo.getErrorDocFiles().size() > 0){
        	if(syncInfo.getFilesChangedList() != null && syncInfo.getFilesChangedList().size() != 0){
	        	infoMessage = "Some files could not sync";
	        	res = R.drawable.sync_warning_big;
        	} else{
        		infoMessage = "Sync failed!";
        		res = R.drawable.sync_failed_big;
        	}
        }else{
        	infoMessage = "Sync Completed";
        	res = R.drawable.sync_ok_big;
        }

        syncRow.setStateText(infoMessage);
        syncRow.setTimeText(ProAppDate.convertFromMillis(syncInfo.getTimestamp(), false));
        syncRow.setSyncImageResource(res);
        
        // A newly built row becomes the view that is returned and later recycled.
        if (convertView == null) {
            convertView = syncRow;
        }

        return convertView;
    }

}
