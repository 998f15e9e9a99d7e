/*
 * Runs the app's two-pane main screen: the left container holds the folder tree, sync page or sync
 * info, and the right container holds documents or forms for the chosen folder. onCreate shows a
 * splash dialog and locks landscape until the tree fragment reports it has loaded; after two more
 * seconds the splash closes and rotation follows the sensor. Tree clicks go through menuClick to
 * replace or update the right pane. Sync clicks go through syncClick, which records the left pane
 * type so Back can step from sync info to sync page to tree before handing over to the tree
 * fragment. The left pane and divider are visible only in landscape.
 */
package dk.rentanex.proapp.main;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import dk.rentanex.proapp.R;
import dk.rentanex.proapp.folder.DocsFolder;
import dk.rentanex.proapp.forms.CPFormsFragment;
import dk.rentanex.proapp.forms.DocsFragment;
import dk.rentanex.proapp.sync.SyncInfo;
import dk.rentanex.proapp.syncbar.SyncInfoFragment;
import dk.rentanex.proapp.syncbar.SyncPageFragment;
import dk.rentanex.proapp.syncbar.SyncProgressBarListener;
import dk.rentanex.proapp.tree.OnBackListener;
import dk.rentanex.proapp.tree.TreeFragment;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.UpdateManager;

public class MainActivity extends Activity {

	/**
	 * Content kind of the right pane; currentFragmentType uses it to decide between replacing the
	 * fragment and reusing it.
	 */
	public enum RightFragmentType {
		DOCS("DOCS"), FORMS("FORMS"), HTML("HTML");

		private String string;
		private RightFragmentType(String string) {
			this.string = string;
		}
		@Override
		public String toString() {
			return string;
		}
	}

	/**
	 * Content kind of the left pane; leftFragmentType stores it so Back knows which page to return
	 * to.
	 */
	public enum LeftFragmentType {
		TREE("TREE"), SYNC("SYNC"), SYNC_INFO("SYNC_INFO");

		private String string;
		private LeftFragmentType(String string) {
			this.string = string;
		}
		@Override
		public String toString() {
			return string;
		}
	}

	private BackPressed backListener;
	private View divider;
	private FrameLayout treeFrame;
	/**
	 * Last sync info reported by a sync listener; it becomes the argument of the sync info
	 * fragment.
	 */
	protected SyncInfo syncInfo;
	private RightFragmentType currentFragmentType;
	/**
	 * Null until the first syncClick; null and TREE both make Back go to the tree fragment.
	 */
	private LeftFragmentType leftFragmentType;
	private Dialog splashDialog;
	/**
	 * Set only in onCreate and not updated on later orientation changes.
	 */
	private boolean landscape;

	/**
	 * Portrait hides the left pane and divider so the right pane fills the screen; any other
	 * orientation value leaves visibility unchanged.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Checks the orientation of the screen
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			divider.setVisibility(View.VISIBLE);
			treeFrame.setVisibility(View.VISIBLE);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
			divider.setVisibility(View.GONE);
			treeFrame.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The action bar feature must be requested before setContentView; it is then hidden.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		getActionBar().hide();
		setContentView(R.layout.activity_main);
		// Landscape is locked while the splash shows, so both panes are laid out; the lock is
		// released after loading.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		backListener = new BackPressed();

		//dialog
		splashDialog = new Dialog(this);
		splashDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		splashDialog.setContentView(getLayoutInflater().inflate(R.layout.splash_layout, null));
		splashDialog.show();

		currentFragmentType = RightFragmentType.HTML;
		FragmentManager fm = getFragmentManager();

		// Within this class, this fragment's loading callback is the only place that closes the
		// splash dialog.
		Fragment treeFragment = new TreeFragment(new OnMenuItemClicked() {
			@Override
			public void menuItemClicked(DocsFolder docsFolder,
					RightFragmentType type) {
				menuClick(docsFolder, type);
			}
		}, new SyncProgressBarListener() {
			@Override
			public void syncProgressClick() {
				syncClick(LeftFragmentType.SYNC);

			}
			@Override
			public void syncInfoClicked(SyncInfo syncInfo) {
				MainActivity.this.syncInfo = syncInfo;
				syncClick(LeftFragmentType.SYNC_INFO);
			}
		}, new FinishedLoadingListener() {

			@Override
			public void fragmentFinishedLoading() {
				Handler handler = new Handler();
				// The two-second delay keeps the splash on screen after loading ends before
				// rotation is freed.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						splashDialog.dismiss();
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
					}

				}, 2000);

			}
		});

		//Create a new fragment and a transaction. Replacing drops the fragments the system restored,
		//whose listeners are gone and whose tree no tree manager of a new process knows.
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		fragmentTransaction.replace(R.id.tree_container, treeFragment);
		Fragment docsFragment = new DocsFragment();
		fragmentTransaction.replace(R.id.docs_container, docsFragment);
		fragmentTransaction.commit();

		// Both containers come from the layout set above, so they exist even though the commit
		// runs later.
		treeFrame = findViewById(R.id.tree_container);
		divider = findViewById(R.id.divider);


		landscape = getResources().getConfiguration().orientation ==
		Configuration.ORIENTATION_LANDSCAPE;


		if (landscape) {
			divider.setVisibility(View.VISIBLE);
			treeFrame.setVisibility(View.VISIBLE);
		}else{
			treeFrame.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
		}

		checkForUpdates();

	}

	/**
	 * The new type is stored before the swap so Back sees the pane now showing. Any type other
	 * than SYNC and SYNC_INFO builds a fresh tree whose loading callback does nothing, since the
	 * splash is already closed.
	 */
	private void syncClick(LeftFragmentType fragmentType) {
		leftFragmentType = fragmentType;
		FragmentManager fragmentManager = getFragmentManager();

		//Create a new fragment and a transaction.
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		SyncClickListener syncClickListener = new SyncClickListener();
		Fragment fragment = null;
		if (fragmentType == LeftFragmentType.SYNC_INFO) {
			fragment = new SyncInfoFragment();
			Bundle bundle = new Bundle();
			// Both callers that request SYNC_INFO store syncInfo first, so this is the info just
			// clicked.
			bundle.putSerializable("SyncInfo", syncInfo);
			fragment.setArguments(bundle);
		}else if (fragmentType == LeftFragmentType.SYNC) {
			fragment = new SyncPageFragment(syncClickListener);
		}else{
			fragment = new TreeFragment(new OnMenuItemClicked() {
				@Override
				public void menuItemClicked(DocsFolder docsFolder,
						RightFragmentType type) {
					menuClick(docsFolder, type);
				}
			},
			syncClickListener,
			new FinishedLoadingListener() {

				@Override
				public void fragmentFinishedLoading() {

				}
			});
		}

		fragmentTransaction.replace(R.id.tree_container, fragment);
		fragmentTransaction.commit();
	}

	/**
	 * 
	 * @param docsFolder The folder clicked
	 * @param type The type to show
	 */
	private void menuClick(DocsFolder docsFolder, RightFragmentType type) {
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		switch (type) {
		case DOCS:
			// If documents are already showing, the existing fragment switches to the new folder
			// instead of being recreated.
			if (currentFragmentType != RightFragmentType.DOCS) {
				Fragment docsFragment = new DocsFragment(docsFolder.getName());
				currentFragmentType = RightFragmentType.DOCS;
				//Replace Text fragment
				replaceFragment(fragmentTransaction, docsFragment);
			}else{
				//Just change document
				Fragment fragment = getFragmentManager().findFragmentById(R.id.docs_container);
				if (fragment != null) {
					change((DocsFragment)fragment, docsFolder.getName());
				}
			}
			break;
		case FORMS:
			// Forms are rebuilt on every click, even when forms are already showing.
			Fragment formsFragment = new CPFormsFragment(docsFolder.getName());
			//Replace Text fragment
			replaceFragment(fragmentTransaction, formsFragment);
			currentFragmentType = RightFragmentType.FORMS;
			break;
		// HTML requests change nothing.
		default:
			break;
		}
	}

	/**
	 * Replaces fragment
	 * @param fragmentTransaction
	 * @param fragment
	 */
	private void replaceFragment(FragmentTransaction fragmentTransaction, Fragment fragment){
		fragmentTransaction.replace(R.id.docs_container, fragment);
		fragmentTransaction.commit();
	}

	/**
	 * Back steps from sync info to the sync page, from the sync page to the tree, and in the tree
	 * hands over to the tree fragment. Any exception, such as a cast failure if another fragment
	 * occupies the container, is printed and swallowed.
	 */
	private class BackPressed implements OnBackListener {
		@Override
		public void onBackClicked() {
			try {
				if (leftFragmentType == LeftFragmentType.SYNC_INFO) {
					syncClick(LeftFragmentType.SYNC);
				}else if (leftFragmentType == LeftFragmentType.SYNC) {
					syncClick(LeftFragmentType.TREE);
				}else{
					Fragment fragment = getFragmentManager().findFragmentById(R.id.tree_container);
					if (fragment != null) {
						((TreeFragment)fragment).backPressed();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Changes document in the DocsFragment
	 * @param fragment DocsFragment
	 * @param path The path to the document
	 */
	private void change(DocsFragment fragment, String path) {
		fragment.changeDocument(path);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Update checks stop while the activity is not in the foreground.
		UpdateManager.unregister();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The crash check runs on every resume, not only at creation.
		checkForCrashes();
	}

	private void checkForCrashes() {
		CrashManager.register(this, "YOUR_HOCKEYAPP_APP_ID");
	}

	private void checkForUpdates() {
		UpdateManager.register(this, "YOUR_HOCKEYAPP_APP_ID");
	}

	//Back pressed functionality
	@Override
	public void onBackPressed() {
		backListener.onBackClicked();
	}

	/**
	 * Behaves like the anonymous sync listener in onCreate; fragments created in syncClick share
	 * it.
	 */
	private class SyncClickListener implements SyncProgressBarListener {
		@Override
		public void syncProgressClick() {
			syncClick(LeftFragmentType.SYNC);
		}
		@Override
		public void syncInfoClicked(SyncInfo syncInfo) {
			MainActivity.this.syncInfo = syncInfo;
			syncClick(LeftFragmentType.SYNC_INFO);
		}
	}

}
