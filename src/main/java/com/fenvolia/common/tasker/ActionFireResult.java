/*
 * Holds the outcome of a plugin action: a success flag, an error code and message, cancelled and
 * retry flags, and optionally the exception plus an Intent and action type tied to the error. The
 * message-only constructor also uses the message as the code. The Throwable constructor derives
 * the code from the message's hash. getFinishResultCode maps all of this to an Activity result
 * code.
 */
package com.fenvolia.common.tasker;

import android.app.Activity;
import android.content.Intent;

import com.fenvolia.common8.NotificationInfo;

public class ActionFireResult {
	public ActionFireResult() {
		this(true);
	}

	public ActionFireResult(Boolean success) {
		this.success = success;
	}

	protected void initWithError(String errorMessage) {
		init(false, errorMessage, errorMessage);
	}

	public ActionFireResult(Boolean success, String errorCode, String errorMessage) {
		init(success, errorCode, errorMessage);
	}

	public ActionFireResult(Boolean success, String errorCode, String errorMessage, boolean cancelled) {
		init(success, errorCode, errorMessage, cancelled);
	}

    /**
     * The message is e.toString(), or the class name when that is null; the code is the message's
     * hashCode as text, e.g. a hash of -5 gives code "-5".
     */
    public ActionFireResult(Throwable e) {
        super();
        success = false;
        throwable = e;
        String errorMessage = e.toString();
        if(errorMessage != null)
            this.errorMessage = errorMessage;
        else
            this.errorMessage = e.getClass().getName();

        errorCode = this.errorMessage.hashCode() + "";

    }

    public ActionFireResult(String errorMessage) {
        initWithError(errorMessage);
    }

    public ActionFireResult(String errorMessage, Intent resolveIntent, NotificationInfo.NotificationInfoActionType actionType) {
        this(errorMessage);
        this.resolveIntent = resolveIntent;
        this.actionType = actionType;
    }

    public boolean isSameError(String errorCode) {
		return errorCode.equals(getErrorCode());
	}

	public String getErrorCode() {
		return errorCode;
	}

    public Integer getErrorCodeInt() {
        return errorCode != null? Math.abs(errorCode.hashCode()) : null;
    }

    /**
     * RESULT_OK on success and 2 when there is no code; otherwise it is the absolute hash of the
     * code text plus 10, e.g. a code whose hashCode is -7 gives 17.
     */
    public int getFinishResultCode()
    {
        return success?Activity.RESULT_OK:(errorCode==null?2:(getErrorCodeInt()+10));
    }

	private void init(Boolean success, String errorCode, String errorMessage) {
		init(success, errorCode, errorMessage, false);
	}

	private void init(Boolean success, String errorCode, String errorMessage, boolean cancelled) {
		this.success = success;
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		this.cancelled = cancelled;
	}

	public boolean success;
	public String errorCode;
	public String errorMessage;
	public boolean cancelled;
	public boolean retry;
	public Throwable getThrowable() {
		return throwable;
	}

	/**
	 * Marked transient, so Java serialization and serializers that honour the keyword store only
	 * the plain fields.
	 */
	public transient Throwable throwable;
    public transient Intent resolveIntent;
    public transient NotificationInfo.NotificationInfoActionType actionType;

	@Override
	public String toString() {
		return success?"OK":"Error " + errorCode + ": " + errorMessage;
	}

	/**
	 * Returns this so the call can be chained onto a constructor.
	 */
	public ActionFireResult setRetry(boolean retry) {
		this.retry = retry;
		return this;
	}
}
