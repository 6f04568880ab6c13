package reward;

import app.state.Releasable;

/**
 * A reward shown by a notice window: its category (currency or item type) and amount.
 */
public class RewardItem extends Releasable {
    private final int category;
    private final int amount;

    public RewardItem(int category, int amount) {
        this.category = category;
        this.amount = amount;
    }

    public int getCategory() {
        return category;
    }

    public int getAmount() {
        return amount;
    }

    @Override
    public void release() {
    }
}
