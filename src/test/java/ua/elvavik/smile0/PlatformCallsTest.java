/*
 * Checks two platform calls through Robolectric's shadows: the last text message the shadow SMS
 * manager recorded after doSend, and the milliseconds the shadow vibrator received from
 * Display.vibrate.
 */
package ua.elvavik.smile0;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;
import android.telephony.SmsManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(RobolectricTestRunner.class)
public class PlatformCallsTest {

	@Test
	public void doSendSendsTheText() {
		SM.doSend("hello", "5554");
		ShadowSmsManager.TextSmsParams p = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("5554", p.getDestinationAddress());
		assertEquals("hello", p.getText());
	}

	@Test
	public void vibrateReachesTheVibrator() {
		Context c = RuntimeEnvironment.getApplication();
		// Display is built on the application context, the same one whose vibrator service the
		// assertion reads.
		new Display(c).vibrate(200);
		assertEquals(200, shadowOf((Vibrator) c.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}
}
