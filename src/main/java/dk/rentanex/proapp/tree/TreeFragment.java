/*
 * Fragment that shows the docs folder menu as a collapsible tree and keeps it in step with
 * syncing. onCreateView sizes the tree panel by screen class, wires the sync bar and fetches the
 * downloader and tree-manager singletons. It then builds an UpdateMenuListener that routes menu
 * actions to updateTree, buildTree or expandFromFolderId, and calls buildTree. buildTree either
 * requests the index through the downloader and fills a fresh InMemoryTreeStateManager in the
 * network callback, or restores the manager from the saved bundle; updateTree refills a fresh
 * manager straight from the tree manager. Each rebuild replaces the shared manager field and both
 * adapters, then installs one adapter on the tree view.
 */
package dk.rentanex.proapp.tree;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import dk.rentanex.proapp.R;
import dk.rentanex.proapp.config.ScreenSettings;
import dk.rentanex.proapp.database.DAOLayer;
import dk.rentanex.proapp.database.DatabaseManager;
import dk.rentanex.proapp.date.ProAppDate;
import dk.rentanex.proapp.folder.DocsFolder;
import dk.rentanex.proapp.folder.DocsTreeStructure;
import dk.rentanex.proapp.folder.FolderTreeStructure;
import dk.rentanex.proapp.main.FinishedLoadingListener;
import dk.rentanex.proapp.main.OnMenuItemClicked;
import dk.rentanex.proapp.main.UpdateMenuListener;
import dk.rentanex.proapp.network.DocsDownloader;
import dk.rentanex.proapp.network.ProNetworkListener;
import dk.rentanex.proapp.sync.SyncHistory;
import dk.rentanex.proapp.sync.SyncInfo;
import dk.rentanex.proapp.sync.SyncProgressListener;
import dk.rentanex.proapp.sync.SyncProgressManager;
import dk.rentanex.proapp.syncbar.SyncBarClickListener;
import dk.rentanex.proapp.syncbar.SyncBarView;
import dk.rentanex.proapp.syncbar.SyncProgressBarListener;
import dk.rentanex.proapp.views.BoldButton;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pl.polidea.treeview.InMemoryTreeStateManager;
import pl.polidea.treeview.TreeBuilder;
import pl.polidea.treeview.TreeStateManager;
import pl.polidea.treeview.TreeViewList;
import pl.polidea.treeview.demo.TreeViewListDemo;

public class TreeFragment extends Fragment {

	/**
	 * Log tag taken from the tree-view library's demo class name, used by buildTree's debug log.
	 */
	@SuppressWarnings("unused")
	private static final String TAG = TreeViewListDemo.class.getSimpleName();

	/**
	 * Level count handed to both adapters; it is static, so a value set by one instance's download
	 * callback is seen by every instance.
	 */
	private static int LEVEL_NUMBER = 5;

	private TreeViewList treeView;

	private FancyColouredVariousSizesAdapter fancyAdapter;

	private TreeMenuAdapter simpleAdapter;

	private enum TreeType implements Serializable {
		SIMPLE, FANCY
	}

	private TreeType treeType;

	/**
	 * Selection set passed to both adapters of every rebuild, so switching adapter keeps the same
	 * selection.
	 */
	private final Set<Long> selected = new HashSet<Long>();

	/**
	 * Tree state shown by the view; it is replaced with a new object on every buildTree or
	 * updateTree and saved under "treeManager".
	 */
	private TreeStateManager<Long> manager = null;

	@SuppressWarnings("unused")
	private boolean collapsible;

	private Bundle savedInstanceState;

	private SyncBarView syncView;

	private LinearLayout standardListLayout;

	private View rootView;

	private int evaluationRating = 0;

	private TreeManager docsManager;

	private BoldButton[] buttonArray;

	private UpdateMenuListener updateMenuListener;

	private DocsDownloader downloader;

	/**
	 * Width for the tree panel in the units measureScreenSize reports; it is written by the
	 * screen-size callback and stays 0 until one runs.
	 */
	private float frameWidth = 0;

	private OnMenuItemClicked menuClickedListener;

	private SyncProgressBarListener syncListener;

	private FinishedLoadingListener loadedListener;

	/**
	 * Keeps the three listeners the fragment calls back into: menu clicks go to the simple
	 * adapter, sync bar clicks to the progress bar listener, and load completion fires after the
	 * first tree build.
	 */
	@SuppressWarnings("unchecked")
	public TreeFragment(OnMenuItemClicked listener,
			SyncProgressBarListener syncListener, FinishedLoadingListener loadedListener) {
		super();
		this.menuClickedListener = listener;
		this.syncListener = syncListener;
		this.loadedListener = loadedListener;
	}

	/**
	 * Used when the system recreates the fragment; its tree then comes from the saved state.
	 */
	public TreeFragment() {
		super();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones buildTree reads back when the fragment is recreated.
		outState.putSerializable("treeManager", manager);
		outState.putSerializable("treeType", treeType);
		outState.putBoolean("collapsible", collapsible);
	}
	

	/**
	 * Function used to signal the event that the back button was pressed
	 */
	@SuppressWarnings("unchecked")
	public void backPressed() {

		// Uses the last entry of the menu structure, so the list must hold at least one; a
		// non-zero current parent is looked up by tree id, otherwise the base id is looked up by
		// map id.
		List<DocsTreeStructure> menuList = docsManager
				.getMenuTreeStructure();
		DocsTreeStructure docsMenu = menuList.get(menuList.size() - 1);
		DocsFolder folder;
		if (docsMenu.getCurrentParent() != 0) {
			long parent = docsMenu.getCurrentParent();
			folder = docsManager.findFolderById(parent);
		} else {
			long baseId = docsMenu.getBaseId();
			folder = docsManager.findFolderByMapId(baseId);
		}

		// If there are more than one folder in level 1, a dialog offers to quit
		// the program instead of going to the level above. Otherwise the menu
		// goes back to level 1
		if (docsManager.getFoldersAtLevelOne() > 1) {
			showQuitDialog();
		} else {
			// Rebuilds from the found folder's own level and tree id, e.g. a folder at level 1
			// with tree id 7 gives updateTree with level 1 and base id 7.
			updateTree(savedInstanceState, updateMenuListener,
					folder.getLevel(), folder.getTreeId());
		}
	}

	private void showQuitDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				getActivity());

		alertDialogBuilder.setTitle("Quit program?");
		alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_info);

		// Not cancelable, so neither back nor an outside tap dismisses it; OK calls
		// finishAffinity, which ends this activity and those below it in the task with the same
		// affinity.
		alertDialogBuilder
				.setMessage("")
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						getActivity().finishAffinity();

					}
				})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});

		AlertDialog alertDialog = alertDialogBuilder.create();

		alertDialog.show();
	}

	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.tree_menu_structure,
				container, false);

		ScreenSettings screen = ScreenSettings
				.getSingletonInstance(getActivity());

		RelativeLayout treeLayout = rootView
				.findViewById(R.id.tree_structure);
		// The cast requires the tree layout's parent in tree_menu_structure to be a FrameLayout.
		FrameLayout.LayoutParams treeParams = (FrameLayout.LayoutParams) treeLayout
				.getLayoutParams();

		// Tablet and xlarge screens give the tree 40% of the measured width, large and medium 90%,
		// and small the full width.
		screen.measureScreenSize(new ScreenSettings.ScreenSizeListener() {

			@Override
			public void tabletScreen(float x, float y) {
				frameWidth = 0.4F * x;

			}

			@Override
			public void xlargeScreen(float x, float y) {
				frameWidth = 0.4F * x;

			}

			@Override
			public void largeScreen(float x, float y) {
				frameWidth = 0.9F * x;

			}

			@Override
			public void mediumScreen(float x, float y) {
				frameWidth = 0.9F * x;

			}

			@Override
			public void smallScreen(float x, float y) {
				frameWidth = x;

			}
		});

		// Rounds the width the callback set, e.g. 0.4 × 1000 = 400 on a tablet 1000 wide.
		treeParams.width = Math.round(frameWidth);

		treeLayout.setLayoutParams(treeParams);

		syncView = rootView.findViewById(R.id.syncbar);
		syncView.initSyncBar(getActivity());

		// The sync button is handled by the activity's listener; the refresh button's own network
		// callbacks do nothing, so only the sync end matters.
		syncView.setClickListener(new SyncBarClickListener() {

			@Override
			public void syncButtonClicked() {

				syncListener.syncProgressClick();

			}

			@Override
			public void syncRefreshButtonClicked() {
				// downloader is assigned later in onCreateView, and this only runs when the button
				// is clicked. The tree is updated when the sync ends, as in buildTree.
				downloader.sendGetAvioIndexRequest(new ProNetworkListener() {

					@Override
					public void networkActionOk(FolderTreeStructure treeList) {

					}

					@Override
					public void networkActionFailed(FolderTreeStructure treeList) {

					}
				}, new SyncProgressManager(syncView, getActivity(),
						new SyncProgressListener() {

							@Override
							public void syncEnded() {
								if (isAdded()) {
									docsManager.updateMenuFragment();
								}
							}
						}));

			}

		});

		getArguments();

		// Both singletons must be set before buildTree below, which uses them straight away.
		downloader = DocsDownloader.getSingletonInstance(getActivity());
		docsManager = TreeManager.getSingletonInstance(getActivity());

		// Kept for the updateTree call in backPressed, which has no bundle of its own.
		this.savedInstanceState = savedInstanceState;
		// Menu actions reach the tree through this listener; each handler passes itself on, so the
		// rebuilt adapters keep using it. The captured savedInstanceState is the one from
		// creation, so a rebuildTree on a recreated fragment restores from that bundle instead of
		// downloading.
		updateMenuListener = new UpdateMenuListener() {

			@Override
			public void updateMenuWithMapTreeId(int level, long mapTreeId) {
				// Converts the map tree id to the folder's tree id before rebuilding.
				long folderId = docsManager.findFolderByMapId(mapTreeId).getTreeId();
				updateTree(savedInstanceState, this, level, folderId);
			}

			@Override
			public void updateMenuWithId(int level, long treeId) {
				updateTree(savedInstanceState, this, level, treeId);
			}

			@Override
			public void rebuildTree(int level, long baseId) {
				buildTree(savedInstanceState, this, level, baseId);
			}

			@Override
			public void expandMenuBelowFolderId(int level, long folderId) {
				expandFromFolderId(folderId);
			}

		};

		// treeView must be found before buildTree, which hands it to the simple adapter and sets
		// its adapter.
		treeView = rootView.findViewById(R.id.mainTreeView);

		buildTree(savedInstanceState, updateMenuListener, 0, 0);

		this.rootView = rootView;

		return rootView;
	}

	/**
	 * Function called to rebuild the menu from the given folder
	 * 
	 * @param savedInstanceState the saved instance of this object
	 * @param updateListener an interface which is used to update the menu upon clicking
	 * @param level the level of the menu structure where the tree should be built
	 * @param baseId the id of the folder to set as the base
	 */
	@SuppressWarnings("unchecked")
	private void updateTree(final Bundle savedInstanceState,
			final UpdateMenuListener updateListener, int level, long baseId) {
		// Unlike buildTree, this fills the new manager synchronously from tree-manager data,
		// always as a simple collapsible tree, then applies the level-1 expansion.
		manager = new InMemoryTreeStateManager<Long>();
		final TreeBuilder<Long> treeBuilder = new TreeBuilder<Long>(manager);

		docsManager.updateTree(baseId, treeBuilder,
				level);
		treeType = TreeType.SIMPLE;
		collapsible = true;
		fancyAdapter = new FancyColouredVariousSizesAdapter(getActivity(),
				selected, manager, LEVEL_NUMBER);
		simpleAdapter = new TreeMenuAdapter(getActivity(), selected, manager,
				LEVEL_NUMBER, menuClickedListener, updateListener, treeView);
		setTreeAdapter(treeType);
		setCollapsible(collapsible);
		registerForContextMenu(treeView);

		collapseToLevel1();

	}

	private void collapseToLevel1() {
		// The tree automatically expands to level 1 upon initialization

		try {

			// Expands around the node whose id is one less than the map tree id of the first
			// folder in the second menu-structure entry, e.g. map id 12 gives node 11. With a
			// single level-one folder its direct children are opened; otherwise its children are
			// collapsed first so only one level below stays open. Any failure, such as a menu
			// structure with fewer than two entries, is only printed.
			Long folderId = docsManager.getMenuTreeStructure().get(1)
					.getFolderTree().get(0).getMapTreeId() - 1;
			if (docsManager.getFoldersAtLevelOne() == 1) {
				manager.expandDirectChildren(folderId);
			} else {

				manager.collapseChildren(folderId);
				manager.expandDirectChildren(folderId);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void expandFromFolderId(long folderId) {
		// Id 0 stands for the whole tree and is passed as null.
		if (folderId == 0) {
			manager.expandEverythingBelow(null);
		} else {
			manager.expandEverythingBelow(folderId);
		}
	}

	@SuppressWarnings("unchecked")
	private void buildTree(final Bundle savedInstanceState,
			final UpdateMenuListener updateListener, final int level,
			final long baseId) {
		// A null bundle means a fresh start, and the tree is filled when the index request
		// answers; otherwise the saved manager, type and collapsible flag are restored.
		if (savedInstanceState == null) {

			manager = new InMemoryTreeStateManager<Long>();
			final TreeBuilder<Long> treeBuilder = new TreeBuilder<Long>(manager);
			downloader.sendGetAvioIndexRequest(new ProNetworkListener() {

				@Override
				public void networkActionOk(FolderTreeStructure treeList) {
					// Success and failure both take the level count from the returned structure,
					// build into the manager this call created and signal loading finished; only
					// success also shows the sync time.
					LEVEL_NUMBER = treeList.getMaxLevel();
					docsManager.buildTree(baseId, treeList,
							treeBuilder, level);
					collapseToLevel1();
					DAOLayer daoLayer = new DAOLayer(getActivity(),
							DatabaseManager.getSingletonInstance(
									getActivity()).getDatabase());
					SyncHistory syncHistory = daoLayer.getSyncHistory();
					// Shows the time of the last history entry, or a fixed message when there is
					// no history.
					if (syncHistory != null && syncHistory.size() > 0) {
						SyncInfo syncInfo = syncHistory.get(syncHistory.size() - 1);
						syncView.setSyncText(ProAppDate.convertFromMillis(
							syncInfo.getTimestamp(), true));
					} else {
						syncView.setSyncText("No synchronization history.");
					}	
					
					loadedListener.fragmentFinishedLoading();

				}

				@Override
				public void networkActionFailed(FolderTreeStructure treeList) {
					LEVEL_NUMBER = treeList.getMaxLevel();
					docsManager.buildTree(baseId, treeList,
							treeBuilder, level);
					collapseToLevel1();					
					loadedListener.fragmentFinishedLoading();

				}
			}, new SyncProgressManager(syncView, getActivity(),
					new SyncProgressListener() {

						@Override
						public void syncEnded() {
							// A tree replaced by the sync page has no activity left to update.
							if (isAdded()) {
								docsManager.updateMenuFragment();
							}
						}
					}));

			Log.d(TAG, manager.toString());
			treeType = TreeType.SIMPLE;
			collapsible = true;

		} else {
			manager = (TreeStateManager<Long>) savedInstanceState
					.getSerializable("treeManager");
			// Falls back to an empty manager and the simple type when the bundle lacks those keys;
			// a missing collapsible flag reads as false.
			if (manager == null) {
				manager = new InMemoryTreeStateManager<Long>();
			}
			treeType = (TreeType) savedInstanceState.getSerializable("treeType");
			if (treeType == null) {
				treeType = TreeType.SIMPLE;
			}
			collapsible = savedInstanceState.getBoolean("collapsible");
		}

		// LEVEL_NUMBER is read here, so the adapters get the level count current at this moment.
		fancyAdapter = new FancyColouredVariousSizesAdapter(getActivity(),
				selected, manager, LEVEL_NUMBER);
		simpleAdapter = new TreeMenuAdapter(getActivity(), selected, manager,
				LEVEL_NUMBER, menuClickedListener, updateListener, treeView);
		setTreeAdapter(treeType);
		setCollapsible(collapsible);
		registerForContextMenu(treeView);
	}

	/**
	 * Method initializing the menu tree adapter
	 * 
	 * @param type
	 *            the type of the tree
	 */
	protected final void setTreeAdapter(final TreeType type) {
		// The type is recorded so onSaveInstanceState saves the adapter last chosen.
		treeType = type;
		switch (type) {
		case SIMPLE:
			treeView.setAdapter(simpleAdapter);
			break;
		case FANCY:
			treeView.setAdapter(fancyAdapter);
			break;
		default:
			treeView.setAdapter(simpleAdapter);
			break;
		}
	}

	/**
	 * Setting if tree nodes should be collapsible at all.
	 * 
	 * @param collapsible
	 *            should be collapsible
	 */
	protected final void setCollapsible(final boolean collapsible) {
		// Stored so onSaveInstanceState can save it.
		this.collapsible = collapsible;
		treeView.setCollapsible(collapsible);
	}

}
