/*
 * No-op hooks called by AbstractHandler; subclasses override only the events they need.
 */
package com.brinetor.mobile.ep.net;

public abstract class AbstractHandlerCallBack<T> {

    public void onStart() {};

    public void onSuccess(T t) {};

    public void onFailure(Throwable t) {};

    public void onCancel() {};

    public void onComplete() {};

    public void onLoad(Object... obj) {};

}
