/*
 * Restates the library's header methods under this package's type for the app's sticky-header
 * adapters.
 */
package com.torlato.HealthBase.widget.stickyindexable;

import android.view.View;
import android.view.ViewGroup;

public interface StickyListHeadersAdapter extends se.emilsjolander.stickylistheaders.StickyListHeadersAdapter {
	View getHeaderView(int position, View convertView, ViewGroup parent);

	long getHeaderId(int position);

}
