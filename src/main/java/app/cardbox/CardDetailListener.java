/*
 * Callback through which CardDetailPopup reports that a card release succeeded.
 */
package app.cardbox;

import engine.model.Widget;

public interface CardDetailListener {
    public void onResult(Widget sender, boolean status) ;
}
