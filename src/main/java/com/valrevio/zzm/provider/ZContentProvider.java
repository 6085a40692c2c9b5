/*
 * Content provider whose table registration adds nothing beyond the base TableContentProvider.
 */
package com.valrevio.zzm.provider;

import com.valrevio.kdtk.provider.TableContentProvider;

public class ZContentProvider extends TableContentProvider {

	@Override
	protected void registerTableProviders() {
		super.registerTableProviders();
	}

}
