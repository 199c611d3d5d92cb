/*
 * Binding for the activity_list layout that takes the root ConstraintLayout, the toolbar and the
 * RecyclerView from the inflated view tree, and holds no variables. The static viewIds table gives
 * toolbar and listView indexes 1 and 2, with the root at 0, and mapBindings fills a three-slot
 * array in that order. dirtyFlags records whether a rebind is pending: invalidateAll sets it and
 * requests a rebind, executeBindings clears it, and hasPendingBindings reports it.
 */
package com.fenvolia.reactive.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;

import com.fenvolia.autocast.R;

public class ActivityListBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIds;
    @NonNull
    public final RecyclerView listView;
    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    public final View toolbar;

    static {
        includedLayouts = null;
        viewIds = new SparseIntArray();
        viewIds.put(R.id.toolbar, 1);
        viewIds.put(R.id.listView, 2);
    }

    private long dirtyFlags = -1L;
    
    public ActivityListBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, includedLayouts, viewIds);
        this.listView = (RecyclerView) bindings[2];
        this.rootLayout = (ConstraintLayout) bindings[0];
        // The root's tag held the layout marker that bind checks, and it is cleared here.
        this.rootLayout.setTag((Object) null);
        this.toolbar = (View) bindings[1];
        this.setRootTag(root);
        this.invalidateAll();
    }

    @NonNull
    public static ActivityListBinding bind(@NonNull final View view, @NonNull final DataBindingComponent bindingComponent) {
        // Rejects any view whose tag is not this layout's marker with a RuntimeException that
        // includes the actual tag.
        if (!"layout/activity_list_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityListBinding(bindingComponent, view);
    }

    protected void executeBindings() {
        synchronized (this) {
            final long dirtyFlags = this.dirtyFlags;
            // With no variables to apply, clearing the flags under the lock is all a rebind does
            // here.
            this.dirtyFlags = 0L;
        }
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        this.requestRebind();
    }

    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }

    public boolean setVariable(final int variableId, @Nullable final Object variable) {
        // Accepts any id and stores nothing, because this class holds no variables.
        return true;
    }

}
