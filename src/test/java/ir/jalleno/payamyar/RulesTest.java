/*
 * Unit checks of pure app rules under Robolectric: one-time-code extraction, sender address
 * normalisation and notification ids, the update URL filter, and loading a coroutines setting.
 */
package ir.jalleno.payamyar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppUpdater;
import unnamed.MainDispatcherConfig;
import unnamed.SmsNotifier;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
  @Test
  public void otpCodeFollowsAKeywordInAnyDigitsAndNeverALongerNumber() {
    // Persian digits after the keyword come back as ASCII, so ۴۸۲۹ yields 4829.
    assertEquals("4829", SmsNotifier.extractOtpCode("رمز پویا: ۴۸۲۹"));
    assertEquals("123456", SmsNotifier.extractOtpCode("Your CODE is 123456"));
    // A number with no code keyword before it is no code.
    assertNull(SmsNotifier.extractOtpCode("مبلغ 250000 واریز شد"));
    // A ten-digit run after the keyword is too long to count.
    assertNull(SmsNotifier.extractOtpCode("code 1234567890"));
  }

  @Test
  public void oneNumberWrittenDifferentlyIsOneSender() {
    String key = SmsNotifier.normalizeAddress("09121234567");
    assertEquals(key, SmsNotifier.normalizeAddress("+98 912 123 4567"));
    assertEquals(key, SmsNotifier.normalizeAddress("۰۹۱۲۱۲۳۴۵۶۷"));
    assertEquals(SmsNotifier.notificationId("09121234567"), SmsNotifier.notificationId("+989121234567"));
    // A short code such as 3000 stays a separate sender.
    assertFalse(key.equals(SmsNotifier.normalizeAddress("3000")));
  }

  @Test
  public void updatesComeOnlyOverHttpsFromTheUpdateHost() throws Exception {
    assertTrue(AppUpdater.isAllowedUrl(new URL("https://updates.example/payamyar.apk")));
    // The www subdomain and an explicit 443, the HTTPS default, still pass.
    assertTrue(AppUpdater.isAllowedUrl(new URL("https://www.updates.example:443/payamyar.apk")));
    // Plain HTTP, another port, user info, and hosts that only start or end like the update host
    // are each rejected.
    for (String url : new String[] {"http://updates.example/a.apk", "https://updates.example:8443/a.apk",
        "https://user@updates.example/a.apk", "https://updates.example.evil/a.apk", "https://evilupdates.example/a.apk"}) {
      assertFalse(url, AppUpdater.isAllowedUrl(new URL(url)));
    }
  }

  @Test
  public void theMainDelaySettingLoadsWithNoMainDispatcher() {
    System.setProperty("kotlinx.coroutines.main.delay", "true");
    try {
      assertEquals(0, MainDispatcherConfig.flag);
    } finally {
      // Clearing in finally keeps the property out of later tests in the same JVM.
      System.clearProperty("kotlinx.coroutines.main.delay");
    }
  }
}
