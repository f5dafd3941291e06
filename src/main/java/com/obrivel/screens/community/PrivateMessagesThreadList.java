/*
 * Lists the private-message conversations page by page: loadData asks the data provider for the
 * current page, which fills the shared content list that getEntities returns and the thread-list
 * adapter renders.
 */
package com.obrivel.screens.community;

import com.obrivel.MobApplication;
import com.obrivel.entities.PmThread;
import com.obrivel.horecaexpo.R;
import com.obrivel.screens.base.BaseCategoryAdapter;
import com.obrivel.screens.base.VerticalListScreen;

import java.util.List;

public class PrivateMessagesThreadList extends VerticalListScreen<PmThread> {
		
	@Override
	protected BaseCategoryAdapter<PmThread> getAdapter() {
		return new PrivateMessagesThreadListAdapter(this, R.layout.privatemessagesthreadlistrow, getEntities());
	}	

	@Override
	protected boolean loadData() {
		return MobApplication.Instance().getDataProvider().loadPmThreads(getCurrentPageIndex());
	}

    @Override
    protected List<PmThread> getEntities() {
        return MobApplication.Instance().getContent().getPmThreads();
    }

}
