/*
 * Detaches drawables from a view tree so these views no longer hold their bitmaps, and logs heap
 * use to check the effect. recursiveRecycle walks the tree depth-first: each view drops its
 * background, an ImageView also drops its image, and a ViewGroup recurses into each child. The
 * list form does the same for every view still reachable through its weak references.
 */
package com.gartatro.android;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Frees the images and backgrounds that views hold, so their bitmaps can be collected.
 */
public class RecycleUtils {

	public static void recursiveRecycle(View root) {
		if (root == null) return;
		root.setBackgroundDrawable(null);
		if (root instanceof ImageView) ((ImageView) root).setImageDrawable(null);
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) recursiveRecycle(group.getChildAt(i));
		}
	}

	public static void recursiveRecycle(List<WeakReference<View>> recycleList) {
		// A reference whose view was already collected yields null, which the single-view form
		// ignores.
		for (WeakReference<View> ref : recycleList) recursiveRecycle(ref.get());
	}

	public static void checkUsedMemory(String label) {
		Runtime rt = Runtime.getRuntime();
		// Used heap is total minus free, in whole KB by integer division: 3,500,000 bytes logs as
		// 3417 KB.
		Log.d("RecycleUtils", label + " used heap: " + (rt.totalMemory() - rt.freeMemory()) / 1024 + " KB");
	}
}
