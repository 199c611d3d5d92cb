/*
 * Narrows the cache adapter view model to repositories whose first data source is a
 * DataSourceMemory, with DataSourceCache filling the cache type parameter. The constructor only
 * forwards the Application.
 */
package com.fenvolia.common.viewmodel;

import android.app.Application;

public abstract class BaseViewModelImplAdapterMemory<TRepository extends
                RepositoryBaseList<? extends DataSourceMemory<TItem, TItems>, ? extends DataSourceCache<TItem, TItems>, TItem, TItems>, TItems extends ListMemoryModel<TItem>,
                TItem, TViewState extends ViewState>
        extends BaseViewModelImplAdapterCache<DataSourceCache<TItem, TItems>, TRepository, TItems, TItem, TViewState>
implements ViewModelAdapter<TItems, TItem, TViewState>  {
    public BaseViewModelImplAdapterMemory(Application app) {
        super(app);
    }
}
