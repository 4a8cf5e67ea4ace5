/*
 * Serves Gallery views for a list of drawable resource ids, setting each id as a new ImageView's
 * background rather than its image content. Every view created is tracked by a weak reference for
 * recycle() and recycleHalf(). When setting a background runs out of memory, the older half of the
 * tracked views is recycled, a collection is requested, and the same position is tried again.
 */
package com.gartatro.android;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ImageAdapterHelp extends BaseAdapter {
    private Context m_Context;
    private ArrayList<Integer> m_Resources = new ArrayList<Integer>();

	private List<WeakReference<View>> m_RecycleList = new ArrayList<WeakReference<View>>();

    public ImageAdapterHelp(Context c, ArrayList<Integer> list) { m_Context = c; m_Resources = list; }

    public int getCount()					{ return m_Resources.size(); }
    public Object getItem(int position)		{ return m_Resources.get(position); }
    public long getItemId(int position)		{ return position; }

	/**
	 * Recycles every tracked view without clearing the list.
	 */
	public void recycle() {
		RecycleUtils.recursiveRecycle(m_RecycleList);
	}

	/**
	 * Drops the older half of the list: with 6 entries, 3 are recycled and removed; with fewer
	 * than 2, half is 0 and nothing changes.
	 */
	public void recycleHalf() {
		int half = m_RecycleList.size() / 2;
		RecycleUtils.recursiveRecycle(m_RecycleList.subList(0, half));
		for (int i = 0; i < half; i++) m_RecycleList.remove(0);
	}

    public View getView(int position, View convertView, ViewGroup parent) {
		ImageView i = new ImageView(m_Context);

		// getItem and this call both return the boxed Integer id, and it is unboxed here to a
		// resource id.
		try { i.setBackgroundResource(m_Resources.get(position)); }
		//* clean memory and try again
		catch(OutOfMemoryError ex) {
			// A retry happens only while the tracked count exceeds the gallery's child count;
			// otherwise the error is rethrown to the caller.
			if (m_RecycleList.size() > parent.getChildCount()) {
				Log.w("" + this, ex.toString());
				recycleHalf();
				System.gc();
				return getView(position, convertView, parent);
			} else throw ex;
		}
        
        i.setAdjustViewBounds(true);
        i.setLayoutParams( new Gallery.LayoutParams( 
							//java.lang.RuntimeException: android.view.WindowManager$LayoutParams cannot be cast to android.widget.Gallery$LayoutParams
							Gallery.LayoutParams.FILL_PARENT,
							Gallery.LayoutParams.FILL_PARENT
		));

        // Tracked weakly, so a view the gallery has dropped can still be garbage-collected.
        m_RecycleList.add( new WeakReference<View>( i ));
        return i;
    }
}
