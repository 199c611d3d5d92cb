/*
 * Preference that lets the user pick an icon by name from a dialog list and stores that name as a
 * string. The dialog reads the stored name and shows all icons with the current one marked. A tap
 * records the name and closes the dialog. Closing persists the name and refreshes the summary,
 * which is read back from storage.
 */
package com.fenvolia.icon;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenvolia.common.CommonResources;

public final class IconPreference extends DialogPreference {
    private ListView iconListView;
    private Class<?> resourceClass;
    DrawableIconList iconList;
    private String selectedIconName;

    public IconPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private DrawableIconList getIconList() {
        if (iconList == null) {
            // Default entry named ic_launcher with id 0; the constructor also loads every platform
            // drawable, and id 0 resolves to the launcher icon in IconItem.
            iconList = new DrawableIconList(0, "ic_launcher");
            if (resourceClass != null) {
                IconListBase iconListTemp = new IconListBase() {
                    @Override
                    public Class<?> getResourceClass() {
                        return resourceClass;
                    }
                };
                // Icons from resourceClass go in front of the platform ones.
                if (iconListTemp.size() > 0)
                    iconList.addAll(0, iconListTemp);
            }
        }
        return iconList;
    }

    @Override
    protected View onCreateDialogView() {
        if (selectedIconName == null)
            selectedIconName = getPersistedIconName();
        // Normalises the name: an unknown, null or empty name comes back as ic_launcher, the
        // default entry.
        selectedIconName = getIconList().findByName(selectedIconName).getName();
        LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(CommonResources.layout.dialog_system_icons, null);
        dialogView.setBackgroundColor(Color.GRAY);

        iconListView = (ListView) dialogView.findViewById(CommonResources.id.listViewSystemIcons);
        iconListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                IconView selectedIcon = (IconView) view;
                selectedIcon.setSelectedIcon(true);
                selectedIconName = ((IconItem) selectedIcon.getItem()).getName();
                getDialog().dismiss();

            }
        });
        iconListView.setAdapter(new IconListAdapter((Activity) getContext(), getIconList(), new IconAdapterFactory(selectedIconName), iconListView));

        return dialogView;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        // Saved whether or not the result was positive; with no tap, the name from when the dialog
        // opened is written back.
        if (shouldPersist())
            persistString(selectedIconName);
        notifyChanged();
    }

    @Override
    public CharSequence getSummary() {
        // Shows the persisted choice, not one still pending in an open dialog.
        return "Icon: " + getSelectedIcon().getName();
    }

    private String getPersistedIconName() {
        return getPersistedString("ic_launcher");
    }

    private IconItem getSelectedIcon() {
        return getIconList().findByName(getPersistedIconName());
    }

    private static boolean sIconsLoaded;
}
