/*
 * An adapter view model base that binds both data source type parameters of ModelBaseAdapterImpl
 * to DataSourceCache over the same item and list types. TDataSourceCache limits which repositories
 * are accepted, and the constructor only forwards the Application.
 */
package com.fenvolia.common.viewmodel;

import android.app.Application;

public abstract class BaseViewModelImplAdapterCache<
        TDataSourceCache extends DataSourceCache<TItem, TItems>,
        TRepository extends RepositoryBaseList<? extends TDataSourceCache, ? extends DataSourceCache<TItem, TItems>, TItem,
                TItems>, TItems extends ListMemoryModel<TItem>, TItem, TViewState extends ViewState
        >
        extends ModelBaseAdapterImpl<DataSourceCache<TItem, TItems>, DataSourceCache<TItem, TItems>, TRepository, TItems, TItem, TViewState>
        implements ViewModelAdapter<TItems, TItem, TViewState> {
    public BaseViewModelImplAdapterCache(Application app) {
        super(app);
    }
}
