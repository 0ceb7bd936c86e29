/*
 * Forwards data-set changes to ActivityChooserView, calling updateAppearance after the base
 * DataSetObserver handling.
 */
package com.mivorio.dev540689.app603002;

import android.database.DataSetObserver;

final class ChooserDataObserver2 extends DataSetObserver {
	final ActivityChooserView chooserView;
	
	ChooserDataObserver2(ActivityChooserView chooserView) {
		this.chooserView = chooserView;
	}

	@Override
	public final void onChanged() {
		super.onChanged();
		chooserView.updateAppearance();
	}
	
}
