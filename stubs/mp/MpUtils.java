/*
 * Stand-in for the Fortumo SDK's MpUtils: billing is not rebuilt, so enabling the payment
 * broadcast only logs the permission that it would be sent with.
 */
package mp;

import android.content.Context;
import android.util.Log;

public class MpUtils {

	public static void enablePaymentBroadcast(Context context, String permission) {
		Log.i("MpUtils", "payment broadcast enabled for " + context.getPackageName() + " with " + permission);
	}
}
