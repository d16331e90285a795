/*
 * Opens the agreement screen directly, after logging in and starting MainActivity, with an intent
 * carrying the register type. It then checks the title and the URL the WebView loaded: the
 * server's agreement path, the logged-in user's uid among the query parameters, and the type as
 * the last parameter.
 */
package com.bridelia.pay.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.bridelia.pay.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The agreement page, opened with its type as the open-account screens' links open it.
 */
public class UserBindCardProtocalTest extends UserTestCase {

    @Test
    public void opensTheAgreementOfItsType() {
        loginAs(MOBILE);
        startMain();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserBindCardProtocalActivity.class);
        intent.putExtra("type", UserBindCardProtocalActivity.TYPE_REGISTER);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        UserBindCardProtocalActivity page = Robolectric.buildActivity(UserBindCardProtocalActivity.class, intent)
                .setup().get();

        assertEquals("电子交易服务协议", ((TextView) page.findViewById(R.id.tv_actionbar_title)).getText().toString());
        String url = shadowOf((WebView) page.findViewById(R.id.tv_buy_protocal_webview)).getLastLoadedUrl();
        // Only the start, the end and the uid are checked, so the other query parameters may
        // change order without failing the test.
        assertTrue(url, url.startsWith("http://127.0.0.1:18931/api/user/spirit/agreement?"));
        assertTrue(url, url.endsWith("&type=register"));
        assertTrue(url, url.contains("uid=U1001"));
    }
}
