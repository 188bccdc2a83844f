/*
 * Drives the app's own Android screens under Robolectric and checks what reaches the engine and
 * the platform SDK. It covers back-key handling and exit, runtime permission requests with their
 * settings follow-up, the text edit dialog, agreement and full-screen web dialogs, message boxes
 * and toasts, gallery picks, saving to the album, and version-error dialogs. Each test calls an
 * EvtHelper entry point as the engine would, runs the main looper with idle or idleFor, then acts
 * on the dialog Robolectric saw last. Native calls are recorded by ShadowEvtHelper and read back
 * by method name, so assertions compare the exact arguments the engine would receive.
 */
package com.ralravel.xgame;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.bradalix.engine.ShadowEvtHelper;
import org.bradalix.lib.CrashHandler;
import org.bradalix.lib.EvtEditBoxDialog;
import org.bradalix.lib.EvtHelper;
import org.bradalix.lib.FullscreenWebDlg;
import org.bradalix.lib.PlatformSDKNativeInterface;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import quadalia.XGameSDK;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's own screens and keys. */
public class ScreensTest extends AppTestBase {

    /**
     * Sends a full back press, key down then key up, to the activity and runs pending main-thread
     * work, so any dialog it opens exists before the test looks.
     */
    private void pressBack() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /**
     * Robolectric's most recent AlertDialog, or null when none has been shown.
     */
    private static AlertDialog latestAlert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    // 1
    @Test
    public void launchCreatesTheSdkEarlyAndInitsItOnRequest() {
        // Before any init request the SDK object already exists with gid 1001 and pid 2002, and
        // the crash handler is the default handler. Only the explicit init request marks init as
        // succeeded.
        assertTrue(EvtHelper.getPSDK() instanceof XGameSDK);
        assertEquals(1001, PlatformSDKNativeInterface.getGid());
        assertEquals(2002, PlatformSDKNativeInterface.getPid());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        assertFalse(PlatformSDKNativeInterface.isInitSuccessed());

        EvtHelper.capiRequestInitPlatformaSDK();
        idle();
        assertTrue(PlatformSDKNativeInterface.isInitSuccessed());
    }

    // 2
    @Test
    public void backKeyAsksAndExitsThroughTheSdk() {
        // Without the return-key callback, back shows the exit prompt directly.
        pressBack();
        AlertDialog dialog = latestAlert();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.ExitTips), shadowOf(dialog).getMessage().toString());

        // In this prompt the negative button exits: the activity finishes and EvtHelper drops its
        // SDK and activity references.
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        assertNull(EvtHelper.getPSDK());
        assertNull(EvtHelper.getActivity());
    }

    @Test
    public void backKeyCancelKeepsTheGame() {
        pressBack();
        // The positive button cancels, leaving the activity and the SDK in place.
        click(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(activity.isFinishing());
        assertNotNull(EvtHelper.getPSDK());
    }

    @Test
    public void backKeyWithReturnKeyCallbackAsksTheEngineFirst() {
        // With the callback enabled, back first sends message 8 to the engine and shows no dialog
        // until the engine answers.
        EvtHelper.capiEnableSystemReturnKeyCallback(true);
        pressBack();
        assertEquals(msg(8), lastMessage());
        assertNull(latestAlert());

        pressBack(); // still waiting for the engine's answer
        // A second press while the answer is pending must not send another message, so exactly one
        // message call is recorded.
        assertEquals(1, ShadowEvtHelper.calls("message").size());

        // An answer of true means the engine handled the key, so no prompt appears. An answer of
        // false lets the normal exit prompt show.
        EvtHelper.capiSystemReturnKeyCallbackResult(true);
        idle();
        assertNull(latestAlert());

        pressBack();
        EvtHelper.capiSystemReturnKeyCallbackResult(false);
        idle();
        assertEquals(activity.getString(R.string.ExitTips), shadowOf(latestAlert()).getMessage().toString());
    }

    @Test
    public void backKeyDoesNothingWhileAnAgreementIsOpen() {
        // While the agreement dialog is open, back presses reaching the activity are ignored and
        // no exit prompt appears.
        EvtHelper.showAgreement("https://agreement.test/terms", 0, 0f);
        idle();
        assertNotNull(EvtHelper.sAgreementDlg);
        activity.onBackPressed();
        idle();
        assertNull(latestAlert());
    }

    // 3
    @Test
    public void permissionRequestPromptsThenOffersSettingsForTheDenied() {
        // Bit 8 asks for the microphone and bit 16 for the camera, in that order, as the requested
        // array shows. The second mask chooses which denials get a settings dialog. The returned
        // id comes back first in nativeNotifyPermissionsResult.
        int id = EvtHelper.requestPermissions(8 | 16, 8 | 16, 0, null, 0);
        idle();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}, asked);
        int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;

        // The camera is granted in the shadow application as well, so the recheck sees only the
        // microphone as missing.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(requestCode, asked,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        idle();

        // The settings dialog names only the still-denied microphone, and the engine hears nothing
        // until the dialog is answered.
        AlertDialog settings = latestAlert();
        String text = shadowOf(settings).getMessage().toString();
        assertTrue(text, text.contains(activity.getString(R.string.PermissionName_Audio)));
        assertFalse(text, text.contains(activity.getString(R.string.PermissionName_CAMERA)));
        assertTrue(ShadowEvtHelper.calls("nativeNotifyPermissionsResult").isEmpty());

        click(settings, DialogInterface.BUTTON_NEGATIVE);
        // Declining settings answers with the id, 16 as the granted mask and 1 as the last value.
        // The last value is also 1 when the dialog is cancelled, and 0 in every other test here.
        assertEquals(msg(id, 16, 1), ShadowEvtHelper.calls("nativeNotifyPermissionsResult").get(0).args);
    }

    /** Asks for the microphone, which the user denies, and returns the request id. */
    private int requestAudioAndDeny(int showDlgMask, String title) {
        // The denial is delivered with the request code the activity actually used, so the helper
        // matches it to this request.
        int id = EvtHelper.requestPermissions(8, showDlgMask, 0, title, 0);
        idle();
        int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;
        activity.onRequestPermissionsResult(requestCode, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        return id;
    }

    @Test
    public void permissionSettingsButtonOpensTheAppDetailsAndRechecksOnReturn() {
        int id = requestAudioAndDeny(8, "Please");
        // A given title opens the settings message.
        assertTrue(shadowOf(latestAlert()).getMessage().toString().startsWith("Please"));
        click(latestAlert(), DialogInterface.BUTTON_POSITIVE);

        // The positive button starts the app-details settings screen for a result. Granting the
        // microphone before that result returns makes the recheck answer 8 granted with 0 last.
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(msg(id, 8, 0), ShadowEvtHelper.calls("nativeNotifyPermissionsResult").get(0).args);
    }

    @Test
    public void permissionsAlreadyGrantedAnswerAtOnce() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        int id = EvtHelper.requestPermissions(8 | 16, 8 | 16, 0, null, 0);
        idle();
        // When everything is already granted, no system prompt is raised and the engine is
        // answered at once with 24, both bits together.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(msg(id, 24, 0), ShadowEvtHelper.calls("nativeNotifyPermissionsResult").get(0).args);
        // No storage bit was requested, so the write flag stays false, while the external-card
        // flag is true in this environment.
        assertFalse(EvtHelper.sEnableWriteSdcard);
        assertTrue(EvtHelper.sIsHasExternalSDCard);
    }

    @Test
    public void grantedStorageTestsWritingToTheSdCard() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Bit 4 is external storage writing, granted in advance, so the answer comes at once with
        // 4.
        int id = EvtHelper.requestPermissions(4, 4, 0, null, 0);
        idle();
        assertEquals(msg(id, 4, 0), ShadowEvtHelper.calls("nativeNotifyPermissionsResult").get(0).args);
        // the write test ran: it either wrote its file or fell back to the inner path
        assertTrue(EvtHelper.sEnableWriteSdcard || !EvtHelper.sIsHasExternalSDCard);
    }

    @Test
    public void permissionSettingsDialogClosedWithBackStillAnswers() {
        int id = requestAudioAndDeny(8, null);
        // Cancelling the settings dialog, as the back key would, still answers the engine, with
        // nothing granted and 1 last.
        latestAlert().cancel();
        idle();
        assertEquals(msg(id, 0, 1), ShadowEvtHelper.calls("nativeNotifyPermissionsResult").get(0).args);
    }

    @Test
    public void interruptedPermissionRequestAnswersAsDenied() {
        int id = EvtHelper.requestPermissions(8, 0, 0, null, 0);
        idle();
        int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;
        // An interrupted request arrives with empty permission and result arrays. It counts as
        // nothing granted, and mask 0 shows no dialog.
        activity.onRequestPermissionsResult(requestCode, new String[0], new int[0]);
        idle();
        assertEquals(msg(id, 0, 0), ShadowEvtHelper.calls("nativeNotifyPermissionsResult").get(0).args);
    }

    @Test
    public void permissionDeniedOutsideTheDialogMaskFinishesWithoutDialog() {
        // With dialog mask 0, a denial answers at once with nothing granted and no dialog.
        int id = requestAudioAndDeny(0, null);
        assertNull(latestAlert());
        assertEquals(msg(id, 0, 0), ShadowEvtHelper.calls("nativeNotifyPermissionsResult").get(0).args);
    }

    // 4
    private EvtEditBoxDialog showEditBox(int cookie, String text) {
        // Shows the dialog with the given cookie and starting text, then advances the looper 300
        // ms so the dialog is showing before sCurInst is read.
        EvtHelper.showEditTextDialog(cookie, "Name", text, "hint", 6, 0, 0, 1, 20, 0);
        idleFor(300);
        return EvtEditBoxDialog.sCurInst;
    }

    /**
     * Depth-first search, root included, returning the first view of the type in layout order, or
     * null. In the edit dialog it finds the first EditText and the first Button.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first result the engine got: the cookie, the text as UTF-8 and how it was sent. */
    private static void assertEditResult(int cookie, String text, int how) {
        // Reads the first nativeSetEditTextDialogResult call. The send code is 1 for the button
        // and 2 for the keyboard's done action.
        List<Object> result = ShadowEvtHelper.calls("nativeSetEditTextDialogResult").get(0).args;
        assertEquals(cookie, result.get(0));
        assertArrayEquals(text.getBytes(StandardCharsets.UTF_8), (byte[]) result.get(1));
        assertEquals(how, result.get(2));
    }

    @Test
    public void editBoxOkSendsTheTextAsUtf8AndCloses() {
        // The non-ASCII é checks that the text reaches the engine as UTF-8 bytes, not in another
        // encoding.
        EvtEditBoxDialog dialog = showEditBox(7, "héllo");
        assertTrue(dialog.isShowing());
        View root = dialog.getWindow().getDecorView();
        assertEquals("héllo", find(root, EditText.class).getText().toString());

        // The first Button sends the text. The dialog then closes, clears sCurInst and reports an
        // IME height of 0.
        find(root, Button.class).performClick();
        idle();
        assertEditResult(7, "héllo", 1);
        assertFalse(dialog.isShowing());
        assertNull(EvtEditBoxDialog.sCurInst);
        assertEquals(msg(0), ShadowEvtHelper.calls("nativeNotifyImeHeight").get(0).args);
    }

    @Test
    public void numericEditBoxShowsTheNumberKeypad() {
        EvtHelper.showEditTextDialog(8, "Age", "", "hint", 2, 0, 0, 1, 20, 0);
        idleFor(300);
        EditText edit = find(EvtEditBoxDialog.sCurInst.getWindow().getDecorView(), EditText.class);
        // Passing 2 in place of the 6 used elsewhere gives a number-class input. Only the class
        // bits are compared, so flags do not matter.
        assertEquals(InputType.TYPE_CLASS_NUMBER, edit.getInputType() & InputType.TYPE_MASK_CLASS);
    }

    @Test
    public void editBoxReturnKeySendsWithCode2() {
        EvtEditBoxDialog dialog = showEditBox(9, "abc");
        find(dialog.getWindow().getDecorView(), EditText.class).onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        assertEditResult(9, "abc", 2);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void closeEditTextDialogClosesOnlyItsOwnCookie() {
        EvtEditBoxDialog dialog = showEditBox(3, "x");
        // A close request with another cookie is ignored. The matching cookie closes the dialog
        // without sending any text result.
        EvtHelper.closeEditTextDialog(4);
        idle();
        assertTrue(dialog.isShowing());
        EvtHelper.closeEditTextDialog(3);
        idle();
        assertFalse(dialog.isShowing());
        assertNull(EvtEditBoxDialog.sCurInst);
        assertTrue(ShadowEvtHelper.calls("nativeSetEditTextDialogResult").isEmpty());
    }

    // 5
    @Test
    public void agreementShowsItsPageAndOkSends1011() {
        EvtHelper.showAgreement("https://agreement.test/terms", 0, 0.5f);
        idleFor(100);
        android.app.Dialog dialog = EvtHelper.sAgreementDlg;
        assertTrue(dialog.isShowing());
        // The page loads in mWebView, read by reflection. Once the page finishes, the web view is
        // the second child of the dialog root.
        WebView web = ReflectionHelpers.getField(dialog, "mWebView");
        assertEquals("https://agreement.test/terms", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        idle();
        LinearLayout root = dialog.findViewById(R.id.agreement_dlg_root);
        assertSame(web, root.getChildAt(1));

        // OK sends message 1011 with 1 and clears sAgreementDlg.
        dialog.findViewById(R.id.button_ok).performClick();
        idle();
        assertEquals(msg(1011, 1), lastMessage());
        assertNull(EvtHelper.sAgreementDlg);
    }

    // 6
    @Test
    public void twoDocumentAgreementListsBothAndLoadsTheChosenOne() {
        EvtHelper.showAgreement2("https://agreement.test/user", 0f, "https://agreement.test/privacy", 0f, 0);
        idle();
        android.app.Dialog dialog = EvtHelper.sAgreementDlg;
        ListView list = dialog.findViewById(R.id.agreement_list);
        assertEquals(2, list.getAdapter().getCount());
        // Each document is listed as an indented entry, in the order the URLs were given.
        assertEquals("    用户协议", ((android.widget.TextView) list.getAdapter().getView(0, null, list)).getText().toString());
        assertEquals("    隐私政策", ((android.widget.TextView) list.getAdapter().getView(1, null, list)).getText().toString());

        // Picking the second entry loads its URL and shows the back button. Once the page
        // finishes, the web view replaces the list as the root's third child.
        list.performItemClick(null, 1, 0);
        WebView web = ReflectionHelpers.getField(dialog, "mWebView");
        assertEquals("https://agreement.test/privacy", shadowOf(web).getLastLoadedUrl());
        View back = dialog.findViewById(R.id.agreement_back);
        assertEquals(View.VISIBLE, back.getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        idle();
        LinearLayout root = dialog.findViewById(R.id.agreement_dlg_root);
        assertSame(web, root.getChildAt(2));

        // Back puts the list into that slot again and hides the button with INVISIBLE, which keeps
        // its space.
        back.performClick();
        assertSame(list, root.getChildAt(2));
        assertEquals(View.INVISIBLE, back.getVisibility());

        dialog.findViewById(R.id.button_ok).performClick();
        idle();
        assertEquals(msg(1011, 1), lastMessage());
    }

    @Test
    public void twoDocumentAgreementWithoutSecondUrlListsOne() {
        // An empty second URL leaves only the first entry.
        EvtHelper.showAgreement2("https://agreement.test/user", 0f, "", 0f, 0);
        idle();
        ListView list = EvtHelper.sAgreementDlg.findViewById(R.id.agreement_list);
        assertEquals(1, list.getAdapter().getCount());
    }

    // 7
    @Test
    public void fullScreenWebPageLoadsAndCloseSends1012() {
        EvtHelper.showWebPage("https://page.test/news", 0);
        idleFor(100);
        FullscreenWebDlg dialog = FullscreenWebDlg.sInstance;
        assertTrue(dialog.isShowing());
        WebView web = ReflectionHelpers.getField(dialog, "mWebView");
        assertEquals("https://page.test/news", shadowOf(web).getLastLoadedUrl());
        assertFalse(dialog.findViewById(R.id.button_back).isEnabled());

        // a bad certificate is never accepted, whichever button is pressed
        List<String> answers = new ArrayList<>();
        // The handler records which of its methods is called, so the test sees the client's choice
        // after the alert's button is pressed.
        shadowOf(web).getWebViewClient().onReceivedSslError(web, new SslErrorHandler() {
            @Override public void proceed() { answers.add("proceed"); }
            @Override public void cancel() { answers.add("cancel"); }
        }, null);
        idle();
        click(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("cancel"), answers);

        // Close sends 1012 with 1, clears sInstance and destroys the web view.
        dialog.findViewById(R.id.button_close).performClick();
        idle();
        assertEquals(msg(1012, 1), lastMessage());
        assertNull(FullscreenWebDlg.sInstance);
        assertTrue(shadowOf(web).wasDestroyCalled());
    }

    @Test
    public void secondWebPageReplacesTheFirst() {
        EvtHelper.showWebPage("https://page.test/1", 0);
        idleFor(100);
        FullscreenWebDlg first = FullscreenWebDlg.sInstance;
        // Opening a second page closes the first. That close is the one message sent, 1012, before
        // the second page shows.
        EvtHelper.showWebPage("https://page.test/2", 0);
        idleFor(100);
        assertFalse(first.isShowing());
        assertTrue(FullscreenWebDlg.sInstance.isShowing());
        assertEquals(1, messages().size());
        assertEquals(msg(1012, 1), lastMessage());
    }

    // 8
    @Test
    public void messageBoxToastAndDialog() {
        // With a null title the box uses the TipsText string as its title; a given title is shown
        // as is.
        EvtHelper.showMessageBox("Server is busy", null, false);
        idle();
        assertEquals(activity.getString(R.string.TipsText), shadowOf(latestAlert()).getTitle().toString());
        assertEquals("Server is busy", shadowOf(latestAlert()).getMessage().toString());
        click(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(latestAlert().isShowing());

        EvtHelper.showMessageBox("Body", "Title", true);
        idle();
        assertEquals("Title", shadowOf(latestAlert()).getTitle().toString());

        EvtHelper.showToast("Saved", false);
        idle();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());

        EvtHelper.showDialog("Hello", "World");
        idle();
        assertEquals("Hello", shadowOf(latestAlert()).getTitle().toString());
        assertEquals("World", shadowOf(latestAlert()).getMessage().toString());
    }

    // 9
    @Test
    public void galleryPickSendsThePathOrNull() {
        // The pick result reaches the engine as message 7 with the file path, or with null when
        // the pick is cancelled.
        EvtHelper.startSelectFromGallery();
        idle();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File("/storage/pics/cat.png"))));
        assertEquals(msg(7, "/storage/pics/cat.png"), lastMessage());

        EvtHelper.startSelectFromGallery();
        idle();
        pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals(msg(7, null), lastMessage());
    }

    // 10
    /** The device's media store: keeps what is inserted and writes the files to a temp folder. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static so the test can read them after the save. The test clears inserted and sets dir
         * before registering the provider.
         */
        static final List<ContentValues> inserted = new ArrayList<>();
        static File dir;
        static ParcelFileDescriptor opened;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Appends the insert count to the URI, so the first insert yields a URI ending in 1,
            // and its file becomes 1.jpg in dir.
            inserted.add(values);
            return Uri.withAppendedPath(uri, Integer.toString(inserted.size()));
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // Keeps the descriptor so the test can check afterwards that the saver closed it.
            opened = ParcelFileDescriptor.open(new File(dir, uri.getLastPathSegment() + ".jpg"),
                    ParcelFileDescriptor.parseMode(mode));
            return opened;
        }
    }

    @Test
    public void saveToAlbumInsertsUnderPicturesAndToasts() throws Exception {
        MediaProvider.inserted.clear();
        MediaProvider.dir = java.nio.file.Files.createTempDirectory("album").toFile();
        // Registers the provider under the media store authority, so the album saver's insert and
        // file write land here.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);

        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        EvtHelper.capiSaveToAlbum(bitmap, "XGame", "shot.jpg", 90);
        idle();
        ContentValues values = MediaProvider.inserted.get(0);
        // The folder is stored under Pictures as the relative path and the name as the display
        // name, and success is shown as a toast.
        assertEquals("Pictures/XGame", values.getAsString(MediaStore.Images.Media.RELATIVE_PATH));
        assertEquals("shot.jpg", values.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        assertEquals(activity.getString(R.string.SaveAlbumSuccess), ShadowToast.getTextOfLatestToast());
        // The image bytes were written to 1.jpg, and the descriptor is no longer valid, so it was
        // closed after writing.
        assertTrue(new File(MediaProvider.dir, "1.jpg").length() > 0);
        assertFalse(MediaProvider.opened.getFileDescriptor().valid());
    }

    // 11
    @Test
    public void debugConfirmNotifiesTheEngine() {
        EvtHelper.capiShowDebugConfirm();
        idle();
        // The negative button still notifies the engine exactly once.
        click(latestAlert(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, ShadowEvtHelper.calls("nativeNotifyDebugConfirmResult").size());
    }

    @Test
    public void versionErrorsEndTheApp() {
        EvtHelper.capiOnApkVersionError();
        idle();
        // A too-old apk shows LowVersionTips, and its positive button finishes the activity.
        assertEquals(activity.getString(R.string.LowVersionTips), shadowOf(latestAlert()).getMessage().toString());
        click(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());

        // A fresh activity is built because the first is already finishing. The main-version
        // dialog finishes it only once it is answered.
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        EvtHelper.capiOnMainVersionTooLow();
        idle();
        assertFalse(second.isFinishing());
        click(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(second.isFinishing());
    }
}
