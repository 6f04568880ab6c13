package app.shop;

/**
 * Single-method callback that is given the ShopWindow it concerns.
 */
public interface ActionListener {
    /** 직접 해당 함수 객체 전달 */
    void onAction(ShopWindow w);
}
