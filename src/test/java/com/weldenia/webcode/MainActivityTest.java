/*
 * Exercises MainActivity through its real views under Robolectric: each test types a URL, clicks a
 * button or drawer item, then reads back the dialog, toast, clipboard, started intent or saved
 * file it produced. The server listens on a port the OS picks, so no outside host is involved.
 * Robolectric does not run the main looper on its own, so asynchronous tests pump it with
 * idleUntil while the server threads answer. The /slow handler holds each request on a latch,
 * letting a test choose when a pending request ends.
 */
package com.weldenia.webcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * Drives MainActivity as a person would, against a loopback HTTP server that serves /page and
 * answers 404 to anything else.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The exact body /page serves; the source field, intents and WebView are all compared against
     * it.
     */
    private static final String PAGE = "<html><body>Hello, WebCode</body></html>";

    /**
     * Created in setUp and stopped in tearDown, so every test gets a fresh server and port.
     */
    private HttpServer server;
    /* /slow answers 404 only once this is released, at the latest in tearDown. */
    private final CountDownLatch release = new CountDownLatch(1);
    /**
     * Kept so tests can drive lifecycle steps such as pause and destroy after setup.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the OS pick a free port, and a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/page", exchange -> {
            byte[] body = PAGE.getBytes(StandardCharsets.UTF_8);
            // HEAD gets the same 200 with no body, so a client probing existence learns it without
            // downloading the page.
            boolean head = exchange.getRequestMethod().equals("HEAD");
            // A length of -1 tells HttpServer no body follows; 0 would mean a chunked body of
            // unknown length.
            exchange.sendResponseHeaders(200, head ? -1 : body.length);
            if (!head) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.createContext("/slow", exchange -> {
            try {
                // The 20-second cap keeps an unreleased latch from holding a server thread for
                // good; an interrupt is ignored and falls through to the 404.
                release.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            // Always 404, so a request that outlives its wait still ends in an error status.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        // setup() takes the activity through create, start and resume to a visible state, as a
        // launch would.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // Released before stopping so a /slow handler still waiting returns at once instead of
        // keeping its thread for the rest of its 20 seconds.
        release.countDown();
        // A delay of 0 closes the server without waiting for open exchanges.
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private void click(int buttonId, String url) {
        // The field is filled first because the listener reads it when it runs, and performClick
        // runs it synchronously.
        activity.etURL.setText(url);
        activity.findViewById(buttonId).performClick();
    }

    /* Runs the main looper, where loopj posts its callbacks, until done or ten seconds pass. */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Each pass runs the tasks the HTTP client has posted so far, then sleeps so its
        // background thread can post more; 1000 passes bound the wait.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Rechecked after the loop so a timeout fails here instead of letting the test go on with
        // stale state.
        assertTrue(done.getAsBoolean());
    }

    /* Dialog buttons post their listener to the main looper. */
    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Null when the dialog has no such view, so a failed assertion shows null instead of throwing.
     */
    private static String text(Dialog dialog, int id) {
        TextView view = dialog.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    private static String message(Dialog dialog) {
        return text(dialog, android.R.id.message);
    }

    @Test
    public void startsWithToolbarAsActionBarAndEveryView() {
        // As the support action bar the toolbar shows the app's label, and the drawer toggle its icon.
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertNotNull(activity.getSupportActionBar());
        assertEquals("WebCode", toolbar.getTitle().toString());
        assertNotNull(toolbar.getNavigationIcon());
        // Checks presence only: each id must resolve in the inflated layout, the ad banner
        // included.
        for (int id : new int[] {R.id.drawer_layout, R.id.navigation_view, R.id.adview, R.id.edittext_url,
                R.id.edittext_sourcecode, R.id.button_check, R.id.button_view, R.id.button_save,
                R.id.button_copy, R.id.button_preview}) {
            assertNotNull(activity.findViewById(id));
        }
        // Walks the rest of the lifecycle to show that no view, the ad banner included, throws on
        // pause, resume, stop or destroy.
        controller.pause().resume().stop().destroy();
    }

    @Test
    public void checkUrlTellsServedPagesFromMissingOnes() {
        click(R.id.button_check, url("/page"));
        // No looper idling before reading the dialog: the check runs and shows its result within
        // the click.
        assertEquals("URL Exist!", message(ShadowDialog.getLatestDialog()));

        click(R.id.button_check, url("/missing"));
        Dialog missing = ShadowDialog.getLatestDialog();
        assertEquals("URL not Exist!", message(missing));

        click(R.id.button_check, "not a url");
        // The text of java.net.URL's MalformedURLException for a string with no scheme appears as
        // the message.
        assertEquals("no protocol: not a url", message(ShadowDialog.getLatestDialog()));

        // A host that never answers gives up after the timeout instead of holding the UI thread.
        long start = System.nanoTime();
        click(R.id.button_check, url("/slow"));
        // 15 seconds is below /slow's 20-second hold, so passing shows the client's own timeout
        // ended the call, not the server.
        assertTrue(System.nanoTime() - start < TimeUnit.SECONDS.toNanos(15));
        assertEquals("Oh Snap!", text(ShadowDialog.getLatestDialog(), R.id.alertTitle));
    }

    @Test
    public void emptyFieldAndNoConnectionStopCheckAndView() {
        for (int button : new int[] {R.id.button_check, R.id.button_view}) {
            click(button, "");
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("Error", text(dialog, R.id.alertTitle));
            assertEquals("Target site cannot be empty!", message(dialog));
        }

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes NetworkConnection.isConnected false for both buttons.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        for (int button : new int[] {R.id.button_check, R.id.button_view}) {
            click(button, url("/page"));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("Oh Snap!", text(dialog, R.id.alertTitle));
            assertEquals("It seems that you are not connected to the internet.", message(dialog));
        }
        // Still empty, showing no fetch ran behind any of the error dialogs.
        assertEquals("", activity.etSourceCode.getText().toString());
    }

    @Test
    public void viewSourcePutsThePageIntoTheSourceField() throws Exception {
        click(R.id.button_view, url("/page"));
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        Dialog loading = ShadowDialog.getLatestDialog();
        // innerText gathers the text of every view in the dialog's window, so the label is found
        // wherever the layout puts it.
        assertTrue(shadowOf(loading.getWindow().getDecorView()).innerText().contains("Loading..."));

        idleUntil(() -> PAGE.equals(activity.etSourceCode.getText().toString()));
        // By the time the body fills the field, the progress dialog has been dismissed.
        assertFalse(loading.isShowing());

        // Closing the screen mid-fetch closes its dialog, and the late answer reaches nothing.
        click(R.id.button_view, url("/slow"));
        // Waits for a dialog other than the first one, so the check cannot pass on the dismissed
        // loading dialog.
        idleUntil(() -> ShadowDialog.getLatestDialog() != loading && ShadowDialog.getLatestDialog().isShowing());
        Dialog pending = ShadowDialog.getLatestDialog();
        // Destroying while /slow is still held leaves the request pending past the activity's end.
        controller.pause().stop().destroy();
        assertFalse(pending.isShowing());
        // Lets /slow answer 404 now; the sleep gives the client thread time to receive it and post
        // its callback, which idle then runs.
        release.countDown();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // No failure dialog followed, so the late callback showed nothing on the destroyed
        // activity.
        assertSame(pending, ShadowDialog.getLatestDialog());
    }

    @Test
    public void failedFetchOffersTryAgainWithTheCurrentUrl() throws Exception {
        click(R.id.button_view, url("/missing"));
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog failure = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Oh Snap!", text(failure, R.id.alertTitle));
        // Only the end is pinned: the 404's reason phrase from HttpServer.
        assertTrue(message(failure).endsWith("Not Found"));

        // Changed after the failure to show that retry reads the field when pressed, not the URL
        // that failed.
        activity.etURL.setText(url("/page"));
        press(failure, DialogInterface.BUTTON_POSITIVE);
        idleUntil(() -> PAGE.equals(activity.etSourceCode.getText().toString()));
        assertFalse(failure.isShowing());

        // A failure without a message still gets its dialog.
        activity.new SourceFetchHandler(activity.etSourceCode).onFailure(0, null, null, new IOException());
        // An IOException with no message prints as its class name, so the dialog falls back to the
        // throwable's toString.
        assertEquals("java.io.IOException", message(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void saveSaysItIsNotAvailable() {
        activity.findViewById(R.id.button_save).performClick();
        assertEquals("This feature is not available.", message(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void copyPutsTheSourceOnTheClipboard() {
        activity.etSourceCode.setText(PAGE);
        activity.findViewById(R.id.button_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip's first item holds the copied source text.
        assertEquals(PAGE, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied to Clipboard.", ShadowToast.getTextOfLatestToast());
    }

    private void selectDrawerItem(int id) {
        NavigationView navigationView = activity.findViewById(R.id.navigation_view);
        // performIdentifierAction fires the item's selection listener as a tap would, without
        // opening the drawer; flag 0 adds no extra behaviour.
        navigationView.getMenu().performIdentifierAction(id, 0);
    }

    @Test
    public void aboutOpensItsDialogAndReportBugMailsTheBugAddress() {
        selectDrawerItem(R.id.menu_about);
        AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(about.getWindow().getDecorView()).innerText().contains("WebCode 1.0"));

        // The neutral button is the bug report, and press also runs the listener it posts.
        press(about, DialogInterface.BUTTON_NEUTRAL);
        // Pops the intent the activity started, here a chooser wrapping the mail intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The wrapped intent travels in EXTRA_INTENT, with its recipients as a String array.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("bugs@app.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // Starting the mail chooser also finishes MainActivity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void reportBugWithoutAMailAppOnlyToasts() {
        // With activity checks on, an intent that nothing resolves makes startActivity throw
        // ActivityNotFoundException, as on a device with no mail app.
        shadowOf(activity.getApplication()).checkActivities(true);
        selectDrawerItem(R.id.menu_about);
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEUTRAL);
        assertEquals("There is no email client installed.", ShadowToast.getTextOfLatestToast());
        // The activity stays open when the mail intent cannot start.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void shareOffersTheStoreAddress() {
        selectDrawerItem(R.id.menu_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // Only the prefix and the package id at the end are checked, not the rest of the link.
        assertTrue(text.startsWith("Download at Playstore:"));
        assertTrue(text.endsWith("details?id=com.weldenia.webcode"));
    }

    @Test
    public void exitFinishes() {
        selectDrawerItem(R.id.menu_exit);
        // Exit finishes the activity directly, with no dialog first.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void previewRendersTheSourceWithTheUrlAsBase() {
        activity.etSourceCode.setText(PAGE);
        click(R.id.button_preview, url("/page"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // An explicit intent naming Preview, carrying the field's URL and text as extras.
        assertEquals(Preview.class.getName(), intent.getComponent().getClassName());
        assertEquals(url("/page"), intent.getStringExtra("url"));
        assertEquals(PAGE, intent.getStringExtra("sourcecode"));

        // Launched with the same intent, so Preview reads exactly the extras MainActivity sent.
        Preview preview = Robolectric.buildActivity(Preview.class, intent).setup().get();
        // The WebView shadow records the arguments of the last loadDataWithBaseURL call instead of
        // rendering.
        ShadowWebView.LoadDataWithBaseURL loaded = shadowOf((WebView) preview.findViewById(R.id.webview_preview)).getLastLoadDataWithBaseURL();
        assertEquals(url("/page"), loaded.baseUrl);
        assertEquals(PAGE, loaded.data);
        assertEquals("text/html", loaded.mimeType);
    }

    @Test
    public void editingTheSourceSavesItToLastSourceCode() throws Exception {
        activity.etSourceCode.setText(PAGE);
        // append fires the text change again, so the file must hold the final text, not only what
        // setText gave.
        activity.etSourceCode.append("\n<!-- edited -->");
        // getFilesDir is where openFileOutput puts private files.
        File saved = new File(activity.getFilesDir(), "last_source_code");
        // Read without idling the looper, so the save happens within the text change itself.
        assertEquals(PAGE + "\n<!-- edited -->", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
    }
}
