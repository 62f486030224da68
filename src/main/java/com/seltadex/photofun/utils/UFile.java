/*
 * Finds and caches a working directory in the shared static WORKING_DIR, trying the app's first
 * external files directory, then a "temp" folder on external storage, then a "temp" folder in
 * internal storage, and marks it with a .nomedia file. getStorage is the entry point and re-runs
 * that search whenever the cached directory is missing. The rest are file helpers: a background
 * copy that reports through FileWorkerListener, a free-space estimate, extension parsing,
 * existence and delete checks, and text reading and writing, including an asset read run through
 * AsyncTask. close swallows errors so cleanup paths stay short.
 */
package com.seltadex.photofun.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.content.ContextCompat;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URI;
import java.nio.channels.FileChannel;

/**
 * Use this methods to manage your files easier
 */
public class UFile {

    /**
     * Receives the result of copyFile; it is called on the copy's worker thread, not the main
     * thread.
     */
    public interface FileWorkerListener{

        public void onDone(boolean success);
    }

    //========================== Custom:EasyCamera ============================
    private static final float MAX_AVAILABLE_SPACE_USE_FRACTION = 0.9F;
    private static final String TAG = "FileUtils";
    public static final int NO_DISK_SPACE_AVAILABLE = 1;
    public static final String DISK_SPACE_STATUS = "DISK_SPACE_STATUS";

    /**
     * Shared by every caller; stays null until initDiskCacheDir runs and can stay null if every
     * fallback fails.
     */
    public static File WORKING_DIR = null;


    //============================== EXTERNAL METHODS ========================================

    public static File getStorage(Context context){
        // Re-runs the search when the directory was never set or has since been deleted.
        if(UFile.WORKING_DIR == null || !UFile.WORKING_DIR.exists()){ //Try To Reinitialize
            initDiskCacheDir(context);
        }

        return UFile.WORKING_DIR;
    }


    public static void initDiskCacheDir(Context context){
        if(context != null){
            // Index 0 is the primary external storage; entries can be null when a volume is
            // unavailable, hence the checks below.
            File[] dirs = ContextCompat.getExternalFilesDirs(context, null);
            if (dirs != null && dirs.length > 0) {
                if (dirs[0] != null) {
                    dirs[0].mkdirs();
                }
                if (dirs[0] != null && dirs[0].exists()){
                    UFile.WORKING_DIR = new File(dirs[0].getPath() + File.separator);
                    UFile.WORKING_DIR.mkdirs();
                    if (!UFile.WORKING_DIR.exists()) {//Fall back if the directory could not be created
                        resolveStorage(context);
                    }
                }else{
                    resolveStorage(context);
                }
            }else{
                resolveStorage(context);
            }

            // An empty .nomedia file tells the Android media scanner to skip this folder, so
            // working images stay out of the gallery; failure to create it is only logged.
            if(UFile.WORKING_DIR != null && UFile.WORKING_DIR.exists()){
                File noMediaFile = new File(UFile.WORKING_DIR, ".nomedia");
                if(!noMediaFile.exists()){
                    try {
                        noMediaFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }



    private static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }



    private static final void resolveStorage(Context ctx) {

        try {
            // getExternalFilesDir may return null, for example when storage is not mounted; that
            // case falls back to the external storage root.
            File resolveDirectory = ctx.getExternalFilesDir(null);
            if (isExternalStorageWritable()) {
                if (resolveDirectory == null || !resolveDirectory.exists()) {
                    resolveDirectory = Environment.getExternalStorageDirectory();
                }

                if(resolveDirectory != null){
                    // Uses a "temp" subfolder of whichever external directory was found.
                    UFile.WORKING_DIR = new File(resolveDirectory.getPath() + File.separator + "temp" + File.separator);
                    UFile.WORKING_DIR.mkdirs();
                    if(!UFile.WORKING_DIR.exists()){//Fall back if the directory could not be created
                        resolveInternalStorage(ctx);
                    }
                }else{
                    resolveInternalStorage(ctx);
                }
            } else {
                resolveInternalStorage(ctx);
            }
        } catch (Exception ignored) {
            resolveInternalStorage(ctx);
        }
    }


    private static final void resolveInternalStorage(Context ctx) {
        try {
            File filesDir = ctx.getFilesDir();
            // If the internal files directory is unavailable, WORKING_DIR is left as it was and
            // the exception is swallowed.
            if(filesDir != null && filesDir.exists()){
                UFile.WORKING_DIR = new File(filesDir.getPath() + File.separator + "temp" + File.separator);
                UFile.WORKING_DIR.mkdirs();
            }
        } catch (Exception e) {
        }
    }



    public static void copyFile(final String from, final String to, final FileWorkerListener fileWorkerListener) {

        // Copies on a new thread and returns at once; the listener is required, since both
        // outcomes call it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileInputStream inStream = null;
                FileOutputStream outStream = null;
                try {
                    inStream = new FileInputStream(new File(from));
                    outStream = new FileOutputStream(new File(to));
                    FileChannel inChannel = inStream.getChannel();
                    FileChannel outChannel = outStream.getChannel();
                    // A single transferTo call may copy fewer than size() bytes, so it goes on
                    // until all are copied or one moves none.
                    long size = inChannel.size(), done = 0, moved;
                    while (done < size && (moved = inChannel.transferTo(done, size - done, outChannel)) > 0) {
                        done += moved;
                    }
                    inStream.close();
                    outStream.close();

                    // Reports success only when every byte was copied; a stalled transfer ends the
                    // loop with done below size and reports false.
                    onDone(done == size);
                }catch (Exception e){
                    // On failure the streams opened earlier are closed.
                    UFile.close(inStream);
                    UFile.close(outStream);
                    onDone(false);
                }
            }

            private void onDone(boolean param){
                fileWorkerListener.onDone(param);

            }
        }).start();
    }



    /**
     * Returns 90% of the free space in whole megabytes, e.g. 2000 MB free gives 2097152000 * 0.9 /
     * 1048576 = 1800; an invalid path makes StatFs throw IllegalArgumentException, giving 0.
     */
    @SuppressLint("NewApi")
    public static long calculateAvailableCacheSize(File directory) {
        long size = 0L;
        try{
            StatFs stats = new StatFs(directory.getAbsolutePath());
            long availableSpace;
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                int blockSize = stats.getBlockSize();
                int availableBlocks = stats.getAvailableBlocks();
                // Before API 18 only int block counts exist; both are widened to long before
                // multiplying so large volumes do not overflow.
                availableSpace = (long)availableBlocks * (long)blockSize;
            } else {
                availableSpace = stats.getAvailableBytes();
            }

            size =  (long)((float)availableSpace * MAX_AVAILABLE_SPACE_USE_FRACTION / 1048576.0F);
        }catch (IllegalArgumentException e){

        }

        return size;
    }




    public static String getExtensionFromPath(String path){
        String extension = "";
        if(!UString.stringExists(path)){
            return "";
        }else{
            // Returns the text after the last dot of the file name, or "" if it has none, e.g.
            // "a/b.jpg" gives "jpg" and "a.d/b" gives "".
            String filenameArray[] = path.substring(path.lastIndexOf('/') + 1).split("\\.");
            if(filenameArray.length < 2){
                extension = "";
            }else{
                extension = filenameArray[filenameArray.length-1];
            }
        }
        return extension;
    }




    public static boolean fileExists(File file){
        return file != null && file.exists();
    }

    public static boolean fileExists(String filePath){
        return filePath != null && !filePath.isEmpty() && new File(URI.create(filePath)).exists();
    }


    public static boolean fileExists(URI uri){
        return uri != null && new File(uri).exists();
    }




    public static boolean deleteFile(File file){
        // Null gives false, an already missing file gives true, otherwise the result of
        // File.delete.
        return (file == null)? false : (!fileExists(file))? true : file.delete();
    }






    /**
     * Uses the platform default charset, and closing the writer also closes the caller's stream.
     */
    public static void writeToFile(OutputStream out, String data) throws IOException {
        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(out);
        outputStreamWriter.write(data);
        outputStreamWriter.close();
    }


    /**
     * readLine strips line endings, so lines are joined with nothing between them, e.g. "a\nb" is
     * read as "ab".
     */
    public static String readFromFile(File file) throws FileNotFoundException, IOException {

        String ret = "";

        FileInputStream inputStream = new FileInputStream(file);

        if ( inputStream != null ) {
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String receiveString = "";
            StringBuilder stringBuilder = new StringBuilder();

            try {
                while ( (receiveString = bufferedReader.readLine()) != null ) {
                    stringBuilder.append(receiveString);
                }
            } finally {
                inputStream.close();
            }
            ret = stringBuilder.toString();
        }

        return ret;
    }


    /**
     * Callbacks for readFileFromAssets; exactly one is called per read.
     */
    public interface IOnFileReadListener<T> {

        public void onReadDataSuccess(T data);

        public void onReadDataError();
    }


    /**
     * Reads an asset as UTF-8 in the background, with line endings dropped as in readFromFile,
     * then reports on the main thread through onPostExecute.
     */
    public static final void readFileFromAssets(final Context ctx, final String filename, final IOnFileReadListener<String> result){
        new AsyncTask<Void,Void,String>(){
            @Override
            public String doInBackground(Void... params) {
                        StringBuilder sb = new StringBuilder();
                        String content = null;
                        BufferedReader reader = null;
                        try {
                            reader = new BufferedReader(new InputStreamReader(ctx.getAssets().open(filename), "UTF-8"));
                            String mLine = reader.readLine();
                            while (mLine != null) {
                                sb.append(mLine);
                                mLine = reader.readLine();
                            }
                            reader.close();
                        } catch (IOException e) {
                            // Returns null on error, which onPostExecute reports as
                            // onReadDataError, once the reader is closed.
                            UFile.close(reader);
                            return content;
                        }
                        // Reached only on a clean read, so an empty asset yields "" and is
                        // reported as success.
                        content = sb.toString();
                        return content;
                    }

                    @Override
                    protected void onPostExecute(String str) {
                        if (str == null) {
                            result.onReadDataError();
                        } else {
                            result.onReadDataSuccess(str);
                        }
                    }
                }.execute();
        }


        /**
         *Use this a safe way to close Input and OutputStream objects.
         * Avoids the whole Try/Catch for every stream.
         * @param obj
         */
        public static void close(Closeable obj){
            // Null is ignored and any exception from close is swallowed, so it can be called in
            // catch blocks without nesting another try.
            if (obj != null) {
                try {
                    obj.close();
                } catch (Exception e) {
                }
            }
        }
}
