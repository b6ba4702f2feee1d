/*
 * Lists web-service log files kept in the app cache directory and lets the user view, open, share
 * or delete them. The nested RenbevanLogger writes one dgslog_<millis>.txt file per call when
 * logging is enabled, with a header block between marker lines followed by URL, request and
 * response. The activity reads back only that header block, makes known header labels bold and
 * larger, and hands the entries to a generic list adapter. WSLog gathers one call's data and start
 * time and passes it to the logger once. The list is rebuilt on every resume and after clearing.
 */
package lt.renbevan.dagoscorelib.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import lt.renbevan.dagoscorelib.R;
import lt.renbevan.dagoscorelib.adapters.RenbevanGenericListAdapter;
import lt.renbevan.dagoscorelib.constants.RenbevanLayoutType;
import lt.renbevan.dagoscorelib.dialogs.base.RenbevanBaseDialog;
import lt.renbevan.dagoscorelib.interfaces.IRenbevanDataChangedListener;
import lt.renbevan.dagoscorelib.interfaces.IRenbevanSelectionListener;
import lt.renbevan.dagoscorelib.utils.RenbevanDateUtils;
import lt.renbevan.dagoscorelib.utils.RenbevanUtils;
import lt.renbevan.dagoscorelib.utils.security.RenbevanSecurePreferences;
import lt.renbevan.dagoscorelib.views.RenbevanButton;
import lt.renbevan.dagoscorelib.views.RenbevanRecyclerView;

import org.json.JSONException;
import org.json.JSONObject;

public class RenbevanLogActivity extends RenbevanBaseActivity implements IRenbevanDataChangedListener {

    /**
     * A fixed id given to the clear button so the RecyclerView can be laid out ABOVE it through a
     * RelativeLayout rule.
     */
    public static final int BTN_CLEAR_LOGS= 7;

    RenbevanGenericListAdapter<LogMap> mAdapter;
    /**
     * Handed to the adapter at construction; later content arrives through replaceItems in
     * initLogs.
     */
    List<LogMap> mData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RelativeLayout mainLayout = new RelativeLayout(this);
        mainLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        RenbevanButton btnClearLogs = new RenbevanButton(this);
        btnClearLogs.setId(BTN_CLEAR_LOGS);
        btnClearLogs.setText("CLEAR LOGS");
        btnClearLogs.setClickListener(new RenbevanButton.IRenbevanClickListener() {
            @Override
            public void onClick() {
                clearLogFiles();
            }
        });
        btnClearLogs.removeDelay();
        RelativeLayout.LayoutParams layoutParamsButton = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParamsButton.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        btnClearLogs.setLayoutParams(layoutParamsButton);
        mainLayout.addView(btnClearLogs);

        RenbevanRecyclerView recyclerView = new RenbevanRecyclerView(this);
        // Tapping an entry opens a details dialog for that LogMap.
        recyclerView.setAdapter(mAdapter = new RenbevanGenericListAdapter<LogMap>(this, mData, RenbevanLayoutType.LOG_ITEM, new IRenbevanSelectionListener<LogMap>() {
            @Override
            public void onItemSelected(LogMap selection) {
                showDialog(new LogDetailsDialog(RenbevanLogActivity.this, selection));
            }
        }));
        // Adapter changes are reported to onDataChanged, which shows the empty-list message when
        // nothing is left.
        mAdapter.setDataChangedListener(this);
        RelativeLayout.LayoutParams layoutParamsRV = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Keeps the list from overlapping the button pinned to the bottom.
        layoutParamsRV.addRule(RelativeLayout.ABOVE, btnClearLogs.getId());
        recyclerView.setLayoutParams(layoutParamsRV);
        mainLayout.addView(recyclerView);

        mActivityViewContainer.addView(mainLayout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reading on every resume picks up log files written while this screen was in the
        // background.
        initLogs();
    }

    private void initLogs(){
        mAdapter.replaceItems(getListData());
    }

    /**
     * Keeps cache files whose names start with dgslog_ (the same value as LOG_IDENTIFIER) and end
     * with .txt. E.g. dgslog_1700.txt is kept and dgslog_1700.log is skipped. No sorting is
     * applied, so the order is whatever listFiles returns.
     */
    private List<File> getLogFiles() {

        List<File> files = new ArrayList<>();

        File[] cacheFiles = getCacheDir().listFiles();
        for (File f : cacheFiles) {

            if (!f.getName().startsWith("dgslog_")) {
                continue;
            }
            if (!f.getName().endsWith(".txt")) {
                continue;
            }
            files.add(f);
        }

        return files;
    }

    private void clearLogFiles(){

        for(File f : getLogFiles()){
            // The delete result is not checked; a file that stays on disk reappears in the list
            // reloaded below.
            f.delete();
        }
        initLogs();
    }

    /**
     * For each file, collects only the lines strictly between HEADER_START and HEADER_END, each
     * followed by a newline, and stops at the end marker so the request and response body is never
     * read. A file whose read fails still gets an entry holding the lines gathered before the
     * error.
     */
    private List<LogMap> getListData(){

        List<File> lInFiles = getLogFiles();
        List<LogMap> lLogMap = new ArrayList<>();

        FileReader a_i_file_reader = null;

        for (File inFile : lInFiles) {

            StringBuilder inLine = new StringBuilder();
            boolean logFlag = false;

            try {
                a_i_file_reader = new FileReader(inFile);
                BufferedReader lo_file_reader = new BufferedReader(a_i_file_reader);

                String ls_line;
                while ((ls_line = lo_file_reader.readLine()) != null) {
                    // Checked before appending, so the end marker never enters the text. The start
                    // marker is left out too, because the flag is only set after its own line was
                    // tested.
                    if (ls_line.equals(RenbevanLogger.HEADER_END)){
                        break;
                    }
                    if (logFlag){
                        inLine.append(ls_line).append("\n");
                    }
                    if (ls_line.equals(RenbevanLogger.HEADER_START)){
                        logFlag = true;
                    }
                }

                lo_file_reader.close();
            } catch (IOException e) {
                RenbevanLogger.logToConsole("LOGGER_ACTIVITY", "File read failed: " + e.toString());
            }

            lLogMap.add(new LogMap(inFile.getAbsolutePath(), toSpannableString(inLine.toString())));
        }

        return lLogMap;
    }

    /**
     * For each known label, only the first occurrence is made bold and 1.2 times larger; absent
     * labels are skipped. E.g. in "time: x\nclass: Y\n", "time: " spans 0 to 6 and "class: " spans
     * 8 to 15.
     */
    public SpannableString toSpannableString(String inString){

        String[] logHeaders = {
                RenbevanLogger.HEADER_TIME , RenbevanLogger.HEADER_CLASS,
                RenbevanLogger.HEADER_VERSION, RenbevanLogger.HEADER_LICENSE,
                RenbevanLogger.HEADER_WS_URL, RenbevanLogger.HEADER_DURATION
        };

        SpannableString ss = new SpannableString(inString);

        for(String header : logHeaders){
            if (inString.contains(header)){
                ss.setSpan(new StyleSpan(Typeface.BOLD), inString.indexOf(header), inString.indexOf(header) + header.length(), 0);
                ss.setSpan(new RelativeSizeSpan(1.2f), inString.indexOf(header), inString.indexOf(header) + header.length(), 0);
            }
        }

        return ss;
    }

    @Override
    public void onDataChanged() {
        // handleError comes from the base activity; an empty adapter shows msg_no_items.
        handleError(mAdapter.getItemCount() == 0, R.string.msg_no_items);
    }

    /**
     * Pairs the absolute file path, which the dialog turns into a content URI, with the styled
     * header text that getViewData exposes.
     */
    public class LogMap{

        String filePath;
        SpannableString data;

        private LogMap(String filePath, SpannableString data) {
            this.filePath = filePath;
            this.data = data;
        }

        public CharSequence getViewData() {
            return data;
        }
    }

    /**
     * Shows one entry's styled header text, with buttons to open the file in a text viewer or send
     * it as an attachment.
     */
    private class LogDetailsDialog extends RenbevanBaseDialog {

        private LogMap mLogData;

        private LogDetailsDialog(Context context, LogMap inLogData) {
            super(context);
            mLogData = inLogData;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            LayoutInflater inflater = LayoutInflater.from(getContext());
            View view = inflater.inflate(R.layout.dialog_cl_log_details, mActivityViewContainer, false);

            TextView detailText = view.findViewById(R.id.txt_details);
            detailText.setText(mLogData.data);

            RenbevanButton openLogFile = view.findViewById(R.id.btn_open_log_file);
            openLogFile.setClickListener(new RenbevanButton.IRenbevanClickListener() {
                @Override
                public void onClick() {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);

                    File file = new File(mLogData.filePath);

                    // The authority is the package name plus ".fileprovider", so a provider with
                    // that authority whose paths cover the cache directory must be declared. The
                    // read-grant flag lets the receiving app open the content URI.
                    Uri a_path = FileProvider.getUriForFile(getContext(), getApplicationContext().getPackageName() + ".fileprovider", file);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(a_path, "text/plain");

                    try {
                        getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // When no app handles ACTION_VIEW for text/plain, a toast is shown instead
                        // of a crash.
                        Toast.makeText(getContext(), "There are no text viewing application applications installed.", Toast.LENGTH_LONG).show();
                    }
                }
            });

            RenbevanButton sendMail = view.findViewById(R.id.btn_send_mail);
            sendMail.setClickListener(new RenbevanButton.IRenbevanClickListener() {
                @Override
                public void onClick() {
                    // The file goes out as EXTRA_STREAM through a chooser, with the same read
                    // grant so the picked app can read it.
                    Intent intent = new Intent(Intent.ACTION_SEND);

                    File file = new File(mLogData.filePath);
                    Uri a_path = FileProvider.getUriForFile(getContext(), getApplicationContext().getPackageName() + ".fileprovider", file);

                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                    intent.putExtra(Intent.EXTRA_STREAM, a_path);
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Logai!");
                    try {
                        startActivity(Intent.createChooser(intent, "Share..."));
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getContext(), "There are no email applications installed.", Toast.LENGTH_LONG).show();
                    }

                }
            });

            mDialogViewContainer.addView(view);
        }

        @Override
        protected Object getTitle() {
            return "LOG Details";
        }
    }

    /**
     * Static helpers that write the log files. The header constants are shared with the reader
     * above, so changing a marker or label changes which lines are read back and styled, while
     * existing files keep the old strings.
     */
    public static class RenbevanLogger {

        public static final String LOG_IDENTIFIER = "dgslog_";
        public static final String WS_REQUEST = "ws_request";
        public static final String WS_RESPONSE = "ws_response";

        /**
         * The reader matches these with equals on whole lines, so each must be written alone on
         * its own line.
         */
        private static final String HEADER_START = "&hs";
        private static final String HEADER_END = "&he";
        private static final String HEADER_TIME = "time: ";
        private static final String HEADER_CLASS = "class: ";
        private static final String HEADER_LICENSE = "license: ";
        private static final String HEADER_VERSION = "version: ";

        private static final String HEADER_WS_URL = "ws_url: ";
        private static final String HEADER_DURATION = "duration: ";

        public static void logToConsole(String TAG, String message) {
            largeLog(TAG, message);
        }

        private static void largeLog(String TAG, String content) {}

        /**
         * The file is written only when pref_is_logging_on is true (default false); the console
         * call runs either way.
         */
        private static void makeWSLog(Context inContext, String webServiceUrl, String request, String response, long duration) {

            if (RenbevanUtils.getPrefBool(inContext, "pref_is_logging_on", false)){
                createWSLogFile(inContext, webServiceUrl, request, response, duration);
            }

            logToConsole("WEBSERVICES", "!\nURL:\n" + webServiceUrl + "\nREQUEST:\n" + request + "\nRESPONSE:\n" + response);
        }

        /**
         * The version falls back to "undef." when the package lookup fails. The license line
         * combines the issued-to name and demo flag that LicenseActivity stores in secure
         * preferences.
         */
        private static void createWSLogFile(Context inContext, String webServiceUrl, String request, String response, long duration) {

            String time = HEADER_TIME + RenbevanDateUtils.getFormattedDate(RenbevanDateUtils.getCurrentDateString(), RenbevanDateUtils.RenbevanDateFormat.DATE_FULL);
            String className = HEADER_CLASS + inContext.getClass().getSimpleName();
            String urlName = HEADER_WS_URL + webServiceUrl;
            String wsDuration = HEADER_DURATION + duration + " ms";
            String version = HEADER_VERSION + "undef.";

            try {
                PackageManager manager = inContext.getPackageManager();
                version = HEADER_VERSION + manager.getPackageInfo(inContext.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException ignored) {}

            RenbevanSecurePreferences preference = new RenbevanSecurePreferences(inContext);
            String license = HEADER_LICENSE + preference.getString("pref_lic_issued_to", "");
            license += " isDemo: " + preference.getBoolean("pref_lic_is_demo", false);

            try {

                // Named from the current time in milliseconds, e.g. dgslog_1700000000000.txt,
                // which matches the prefix and suffix getLogFiles filters on.
                String fileName = LOG_IDENTIFIER + System.currentTimeMillis() + ".txt";

                File outFile = new File(inContext.getCacheDir(), fileName);
                FileOutputStream fout = new FileOutputStream(outFile);

                OutputStreamWriter osw = new OutputStreamWriter(fout);

                // File layout: a blank line, the start marker, six header lines, the end marker,
                // then the URL, request and response sections.
                osw.write("\n");
                osw.write(HEADER_START);
                osw.append("\n");

                osw.write(time + "\n");
                osw.write(className + "\n");
                osw.write(version + "\n");
                osw.write(license + "\n");
                osw.write(urlName + "\n");
                osw.write(wsDuration + "\n");
                // Followed by a newline so the end marker sits on its own line for the reader's
                // equality check.
                osw.write(HEADER_END);

                osw.write("\n");
                osw.write("\n\n");
                osw.write("WS_URL: \n" + webServiceUrl + "\n\n");
                osw.write("REQUEST: \n" + request + "\n\n");
                osw.write("RESPONSE: \n" + response + "\n\n");

                // Closing the writer flushes its buffered text before the stream is closed.
                osw.close();
                fout.close();
            } catch (IOException e) {
                logToConsole("LOGGER_ACTIVITY", "File write failed: " + e.toString());
            }
        }
    }

    /**
     * Created when a call starts, so startTime marks its beginning. The setters are filled as the
     * call proceeds, and makeLog passes the elapsed milliseconds to the logger.
     */
    public static class WSLog{

        private Context context;
        private Object request;
        private Object response;
        private String url;
        private long startTime;

        private boolean isLogged;

        public WSLog(Context context) {
            this.context = context;
            startTime = System.currentTimeMillis();
        }

        public void setUrl(String url){
            this.url = url;
        }

        public void setRequest(Object request){
            this.request = request;
        }

        public void setResponse(Object response){
            // The first non-null response is kept; later values, e.g. a second result after an
            // error, are ignored.
            if (this.response == null ) {
                this.response = response;
            }
        }

        public void makeLog(){
            // The flag ensures repeated makeLog calls on one instance produce a single log entry.
            if (!isLogged){
                RenbevanLogger.makeWSLog(context, url, getStringFromObject(request), getStringFromObject(response), (System.currentTimeMillis() - startTime));
                isLogged = true;
            }
        }

        /**
         * An Exception is turned into an error message, and null gives the "GET_METHOD?" text. Any
         * other value must be a JSONObject, printed with a 4-space indent. The Exception test
         * comes first, which null also passes through since instanceof is false for it.
         */
        private String getStringFromObject(Object object){

            if (object instanceof Exception) {
                return RenbevanUtils.getErrorMessage(context, object);
            }
            if (object == null){
                return "GET_METHOD?";
            }

            JSONObject jsonObject = (JSONObject) object;
            try {
                return jsonObject.toString(4);
            } catch (JSONException e) {
                return e.getMessage();
            }
        }

        public String getUrl() {
            return url;
        }

        /**
         * Formatted the same way as the text written to the log file.
         */
        public String getRequest() {
            return getStringFromObject(request);
        }

        public String getResponse() {
            return getStringFromObject(response);
        }
    }

    @Override
    protected Object getToolbarName() {
        return "Logs";
    }

    @Override
    protected Object getToolbarIcon() {
        return null;
    }
}
