/*
 * Stand-in for the Fortumo SDK's payment request: the fields that FortumoActivity sets, built by
 * PaymentRequestBuilder.
 */
package mp;

public class PaymentRequest {
	String serviceId;
	String inAppSecret;
	String displayString;
	String productName;
	int type;

	public static class PaymentRequestBuilder {
		private final PaymentRequest request = new PaymentRequest();

		public void setService(String serviceId, String inAppSecret) {
			request.serviceId = serviceId;
			request.inAppSecret = inAppSecret;
		}

		public void setDisplayString(String displayString) {
			request.displayString = displayString;
		}

		public void setProductName(String productName) {
			request.productName = productName;
		}

		public void setType(int type) {
			request.type = type;
		}

		public PaymentRequest build() {
			return request;
		}
	}
}
