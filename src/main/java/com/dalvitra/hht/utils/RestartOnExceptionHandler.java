/*
 * Turns an uncaught exception into a restart: it starts the given class as an activity, passing
 * the stack trace text and the exception as extras, then kills its own process.
 */
package com.dalvitra.hht.utils;

import android.content.Context;
import android.content.Intent;

import java.io.PrintWriter;
import java.io.StringWriter;

public class RestartOnExceptionHandler implements Thread.UncaughtExceptionHandler
{
    private final Context mContext;
    private final Class mClass;

    public RestartOnExceptionHandler(Context context, Class clazz)
    {
        mContext = context;
        mClass = clazz;
    }

    public void uncaughtException(Thread thread, Throwable exception)
    {
        StringWriter stackTrace = new StringWriter();
        exception.printStackTrace(new PrintWriter(stackTrace));
        Intent intent = new Intent(mContext, mClass);
        String thTrace = stackTrace.toString();
        intent.putExtra("uncaughtException", "Exception is: " + stackTrace.toString());
        intent.putExtra("stacktrace", thTrace);
        // Throwable is Serializable, so the exception object itself can be carried in the intent.
        intent.putExtra("lastCrash", exception);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(intent);

        exception.printStackTrace();
        // System.exit below runs only if killing the current process has not already stopped it.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
