package stubs;

/**
 * Stand-in for the store's billing service. It answers unpaid; only a test's own call to
 * setPaidForTest makes it answer paid.
 */
public class Billing {
	private static boolean paid;

	/** Asks the store to buy the item; the stand-in answers unpaid. */
	public static boolean purchase(String sku) {
		return paid;
	}

	public static boolean isPurchased(String sku) {
		return paid;
	}

	public static void setPaidForTest(boolean isPaid) {
		paid = isPaid;
	}
}
