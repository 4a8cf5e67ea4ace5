package com.weltador.mviewer.gallery;

import android.content.Context;
import android.widget.Gallery;

// The DVR list's gallery of thumbnails in Live and Search.
public class CoverFlow extends Gallery {

	public CoverFlow(Context context) {
		super(context);
	}
}
