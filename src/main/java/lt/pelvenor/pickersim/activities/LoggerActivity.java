/*
 * Writes each logged web service response into its own text file in the app cache, and shows those
 * files as a list the user can inspect. The nested logger writes a header block framed by start
 * and end marker lines, followed by the URL, request and response. The activity finds the files by
 * name prefix and suffix, reads back only the lines between the markers, and bolds the known
 * header labels. The list is rebuilt from disk on every resume. Tapping a row opens a full-screen
 * dialog that can hand the file to a viewer or mail app through a content URI.
 */
package lt.pelvenor.pickersim.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import lt.pelvenor.pickersim.R;
import lt.pelvenor.pickersim.adapters.GenericListAdapter;
import lt.pelvenor.pickersim.interfaces.DataBindListener;
import lt.pelvenor.pickersim.interfaces.EmptyListListener;
import lt.pelvenor.pickersim.utils.SecurePreferences;
import lt.pelvenor.pickersim.utils.Utils;
import lt.pelvenor.pickersim.utils.viewholders.BasicViewHolder;

/**
 * Lists the web service log files stored in the cache directory and lets the user
 * view, open or e-mail them.
 */
public class LoggerActivity extends AppCompatActivity implements DataBindListener, EmptyListListener
{
    /**
     * Single dialog slot: a new tap dismisses the dialog held here before replacing it, so dialogs
     * never stack, and onDestroy clears it.
     */
    LogDetailsDialog mLogDetailsDialog;
    GenericListAdapter mListAdapter;

    /**
     * Backing list given to the adapter at creation; initLogs later swaps the items through
     * setItems rather than editing this list.
     */
    List<LogMap> mData = new ArrayList<LogMap>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_logger );
        RecyclerView lvMainList = findViewById( R.id.rv_logs );

        // The activity is passed as the listener that fills each row, which lands in
        // bindAdapterData, and on the next line as the empty-list listener.
        mListAdapter = GenericListAdapter.getListAdapter( this, mData, "log_adapter", R.layout.simple_header_item, this );
        mListAdapter.setEmptyListListener( this );
        lvMainList.setAdapter( mListAdapter );
        lvMainList.setLayoutManager( new LinearLayoutManager( this ) );

        findViewById( R.id.btn_clear_logs ).setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                clearLogFiles();
            }
        } );
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reloading on resume rather than in onCreate means files written while another screen was
        // in front appear when the user comes back.
        initLogs();
    }

    @Override
    protected void onDestroy()
    {
        // Dismissing here keeps the dialog's window from outliving the activity.
        if (mLogDetailsDialog != null)
        {
            mLogDetailsDialog.dismiss();
            mLogDetailsDialog = null;
        } // end if
        super.onDestroy();
    }

    @Override
    public <T> void bindAdapterData( String adapterType, RecyclerView.ViewHolder holder, final T objectData )
    {
        // These casts rely on the adapter being built with BasicViewHolder rows and LogMap items,
        // as onCreate does.
        BasicViewHolder viewHolder = (BasicViewHolder) holder;
        final LogMap dataMap = (LogMap) objectData;
        // Multi-line, smaller text so the several-line header fits in one row.
        viewHolder.txtName.setSingleLine( false );
        viewHolder.txtName.setTextSize( 12f );
        viewHolder.setSimpleValue( dataMap.data );

        // dataMap is final so each row's click handler captures its own entry.
        viewHolder.cvItem.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                if (mLogDetailsDialog != null)
                {
                    mLogDetailsDialog.dismiss();
                } // end if

                mLogDetailsDialog = new LogDetailsDialog( LoggerActivity.this, dataMap );
                mLogDetailsDialog.show();
            }
        } );
    } // end bindAdapterData()

    private void initLogs()
    {
        mListAdapter.setItems( getListData() );
    }

    /**
     * Matches cache files that start with LOG_IDENTIFIER and end in .txt, the same pattern
     * createWSLogFile uses when naming files, so other cache files are ignored.
     */
    private List<File> getLogFiles()
    {
        List<File> fileList = new ArrayList<>();
        File fileCacheDir = getCacheDir();
        for (File curFile : fileCacheDir.listFiles())
        {
            if (curFile.getName().startsWith( RenbevanLogger.LOG_IDENTIFIER ) && curFile.getName().endsWith( ".txt" ))
            {
                fileList.add( curFile );
            }
        } // end foreach

        return fileList;
    } // end getLogFiles()

    /**
     * Deletes every matching file, ignoring each delete result, then rebuilds the list from what
     * remains on disk.
     */
    private void clearLogFiles()
    {
        for (File curFile : getLogFiles())
        {
            curFile.delete();
        } // end foreach

        initLogs();
    } // end clearLogFiles()

    /**
     * Reads the header section (between the header start and end markers) of every log file.
     *
     * @return one entry per log file with its path and formatted header text
     */
    private List<LogMap> getListData()
    {
        List<File> logFileList = getLogFiles();
        List<LogMap> list = new ArrayList<LogMap>();

        for (File curFile : logFileList)
        {
            StringBuilder text = new StringBuilder();
            try
            {
                // Lines count only after the start marker has been seen, and reading stops at the
                // end marker, so the body sections after the header are never read.
                boolean headerOn = false;
                BufferedReader br = new BufferedReader( new FileReader( curFile ) );
                String line;

                while ((line = br.readLine()) != null)
                {
                    // Checked before appending so the end marker line itself is never added to the
                    // text.
                    if (line.equals( RenbevanLogger.HEADER_END ))
                    {
                        break;
                    } // end if

                    if (headerOn)
                    {
                        text.append( line );
                        text.append( '\n' );
                    } // end if

                    // Set after the append check, so the marker line itself and anything before
                    // it, such as the leading blank line, are left out.
                    if (line.equals( RenbevanLogger.HEADER_START ))
                    {
                        headerOn = true;
                    } // end if
                    
                }
                br.close();
            }
            catch (IOException e)
            {
                // On a read failure the entry is still added below, with whatever header text was
                // collected so far, possibly none.
                Log.e( "Exception", "File read failed: " + e.toString() );
            }

            list.add( new LogMap( curFile.getAbsolutePath(), toSpannableString( text.toString() ) ) );
        }

        return list;
    } // end getListData()

    /**
     * Bolds each header label found in the text and enlarges it by 1.2. indexOf finds only the
     * first occurrence of a label, so only that one is styled. Example: for "time: 12:00\nclass:
     * X\n", "time: " spans 0 to 6 and "class: " spans 12 to 19.
     */
    public SpannableString toSpannableString( String text )
    {
        SpannableString ss = new SpannableString( text );

        // Same labels as the HEADER_ constants in RenbevanLogger; both lists must stay in step for
        // the styling to match what is written.
        final String[] logHeaderWords = {"time: ",
                "class: ",
                "version: ",
                "license: ",
                "ws_url: ",
                "duration: "};
        for (String curTag : logHeaderWords)
        {
            if (text.contains( curTag ))
            {
                ss.setSpan( new StyleSpan( Typeface.BOLD ), text.indexOf( curTag ), text.indexOf( curTag ) + curTag.length(), 0 );
                ss.setSpan( new RelativeSizeSpan( 1.2f ), text.indexOf( curTag ), text.indexOf( curTag ) + curTag.length(), 0 );
            } // end if
        } // end foreach

        return ss;
    } // end toSpannableString()

    @Override
    public void onListDataChanged( boolean isEmpty )
    {
        // Shows the notice view when the adapter reports no items and hides it otherwise.
        findViewById( R.id.txt_notification ).setVisibility( isEmpty ? View.VISIBLE : View.GONE );
    }

    /**
     * Static helper called with a Context from elsewhere in the app; the Context supplies the
     * logging switch, the cache directory, the package version and the stored license values.
     */
    public static class RenbevanLogger
    {
        /**
         * Marker lines that frame the header block; getListData keeps only the lines between them.
         */
        private static final String HEADER_START = "&hs";
        private static final String HEADER_END = "&he";

        private static final String HEADER_TIME = "time: ";
        private static final String HEADER_CLASS = "class: ";
        private static final String HEADER_VERSION = "version: ";
        private static final String HEADER_LICENSE = "license: ";
        private static final String HEADER_WS_URL = "ws_url: ";
        private static final String HEADER_DURATION = "duration: ";

        /**
         * File name prefix. Files are named prefix + current milliseconds + ".txt", and
         * getLogFiles selects files by this prefix.
         */
        public static final String LOG_IDENTIFIER = "dgslog_";

        public static final String WS_REQUEST = "ws_request";
        public static final String WS_RESPONSE = "ws_response";

        public static void logToConsole( String logTag, String message )
        {
            Log.e( logTag, message );
        }

        /**
         * Logs a web service call to the console when logging is on; responses are also written to a log file.
         */
        public static void makeWSLog( Context context, String requestType, String url, String requestRaw, String responseRaw, long timeStart, long timeEnd )
        {
            if (Utils.isLoggingOn( context ))
            {
                // Console output gets the request body for WS_REQUEST calls and the response body
                // for any other type. Only WS_RESPONSE calls write a file, and that file holds
                // both bodies, so the request body reaches disk only when the caller passes it
                // again with the response.
                logWSToConsole( requestType, url, requestType.equals( WS_REQUEST ) ? requestRaw : responseRaw );
                if (requestType.equals( WS_RESPONSE ))
                {
                    createWSLogFile( context, url, requestRaw, responseRaw, timeStart, timeEnd );
                }
            } // end isLoggingOn()
        }// end makeWSLog()

        private static void logWSToConsole( String requestType, String wsRequestUrl, String responseRaw )
        {
            largeLog( "WS_LOG_HEADER", "Type: \n " + requestType + " WS_URL: \n " + wsRequestUrl + " \n " );

            largeLog( "WS_LOG_MESSAGE " + requestType, responseRaw );

        } // end logWSToConsole()

        /**
         * Splits content longer than 4000 characters into chunks of at most 4000, each logged as a
         * separate entry under the same tag. Example: 9500 characters runs i = 0..2, giving
         * 0-4000, 4000-8000 and 8000-9500. Any exception is swallowed with a debug message.
         */
        private static void largeLog( String tag, String content )
        {
            try
            {
                if (content.length() > 4000)
                {
                    for (int i = 0; i <= content.length() / 4000; i++)
                    {
                        int start = i * 4000;
                        int end = (i + 1) * 4000;
                        end = end > content.length() ? content.length() : end;
                        Log.e( tag, content.substring( start, end ) );
                    }
                }
                else
                {
                    Log.e( tag, content );
                }
            }
            catch (Exception e)
            {
                Log.d( "EXCEPTION", "Log too large." );
            }


        }// end largeLog

        private static void createWSLogFile( Context context, String wsReqUrl, String requestRaw, String responseRaw, long timeStart, long timeEnd )
        {
            // Duration is the caller's timeEnd minus timeStart; for example, 1200 and 1450 give
            // "duration: 250 ms".
            String header_time = HEADER_TIME + Utils.getCurrentTimeString();
            String header_class = HEADER_CLASS + context.getClass().getSimpleName();
            String header_wsurl = HEADER_WS_URL + wsReqUrl;
            String header_duration = HEADER_DURATION + (timeEnd - timeStart) + " ms";
            // Fallback that stays in the header if the package lookup below fails.
            String header_version = HEADER_VERSION + "undef.";

            try
            {
                PackageInfo pInfo = context.getPackageManager().getPackageInfo( context.getPackageName(), 0 );
                header_version = HEADER_VERSION + pInfo.versionName;
            }
            catch (PackageManager.NameNotFoundException e)
            {
                // no version
            }
            
            // License line joins the stored owner name, empty when unset, with the stored
            // license_type flag, giving for example "license: X isDemo: false".
            SecurePreferences preferences = new SecurePreferences( context );
            String issuedTo = preferences.getString( "license_issued_to", "" );
            String header_license = HEADER_LICENSE + issuedTo;
            header_license += " isDemo: ";
            boolean isDemo = preferences.getBoolean( "license_type", false );
            header_license += isDemo ;

            try
            {
                // A new file is created for each call, named by the current millisecond time.
                String fileName = LOG_IDENTIFIER + System.currentTimeMillis() + ".txt";

                File path = context.getCacheDir();
                File logFile = new File( path, fileName );

                FileOutputStream fOut = new FileOutputStream( logFile );
                OutputStreamWriter myOutWriter = new OutputStreamWriter( fOut );
                // Written layout: a blank line, the start marker, six header lines, the end
                // marker, then the URL, request and response sections.
                myOutWriter.write( "\n" );
                myOutWriter.write( HEADER_START );
                myOutWriter.append( "\n" );

                myOutWriter.write( header_time + "\n" );
                myOutWriter.write( header_class + "\n" );
                myOutWriter.write( header_version + "\n" );
                myOutWriter.write( header_license + "\n" );
                myOutWriter.write( header_wsurl + "\n" );
                myOutWriter.write( header_duration + "\n" );

                myOutWriter.write( HEADER_END );
                myOutWriter.write( "\n" );

                myOutWriter.write( "\n\n" );

                myOutWriter.write( "WS_URL: " + "\n" + wsReqUrl + "\n\n" );
                myOutWriter.write( "REQUEST: " + "\n" + requestRaw + "\n\n" );
                myOutWriter.write( "RESPONSE: " + "\n" + responseRaw + "\n\n" );

                myOutWriter.close();

                fOut.close();
            }
            catch (IOException e)
            {
                // Write failures are only logged; the caller gets no signal.
                Log.e( "Exception", "File write failed: " + e.toString() );
            } // end try-catch

        }// end createWSLogFile()
    }// end class

    /**
     * Pairs a log file's absolute path, which the dialog uses to build content URIs, with its
     * styled header text, which the list row and dialog display.
     */
    private class LogMap
    {
        String filePath;
        SpannableString data;

        private LogMap( String filePath, SpannableString data )
        {
            this.filePath = filePath;
            this.data = data;
        }
    }

    /**
     * Full-screen dialog that shows one log's header text and offers to open or mail the file.
     */
    private class LogDetailsDialog extends Dialog
    {
        private LogMap mLogData;

        public LogDetailsDialog( Context context, LogMap data )
        {
            super( context, R.style.full_screen_dialog );
            this.mLogData = data;
        }// end LogDetailsDialog

        @Override
        public void onCreate( Bundle savedInstanceState )
        {
            // requestWindowFeature must run before setContentView, so window setup comes first
            // here.
            getWindow().setLayout( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );
            requestWindowFeature( Window.FEATURE_NO_TITLE );
            setContentView( R.layout.dialog_log_details );

            ((TextView) findViewById( R.id.txt_details )).setText( mLogData.data );

            findViewById( R.id.btn_open_log_file ).setOnClickListener( new View.OnClickListener()
            {
                @Override
                public void onClick( View v )
                {
                    Intent intent = new Intent();
                    intent.setAction( android.content.Intent.ACTION_VIEW );
                    File file = new File( mLogData.filePath );
                    // The authority is the package name plus ".fileprovider" and must match a
                    // provider declared for the app. The cache file is shared as a content URI,
                    // and the next line grants the receiving app read access.
                    // getApplicationContext resolves to the enclosing activity, because this is a
                    // non-static inner class.
                    final Uri contentUri = FileProvider.getUriForFile( getContext(), getApplicationContext().getPackageName() + ".fileprovider", file );
                    intent.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION );
                    intent.setDataAndType( contentUri, "text/plain" );
                    try
                    {
                        getContext().startActivity( intent );
                    }
                    catch (ActivityNotFoundException anf)
                    {
                        // Shown instead of crashing when no installed app handles plain text
                        // viewing.
                        Toast.makeText( getContext(), "There are no text viewing application applications installed.",
                                Toast.LENGTH_LONG ).show();
                    } // end try-catch
                }
            } );

            findViewById( R.id.btn_send_mail ).setOnClickListener( new View.OnClickListener()
            {
                @Override
                public void onClick( View v )
                {
                    Intent emailIntent = new Intent( Intent.ACTION_SEND );
                    File file = new File( mLogData.filePath );
                    final Uri contentUri = FileProvider.getUriForFile( getContext(), getApplicationContext().getPackageName() + ".fileprovider", file );
                    emailIntent.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION );
                    emailIntent.setType( "text/plain" );
                    // Recipient, attachment URI and subject are preset; the chooser lets the user
                    // pick the sending app.
                    emailIntent.putExtra( Intent.EXTRA_EMAIL, new String[]{"support@mail.example"} );
                    emailIntent.putExtra( Intent.EXTRA_STREAM, contentUri );
                    emailIntent.putExtra( Intent.EXTRA_SUBJECT, "Logai!" );

                    try
                    {
                        // startActivity here is the enclosing activity's method, reached through
                        // the inner class.
                        startActivity( Intent.createChooser( emailIntent, "Share..." ) );
                    }
                    catch (ActivityNotFoundException anf)
                    {
                        Toast.makeText( getContext(), "There are no email applications installed.",
                                Toast.LENGTH_LONG ).show();
                    } // end try-catch
                }
            } );
        } // end onCreate()
    } // end LogDetailsDialog
}
