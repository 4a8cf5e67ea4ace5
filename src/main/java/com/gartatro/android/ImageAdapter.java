/*
 * Feeds a Gallery by building a new ImageView for each position from the URI string in the list;
 * convertView is never reused. Each view it creates is tracked by a weak reference, and recycle()
 * and recycleHalf() pass these views to RecycleUtils. If decoding an image runs out of memory, the
 * oldest half of the tracked views is recycled, a collection is requested, and the same position
 * is tried again. The matrix field holds a copy of whatever matrix was last set.
 */
package com.gartatro.android;

import android.content.Context;
import android.graphics.Matrix;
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

public class ImageAdapter extends BaseAdapter { 
    private Context m_Context;
    private ImageView m_Img;
    private ArrayList<String> m_Resources = new ArrayList<String>();

	private List<WeakReference<View>> m_RecycleList = new ArrayList<WeakReference<View>>();

	Matrix		m_Matrix	= new Matrix();
	OneFlingScrollGallery	m_Gallery;
	private int		nCurrent	= 0;
	private boolean bChanged	= false;

    public ImageAdapter(Context c, ArrayList<String> list) { m_Context = c; m_Resources = list; }

    public int getCount()					{ return m_Resources.size(); }
    public Object getItem(int position)		{ return m_Resources.get(position); }
    public long getItemId(int position)		{ return position; }

	/**
	 * Passes every tracked view to RecycleUtils but keeps the references in the list.
	 */
	public void recycle() {
		RecycleUtils.recursiveRecycle(m_RecycleList);
	}

	/**
	 * Views are appended as they are created, so the first half of the list holds the oldest ones.
	 * With 5 tracked views, half is 2: the two oldest are recycled and removed, and 3 remain.
	 */
	public void recycleHalf() {
		int half = m_RecycleList.size() / 2;
		RecycleUtils.recursiveRecycle(m_RecycleList.subList(0, half));
		// subList is a view of the list, so the prefix is removed only after recycling has
		// finished with it. Removing index 0 half times drops exactly that prefix.
		for (int i = 0; i < half; i++) m_RecycleList.remove(0);
	}

    public View getView(int position, View convertView, ViewGroup parent) {
		ImageView i = new ImageView(m_Context);

		try {
			i.setImageURI(Uri.parse( m_Resources.get(position) ));		
		} //* clean memory and try again
		catch(OutOfMemoryError ex) {
			// Retries only while more views are tracked than the gallery currently holds;
			// otherwise the error is rethrown. For example, with 10 tracked and 3 children the
			// first retry leaves 5, the next leaves 3, and then 3 > 3 fails and the error
			// propagates.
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

        // The view is registered only after its image loaded, so a failed attempt never adds an
        // entry.
        m_RecycleList.add( new WeakReference<View>( i ));
        return i;
    }
	public ImageView getGalleryImageView()	{ return m_Img; }
	public Matrix getImageMatrixTT()		{ return m_Matrix; }
	/**
	 * Matrix.set copies the values of m into the held matrix, so later changes to m do not affect
	 * it.
	 */
	public void setImageMatrixTT(Matrix m)	{ m_Matrix.set(m); }
	public void setOneFlingGallery(OneFlingScrollGallery g) { m_Gallery=g; }

}
