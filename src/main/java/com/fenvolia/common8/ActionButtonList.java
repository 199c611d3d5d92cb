/*
 * List of ActionButton objects whose lookup and removal methods accept only ActionButton
 * arguments. Each Object override checks the type and then delegates to a typed method that calls
 * the ArrayList implementation. Because ActionButton does not override equals, matching is by
 * instance identity.
 */
package com.fenvolia.common8;

import java.util.ArrayList;

public final class ActionButtonList extends ArrayList<ActionButton> {
	public int countActions() {
         return super.size();
     }

     /**
      * countActions calls super.size() rather than size(), so this override does not recurse.
      */
     @Override
     public final int size() {
         return countActions();
     }

	public boolean containsAction(ActionButton action) {
        return super.contains(action);
    }

    /**
     * Any non-ActionButton argument, including null, reports false without searching the list.
     */
    @Override
    public final boolean contains(Object object) {
        if (object instanceof ActionButton) {
            return containsAction((ActionButton) object);
        }
        return false;
    }

	public boolean removeAction(ActionButton action) {
        return super.remove(action);
    }

    /**
     * Only the Object overload is redirected; remove(int) still removes by position through
     * ArrayList.
     */
    @Override
    public final boolean remove(Object object) {
        if (object instanceof ActionButton) {
            return removeAction((ActionButton) object);
        }
        return false;
    }

	public int indexOfAction(ActionButton action) {
        return super.indexOf(action);
    }

    /**
     * Any non-ActionButton argument, including null, yields -1 as if not found.
     */
    @Override
    public final int indexOf(Object object) {
        if (object instanceof ActionButton) {
            return indexOfAction((ActionButton) object);
        }
        return -1;
    }

	public int lastIndexOfAction(ActionButton action) {
        return super.lastIndexOf(action);
    }

    @Override
    public final int lastIndexOf(Object object) {
        if (object instanceof ActionButton) {
            return lastIndexOfAction((ActionButton) object);
        }
        return -1;
    }
}
