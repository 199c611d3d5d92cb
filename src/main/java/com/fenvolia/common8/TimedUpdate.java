/*
 * Wraps one update with the time it was created, a message id and the time it was last queried,
 * which LastUpdateManager uses for id lookup and expiry. The constructor records the creation
 * time, optionally logs, optionally requests a message id through IntentTaskerActionPlugin, and
 * finally calls the init hook. Subclasses supply the log sink and the configuration class, and can
 * supply an empty default update. Equality and hashing depend only on the message id.
 */
package com.fenvolia.common8;

import android.content.Context;

import com.fenvolia.common.tasker.IntentTaskerActionPlugin;
import com.fenvolia.common.tasker.IntentTaskerPlugin;

import java.util.Date;
import java.util.HashMap;

public abstract class TimedUpdate<T> {
    private T update;
    protected Context context;
    private long time;
    private int messageId;
    private long lastQueriedTime;

    public Context getContext() {
        return context;
	}	

	public void setContext(Context context) {
		this.context = context;
	}

	protected TimedUpdate(Context context, T update, boolean shouldLog){
        this(context,update,shouldLog,true);
    }

    /**
     * The message id is requested only when the flag is set and a configuration class exists.
     * Otherwise it stays 0 and the last-queried time stays 0. The overridable methods called here,
     * such as init, run before subclass field initializers.
     */
    protected TimedUpdate(Context context, T update, boolean shouldLog, boolean shouldCheckLastQueriedWorks){
        this.context = context;
        this.update = update;
        this.time = new Date().getTime();
        if(shouldLog)insertLog(String.format("New %s: %s;", getUpdateTypeName(),getUpdateString(update)));

        if(shouldCheckLastQueriedWorks&&getActivityConfigClass()!=null)requestQuerySetOk(context);
        init();
    }

    /**
     * Marks the update as queried now, so it survives LastUpdateManager's 30-second prune until
     * the first query arrives.
     */
    protected void requestQuerySetOk(Context context) {
        messageId = IntentTaskerActionPlugin.RequestQuerySetOk(context,getActivityConfigClass());
        setLastQueriedNow();
    }

    public void setLastQueriedNow() {
        setLastQueriedTime(new Date().getTime());
    }

    protected abstract java.lang.Class<?> getActivityConfigClass();

    protected void init(){

    }
    protected abstract void insertLog(String log);

    protected String getUpdateString(T update){
        if(update==null)return "";
        return update.toString();
    }

    @Override
    public String toString() {
        if(update!=null){
            return update.toString();
        }else{
            return super.toString();
        }
    }
    /**
     * Lazily fills a null update from getEmptyUpdate. With the default of null, it keeps returning
     * null.
     */
    public T getUpdate() {
        if(update==null)update = getEmptyUpdate();
        return update;
    }
    protected T getEmptyUpdate(){
        return null;
    }
    public void setUpdate(T update) {
        this.update = update;
    }

    protected String getUpdateTypeName(){
        // With no update, and the default empty update being null, the name is empty.
        T current = getUpdate();
        return current == null ? "" : current.getClass().getName();
    }

    /**
     * Adds nothing when getUpdate is null. Otherwise the returned pairs are merged into vars,
     * overwriting equal keys.
     */
    public void addVariables(HashMap<String, String> vars, String prefix){
        if(getUpdate()!=null){
            vars.putAll(IntentTaskerPlugin.getLocalVarAndValues(context, prefix, getUpdate()));
        }
    }
    public void addVariables(HashMap<String, String> vars, String prefix, Object object){
        if(object != null){
            vars.putAll(IntentTaskerPlugin.getLocalVarAndValues(context, prefix, object));
        }
    }
    public long getTime() {
        return time;
    }
    public void setTime(long time) {
        this.time = time;
    }
    /**
     * Compares against creation time. For example, with the update made 1000 ms ago, a duration of
     * 5000 gives true, and exactly 5000 ms ago gives false.
     */
    public boolean wasLessThanMilissecondsAgo(long durationMilliseconds){
        long time = getTime();
        Date now = new Date();
        long diffMilliSeconds = now.getTime() - time;
        if(diffMilliSeconds<durationMilliseconds)return true;
        return false;
    }
    public int getMessageId() {
        return messageId;
    }
    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }
    /**
     * Two wrappers with the same message id are equal whatever they hold, so list lookups and
     * removals match by id only.
     */
    @Override
    public boolean equals(Object o) {
        return ((TimedUpdate)o).getMessageId()==getMessageId();
    }
    @Override
    public int hashCode() {
        return getMessageId();
    }

    public long getLastQueriedTime() {
        return lastQueriedTime;
    }

    public void setLastQueriedTime(long lastQueriedTime) {
        this.lastQueriedTime = lastQueriedTime;
    }
}
