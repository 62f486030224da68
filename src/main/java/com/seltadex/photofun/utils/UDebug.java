package com.seltadex.photofun.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class UDebug {

    /**
     * With both flags false, every method gated on isDebuggable does nothing.
     */
    private static final boolean debuggable = false;
    private static final boolean debuggableNotChangeable = false;

    private static final boolean USE_TEST_PAYMENTS = true;



    public static boolean isDebuggable() {
        return debuggable;
    }
    public static boolean isDebuggableNotChangeable() {
        return debuggableNotChangeable;
    }



    //Other Utils
    public static final void forceCrash(String errorMessage){
        // Throws unconditionally, whatever the debug setting.
        throw new IllegalArgumentException(errorMessage);
    }


    public static String getStackTrace(){
        // The new Exception is never thrown; it only captures the current call stack as text.
        return Log.getStackTraceString(new Exception());
    }


    public static void printStackTrace(){
        if(UDebug.isDebuggable()){
            System.out.println(Log.getStackTraceString(new Exception()));
        }
    }


    public static void printExceptionStackTrace(Throwable exceptionObject){
        if(exceptionObject != null && UDebug.isDebuggable()){
            System.out.println("============= STACK TRACE (start)");
            exceptionObject.printStackTrace();
            System.out.println("============= STACK TRACE (end)");
        }
    }


    public static void toastShort(Context ctx, CharSequence message){
        if(UDebug.isDebuggable()){
            Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void toastLong(Context ctx, CharSequence message){
        if(UDebug.isDebuggable()){
            Toast.makeText(ctx, message, Toast.LENGTH_LONG).show();
        }
    }



    /**
     * Quick way to log messages by console in debug mode
     */
    public static void log(CharSequence message){
        if(UDebug.isDebuggable()){
            Log.d("System.out", "=== " + message);
        }
    }

    /**
     * Quick way to print an error message to the console in debug mode, prefixed so it is
     * easy to find in the console output.
     */
    public static void oups(CharSequence message){
        if(UDebug.isDebuggable()){
            System.out.println("=== OUPS :: " + message);
        }
    }




    /**
     * @return total, free and used Java heap memory in MB, or "N/A" on failure
     */
    public static String getUsedMemorySize() {
        String message = null;
        try {
            // Get the Runtime
            Runtime runtime = Runtime.getRuntime();

            // Calculate the used memory
            long freeSize = runtime.freeMemory();
            long totalSize = runtime.totalMemory();

            // Integer division happens before the float cast, so values are truncated to whole MB,
            // e.g. 1.9 MB shows as 1.0.
            message = "Total: " + (float)(totalSize/1048576)+ " MB" + "\nFree:  " + (float)(freeSize/1048576)+ " MB" + "\nUsed:  "  + (float)((totalSize - freeSize)/1048576)+ " MB";
        } catch (Exception ignored) {
            UDebug.printExceptionStackTrace(ignored);
            message = "N/A";
        }
        return message;
    }


    public static boolean useTestPayments(){
        if(UDebug.isDebuggable()){
        }
        // Returns true whatever the debug setting; the empty if has no effect.
        return true;
    }

}
