package com.fenvolia.common;

/**
 * Names the shared resources of the config screens: each member is the R id of the same name.
 */
public final class ConfigResources {

    private ConfigResources() {
    }

    public static final class string {
        public static final int config_FieldsToGet = R.string.config_FieldsToGet;
    }

    public static final class drawable {
        public static final int ic_launcher = R.drawable.ic_launcher;
        public static final int reply = R.drawable.reply;
        public static final int tag_multiple = R.drawable.tag_multiple;
    }

    public static final class StringRes {
        public static final int add = R.string.add;
        public static final int add_or_replace = R.string.add_or_replace;
        public static final int app_name = R.string.app_name;
        public static final int config_InputFields = R.string.config_InputFields;
        public static final int config_LedColor = R.string.config_LedColor;
        public static final int config_LedOff = R.string.config_LedOff;
        public static final int config_LedOn = R.string.config_LedOn;
        public static final int config_NotificationIcon = R.string.config_NotificationIcon;
        public static final int config_NotificationText = R.string.config_NotificationText;
        public static final int config_NotificationTitle = R.string.config_NotificationTitle;
        public static final int config_PersistentNotification = R.string.config_PersistentNotification;
        public static final int config_UseWakelock = R.string.config_UseWakelock;
        public static final int config_Var_Prefix = R.string.config_Var_Prefix;
        public static final int config_continuous = R.string.config_continuous;
        public static final int config_system_logs = R.string.config_system_logs;
        public static final int direct_url = R.string.direct_url;
        public static final int do_you_want_help_icon_pack = R.string.do_you_want_help_icon_pack;
        public static final int do_you_want_help_language = R.string.do_you_want_help_language;
        public static final int do_you_want_help_notification_channel = R.string.do_you_want_help_notification_channel;
        public static final int do_you_want_help_picking_sound = R.string.do_you_want_help_picking_sound;
        public static final int doing_action = R.string.doing_action;
        public static final int icon_pack = R.string.icon_pack;
        public static final int language = R.string.language;
        public static final int notification_channel = R.string.notification_channel;
        public static final int please_wait = R.string.please_wait;
        public static final int replace = R.string.replace;
        public static final int sound = R.string.sound;
    }

    public static final class LayoutRes {
        public static final int config_dynamic = R.layout.config_dynamic;
        public static final int activity_log_tabs = R.layout.activity_log_tabs;
    }

    public static final class IdRes {
        public static final int config_accept = R.id.config_accept;
        public static final int config_cancel = R.id.config_cancel;
        public static final int config_clear = R.id.config_clear;
        public static final int config_copy = R.id.config_copy;
        public static final int config_disable = R.id.config_disable;
        public static final int config_help = R.id.config_help;
        public static final int listView_logs = R.id.listView_logs;
        public static final int spinner_log_categories = R.id.spinner_log_categories;
    }

    public static final class MenuRes {
        public static final int menu_info_tasker = R.menu.menu_info_tasker;
        public static final int menu_log = R.menu.menu_log;
    }

    public static final class DrawableRes {
        public static final int browse_files_apps = R.drawable.browse_files_apps;
        public static final int browse_files_file = R.drawable.browse_files_file;
        public static final int browse_files_icon_pack = R.drawable.browse_files_icon_pack;
        public static final int browse_files_ipack = R.drawable.browse_files_ipack;
        public static final int browse_files_url = R.drawable.browse_files_url;
    }
}
