package com.VelbeVan.SpeakinTongues;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.SpinnerAdapter;

/**
 * A horizontal strip of covers with the selected one centred. Gallery does the strip, the
 * selection, flings and taps; this keeps extra room around the selected cover and reports to
 * CoverAdapterView listeners.
 */
public class CoverFlow extends Gallery implements CoverAdapterView<SpinnerAdapter> {

	private int spacingAroundSelected;

	public CoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSpacingAroundSelected(int spacing) {
		spacingAroundSelected = spacing;
		invalidate();
	}

	/**
	 * Covers left of the selected one are drawn that much further left, those right of it further
	 * right.
	 */
	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		super.getChildStaticTransformation(child, t);
		int side = Integer.signum(getPositionForView(child) - getSelectedItemPosition());
		t.getMatrix().setTranslate(side * spacingAroundSelected, 0);
		return true;
	}

	public void setOnItemSelectedListener(final CoverAdapterView.OnItemSelectedListener listener) {
		super.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				listener.onItemSelected(CoverFlow.this, view, position, id);
			}
			public void onNothingSelected(AdapterView<?> parent) {
				listener.onNothingSelected(CoverFlow.this);
			}
		});
	}

	public void setOnItemClickListener(final CoverAdapterView.OnItemClickListener listener) {
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onItemClick(CoverFlow.this, view, position, id);
			}
		});
	}
}
