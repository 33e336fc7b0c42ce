/*
 * Forwards callbackReturn to the one registered listener; a new registration replaces the old, and
 * calling before registering throws NullPointerException.
 */
package com.talrato.compassion.tools;

public class BeaconCallback {
    CallbackClass callbackClass;

    public void registerCallback(CallbackClass cc){
        callbackClass=cc;
    }

    public  void callbackReturn(){
        callbackClass.callbackReturn();
    }

    public interface CallbackClass{
        public void callbackReturn();
    }

}
