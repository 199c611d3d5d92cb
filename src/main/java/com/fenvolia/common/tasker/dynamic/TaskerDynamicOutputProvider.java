/*
 * Produces a task's output from a filled TaskerDynamicInput. Subclasses give the output class and
 * execute. They may also override whether to run, whether output is multiple, a variable-name
 * input and a minimum API, whose defaults here are to run, single output, none and none. The
 * protected helpers align a split string with a main array index by index and choose how to fill
 * positions the split items do not reach.
 */
package com.fenvolia.common.tasker.dynamic;

import com.fenvolia.common.Util;

import java.util.ArrayList;

public abstract class TaskerDynamicOutputProvider<TInput extends TaskerDynamicInput,TIntent extends IntentTaskerActionPluginDynamic> {

	public boolean shouldExecute(TIntent intent) {
		return true;
	}
	public boolean getOutputClassMultiple(TInput input) {
		return false;
	}
	public Object getInputWithVariableName(TInput input){
		return null;
	}
	public abstract Class<? extends Object> getOuputClass(TInput input);
	public abstract ITaskerDynamicOutput<TInput> execute(TInput input);
	protected Integer getMinimumApi(){
		return null;
	}
	protected String getMinimumApiName(){
		return Util.getApiVersionName(getMinimumApi());
	}
	protected String[] getArrayDependingOnOtherDontFill(String[] main, String depending) {
		return getArrayDependingOnOther(new GetArrayDependingArgs(main, depending));
	}
	protected String[] getArrayDependingOnOtherFillWithThis(String[] main, String depending, String fill) {
		return getArrayDependingOnOther(new GetArrayDependingArgs(main, depending).setFillWithThis(fill));
	}
	protected String[] getArrayDependingOnOtherFillWithLast(String[] main, String depending) {
		return getArrayDependingOnOther(new GetArrayDependingArgs(main, depending).setFillWithLast(true));
	}
	protected String[] getArrayDependingOnOtherFillWithMain(String[] main, String depending) {
		return getArrayDependingOnOther(new GetArrayDependingArgs(main, depending).setFillWithMain(true));
	}

	/**
	 * Position i takes the i-th split item when there is one. Past the end it takes main[i] if
	 * fillWithMain, else fillWithThis if non-empty, else the previous result (null if none) if
	 * fillWithLast, else nothing, so the result can be shorter than main. Items beyond main's
	 * length are ignored. E.g. main {a,b,c} with items [x] and fillWithLast gives {x,x,x}, while
	 * with no fill option it gives {x}.
	 */
	protected String[] getArrayDependingOnOther(GetArrayDependingArgs getArrayDependingArgs) {
		ArrayList<String> paths = Util.splitToList(getArrayDependingArgs.getDepending());
		int nPaths = paths.size();
		ArrayList<String> toReturn = new ArrayList<String>();
		String[] main = getArrayDependingArgs.getMain();
		String fillWiththis = getArrayDependingArgs.getFillWithThis();
		boolean fillWithMain = getArrayDependingArgs.isFillWithMain();
		boolean fillWithLast = getArrayDependingArgs.isFillWithLast();
		for (int i=0; i <main.length;i++){
			if(nPaths<=i ){
				if(fillWithMain)
					toReturn.add(main[i]);
				else if(Util.isNotEmpty(fillWiththis))
					toReturn.add(fillWiththis);
				else if(fillWithLast){
					if(toReturn.size()>0)
						toReturn.add(toReturn.get(toReturn.size()-1));
					else
						toReturn.add(null);
				}
			}else
				toReturn.add(paths.get(i));
		}
		return toReturn.toArray(new String[toReturn.size()]);
	}
	/**
	 * Options for getArrayDependingOnOther; setters return this so calls chain, and unset options
	 * fill nothing.
	 */
	protected static class GetArrayDependingArgs{
		private String[] main;
		private String depending;
		private String fillWithThis;
		private boolean fillWithMain;
		private boolean fillWithLast;
		
		
		public GetArrayDependingArgs(String[] main, String depending) {
			this.main = main;
			this.depending = depending;
		}
		public String getDepending() {
			return depending;
		}
		public String getFillWithThis() {
			return fillWithThis;
		}
		public String[] getMain() {
			return main;
		}
		public boolean isFillWithLast() {
			return fillWithLast;
		}
		public boolean isFillWithMain() {
			return fillWithMain;
		}
		public GetArrayDependingArgs setFillWithLast(boolean fillWithLast) {
			this.fillWithLast = fillWithLast;
			return this;
		}
		public GetArrayDependingArgs setFillWithMain(boolean fillWithMain) {
			this.fillWithMain = fillWithMain;
			return this;
		}
		public GetArrayDependingArgs setFillWithThis(String fillWithThis) {
			this.fillWithThis = fillWithThis;
			return this;
		}
		
		
	}
}
