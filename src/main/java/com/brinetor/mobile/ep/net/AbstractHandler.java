/*
 * Base task that turns integer progress codes into callback calls: subclasses publish a code,
 * optionally followed by values, and onProgressUpdate routes it to the matching
 * AbstractHandlerCallBack method.
 */
package com.brinetor.mobile.ep.net;

import com.brinetor.mobile.ep.task.AsyncTask;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractHandler<T> extends AsyncTask<Object, Object, Object> {

    public final static int PROGRESS_UPDATE_START  = 1001;
    public final static int PROGRESS_UPDATE_FAILURE  = 1002;
    public final static int PROGRESS_UPDATE_SUCCESS  = 1003;
    public final static int PROGRESS_UPDATE_CANCEL = 1004;
    public final static int PROGRESS_UPDATE_COMPLETE = 1005;
    public final static int PROGRESS_UPDATE_LOAD = 1006;

    private AbstractHandlerCallBack<T> mHandlerCallBack;

    public AbstractHandler(AbstractHandlerCallBack<T> callBack) {
        this.mHandlerCallBack = callBack;
    }
    public AbstractHandlerCallBack<T> getCallBack()
	{
	  return mHandlerCallBack;
	}
    @SuppressWarnings("unchecked")
    @Override
    protected void onProgressUpdate (Object... values) {
        if (mHandlerCallBack != null) {
            // values[0] is the code and is parsed through its string form, so an Integer or any
            // object whose text is a number works; non-numeric text throws NumberFormatException.
            int mProgressValue = Integer.valueOf(String.valueOf(values[0]));
            switch (mProgressValue) {
                case PROGRESS_UPDATE_START:
                    mHandlerCallBack.onStart();
                    break;
                case PROGRESS_UPDATE_LOAD:
                    // LOAD drops the code and passes every remaining value, e.g. (1006, 2000L)
                    // reaches onLoad as [2000L].
                    List<Object> mListObj = new ArrayList<>();
                    for (int i = 1; i < values.length; i++) {
                        mListObj.add(values[i]);
                    }
                    mHandlerCallBack.onLoad(mListObj.toArray());
                    break;
                case PROGRESS_UPDATE_FAILURE:
                    // FAILURE and SUCCESS expect their payload at values[1]; a code not listed
                    // here reaches no callback.
                    mHandlerCallBack.onFailure((Throwable)values[1]);
                    break;
                case PROGRESS_UPDATE_SUCCESS:
                    mHandlerCallBack.onSuccess((T) values[1]);
                    break;
                case PROGRESS_UPDATE_CANCEL:
                    mHandlerCallBack.onCancel();
                    break;
                case PROGRESS_UPDATE_COMPLETE:
                    mHandlerCallBack.onComplete();
                    break;
            }
            super.onProgressUpdate(values);
        }

    }
}
