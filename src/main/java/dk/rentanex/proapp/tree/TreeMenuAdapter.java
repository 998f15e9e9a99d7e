/*
 * Adapter for the tree view library that turns each Long node id into a menu row by resolving it
 * to a DocsFolder through the TreeManager singleton. updateView styles each row by folder type:
 * HEAD rows are black with white text and no checkboxes, FOLDER rows show a sync checkbox, and PDF
 * rows show a favorite checkbox. The two checkbox listeners write sync and favorite state through
 * TreeManager and then refresh the menu. The onClick flag is cleared while checkbox states are set
 * in code, so the listeners ignore those callbacks. handleItemClick expands nodes with children
 * and otherwise opens forms, opens or downloads PDFs, or moves the menu to the clicked folder.
 */
package dk.rentanex.proapp.tree;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import dk.rentanex.proapp.R;
import dk.rentanex.proapp.folder.DocsFolder;
import dk.rentanex.proapp.folder.DocsFolder.FolderType;
import dk.rentanex.proapp.folder.FolderTreeStructure;
import dk.rentanex.proapp.main.MainActivity;
import dk.rentanex.proapp.main.OnMenuItemClicked;
import dk.rentanex.proapp.main.UpdateMenuListener;
import dk.rentanex.proapp.network.DocsDownloader;
import dk.rentanex.proapp.network.DownloadFile;
import dk.rentanex.proapp.network.SyncListener;

import java.util.Arrays;
import java.util.Set;

import pl.polidea.treeview.AbstractTreeViewAdapter;
import pl.polidea.treeview.TreeNodeInfo;
import pl.polidea.treeview.TreeStateManager;

class TreeMenuAdapter extends AbstractTreeViewAdapter<Long> {

    private TreeManager docsManager;
    private OnMenuItemClicked menuClickedListener;
    private UpdateMenuListener updateMenuListener;
    private WebView webView;
    /**
     * Gate for both checkbox listeners: false while checkboxes are set in code or a click is being
     * handled, so only user toggles reach the database.
     */
    private boolean onClick;
    private LayoutInflater layoutInflater;
    private ListView listView;


    /**
     * The checkbox tag holds the row's node id, set in updateView. The selected set is updated
     * with the map tree id of the folder found again by name, which for a section name is that
     * section's base id. Checking rebuilds the menu, while unchecking only updates it.
     */
    private final OnCheckedChangeListener onSyncCheckedChange = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(final CompoundButton buttonView,
                                     final boolean isChecked) {
            if (onClick) {
                final Long id = (Long) buttonView.getTag();

                DocsFolder folder = docsManager.findFolderByMapId(id);

                docsManager.setSynchronizable(folder, isChecked);


                docsManager.getProductsTreeStructure();

                DocsFolder namedFolder;

                namedFolder = docsManager.findFolder(folder.getName());
                changeSelected(isChecked, namedFolder.getMapTreeId());

                if(isChecked){
                    docsManager.rebuildMenuFragment();
                }else{
                    docsManager.updateMenuFragment();
                }
            }
        }
    };

    /**
     * Unchecking removes by the folder's favorites map id, which removeFavorite resolves again
     * through findFolderByMapId; either way the menu is then updated.
     */
    private final OnCheckedChangeListener onFavoritesCheckedChange = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(final CompoundButton buttonView,
                                     final boolean isChecked) {
            if (onClick) {
                final Long id = (Long) buttonView.getTag();

                TreeManager docsManager = TreeManager.getSingletonInstance(getActivity());

                DocsFolder folder = docsManager.findFolderByMapId(id);
                if (isChecked) {
                    docsManager.addFavorite(folder);

                } else {

                    docsManager.removeFavorite(folder.getFavMapId());
                }
                docsManager.updateMenuFragment();
            }
        }
    };


    /**
     * Set of selected map tree ids shared with the caller; changeSelected adds or removes ids in
     * place.
     */
    private final Set<Long> selected;


    public TreeMenuAdapter(final Activity activity,
                           final Set<Long> selected, final TreeStateManager<Long> treeStateManager,
                           final int numberOfLevels, OnMenuItemClicked listener, UpdateMenuListener updateListener, ListView listView) {
        super(activity, treeStateManager, numberOfLevels);
        this.listView = listView;
        this.selected = selected;
        this.menuClickedListener = listener;
        this.updateMenuListener = updateListener;

        docsManager = TreeManager.getSingletonInstance(getActivity());
        docsManager.setUpdateTreeListener(updateListener);
        layoutInflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    private void changeSelected(final boolean isChecked, final Long id) {
        if (isChecked) {
            selected.add(id);
        } else {
            selected.remove(id);
        }
    }

    /**
     * Builds text such as "Node 12" followed by the hierarchy list, for example "[0, 1]".
     */
    private String getDescription(final long id) {
        final Integer[] hierarchy = getManager().getHierarchyDescription(id);
        return "Node " + id + String.valueOf(Arrays.asList(hierarchy));
    }

    @Override
    public View getNewChildView(final TreeNodeInfo<Long> treeNodeInfo) {
        final LinearLayout viewLayout = (LinearLayout) getActivity()
                .getLayoutInflater().inflate(R.layout.pl_demo_list_item, null);
        return updateView(viewLayout, treeNodeInfo);
    }

    @SuppressLint("NewApi")
    @Override
    public LinearLayout updateView(final View view,
                                   final TreeNodeInfo<Long> treeNodeInfo) {


        DocsDownloader.getSingletonInstance(getActivity());
        docsManager = TreeManager.getSingletonInstance(getActivity());
        docsManager.getCurrentTreeStructure();

        LinearLayout viewLayout = (LinearLayout) view;

        // A null view means no row can be reused, so a new item layout is inflated.
        if(viewLayout == null){
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            viewLayout =  (LinearLayout) inflater.inflate(R.layout.pl_demo_list_item, null, true);
        }

        final TextView descriptionView =
                viewLayout.findViewById(R.id.demo_list_item_description);

        final TextView levelView = viewLayout
                .findViewById(R.id.demo_list_item_level);

        final long treeNodeId = treeNodeInfo.getId();
        // A null folder is only logged, and the row keeps whatever text and checkboxes it had
        // before.
        DocsFolder folder = docsManager.findFolderByMapId(treeNodeId);

        if(folder==null){
            Log.e("Folder is null!", "treeNodeId" + treeNodeId);
        }else{
            // The modified date goes on a second line only when it is non-null and not empty.
            descriptionView.setText(folder.getName() + ((folder.getModified()!=null && !folder.getModified().equalsIgnoreCase(""))?"\n Opdateret: " + folder.getModified():""));
            levelView.setText("");

            CheckBox favoriteBox = viewLayout
                    .findViewById(R.id.demo_list_checkbox2);

            final CheckBox syncBox = viewLayout
                    .findViewById(R.id.demo_list_checkbox);
            // Both checkboxes carry the node id so the listeners can find the folder without a
            // position.
            syncBox.setTag(treeNodeInfo.getId());
            favoriteBox.setTag(treeNodeInfo.getId());

            FolderType folderType = folder.getFolderType();


            // A reused row may have been a head row, so the layout's look is restored first.
            viewLayout.setBackground(null);
            descriptionView.setTextColor(levelView.getTextColors());
            if(folder!=null && folderType!=null){
                switch (folderType) {
                    case HEAD:
                        viewLayout.setBackgroundColor(Color.argb(255, 0,0,0));
                        descriptionView.setTextColor(Color.argb(255, 255,255,255));
                        syncBox.setVisibility(View.GONE);
                        favoriteBox.setVisibility(View.GONE);
                        break;
                    case PDF:
                    case FOLDER:

                        if(folderType==FolderType.FOLDER){
                            syncBox.setBackground(getActivity().getResources().getDrawable(R.drawable.sync));
                            // A recycled row still has its old listener attached, so the flag
                            // stays off while setChecked runs to stop that listener from writing
                            // state for the wrong folder.
                            onClick = false;
                            syncBox.setChecked(folder.isSynchronizable());
                            onClick = true;
                            syncBox.setVisibility(View.VISIBLE);
                            favoriteBox.setVisibility(View.GONE);
                        }else{
                            syncBox.setBackground(getActivity().getResources().getDrawable(R.drawable.sync));
                            favoriteBox.setBackground(getActivity().getResources().getDrawable(R.drawable.favorites));
                            syncBox.setVisibility(View.GONE);
                            favoriteBox.setVisibility(View.VISIBLE);
                            onClick = false;
                            syncBox.setChecked(folder.isSynchronizable());
                            favoriteBox.setChecked(folder.isFavorite());
                            onClick = true;
                        }
                        break;
                    default:
                        break;
                }
            }

            // Listeners are attached only after the states are set, on every bind, so each row
            // always uses the shared listeners.
            syncBox.setOnCheckedChangeListener(onSyncCheckedChange);
            favoriteBox.setOnCheckedChangeListener(onFavoritesCheckedChange);

        }

        return viewLayout;


    }

    /**
     * A document whose updated flag is set, and a folder with such a document below it, show the
     * updated marker.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The marker image is set on every call, and its visibility is chosen per row because rows
        // are reused; HEAD rows and unknown ids never show it.
        View row = super.getView(position, convertView, parent);
        DocsFolder folder = docsManager.findFolderByMapId(getTreeId(position));
        ImageView updated = row.findViewById(R.id.treeview_list_item_image_updated);
        updated.setImageResource(R.drawable.emblem_isupdated);
        updated.setVisibility(folder != null && folder.getFolderType() != FolderType.HEAD
                && docsManager.isNewUpdateReadyInSubTree(folder) ? View.VISIBLE : View.GONE);
        return row;
    }

    /**
     * Example: first visible position 10 with 5 children covers 10 to 14, so position 12 returns
     * child 2. A position off screen gets a fresh view from the adapter that is not attached to
     * the list.
     */
    public View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition ) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void handleItemClick(final int position, final View view,  final Object id) {

        // Cleared first so checkbox callbacks fired during the click are ignored; it is set back
        // to true only at the end of the leaf branch.
        onClick = false;
        final Long longId = (Long) id;
        final TreeNodeInfo<Long> info;
        try {
            // An unknown id prints the stack trace and ignores the click.
            info = getManager().getNodeInfo(longId);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }


        // Nodes with children are left to the base class to expand or collapse.
        if (info.isWithChildren()) {
            super.handleItemClick(position,view, id);
        } else {

            ViewGroup vg = (ViewGroup)view;
            final CheckBox box = vg.findViewById(R.id.demo_list_checkbox);

            TreeManager docsManager = TreeManager.getSingletonInstance(getActivity());
            FolderTreeStructure treeList = docsManager.getCurrentTreeStructure();

            DocsFolder folder = docsManager.findFolderByMapId(info.getId());


            if (folder!=null && folder.getFolderType()!=null) {
                FolderType folderType = folder.getFolderType();

                switch (folderType) {
                    case FORM:
                        menuClickedListener.menuItemClicked(folder, MainActivity.RightFragmentType.FORMS);
                        break;
                    case PDF:
                        // A synchronizable PDF is opened at once, its new-update flag cleared and
                        // the marker on its row hidden; otherwise it is downloaded first.
                        if (folder.isSynchronizable()) {
                            docsManager.folderNewUpdate(folder, false);

                            menuClickedListener.menuItemClicked(folder, MainActivity.RightFragmentType.DOCS);
                            View v = getViewByPosition(position, listView);

                            final ImageView image = v.findViewById(R.id.treeview_list_item_image_updated);
                            image.setVisibility(View.GONE);
                            break;
                        } else {
                            // Downloaded as a single run with execution number 1; on completion
                            // the flag is cleared and the downloaded folder opened, and on failure
                            // a toast is shown.
                            DownloadFile fileDownloader = new DownloadFile(folder, folder.getUrl(), folder.getName(), 1, getActivity(), new SyncListener() {

                                @Override
                                public void syncStartedOk() {

                                }

                                @Override
                                public void downloadComplete(DocsFolder dlfolder, int executionNumber) {
                                    docsManager.folderNewUpdate(folder, false);
                                    menuClickedListener.menuItemClicked(dlfolder, MainActivity.RightFragmentType.DOCS);
                                }

                                @Override
                                public void downloadFailed(DocsFolder dlfolder, int executions, String errorMessage) {
                                    Toast.makeText(getActivity() , "Could not download file!", Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void syncEnded() {

                                }
                            });
                            fileDownloader.execute();

                            break;
                        }
                    case FOLDER:
                        updateMenuListener.updateMenuWithMapTreeId(folder.getLevel(), folder.getMapTreeId());

                        break;
                    case HEAD:
                        updateMenuListener.updateMenuWithMapTreeId(folder.getLevel(), folder.getMapTreeId());
                        break;
                    default:
                        updateMenuListener.updateMenuWithMapTreeId(folder.getLevel(), folder.getMapTreeId());
                        break;
                }
            } else if(folder!=null && folder.getMapTreeId()==0){
                DocsFolder parentFolder = docsManager.findFolderByMapId(treeList.get(1).getParentId());
                updateMenuListener.updateMenuWithMapTreeId(parentFolder.getLevel(), parentFolder.getMapTreeId());
            }

            onClick = true;
        }
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the tree node ids, so list positions map straight to folder map ids.
        return getTreeId(position);
    }

}
