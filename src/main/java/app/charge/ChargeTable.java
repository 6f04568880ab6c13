package app.charge;

/**
 * One price list of ChargeData: per entry the count it gives, a bonus count, the price type
 * (1 real money, 2 diamonds, 3 coins, 100 a free ad pack) and the price, and for store packs the
 * product id.
 */
public class ChargeTable {
	private final int[] counts;
	private final int[] bonusAmounts;
	private final int[] priceTypes;
	private final int[] prices;
	private final String[] productNames;
	private int size;

	public ChargeTable(int capacity) {
		counts = new int[capacity];
		bonusAmounts = new int[capacity];
		priceTypes = new int[capacity];
		prices = new int[capacity];
		productNames = new String[capacity];
	}

	public void addPack(int count, int bonusAmount, int priceType, int price, String productName) {
		counts[size] = count;
		bonusAmounts[size] = bonusAmount;
		priceTypes[size] = priceType;
		prices[size] = price;
		productNames[size] = productName;
		size++;
	}

	public void addReward(int count, int priceType, int price) {
		addPack(count, 0, priceType, price, null);
	}

	public void addMembershipPack(int count, int priceType, int price, String productName) {
		addPack(count, 0, priceType, price, productName);
	}

	public void clear() {
		for (int i = 0; i < size; i++) {
			productNames[i] = null;
		}
		size = 0;
	}

	public int getCount(int i) {
		return counts[i];
	}

	public int getBonusAmount(int i) {
		return bonusAmounts[i];
	}

	public int getPriceType(int i) {
		return priceTypes[i];
	}

	public int getPrice(int i) {
		return prices[i];
	}

	public void setPrice(int i, int price) {
		prices[i] = price;
	}

	/** The price of a leveled entry at the given level: the base price once per level. */
	public int getPriceFor(int i, int level) {
		return prices[i] * Math.max(1, level);
	}

	public String getProductName(int i) {
		return productNames[i];
	}
}
