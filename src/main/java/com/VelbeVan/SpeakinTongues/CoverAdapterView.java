package com.VelbeVan.SpeakinTongues;

import android.view.View;
import android.widget.Adapter;

/**
 * A view whose items come from an adapter, one of them selected. CoverFlow is one; the listeners
 * are handed the CoverAdapterView itself.
 */
public interface CoverAdapterView<T extends Adapter> {

	public interface OnItemSelectedListener {
		void onItemSelected(CoverAdapterView<?> parent, View view, int position, long id);
		void onNothingSelected(CoverAdapterView<?> parent);
	}

	public interface OnItemClickListener {
		void onItemClick(CoverAdapterView<?> parent, View view, int position, long id);
	}

	public T getAdapter();
	public void setSelection(int position);
}
