/*
 * Holds the data of one incoming event together with the Android context it arrived with.
 * getRequestType maps an event type such as "playing" to the simple name of the subclass that
 * carries its data. getClassForRequestEventType then turns such a name into a class by prefixing
 * this package.
 */
package com.fenvolia.autocast.request.event;

import android.content.Context;

import com.fenvolia.autocast.AutoCastHelper;

import java.util.HashMap;

public class RequestEventData {
	private Context context;

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Filled on the first call to getRequestType and shared by every later caller.
	 */
	public static HashMap<String, String> eventTypesRequestTypes;


	/**
	 * Expects a simple class name from this package, such as "RequestEventDataProgress"; when no
	 * such class exists it shows a toast and returns null.
	 */
	public static Class<?> getClassForRequestEventType(Context context,String eventType){
		Class<?> clazz=null;
		try{
			clazz= Class.forName("com.fenvolia.autocast.request.event."+eventType);
		}catch(ClassNotFoundException e){
			AutoCastHelper.showToast(context,"Received unknown event type: "+eventType);
		}
		return clazz;
	}
	
	public static String getRequestType(String eventType){
		// Built once; any event type not listed below gets null from the map.
		if(eventTypesRequestTypes==null){
			eventTypesRequestTypes=new HashMap<String, String>();
			eventTypesRequestTypes.put("connected", "RequestEventDataSenders");
			eventTypesRequestTypes.put("disconnected", "RequestEventDataSenders");
			eventTypesRequestTypes.put("playing", "RequestEventDataProgress");
			eventTypesRequestTypes.put("pause", "RequestEventDataProgress");
			eventTypesRequestTypes.put("ended", "RequestEventDataProgress");
			eventTypesRequestTypes.put("timeupdate", "RequestEventDataProgress");
		}
		return eventTypesRequestTypes.get(eventType);
	}
}
