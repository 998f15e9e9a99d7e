/*
 * Tree-menu adapter that reuses its parent's row layout, shrinks the description and level text by
 * two units per tree level, and gives levels 0, 1 and 2 white, gray and yellow backgrounds.
 */
package dk.rentanex.proapp.tree;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import dk.rentanex.proapp.R;

import java.util.Set;

import pl.polidea.treeview.TreeNodeInfo;
import pl.polidea.treeview.TreeStateManager;

final class FancyColouredVariousSizesAdapter extends TreeMenuAdapter {

    public FancyColouredVariousSizesAdapter(final Activity activity, final Set<Long> selected,
            final TreeStateManager<Long> treeStateManager,
            final int numberOfLevels) {
        // Passes null for the menu-click listener, update listener and tree view, the slots
        // TreeFragment fills for its simple adapter.
        super(activity, selected, treeStateManager, numberOfLevels, null, null, null);
    }

    @Override
    public LinearLayout updateView(final View view, final TreeNodeInfo<Long> nodeInfo) {
        final LinearLayout viewLayout = super.updateView(view, nodeInfo);
        final TextView descriptionView = viewLayout
                .findViewById(R.id.demo_list_item_description);
        final TextView levelView = viewLayout.findViewById(R.id.demo_list_item_level);
        // Text shrinks two units per level, so level 0 gets 20 and level 3 gets 14;
        // setTextSize(float) uses scaled pixels.
        descriptionView.setTextSize(20 - nodeInfo.getLevel() * 2);
        levelView.setTextSize(20 - nodeInfo.getLevel() * 2);
        return viewLayout;
    }

    @Override
    public Drawable getBackgroundDrawable(final TreeNodeInfo<Long> treeNodeInfo) {
        Drawable drawable = null;
        // Levels above 2 get no colour, and the method returns null for them.
        switch (treeNodeInfo.getLevel()) {
        case 0:
            drawable = new ColorDrawable(Color.WHITE);
            break;
        case 1:
            drawable = new ColorDrawable(Color.GRAY);
            break;
        case 2:
            drawable = new ColorDrawable(Color.YELLOW);
            break;
        }
        return drawable;
    }

}
