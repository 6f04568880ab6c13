/*
 * Callback for a widget click that passes the clicked widget.
 */
package app.shop;

import engine.model.Widget;

public interface ButtonListener
{
	public void onButtonClick( Widget widget );
}
