/*
 * Repository for the image-selection list; every getModel call builds a new ImageSelectModel
 * through createModel rather than keeping one.
 */
package com.fenvolia.common.browseforstuff;

import com.fenvolia.common.viewmodel.ListMemoryModel;
import com.fenvolia.common.viewmodel.RepositoryBaseListMemory;

public final class RepositorySelectImages extends
		RepositoryBaseListMemory {
	protected ImageSelectModel createModel() {
		return new ImageSelectModel();
	}

	@Override
	public ListMemoryModel getModel() {
		return createModel();
	}

}
