/*
 * Stand-in for the Fortumo SDK's PaymentActivity: makePayment starts a payment screen for result,
 * whose intent carries the request's fields. Billing is not rebuilt: nothing on this side pays.
 */
package mp;

import android.app.Activity;
import android.content.Intent;

public class PaymentActivity extends Activity {
	public static final String ACTION_PAYMENT_SCREEN = "mp.PAYMENT";
	public static final int REQUEST_CODE = 1802;

	protected void makePayment(PaymentRequest request) {
		Intent screen = new Intent(ACTION_PAYMENT_SCREEN)
				.putExtra("service_id", request.serviceId)
				.putExtra("in_app_secret", request.inAppSecret)
				.putExtra("product_name", request.productName)
				.putExtra("display_string", request.displayString)
				.putExtra("type", request.type);
		startActivityForResult(screen, REQUEST_CODE);
	}
}
