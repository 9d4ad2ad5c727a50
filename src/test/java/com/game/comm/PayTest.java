package com.game.comm;

import static org.junit.Assert.assertEquals;

import com.game.comm.pay.ThirdManager;
import com.game.engine.NativeEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

	@Before
	public void clearNativeSide() {
		NativeEngine.calls.clear();
	}

	@Test
	public void payTypeThatNoChannelTakesIsReportedAsUnsupported() {
		ThirdManager.toPay(RuntimeEnvironment.getApplication(), 37, "order");
		assertEquals(Arrays.asList("onPayComplete 3#unsupported payment channel"), NativeEngine.calls);
	}
}
