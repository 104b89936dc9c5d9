/*
 * Runs the app's main screen, where a URL typed in etURL is checked, fetched and previewed, and
 * its page source is shown in etSourceCode. The check button sends a blocking HEAD request on the
 * UI thread and reports the result in a dialog. The view button starts an asynchronous GET through
 * AsyncHttpClient, whose handler shows a loading dialog, writes the decoded body into the editor
 * and offers a retry on failure. Every edit to the editor, including text the fetch writes there,
 * is passed to FileUtils.saveFile. The activity shares the views, the loading dialog, the pending
 * request and the ads with its inner listener classes, so onCreate must have run before any of
 * them fire.
 */
package com.weldenia.webcode;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;

import org.apache.http.Header;

/**
 * The inner listener classes are non-static, so each one reads and writes these fields on the
 * enclosing activity at click time rather than keeping copies of its own.
 */
public class MainActivity extends AppCompatActivity {

    /* Variables */
    private Context context = this;

    /**
     * Kept as a field so the about item in the navigation listeners can close the drawer after
     * opening its dialog.
     */
    DrawerLayout mDrawerLayout;

    /**
     * Loaded once in onCreate; this file has no other loadAd call, and the view-source and preview
     * clicks show it only when isLoaded reports true.
     */
    InterstitialAd mInterstitialAd;
    /**
     * Its pause, resume and destroy calls follow the activity lifecycle in onPause, onResume and
     * onDestroy.
     */
    private AdView mAdView;

    /**
     * The listeners read getText() on these each time they run, so a click always uses whatever
     * the user has typed at that moment.
     */
    EditText etSourceCode, etURL;
    /**
     * The buttons are looked up and given their click listeners in onCreate; after that only the
     * listeners refer to them.
     */
    Button btnView, btnSave, btnCopy, btnPreview, btnCheck;

    /**
     * Created by a fetch handler's onStart and dismissed by that handler's onSuccess or onFailure,
     * or by onDestroy; the field holds only the newest dialog.
     */
    private ProgressDialog progressdialog_loading;

    /* The latest fetch, cancelled at destroy so that its answer reaches no closed screen. */
    private RequestHandle sourceFetchRequest;

    /**
     * setContentView has to come before every findViewById below, and the views have to be found
     * before any listener that uses them can be attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ADRTLogCatReader.onContext(this ,"com.aide.ui");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        /* Navigation Drawer Initialization */
        Toolbar mToolbar = findViewById(R.id.toolbar);
        // This toolbar is also handed to DrawerToggle further down, which puts the drawer's open
        // and close icon into it.
        setSupportActionBar(mToolbar);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        NavigationView mNavigationView = findViewById(R.id.navigation_view);

        // Banner Ads Init
         mAdView = findViewById(R.id.adview);
         // A default request with no extra targeting; the banner starts loading as soon as the
         // screen is created.
         AdRequest adRequest = new AdRequest.Builder().build();
         mAdView.loadAd(adRequest);

         // Interstitial Ads Init
         mInterstitialAd = new InterstitialAd(this);
         // The ad unit id has to be set before loadAd is called on the interstitial.
         mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
         // Create ad request.
         AdRequest interstitialAdRequest = new AdRequest.Builder().build();
         // Begin loading your interstitial.
         mInterstitialAd.loadAd(interstitialAdRequest);

        /* UI INIT */
        etURL = findViewById(R.id.edittext_url);
        // Each id has to exist in activity_main; if one does not, findViewById returns null and
        // the setOnClickListener call below throws.
        etSourceCode = findViewById(R.id.edittext_sourcecode);
        btnCheck = findViewById(R.id.button_check);
        btnView = findViewById(R.id.button_view);
        btnSave = findViewById(R.id.button_save);
        btnCopy = findViewById(R.id.button_copy);
        btnPreview = findViewById(R.id.button_preview);


        /* Listeners */
        btnCheck.setOnClickListener(new CheckUrlClickListener());
        // The view button starts the asynchronous fetch through viewSourceCode, which fills
        // etSourceCode when the response arrives.
        btnView.setOnClickListener(new ViewSourceClickListener());
        // The save button only opens a dialog saying the feature is not available.
        btnSave.setOnClickListener(new SaveNotAvailableClickListener());
        btnCopy.setOnClickListener(new CopyClickListener());
        btnPreview.setOnClickListener(new PreviewClickListener());
        // Because setText in the fetch handlers also fires this watcher, a freshly fetched page
        // source is saved as well as typed edits.
        etSourceCode.addTextChangedListener(new SourceCodeSaveWatcher());
        // This listener's about dialog, share chooser and exit all act on this activity.
        mNavigationView.setNavigationItemSelectedListener(new NavigationItemSelectedListener());

        /* ActionBarDrawerToggle/Drawer Toggle Button */
        DrawerToggle mDrawerToggle = new DrawerToggle(this, mDrawerLayout,mToolbar, R.string.drawer_open, R.string.drawer_close);
        // The toggle has to be registered as the drawer listener for its icon to follow the drawer
        // as it slides open and shut.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // syncState makes the icon match the drawer's current open or closed state; it is called
        // after the listener is registered.
        mDrawerToggle.syncState();
    }


    /* View source */
    private void viewSourceCode(String viewSourceURL, EditText sourceViewer) {
        // Each call makes a new client and does not cancel earlier requests. Two quick fetches
        // both write into sourceViewer, and the response that arrives last wins. Only the latest
        // is kept for onDestroy to cancel.
        AsyncHttpClient client = new AsyncHttpClient();
        // The handler gets the target EditText; its callbacks, not this method, write the result
        // and manage the loading dialog.
        sourceFetchRequest = client.get(viewSourceURL, new SourceFetchHandler(sourceViewer));
    }

    /* A URL check that throws, a timeout among them, shows the exception's message. */
    private void showCheckUrlError(IOException e) {
        // Uses the activity as context and the app's dialog theme, the same as every other dialog
        // here.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context ,R.style.AppThemeDialog);
        alertDialog.setTitle("Oh Snap!");
        // Some exceptions carry no message; for those toString gives the class name, so a
        // SocketTimeoutException with a null message is shown as java.net.SocketTimeoutException.
        alertDialog.setMessage(e.getMessage() == null ? e.toString() : e.getMessage());
        alertDialog.setPositiveButton("OK", null);
        alertDialog.show();
    }


    /* Potentially interfering ad(s) halt/destroy  */
    @Override
    public void onPause() {
        // The banner is paused before super.onPause, while the activity is still fully active.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // The banner is resumed only after super.onResume has brought the activity back.
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onDestroy() {

        // Destroying the banner releases the ad view's resources before the activity itself goes
        // away.
        if (mAdView != null) {
            mAdView.destroy();
        }
        if (sourceFetchRequest != null) {
            // Passing true allows a request that is already running to be interrupted, so no
            // success or failure callback tries to update views that are being torn down.
            sourceFetchRequest.cancel(true);
        }
        if (progressdialog_loading != null && progressdialog_loading.isShowing()) {
            // Dismissing a dialog that is still showing before super.onDestroy avoids the
            // window-leak error Android logs when an activity is destroyed with a dialog still
            // attached.
            progressdialog_loading.dismiss();
        }
        super.onDestroy();
    }


    /* Listeners */
    class NavigationItemSelectedListener implements NavigationView.OnNavigationItemSelectedListener {
        /**
         * Returns true for every item, the default case included, which tells NavigationView the
         * selection was handled.
         */
        @Override
        public boolean onNavigationItemSelected(MenuItem menuItem) {
            AlertDialog.Builder dialog;
            switch (menuItem.getItemId()) {
                case R.id.menu_about:
                    // Built for each selection, so each tap on the about item opens a fresh dialog
                    // with a newly inflated dialog_about view.
                    dialog = new AlertDialog.Builder(context ,R.style.AppThemeDialog);
                    View view = getLayoutInflater().inflate(R.layout.dialog_about, null);
                    dialog.setView(view);
                    // With cancelable off, Back and taps outside the dialog do nothing, so it
                    // closes only through one of its two buttons.
                    dialog.setCancelable(false);
                    dialog.setPositiveButton("OK", new MenuAboutDismissListener());

                    dialog.setNeutralButton("Report Bug", new MenuReportBugListener());

                    dialog.show();
                    // The drawer is closed after show so the dialog is left on top of the plain
                    // screen.
                    mDrawerLayout.closeDrawers();
                    break;
                case R.id.menu_share:
                    try {
                        // A plain-text ACTION_SEND goes to whatever apps declare they accept
                        // shared text; the chooser lets the user pick one each time.
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_SUBJECT, "WebCode 1.0");
                        String shareMessage = "Download at Playstore:\n\n";
                        // The running package name is appended, so the shared text follows
                        // whatever application id the app is installed under.
                        shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=" + context.getPackageName();
                        intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                        startActivity(Intent.createChooser(intent, "Choose One"));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case R.id.menu_exit:
                    // finish closes this activity only; whatever lies beneath it on the back stack
                    // is shown next.
                    finish();
                    break;
                default:
                    break;
            }

            return true;
        }

        class MenuReportBugListener implements DialogInterface.OnClickListener
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // The log message is an empty string; the tag alone carries the text.
                Log.i("Send mail", "");
                String[] TO = new String[] { "bugs@app.example" };
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setData(Uri.parse("Report a bug"));
                emailIntent.setType("text/plain");
                // EXTRA_EMAIL expects a String array, which is why the single recipient is wrapped
                // in one.
                emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
                emailIntent.putExtra(Intent.EXTRA_CC, "");
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "WebCode 1.0 - REPORT BUG");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "");

                try {
                    // A chooser is started so the user picks the mail app; the title only suggests
                    // an app and does not restrict the choice.
                    startActivity(Intent.createChooser(emailIntent, "Choose Gmail (Recommended)"));
                    // finish runs as soon as the chooser has been started, not after any mail is
                    // sent, so the main screen closes whenever the chooser opens.
                    finish();
                    Log.i("Finished sending email...", "");
                } catch (ActivityNotFoundException ex) {
                    // The activity stays open in this branch.
                    Toast.makeText(context, "There is no email client installed.", Toast.LENGTH_SHORT).show();
                }
            }
        }

        class MenuAboutDismissListener implements DialogInterface.OnClickListener
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // cancel closes the about dialog; the positive button would close it anyway, so
                // this only makes the closing explicit.
                dialog.cancel();
            }
        }

    }

    /* Second navigation listener, same behaviour */
    class NavigationItemSelectedAltListener implements NavigationView.OnNavigationItemSelectedListener {
        /**
         * Handles the about, share and exit items exactly as NavigationItemSelectedListener does,
         * but the about dialog's buttons use the nested Alt listeners.
         */
        @Override
        public boolean onNavigationItemSelected(MenuItem menuItem) {
            AlertDialog.Builder dialog;
            switch (menuItem.getItemId()) {
                case R.id.menu_about:
                    dialog = new AlertDialog.Builder(context ,R.style.AppThemeDialog);
                    View view = getLayoutInflater().inflate(R.layout.dialog_about, null);
                    dialog.setView(view);
                    dialog.setCancelable(false);
                    // The OK button gets this class's own nested dismiss listener, not the one
                    // nested in NavigationItemSelectedListener.
                    dialog.setPositiveButton("OK", new MenuAboutAltDismissListener());

                    dialog.setNeutralButton("Report Bug", new MenuReportBugAltListener());

                    dialog.show();
                    mDrawerLayout.closeDrawers();
                    break;
                case R.id.menu_share:
                    try {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_SUBJECT, "WebCode 1.0");
                        String shareMessage = "Download at Playstore:\n\n";
                        shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=" + context.getPackageName();
                        intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                        // As in the other navigation listener, a failure here is only printed to
                        // the log.
                        startActivity(Intent.createChooser(intent, "Choose One"));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case R.id.menu_exit:
                    finish();
                    break;
                default:
                    break;
            }

            return true;
        }

        /**
         * Closes the about dialog opened by NavigationItemSelectedAltListener.
         */
        class MenuAboutAltDismissListener implements DialogInterface.OnClickListener
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
            }
        }

        /**
         * Sends the same bug-report intent as MenuReportBugListener and closes this activity once
         * the chooser has started.
         */
        class MenuReportBugAltListener implements DialogInterface.OnClickListener
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                Log.i("Send mail", "");
                String[] TO = new String[] { "bugs@app.example" };
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setData(Uri.parse("Report a bug"));
                emailIntent.setType("text/plain");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
                emailIntent.putExtra(Intent.EXTRA_CC, "");
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "WebCode 1.0 - REPORT BUG");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "");

                try {
                    startActivity(Intent.createChooser(emailIntent, "Choose Gmail (Recommended)"));
                    // Reached only when startActivity did not throw; without an email client the
                    // toast below is shown and the activity stays open.
                    finish();
                    Log.i("Finished sending email...", "");
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(context, "There is no email client installed.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /* INTERSTITIAL ADS LISTENER */
    class InterstitialAdListener extends AdListener {

        /**
         * Every callback in this class is an empty override, so ad events produce no reaction in
         * the app.
         */
        @Override
        public void onAdLoaded() {}

        @Override
        public void onAdFailedToLoad(int errorCode) {}

        @Override
        public void onAdOpened() {}

        @Override
        public void onAdLeftApplication() {}

        @Override
        public void onAdClosed() {}
    }

    /* Banner Ads Listener */
    class BannerAdListener extends AdListener {

        /**
         * Only onAdOpened does anything here, and that is to hand the event to AdListener's own
         * implementation.
         */
        @Override
        public void onAdLoaded() {}

        @Override
        public void onAdFailedToLoad(int errorCode) {}

        @Override
        public void onAdOpened() {

            /* Call superclass to do whatever else in needs to do here */
            super.onAdOpened();
        }

        @Override
        public void onAdLeftApplication() {}

        @Override
        public void onAdClosed() {}
    }

    /* Saves the source code text whenever it changes */
    class SourceCodeSaveWatcher implements TextWatcher {
        /**
         * An explicit handle on the enclosing activity, through which the watcher reaches context
         * and etSourceCode.
         */
        private final MainActivity mainActivity = MainActivity.this;

        @Override
        public void afterTextChanged(Editable editable) {
            // Runs after every single change, so each keystroke produces a separate save; the
            // whole current text is read from etSourceCode, not from the editable passed in, and
            // it is the same content.
            FileUtils.saveFile(mainActivity.context, "last_source_code", mainActivity.etSourceCode.getText().toString());
        }

        /**
         * Only the after-change hook is needed to save; the other two TextWatcher callbacks are
         * left empty.
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        /**
         * A dialog button listener that only closes its dialog.
         */
        class SourceCodeSaveDismissListener implements DialogInterface.OnClickListener
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
            }
        }
    }


    /* Source Code Handler */
    class SourceFetchHandler extends AsyncHttpResponseHandler  {


        /**
         * Gives the handler the activity as the context for the ProgressDialog it creates in
         * onStart.
         */
        private final MainActivity mainActivity = MainActivity.this;
        /**
         * The view that the decoded response is written into; ViewSourceClickListener passes
         * etSourceCode here.
         */
        private final EditText sourceViewer;

        SourceFetchHandler(EditText viewer) {
            sourceViewer = viewer;
        }

        @Override
        public void onStart() {
            // A new dialog is created at the start of every request and stored in the shared
            // field, so onSuccess, onFailure and onDestroy all dismiss whichever dialog was
            // created last.
            progressdialog_loading = new ProgressDialog(mainActivity);
            progressdialog_loading.setMessage("Loading...");
            progressdialog_loading.show();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            // The body is always decoded as UTF-8, whatever charset the response headers name; a
            // page sent as ISO-8859-1 with the single byte 0xE9 for é shows the Unicode
            // replacement character in its place.
            sourceViewer.setText(new String(response, Charset.forName("UTF8")));
            // The check covers a dialog that onDestroy or a later fetch has already dismissed.
            if (progressdialog_loading != null && progressdialog_loading.isShowing()) {
                progressdialog_loading.dismiss();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
            AlertDialog.Builder ad = new AlertDialog.Builder(context ,R.style.AppThemeDialog);
            ad.setTitle("Oh Snap!");
            ad.setMessage(e.getMessage() == null ? e.toString() : e.getMessage());
            // Not cancelable, so the user has to choose between Try Again and Cancel.
            ad.setCancelable(false);
            ad.setPositiveButton("Try Again", new SourceFetchRetryListener());

            ad.setNegativeButton("Cancel", new SourceFetchCancelListener());
            ad.show();
            // The loading dialog is dismissed after the error dialog is shown, so the screen is
            // never left without a dialog in between.
            if (progressdialog_loading != null && progressdialog_loading.isShowing()) {
                progressdialog_loading.dismiss();
            }
        }

        /**
         * The client's automatic retries run with no change to the UI; the loading dialog simply
         * stays up.
         */
        @Override
        public void onRetry(int retryCount) {}


        class SourceFetchRetryListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Reads the current URL field again and starts a completely new request, which
                // replaces sourceFetchRequest and opens a new loading dialog through onStart.
                viewSourceCode(etURL.getText().toString(), etSourceCode);
                dialog.cancel();
            }
        }

        class SourceFetchCancelListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Cancel only closes the error dialog; the editor keeps whatever text it had
                // before.
                dialog.cancel();
            }
        }
    }

    /* Alternative source code handler, same behaviour */
    class SourceFetchAltHandler extends AsyncHttpResponseHandler  {


        /**
         * Same role as in SourceFetchHandler: the activity used to build the loading dialog.
         */
        private final MainActivity mainActivity = MainActivity.this;
        private final EditText sourceViewer;

        SourceFetchAltHandler(EditText viewer) {
            sourceViewer = viewer;
        }

        @Override
        public void onStart() {
            // Writes the same shared progress field as the other handlers, so only one loading
            // dialog at a time can be reached through it.
            progressdialog_loading = new ProgressDialog(mainActivity);
            progressdialog_loading.setMessage("Loading...");
            progressdialog_loading.show();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            // Decodes as UTF-8 no matter which charset the server declares, just as
            // SourceFetchHandler does.
            sourceViewer.setText(new String(response, Charset.forName("UTF8")));
            if (progressdialog_loading != null && progressdialog_loading.isShowing()) {
                progressdialog_loading.dismiss();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
            AlertDialog.Builder ad = new AlertDialog.Builder(context ,R.style.AppThemeDialog);
            ad.setTitle("Oh Snap!");
            // The exception's message is used, or its class description when the message is null.
            ad.setMessage(e.getMessage() == null ? e.toString() : e.getMessage());
            ad.setCancelable(false);
            // Try Again goes through SourceFetchAltRetryListener, which restarts the fetch through
            // viewSourceCode.
            ad.setPositiveButton("Try Again", new SourceFetchAltRetryListener());

            ad.setNegativeButton("Cancel", new SourceFetchAltCancelListener());
            ad.show();
            // Dismissed last, after the error dialog is already on screen.
            if (progressdialog_loading != null && progressdialog_loading.isShowing()) {
                progressdialog_loading.dismiss();
            }
        }

        @Override
        public void onRetry(int retryCount) {}


        class SourceFetchAltRetryListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // viewSourceCode creates a SourceFetchHandler for the new request, not another
                // instance of this class.
                viewSourceCode(etURL.getText().toString(), etSourceCode);
                dialog.cancel();
            }
        }

        class SourceFetchAltCancelListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Closes the error dialog and leaves the editor as it was.
                dialog.cancel();
            }
        }
    }

    /* Backup source code handler, same behaviour */
    class SourceFetchBackupHandler extends AsyncHttpResponseHandler  {


        /**
         * The activity the loading dialog is attached to.
         */
        private final MainActivity mainActivity = MainActivity.this;
        private final EditText sourceViewer;

        SourceFetchBackupHandler(EditText viewer) {
            sourceViewer = viewer;
        }

        @Override
        public void onStart() {
            // Replaces the shared dialog reference with a new dialog at each request start.
            progressdialog_loading = new ProgressDialog(mainActivity);
            progressdialog_loading.setMessage("Loading...");
            progressdialog_loading.show();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            // Decoded as UTF-8, and the setText call also fires the save watcher on etSourceCode.
            sourceViewer.setText(new String(response, Charset.forName("UTF8")));
            if (progressdialog_loading != null && progressdialog_loading.isShowing()) {
                progressdialog_loading.dismiss();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
            AlertDialog.Builder ad = new AlertDialog.Builder(context ,R.style.AppThemeDialog);
            ad.setTitle("Oh Snap!");
            // Falls back to toString when the exception message is null.
            ad.setMessage(e.getMessage() == null ? e.toString() : e.getMessage());
            ad.setCancelable(false);
            // Retry and cancel go through this handler's own nested listeners.
            ad.setPositiveButton("Try Again", new SourceFetchBackupRetryListener());

            ad.setNegativeButton("Cancel", new SourceFetchBackupCancelListener());
            ad.show();
            // The loading dialog is closed after the error dialog has been shown.
            if (progressdialog_loading != null && progressdialog_loading.isShowing()) {
                progressdialog_loading.dismiss();
            }
        }

        @Override
        public void onRetry(int retryCount) {}


        class SourceFetchBackupRetryListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Starts the next request with the current URL text, through SourceFetchHandler.
                viewSourceCode(etURL.getText().toString(), etSourceCode);
                dialog.cancel();
            }
        }

        class SourceFetchBackupCancelListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Only closes the error dialog.
                dialog.cancel();
            }
        }
    }

    /**
     * Both drawer callbacks below do nothing beyond calling ActionBarDrawerToggle, which updates
     * the toolbar icon as the drawer opens and closes.
     */
    class DrawerToggle extends ActionBarDrawerToggle {
        DrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
            // The two string resources are the accessibility descriptions for the open and close
            // actions of the toggle.
            super(activity,drawerLayout,toolbar,openDrawerContentDescRes, closeDrawerContentDescRes);
        }

        @Override
        public void onDrawerClosed(View v)
        {
            // Nothing else is done when the drawer closes.
            super.onDrawerClosed(v);
        }

        @Override
        public void onDrawerOpened(View v)
        {
            super.onDrawerOpened(v);
        }

        /**
         * A dialog button listener that only closes its dialog.
         */
        class DrawerToggleDismissListener implements DialogInterface.OnClickListener
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
            }
        }

        /**
         * Builds the same bug-report intent as the navigation listeners and closes the activity
         * once the chooser has started.
         */
        class DrawerToggleReportBugListener implements DialogInterface.OnClickListener
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                Log.i("Send mail", "");
                String[] TO = new String[] { "bugs@app.example" };
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setData(Uri.parse("Report a bug"));
                emailIntent.setType("text/plain");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
                emailIntent.putExtra(Intent.EXTRA_CC, "");
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "WebCode 1.0 - REPORT BUG");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "");

                try {
                    startActivity(Intent.createChooser(emailIntent, "Choose Gmail (Recommended)"));
                    // Runs only after startActivity returned without throwing.
                    finish();
                    Log.i("Finished sending email...", "");
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(context, "There is no email client installed.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Behaves like DrawerToggle; its nested listeners restart the fetch or close a dialog.
     */
    class DrawerToggleAlt extends ActionBarDrawerToggle {
        DrawerToggleAlt(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
            super(activity,drawerLayout,toolbar,openDrawerContentDescRes, closeDrawerContentDescRes);
        }

        @Override
        public void onDrawerClosed(View v)
        {
            super.onDrawerClosed(v);
        }

        @Override
        public void onDrawerOpened(View v)
        {
            super.onDrawerOpened(v);
        }

        class DrawerToggleAltRetryListener implements DialogInterface.OnClickListener
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Restarts the source fetch with the URL currently typed in etURL.
                viewSourceCode(etURL.getText().toString(), etSourceCode);
                dialog.cancel();
            }
        }

        class DrawerToggleAltDismissListener implements DialogInterface.OnClickListener
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Only closes the dialog.
                dialog.cancel();
            }
        }
    }

    /**
     * Shows a fixed notice that the feature is not available; the dialog can only be closed with
     * OK.
     */
    class NotAvailableClickListener implements View.OnClickListener
    {
        private final MainActivity mainActivity = MainActivity.this;
        @Override
        public void onClick(View view)
        {
            // The builder uses the enclosing activity's context field and the dialog theme.
            AlertDialog.Builder alertDialog =
                    new AlertDialog.Builder(mainActivity.context ,R.style.AppThemeDialog);
            alertDialog.setMessage("This feature is not available.");
            alertDialog.setCancelable(false);
            alertDialog.setPositiveButton("OK", new NotAvailableOkListener());
            alertDialog.show();
        }

        class NotAvailableOkListener implements DialogInterface.OnClickListener
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Closes the notice.
                dialog.cancel();
            }
        }

        class NotAvailableDismissListener implements DialogInterface.OnClickListener
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
               // Only closes its dialog.
               dialog.cancel();
            }
        }
    }

    /* Checks the URL with a HEAD request and reports the result in a toast */
    class QuickCheckUrlClickListener implements View.OnClickListener
    {
        /**
         * A handle on the enclosing activity, used as the context for its toasts and dialogs.
         */
        private final MainActivity mainActivity = MainActivity.this;
        @Override
        public void onClick(View view)
        {
            // NetworkConnection decides whether the request is tried at all; when it reports no
            // connection an offline dialog is shown and nothing is sent.
            if(NetworkConnection.isConnected(getApplicationContext()))
            {
                // GINGERBREAD is API 9, so this runs on API 10 and up; permitAll replaces the
                // current thread's policy, letting the blocking request below run on the UI thread
                // without StrictMode stopping it, and that policy stays on the thread after the
                // click returns.
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                            .permitAll().build();
                    StrictMode.setThreadPolicy(policy);
                }
                try {
                    // A string without a scheme, such as example.com, makes new URL throw
                    // MalformedURLException with the message no protocol: example.com, which then
                    // appears in the toast.
                    URL url = new URL(etURL.getText().toString());
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    // HEAD asks the server for the status and headers only, so no page body is
                    // downloaded.
                    connection.setRequestMethod("HEAD");
                    // Both timeouts are in milliseconds, so each stage can block the UI thread for
                    // up to 5 seconds.
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);

                    // Only 404 counts as absent; any other code, 403 or 500 among them, is
                    // reported as existing.
                    if(connection.getResponseCode() != HttpURLConnection.HTTP_NOT_FOUND){
                        Toast.makeText(mainActivity.context, "URL Exist", Toast.LENGTH_LONG).show();
                    }else{
                        Toast.makeText(mainActivity.context, "URL no Exist!", Toast.LENGTH_LONG).show();
                    }

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    Toast.makeText(mainActivity.context, e.getMessage() == null ? e.toString() : e.getMessage(), Toast.LENGTH_LONG).show();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(mainActivity.context, e.getMessage() == null ? e.toString() : e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
            else
            {
                // No Connection
                AlertDialog.Builder alertDialog =
                        new AlertDialog.Builder(mainActivity.context ,R.style.AppThemeDialog);
                alertDialog.setTitle("Oh Snap!");
                alertDialog.setMessage("It seems that you are not connected to the internet.");
                alertDialog.setCancelable(false);
                // The offline dialog is not cancelable; OK is the only way to close it.
                alertDialog.setPositiveButton("OK", new QuickCheckUrlOfflineDismissListener());
                alertDialog.show();
            }
        }

        /**
         * Only closes its dialog.
         */
        class QuickCheckUrlDismissListener implements DialogInterface.OnClickListener
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
            }
        }

        /**
         * Closes the offline dialog.
         */
        class QuickCheckUrlOfflineDismissListener implements DialogInterface.OnClickListener
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
            }
        }
    }

    class CheckUrlClickListener implements View.OnClickListener
    {
        /**
         * A handle on the enclosing activity, used as the context for the result dialogs.
         */
        private final MainActivity mainActivity = MainActivity.this;
        @Override
        public void onClick(View view)
        {
            // check connection
            if(NetworkConnection.isConnected(getApplicationContext()))
            {
                // The first test already covers the empty string; text made only of spaces is not
                // empty, so it goes on to new URL and ends in the malformed-URL error dialog.
                if(etURL.getText().toString().isEmpty() || etURL.getText().toString().equals("") || etURL.getText().toString() == null)
                {
                    AlertDialog.Builder alertDialog =
                            new AlertDialog.Builder(mainActivity.context ,R.style.AppThemeDialog);
                    alertDialog.setTitle("Error");
                    alertDialog.setMessage("Target site cannot be empty!");
                    alertDialog.setCancelable(false);
                    // Ok just closes the dialog and no request is sent.
                    alertDialog.setPositiveButton("Ok", new CheckUrlEmptyDismissListener());
                    alertDialog.show();
                }
                else
                {
                    // Check if url works
                    if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                                .permitAll().build();
                        // This policy change lets the blocking HEAD request below run on the UI
                        // thread, and it stays in force for that thread afterwards.
                        StrictMode.setThreadPolicy(policy);
                    }
                    try {
                        // Built from the raw field text with no trimming, so leading or trailing
                        // spaces are kept in the string passed to URL.
                        URL url = new URL(etURL.getText().toString());
                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        connection.setRequestMethod("HEAD");
                        connection.setConnectTimeout(5000);
                        connection.setReadTimeout(5000);
                        // getResponseCode() is what actually connects and sends the HEAD request;
                        // openConnection() above only builds the connection object. Redirects
                        // within the same protocol are followed by default, so the code tested is
                        // the one from the final response. It runs on the UI thread, so the timeouts
                        // above bound how long a silent host can hold it.
                        int responseCode = connection.getResponseCode();

                        // Only a final status of 404 leads to the not-exist dialog; every other
                        // code, errors included, leads to URL Exist.
                        if(responseCode != HttpURLConnection.HTTP_NOT_FOUND){

                            AlertDialog.Builder alertDialog =
                                    new AlertDialog.Builder(mainActivity.context ,R.style.AppThemeDialog);
                            alertDialog.setMessage("URL Exist!");
                            alertDialog.setCancelable(false);
                            // A non-cancelable dialog whose only button closes it.
                            alertDialog.setPositiveButton("OK", new CheckUrlExistDismissListener());
                            alertDialog.show();

                        }else{
                            // URL doesn't exist

                            AlertDialog.Builder alertDialog =
                                    new AlertDialog.Builder(mainActivity.context ,R.style.AppThemeDialog);
                            alertDialog.setMessage("URL not Exist!");
                            alertDialog.setCancelable(false);
                            // Closed through its own nested listener, just like the exist dialog.
                            alertDialog.setPositiveButton("OK", new CheckUrlMissingDismissListener());
                            alertDialog.show();
                        }

                    } catch (MalformedURLException e) {
                        // A malformed URL or an I/O failure is shown in an error dialog.
                        e.printStackTrace();
                        showCheckUrlError(e);
                    } catch (IOException e) {
                        e.printStackTrace();
                        showCheckUrlError(e);
                    }
                }
            }
            else
            {
                // No Connection
                // You are not connected to the internet.
                AlertDialog.Builder alertDialog =
                        new AlertDialog.Builder(mainActivity.context ,R.style.AppThemeDialog);
                alertDialog.setTitle("Oh Snap!");
                alertDialog.setMessage("It seems that you are not connected to the internet.");
                alertDialog.setCancelable(false);
                // Without a connection no request is made; the user has to press OK.
                alertDialog.setPositiveButton("OK", new CheckUrlOfflineDismissListener());
                alertDialog.show();
            }
        }

        /**
         * Closes the empty-URL error.
         */
        class CheckUrlEmptyDismissListener implements DialogInterface.OnClickListener
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
            }
        }

        /**
         * Closes the URL Exist dialog.
         */
        class CheckUrlExistDismissListener implements DialogInterface.OnClickListener
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
            }
        }

        /**
         * Closes the not-exist dialog.
         */
        class CheckUrlMissingDismissListener implements DialogInterface.OnClickListener
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
            }
        }

        /**
         * Closes the offline dialog.
         */
        class CheckUrlOfflineDismissListener implements DialogInterface.OnClickListener
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
            }
        }
    }

    /* Shows an info dialog saying the site is secured */
    class SecureInfoClickListener implements View.OnClickListener
    {
        /**
         * A handle on the enclosing activity, used for the dialog context and to read etURL.
         */
        private final MainActivity mainActivity = MainActivity.this;
        @Override
        public void onClick(View view)
        {
            // Only the connection state is checked here; no request is made to the site before the
            // info dialog is shown.
            if(NetworkConnection.isConnected(getApplicationContext()))
            {
                AlertDialog.Builder alertDialog =
                        new AlertDialog.Builder(mainActivity.context ,R.style.AppThemeDialog);
                alertDialog.setTitle("Info");
                // The entered text is appended unchanged on the line after the fixed message, and
                // an empty field gives just the fixed text.
                alertDialog.setMessage("This site is secured.\n" + mainActivity.etURL.getText().toString());
                alertDialog.setCancelable(false);
                alertDialog.setPositiveButton("OK", new SecureInfoDismissListener());
                alertDialog.show();
            }
            else
            {
                // No Connection
                AlertDialog.Builder alertDialog =
                        new AlertDialog.Builder(mainActivity.context ,R.style.AppThemeDialog);
                alertDialog.setTitle("Oh Snap!");
                alertDialog.setMessage("It seems that you are not connected to the internet.");
                alertDialog.setCancelable(false);
                // Offline, the same not-connected dialog is shown as in the URL check listeners.
                alertDialog.setPositiveButton("OK", new SecureInfoOfflineDismissListener());
                alertDialog.show();
            }
        }

        class SecureInfoDismissListener implements DialogInterface.OnClickListener
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Closes the info dialog.
                dialog.cancel();
            }
        }

        class SecureInfoOfflineDismissListener implements DialogInterface.OnClickListener
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Closes the offline dialog.
                dialog.cancel();
            }
        }
    }

    /* Second URL check listener, same behaviour */
    class CheckUrlAltClickListener implements View.OnClickListener
    {
        /**
         * Behaves like CheckUrlClickListener, down to the HEAD request, the timeouts and the 404
         * test, but uses its own nested dismiss listeners.
         */
        private final MainActivity mainActivity = MainActivity.this;
        @Override
        public void onClick(View view)
        {
            if(NetworkConnection.isConnected(getApplicationContext()))
            {
                // Text of only spaces passes this test and reaches new URL, where it fails as a
                // malformed URL.
                if(etURL.getText().toString().isEmpty() || etURL.getText().toString().equals("") || etURL.getText().toString() == null)
                {
                    AlertDialog.Builder alertDialog =
                            new AlertDialog.Builder(mainActivity.context ,R.style.AppThemeDialog);
                    alertDialog.setTitle("Error");
                    alertDialog.setMessage("Target site cannot be empty!");
                    alertDialog.setCancelable(false);
                    alertDialog.setPositiveButton("Ok", new CheckUrlAltEmptyDismissListener());
                    alertDialog.show();
                }
                else
                {
                    // Lifts the thread policy so the HEAD request can block the UI thread, as in
                    // CheckUrlClickListener.
                    if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                                .permitAll().build();
                        StrictMode.setThreadPolicy(policy);
                    }
                    try {
                        URL url = new URL(etURL.getText().toString());
                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        connection.setRequestMethod("HEAD");
                        connection.setConnectTimeout(5000);
                        connection.setReadTimeout(5000);
                        // Connecting and sending the request both happen in this call, and the
                        // read timeout then bounds the wait for the status line.
                        int responseCode = connection.getResponseCode();

                        // Only a 404 is reported as not existing; any other code is reported as
                        // existing.
                        if(responseCode != HttpURLConnection.HTTP_NOT_FOUND){

                            AlertDialog.Builder alertDialog =
                                    new AlertDialog.Builder(mainActivity.context ,R.style.AppThemeDialog);
                            alertDialog.setMessage("URL Exist!");
                            alertDialog.setCancelable(false);
                            alertDialog.setPositiveButton("OK", new CheckUrlAltExistDismissListener());
                            alertDialog.show();

                        }else{
                            AlertDialog.Builder alertDialog =
                                    new AlertDialog.Builder(mainActivity.context ,R.style.AppThemeDialog);
                            alertDialog.setMessage("URL not Exist!");
                            alertDialog.setCancelable(false);
                            alertDialog.setPositiveButton("OK", new CheckUrlAltMissingDismissListener());
                            alertDialog.show();
                        }

                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                        // The message, or the exception's toString when it has none, goes into the
                        // shared error dialog.
                        showCheckUrlError(e);
                    } catch (IOException e) {
                        e.printStackTrace();
                        showCheckUrlError(e);
                    }
                }
            }
            else
            {
                AlertDialog.Builder alertDialog =
                        new AlertDialog.Builder(mainActivity.context ,R.style.AppThemeDialog);
                alertDialog.setTitle("Oh Snap!");
                alertDialog.setMessage("It seems that you are not connected to the internet.");
                alertDialog.setCancelable(false);
                // The offline dialog closes only through OK.
                alertDialog.setPositiveButton("OK", new CheckUrlAltOfflineDismissListener());
                alertDialog.show();
            }
        }

        /**
         * Closes the empty-URL error.
         */
        class CheckUrlAltEmptyDismissListener implements DialogInterface.OnClickListener
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
            }
        }

        /**
         * Closes the exist dialog.
         */
        class CheckUrlAltExistDismissListener implements DialogInterface.OnClickListener
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
            }
        }

        /**
         * Closes the not-exist dialog.
         */
        class CheckUrlAltMissingDismissListener implements DialogInterface.OnClickListener
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
            }
        }

        /**
         * Closes the offline dialog.
         */
        class CheckUrlAltOfflineDismissListener implements DialogInterface.OnClickListener
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
            }
        }
    }

    class ViewSourceClickListener implements View.OnClickListener
    {
        /**
         * A handle on the enclosing activity, used to reach the views, viewSourceCode and the
         * interstitial.
         */
        private final MainActivity mainActivity = MainActivity.this;
        @Override
        public void onClick(View view)
        {
            // Check connection
            if(NetworkConnection.isConnected(getApplicationContext()))
            {
                // Only an empty field is stopped here; any other text goes to the HTTP client as
                // typed, and the client's failure callback reports a bad URL.
                if(mainActivity.etURL.getText().toString().isEmpty() || mainActivity.etURL.getText().toString().equals("") || mainActivity.etURL.getText().toString() == null)
                {
                    AlertDialog.Builder alertDialog =
                            new AlertDialog.Builder(mainActivity.context ,R.style.AppThemeDialog);
                    alertDialog.setTitle("Error");
                    alertDialog.setMessage("Target site cannot be empty!");
                    alertDialog.setCancelable(false);
                    alertDialog.setPositiveButton("Ok", new ViewSourceEmptyDismissListener());
                    alertDialog.show();
                }
                else
                {
                    // The fetch is started first; its result arrives later on the UI thread
                    // through SourceFetchHandler, whether or not the interstitial is shown.
                    mainActivity.viewSourceCode(mainActivity.etURL.getText().toString(), mainActivity.etSourceCode);

                    // Display Interstitial ADS
                    if (mainActivity.mInterstitialAd.isLoaded()) {
                        mainActivity.mInterstitialAd.show();
                    } else {
                        Log.d("TAG", "The interstitial wasn't loaded yet.");
                    }
                }
            }
            else
            {
                // No Connection
                // You are not connected to the internet.
                AlertDialog.Builder alertDialog =
                        new AlertDialog.Builder(mainActivity.context ,R.style.AppThemeDialog);
                alertDialog.setTitle("Oh Snap!");
                alertDialog.setMessage("It seems that you are not connected to the internet.");
                alertDialog.setCancelable(false);
                // No fetch and no ad when offline; the dialog closes only through OK.
                alertDialog.setPositiveButton("OK", new ViewSourceOfflineDismissListener());
                alertDialog.show();
            }
        }

        /**
         * Closes the empty-URL error.
         */
        class ViewSourceEmptyDismissListener implements DialogInterface.OnClickListener
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
            }
        }

        /**
         * Closes the offline dialog.
         */
        class ViewSourceOfflineDismissListener implements DialogInterface.OnClickListener
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
            }
        }
    }

    class SaveNotAvailableClickListener implements View.OnClickListener
    {
        /**
         * A handle on the enclosing activity, used as the dialog context.
         */
        private final MainActivity mainActivity = MainActivity.this;
        @Override
        public void onClick(View view)
        {
            AlertDialog.Builder alertDialog =
                    new AlertDialog.Builder(mainActivity.context ,R.style.AppThemeDialog);
            // The save button only shows this notice and does not store anything itself.
            alertDialog.setMessage("This feature is not available.");
            alertDialog.setCancelable(false);
            alertDialog.setPositiveButton("OK", new SaveOkListener());
            alertDialog.show();
        }

        class SaveOkListener implements DialogInterface.OnClickListener
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Closes the notice.
                dialog.cancel();
            }
        }

        class SaveDismissListener implements DialogInterface.OnClickListener
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Only closes its dialog.
                dialog.cancel();
            }
        }
    }

    class CopyClickListener implements View.OnClickListener
    {
        /**
         * A handle on the enclosing activity, used as the toast context.
         */
        private final MainActivity mainActivity = MainActivity.this;
        @Override
        public void onClick(View view)
        {
            // HONEYCOMB is API 11, where ClipData and the content ClipboardManager first appeared;
            // older devices use the text-only android.text.ClipboardManager in the else branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The whole editor text is copied, even when it is empty; the first argument is
                // the clip's label and does not become part of the copied text.
                ClipData clip = ClipData.newPlainText("text label", etSourceCode.getText().toString());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(mainActivity.context, "Copied to Clipboard.", Toast.LENGTH_SHORT).show();
            } else {
                // On pre-Honeycomb devices the clipboard service returns the older text
                // ClipboardManager, so the cast matches the type that is actually returned there.
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(etSourceCode.getText().toString());
                Toast.makeText(mainActivity.context, "Copied to Clipboard.", Toast.LENGTH_SHORT).show();
            }
        }

        class CopyClipboardDismissListener implements DialogInterface.OnClickListener
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Only closes its dialog.
                dialog.cancel();
            }
        }
    }

    /* Second copy listener, same behaviour */
    class CopyAltClickListener implements View.OnClickListener
    {
        /**
         * A handle on the enclosing activity, used as the toast context.
         */
        private final MainActivity mainActivity = MainActivity.this;
        @Override
        public void onClick(View view)
        {
            // Uses ClipData on API 11 and up and the text-only clipboard below it, like
            // CopyClickListener.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("text label", etSourceCode.getText().toString());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(mainActivity.context, "Copied to Clipboard.", Toast.LENGTH_SHORT).show();
            } else {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(etSourceCode.getText().toString());
                Toast.makeText(mainActivity.context, "Copied to Clipboard.", Toast.LENGTH_SHORT).show();
            }
        }

        class CopyAltRetryListener implements DialogInterface.OnClickListener
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Restarts the source fetch with the current URL text.
                viewSourceCode(etURL.getText().toString(), etSourceCode);
                dialog.cancel();
            }
        }

        class CopyAltDismissListener implements DialogInterface.OnClickListener
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Only closes its dialog.
                dialog.cancel();
            }
        }
    }

    class PreviewClickListener implements View.OnClickListener
    {


        /**
         * Used as the packageContext of the explicit intent that opens Preview.
         */
        private final MainActivity mainActivity = MainActivity.this;


        @Override
        public void onClick(View view)
        {
            Intent intent_preview = new Intent(mainActivity, Preview.class);
            // The URL and the editor text travel as string extras under the keys url and
            // sourcecode, so whatever reads them in Preview has to use those same key strings.
            intent_preview.putExtra("url", etURL.getText().toString());
            intent_preview.putExtra("sourcecode", etSourceCode.getText().toString());
            // startActivity returns at once, so the interstitial check below runs while Preview is
            // still being opened.
            startActivity(intent_preview);
            // Display Interstitial ADS
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                Log.d("TAG", "The interstitial wasn't loaded yet.");
            }
        }

        class PreviewDismissListener implements DialogInterface.OnClickListener
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Only closes its dialog.
                dialog.cancel();
            }
        }
    }

    /* Second preview listener, same behaviour */
    class PreviewAltClickListener implements View.OnClickListener
    {
        /**
         * The context for the explicit Preview intent.
         */
        private final MainActivity mainActivity = MainActivity.this;

        @Override
        public void onClick(View view)
        {
            // Opens Preview with the same two extras, under the same keys, as
            // PreviewClickListener.
            Intent intent_preview = new Intent(mainActivity, Preview.class);
            intent_preview.putExtra("url", etURL.getText().toString());
            intent_preview.putExtra("sourcecode", etSourceCode.getText().toString());
            startActivity(intent_preview);
            // Display Interstitial ADS
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                Log.d("TAG", "The interstitial wasn't loaded yet.");
            }
        }

        class PreviewAltDismissListener implements DialogInterface.OnClickListener
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Only closes its dialog.
                dialog.cancel();
            }
        }

        class PreviewAltReportBugListener implements DialogInterface.OnClickListener
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Sends the same bug-report intent as the navigation listeners.
                Log.i("Send mail", "");
                String[] TO = new String[] { "bugs@app.example" };
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setData(Uri.parse("Report a bug"));
                emailIntent.setType("text/plain");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
                emailIntent.putExtra(Intent.EXTRA_CC, "");
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "WebCode 1.0 - REPORT BUG");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "");

                try {
                    startActivity(Intent.createChooser(emailIntent, "Choose Gmail (Recommended)"));
                    // Closes this activity right after the chooser starts; when no email client is
                    // found the toast is shown and the activity stays open.
                    finish();
                    Log.i("Finished sending email...", "");
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(context, "There is no email client installed.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
