/*
 * Drives MainActivity under Robolectric through its banner ad, toolbar search, drawer entries,
 * store rating links, privacy-options entry and back-press exit dialog. The tests flip static
 * flags in AppConfig and fields on the object returned by
 * UserMessagingPlatform.getConsentInformation(null); these outlive a single test, so the After
 * method puts each one back to the value the other tests expect. Moves to another screen are never
 * carried out: they are read as the intents the activity's shadow recorded, and select and
 * pressBack wrap the common steps of tapping a drawer entry and pressing back.
 */
package com.welveza.recetas.de.cocina.ecuatoriana.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.welveza.recetas.de.cocina.ecuatoriana.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import unnamed.AppConfig;
import unnamed.BannerAdManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Opened as SplashActivity opens it. */
    private MainActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup takes the activity through create, start, resume and visible, so onCreate's drawer
        // and ad setup has already run when the test reads its fields.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private Intent select(MainActivity activity, int itemId) {
        // performIdentifierAction runs the item's selection handling just as a tap on the drawer
        // entry would.
        activity.navigationView.getMenu().performIdentifierAction(itemId, 0);
        // 300 ms of looper time lets any navigation posted with a delay run;
        // getNextStartedActivity then consumes the recorded intent, so each select sees only its
        // own, or null if nothing was started.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        return shadowOf(activity).getNextStartedActivity();
    }

    @After
    public void reset() {
        // Both store flags go back to false and banners and consent back to allowed, because these
        // statics carry over into later tests.
        AppConfig.isSamsungStore = false;
        AppConfig.isAmazonStore = false;
        UserMessagingPlatform.getConsentInformation(null).privacyOptionsRequirementStatus =
                ConsentInformation.PrivacyOptionsRequirementStatus.NOT_REQUIRED;
        UserMessagingPlatform.getConsentInformation(null).canRequestAds = true;
        AppConfig.isBannerEnabled = true;
    }

    /** Opens the screen and lets initializeAds' background start reach the main thread. */
    private MainActivity openAndStartAds() throws InterruptedException {
        MainActivity activity = open();
        // About 1 s in total, twenty rounds of 50 ms sleep each followed by an idle, so the
        // background ad start can post its work to the main thread.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return activity;
    }

    @Test
    public void bannerLoadsOnceAndOnlyWhenEnabledAndConsented() throws InterruptedException {
        MainActivity shown = openAndStartAds();
        // One child in adContainer means exactly one banner view was added.
        assertEquals(1, shown.adContainer.getChildCount());
        BannerAdManager manager = shown.bannerAdManager;
        // initializeAds' start runs setupAdLayout again after onCreate's call.
        shown.setupAdLayout();
        // The same manager object after a repeated call shows that setupAdLayout does not build a
        // second banner.
        assertSame(manager, shown.bannerAdManager);

        // Each flag is changed before a fresh screen is opened, and canRequestAds is restored
        // before isBannerEnabled is turned off, so every open tests exactly one of the two
        // conditions.
        UserMessagingPlatform.getConsentInformation(null).canRequestAds = false;
        assertEquals(0, openAndStartAds().adContainer.getChildCount());
        UserMessagingPlatform.getConsentInformation(null).canRequestAds = true;
        AppConfig.isBannerEnabled = false;
        assertEquals(0, openAndStartAds().adContainer.getChildCount());
    }

    @Test
    public void searchBoxSubmitOpensSearchWithTheQuery() {
        // Clearing the static field lets the test see that opening the screen assigns it again.
        MainActivity.updateManager = null;
        MainActivity activity = open();
        assertTrue("update check started", MainActivity.updateManager != null);
        assertEquals(View.GONE, activity.searchView.getVisibility());
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_search, 0);
        assertEquals(View.VISIBLE, activity.searchView.getVisibility());
        // The text box is expected to be the first child of the searchView container.
        EditText box = (EditText) activity.searchView.getChildAt(0);
        box.setText("pescado");
        // IME_ACTION_SEARCH stands for the keyboard's search key; it must both hide the box and
        // start SearchActivity with the text under "recipeSearch".
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(View.GONE, activity.searchView.getVisibility());

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("pescado", intent.getStringExtra("recipeSearch"));
    }

    @Test
    public void drawerOpensCategoriesFavouritesSettingsAndSharesTheApp() {
        MainActivity activity = open();
        assertEquals(CategoryActivity.class.getName(), select(activity, R.id.nav_category).getComponent().getClassName());
        assertEquals(FavoriteActivity.class.getName(), select(activity, R.id.nav_favorite).getComponent().getClassName());
        assertEquals(SettingActivity.class.getName(), select(activity, R.id.nav_setting).getComponent().getClassName());
        Intent share = select(activity, R.id.nav_share);
        // Sharing is wrapped in a chooser, and the intent inside it under EXTRA_INTENT is the
        // ACTION_SEND.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void rateOpensPlaySamsungOrAmazonStorePage() {
        MainActivity activity = open();
        String packageName = activity.getPackageName();
        assertEquals("market://details?id=" + packageName, select(activity, R.id.nav_rate).getDataString());
        AppConfig.isAmazonStore = true;
        assertEquals("amzn://apps/android?p=" + packageName, select(activity, R.id.nav_rate).getDataString());
        // isAmazonStore is still true at this point, so getting the Samsung store component shows
        // that the Samsung flag is checked ahead of Amazon's.
        AppConfig.isSamsungStore = true;
        assertEquals("com.sec.android.app.samsungapps", select(activity, R.id.nav_rate).getComponent().getPackageName());
    }

    @Test
    public void privacyOptionsShowTheConsentFormWhenRequired() {
        // The status is set before the screen opens, because the entry's visibility is checked
        // right after opening.
        UserMessagingPlatform.getConsentInformation(null).privacyOptionsRequirementStatus =
                ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
        MainActivity activity = open();
        Menu menu = activity.navigationView.getMenu();
        assertTrue(menu.findItem(R.id.nav_privacy).isVisible());
        select(activity, R.id.nav_privacy);
        // The most recent dialog is taken to be the consent form shown by the entry.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backShowsExitDialogWhoseButtonsCancelGoHomeAndQuit() {
        MainActivity activity = open();
        AlertDialog dialog = pressBack(activity);
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        // The neutral button only closes the dialog and leaves the activity running.
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        pressBack(activity).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent home = shadowOf(activity).getNextStartedActivity();
        // The negative button sends the user to the home screen without finishing the activity;
        // the positive one finishes it.
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(activity.isFinishing());

        pressBack(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    private AlertDialog pressBack(MainActivity activity) {
        // Back goes through the OnBackPressedDispatcher, so the activity's registered callback
        // decides what happens, and each press opens a new dialog.
        activity.getOnBackPressedDispatcher().onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }
}
