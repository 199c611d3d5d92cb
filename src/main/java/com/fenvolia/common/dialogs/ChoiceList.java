/*
 * An ArrayList of Choice, used as ChoiceDialog's item list.
 */
package com.fenvolia.common.dialogs;

import java.util.ArrayList;

public class ChoiceList extends ArrayList<Choice> {

}
