/*
 * Tests the privacy dialog a web screen shows on a first start. Its two links must open the user
 * terms and the privacy policy. Agreeing must hide it, so a second web screen opens without a
 * dialog.
 */
package com.zalderia.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.zalderia.AppHarness;
import com.zalderia.R;
import com.zalderia.base.dialog.PrivacyDialog;
import com.zalderia.base.rules.TermsOfServiceActivity;
import com.zalderia.common.core.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PrivacyTermsTest {

    @Before
    public void firstStart() throws Exception {
        // Clears the static prefs so each test sees a first start and the dialog appears.
        AppHarness.appPrefs().edit().clear().commit();
    }

    private Activity web;

    private PrivacyDialog privacyDialogOfANewWebScreen() {
        web = AppHarness.openWeb("http://lottery.test/").get();
        // Takes the newest dialog as the privacy dialog; the cast fails if another dialog was
        // shown last.
        return (PrivacyDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps a link of the dialog's text and runs the terms page it opens. */
    private Activity openLink(PrivacyDialog dialog, int index) {
        TextView content = dialog.findViewById(R.id.content_tv);
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        // The text must hold exactly two links: index 0 is the user terms and index 1 the privacy
        // policy.
        assertEquals(2, links.length);
        links[index].onClick(content);
        // The span starts its activity from the web screen, so the Intent is taken from there and
        // built here.
        Intent intent = shadowOf(web).getNextStartedActivity();
        return Robolectric.buildActivity(TermsOfServiceActivity.class, intent).setup().get();
    }

    @Test
    public void linksOpenTheUserTermsAndThePrivacyPolicyWhoseBackCloses() throws Exception {
        PrivacyDialog dialog = privacyDialogOfANewWebScreen();
        assertTrue(dialog.isShowing());

        Activity terms = openLink(dialog, 0);
        assertEquals(terms.getString(R.string.user_terms_of_service), ((TextView) terms.findViewById(R.id.title_tv)).getText().toString());
        assertEquals(terms.getString(R.string.user_terms_of_service_tx), ((TextView) terms.findViewById(R.id.content_tx)).getText().toString());
        // click first waits out the app's double-click guard, so the tap isn't dropped.
        AppHarness.click(terms.findViewById(R.id.back));
        assertTrue(terms.isFinishing());

        Activity policy = openLink(dialog, 1);
        assertEquals(policy.getString(R.string.home_yinsi_title), ((TextView) policy.findViewById(R.id.title_tv)).getText().toString());
        assertEquals(policy.getString(R.string.home_yinsi_tx), ((TextView) policy.findViewById(R.id.content_tx)).getText().toString());
    }

    @Test
    public void agreeIsRememberedSoTheNextWebScreenDoesNotAsk() throws Exception {
        PrivacyDialog dialog = privacyDialogOfANewWebScreen();
        AppHarness.click(dialog.findViewById(R.id.home_agree_btn));
        assertFalse(dialog.isShowing());
        // Pins the value the agree tap leaves under this key: false.
        assertFalse(AppPrefs.getBoolean("agree_privacy_protocol"));

        AppHarness.openWeb("http://lottery.test/");
        // Robolectric resets shown dialogs per test, so a count of 1 means the second screen
        // opened without a dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
