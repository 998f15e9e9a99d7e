/*
 * Supplies a fixed grid of 22 cells, one for each entry in mThumbIds, each a TextView with the
 * same square drawable as background and empty text. New cells are sized from width, height and
 * columns, and recycled cells keep the size they were created with. getItem returns null and
 * getItemId returns 0 for every position.
 */
package dk.rentanex.proapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dk.rentanex.proapp.R;

public class ImageAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Read only when a new cell is created, so changing them later does not resize recycled cells.
     */
    private int width, height, columns;

    public ImageAdapter(Context c, int width, int height, int columns) {
        mContext = c;
        this.width = width;
        this.height = height;
        this.columns = columns;
    }

    public int getCount() {
        // The count comes from the drawable array, so adding or removing entries there changes how
        // many cells the grid shows.
        return mThumbIds.length;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    // create a new TextView for each item referenced by the Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView == null) {  // if it's not recycled, initialize some attributes
            textView = new TextView(mContext);
            // Cells are width/columns by height/5. For example, 1000x1000 with 4 columns
            // gives 250x200. A column count of 0 throws ArithmeticException.
            textView.setLayoutParams(new AbsListView.LayoutParams(width/columns,height/5));
            textView.setPadding(8, 8, 8, 8);
        } else {
            // A recycled view already carries the layout params and padding set when it was first
            // created.
            textView = (TextView) convertView;
        }

        // Set on every call, new or recycled, so a reused view takes the drawable of its new
        // position.
        textView.setBackgroundResource(mThumbIds[position]);
        textView.setText("");
        return textView;
    }

    // references to our images
    private Integer[] mThumbIds = {
            R.drawable.button_square_small,R.drawable.button_square_small,R.drawable.button_square_small,
            R.drawable.button_square_small,R.drawable.button_square_small,R.drawable.button_square_small,
           R.drawable.button_square_small,R.drawable.button_square_small,R.drawable.button_square_small,
            R.drawable.button_square_small,R.drawable.button_square_small,R.drawable.button_square_small,
            R.drawable.button_square_small,R.drawable.button_square_small,R.drawable.button_square_small,
            R.drawable.button_square_small,R.drawable.button_square_small,R.drawable.button_square_small,
            R.drawable.button_square_small,R.drawable.button_square_small,R.drawable.button_square_small,
            R.drawable.button_square_small,
    };
}
