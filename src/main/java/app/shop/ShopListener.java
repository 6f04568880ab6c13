package app.shop;

/**
 * Receives the index of the shop tile the user tapped.
 */
public interface ShopListener {
    /** 상점 아이템 정보 클릭 */
    void onInfoClick(int index);

    /** 상점 아이템 구매 요청 */
    void onBuyClick(int index);
}
