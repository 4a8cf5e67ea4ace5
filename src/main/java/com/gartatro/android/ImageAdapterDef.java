/*
 * Serves Gallery views for a list of URI strings, creating a new ImageView per call and tracking
 * each one by a weak reference so the views can later be recycled through RecycleUtils. Each view
 * takes its width from its content and fills the gallery's height. If loading a URI runs out of
 * memory, the older half of the tracked views is recycled, a collection is requested, and the call
 * retries.
 */
package com.gartatro.android;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ImageAdapterDef extends BaseAdapter {
    private Context m_Context;
    private ArrayList<String> m_Resources = new ArrayList<String>();

	private List<WeakReference<View>> m_RecycleList = new ArrayList<WeakReference<View>>();

    public ImageAdapterDef(Context c, ArrayList<String> list) { m_Context = c; m_Resources = list; }

    public int getCount()					{ return m_Resources.size(); }
    public Object getItem(int position)		{ return m_Resources.get(position); }
    public long getItemId(int position)		{ return position; }

	/**
	 * Recycles all tracked views but leaves their references in the list.
	 */
	public void recycle() {
		RecycleUtils.recursiveRecycle(m_RecycleList);
	}

	public void recycleHalf() {
		int half = m_RecycleList.size() / 2;
		// The subList view is consumed before the prefix is removed. With fewer than 2 entries half
		// is 0 and nothing changes.
		RecycleUtils.recursiveRecycle(m_RecycleList.subList(0, half));
		for (int i = 0; i < half; i++) m_RecycleList.remove(0);
	}

    /**
     * A fresh view is built on every call and convertView is ignored, so memory is reclaimed only
     * through the recycle list.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
		ImageView i = new ImageView(m_Context);

		try {
			i.setImageURI(Uri.parse( m_Resources.get(position) ));
		} //* clean memory and try again
		catch(OutOfMemoryError ex) {
			// The retry stops once the number of tracked views no longer exceeds the gallery's
			// child count, and the error is then rethrown; each retry first halves the list.
			if (m_RecycleList.size() > parent.getChildCount()) {
				Log.w("" + this, ex.toString());
				recycleHalf();
				System.gc();
				return getView(position, convertView, parent);
			} else throw ex;
		}
        
        i.setAdjustViewBounds(true);
        // WRAP_CONTENT width lets each item be only as wide as its image, unlike the full-width
        // items of the other adapters.
        i.setLayoutParams( new Gallery.LayoutParams( 
							//java.lang.RuntimeException: android.view.WindowManager$LayoutParams cannot be cast to android.widget.Gallery$LayoutParams
							Gallery.LayoutParams.WRAP_CONTENT,
							Gallery.LayoutParams.FILL_PARENT
		));

        // Added only after a successful load.
        m_RecycleList.add( new WeakReference<View>( i ));
        return i;
    }
}
