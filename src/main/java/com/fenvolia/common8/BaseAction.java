/*
 * Empty base type for action objects such as RemoteInputAction.
 */
package com.fenvolia.common8;

public class BaseAction {
    public BaseAction(){

    }
}
