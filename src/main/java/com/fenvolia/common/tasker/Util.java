/*
 * Static helpers for Tasker integration. They convert free text into lowercase, letter-safe
 * variable names wrapped as TaskerVariableClass entries, and split a message into parameters and
 * commands around "=:=". Other helpers launch Tasker by trying the beta package, then the regular
 * one, then offering an install. They also push global variables in one TaskerIntent broadcast and
 * check user-entered names against letter-only patterns, showing a Toast on failure.
 */
package com.fenvolia.common.tasker;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.fenvolia.common.dialogs.AutoDialog;
import com.fenvolia.reactive.rx.util.DialogRx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class Util {
    /**
     * matches() tests the whole string and "+" needs at least one letter, so an empty name fails;
     * digits and underscores fail too.
     */
    private static Pattern patternLocalVar = Pattern.compile("[a-z]+");
    private static Pattern patternGlobalVar = Pattern.compile("[A-Z]+");

    

    /**
     * Adds the text unconverted, unlike addVariableCompatibleNames.
     */
    public static void addVariableCompatibleName(String variable, ArrayList<TaskerVariableClass> vars) {
        if (com.fenvolia.common.Util.isNotEmpty(variable)) {
            vars.add(new TaskerVariableClass(variable));
        }
    }

    /**
     * Each item from splitItems is converted with getVariableCompatibleName; duplicates are kept.
     */
    public static void addVariableCompatibleNames(String variable, ArrayList<TaskerVariableClass> vars) {
        ArrayList<String> names = new ArrayList<>();
        for (String variableCompatibleName : com.fenvolia.common.Util.splitItems(variable)) {
            names.add(getVariableCompatibleName(variableCompatibleName));
        }
        for (String name : names) {
            vars.add(new TaskerVariableClass(name));
        }
    }

    private static final String commandSeparator = "=:=";

    /**
     * Example: "a b=:=cmd" gives params "a" and "b" and command "cmd", while "p=:=c1=:=c2" adds
     * commands "c1" and "c2". Text without the separator only sets the message, and null returns
     * null. String.split drops trailing empty pieces, so "a=:=" yields no command.
     */
    public static MessageAndCommand getMessageAndCommand(String message) {
        MessageAndCommand ret = null;
        if (message != null) {
            ret = new MessageAndCommand();
            ret.setMessage(message);
            if (message.contains(commandSeparator)) {
                String[] commandSplit = message.split(commandSeparator);
                // Splitting on single spaces means "a  b" gives an empty parameter between "a" and
                // "b".
                String[] words = (commandSplit.length > 0 ? commandSplit[0] : "").split(" ");
                for (String word : words) {
                    ret.addCommandParam(word);
                }
                if (commandSplit.length == 2) {
                    ret.setCommand(commandSplit[1]);
                } else if (commandSplit.length > 2) {
                    for (int i = 1; i < commandSplit.length; i++) {
                        ret.addCommand(commandSplit[i]);
                    }
                }
            }
        }
        return ret;
    }

    /**
     * beta selects the alternate package and class; both intents target the app's launcher
     * activity.
     */
    public static Intent getOpenTaskerIntent(boolean beta) {
        Intent intent;
        try {
            intent = new Intent("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.LAUNCHER");
            if (beta) {
                intent.setClassName("net.dinglisch.android.taskerm", "net.dinglisch.android.taskerm.Tasker");
            } else {
                intent.setClassName("net.dinglisch.android.tasker", "net.dinglisch.android.tasker.Tasker");
            }
        } catch (Exception e) {
            intent = null;
        }
        return intent;
    }

    /**
     * Example: " My Var.1 " becomes "myvar_1", and "list[2]" becomes "list" because bracketed
     * indexes are removed. Names shorter than 3 characters are padded with "a" to length 3.
     */
    public static String getVariableCompatibleName(String var) {
        if (var == null) {
            return null;
        }
        String name = var.trim().replace(" ", "").replace("%", "").replace(".", "_").replace("[]", "").replace("-", "")
                .replace("'", "_").replaceAll("\\[[0-9]+\\]", "").toLowerCase();
        if (name.length() < 3) {
            name = com.fenvolia.common.Util.pad(name, "a", 3, false);
        }
        return name;
    }

    public static ArrayList<String> getVariableCompatibleNames(String variable) {
        ArrayList<String> names = new ArrayList<>();
        for (String variableCompatibleName : com.fenvolia.common.Util.splitItems(variable)) {
            names.add(getVariableCompatibleName(variableCompatibleName));
        }
        return names;
    }

    /**
     * The beta intent is tried first; ActivityNotFoundException or IllegalArgumentException moves
     * on to the regular package, and a second failure offers the install intent in a dialog.
     */
    public static void openTasker(final Context context) {
        try {
            context.startActivity(getOpenTaskerIntent(true));
        } catch (ActivityNotFoundException | IllegalArgumentException e) {
            try {
                context.startActivity(getOpenTaskerIntent(false));
            } catch (ActivityNotFoundException | IllegalArgumentException e2) {
                AutoDialog.showDialog(context, "Error", "Tasker doesn't seem to be installed. Get it now?", () -> {
                    try {
                        context.startActivity(TaskerIntent.getTaskerInstallIntent(true));
                    } catch (ActivityNotFoundException e3) {
                        // Reached when the install intent has no handler.
                        DialogRx.showInfoDialog(context, "Can't Install", "You don't seem to have Google Play installed.").subscribe(DialogRx.<Boolean>errorBiConsumer());
                    }
                });
            }
        }
    }

    public static void setLastPluginMessage(Context context, String lastPluginMessage, Class<?> activityToExclude) {
        TaskerConditionIDsDB.getHelper(context).setLastMessagesForAll(lastPluginMessage, activityToExclude);
    }

    /**
     * Null values are sent as empty strings, and entries with a null or empty name are skipped.
     * The broadcast is sent only if at least one entry was added and a receiver exists.
     */
    public static void updateGlobalVars(Context context, HashMap<String, String> globalVars) {
        TaskerIntent intentUpdateVariables = new TaskerIntent("SET_GLOBAL_VARS");
        boolean update = false;
        for (Map.Entry<String, String> globalVar : globalVars.entrySet()) {
            String value;
            String name = globalVar.getKey();
            String valueOriginal = globalVar.getValue();
            if (valueOriginal == null) {
                value = "";
            } else {
                value = valueOriginal;
            }
            if (!(name == null || name.equals(""))) {
                // Each variable adds its own action with "%" prepended to the name.
                intentUpdateVariables.addAction(547).addArg("%" + name).addArg(value).addArg(false).addArg(false).setTaskPriority(TaskerIntent.getMaxPriority());
                update = true;
            }
        }
        if (update && intentUpdateVariables.receiverExists(context)) {
            context.sendBroadcast(intentUpdateVariables);
        }
    }

    /**
     * The Toast message names the required case, e.g. "Variable Name must be only UPPERCASE
     * letters".
     */
    private static boolean validateVar(Context context, String varName, Pattern pattern, String firstLetterCase) {
        boolean ret = pattern.matcher(varName).matches();
        if (!ret) {
            Toast.makeText(context, "Variable Name must be only " + firstLetterCase + " letters", Toast.LENGTH_SHORT).show();
        }
        return ret;
    }

    public static boolean validateGlobalVar(Context context, String varName) {
        return validateVar(context, varName, patternGlobalVar, "UPPERCASE");
    }

    public static boolean validateLocalVar(Context context, String varName) {
        return validateVar(context, varName, patternLocalVar, "lowercase");
    }
}
