package com.lordetor.builder.ui_v4.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.lordetor.builder.AppTestCase;
import com.lordetor.builder.R;
import com.lordetor.builder.utils.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Scanning a QR code (the camera hands its result to the screen's delegate) and approving a PC login. */
public class ScanAndQRLoginTest extends AppTestCase {
    private static final String PAGE = "https://download.example/static/AppDownload/index.html?";

    @Before
    public void signIn() {
        SpUtil.getInstance().saveString("user", server.loginToken("pm01").toString());
    }

    /** The scanner, with the camera permission the user has granted. */
    private static ScanActivity openScanner() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        settle();
        return scan;
    }

    @Test
    public void aLoginCodeOpensTheLoginApproval() {
        ScanActivity scan = openScanner();
        scan.onScanQRCodeSuccess(PAGE + "BuliderQrCodeLogin=PCLOGIN-0001");

        Intent next = shadowOf(scan).getNextStartedActivity();
        assertEquals(QRLoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("PCLOGIN-0001", next.getStringExtra("key"));
        assertTrue(scan.isFinishing());
    }

    @Test
    public void aDownloadPageWithoutAKnownKeyIsRefused() {
        ScanActivity scan = openScanner();
        scan.onScanQRCodeSuccess(PAGE + "foo=1");

        assertEquals("无效二维码，请重新扫描", lastToast());
        assertNull(shadowOf(scan).getNextStartedActivity());
        assertFalse(scan.isFinishing());
    }

    @Test
    public void approvingMarksThePcLoginForTheUser() {
        QRLoginActivity login = Robolectric.buildActivity(QRLoginActivity.class, new Intent().putExtra("key", "PCLOGIN-0001")).setup().get();
        click(login, R.id.act_qrlogin_submit);
        waitFor(login::isFinishing);

        JsonObject pc = server.store().find("PcLogin", "QrCodeString", "PCLOGIN-0001");
        assertEquals(1, pc.get("Status").getAsInt());
        assertEquals("b0000000-0000-4000-8000-000000000001", pc.get("UserId").getAsString());
    }

    @Test
    public void anUnknownKeyLeavesTheScreenOpenToScanAgain() {
        QRLoginActivity login = Robolectric.buildActivity(QRLoginActivity.class, new Intent().putExtra("key", "PCLOGIN-9999")).setup().get();
        click(login, R.id.act_qrlogin_submit);
        View rescan = login.findViewById(R.id.act_qrlogin_rescan);
        waitFor(rescan::isShown);

        assertFalse(login.isFinishing());
        assertFalse(login.findViewById(R.id.act_qrlogin_submit).isShown());
    }
}
