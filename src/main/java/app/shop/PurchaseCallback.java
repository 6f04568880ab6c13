/*
 * Carries a store purchase result through to the server and the screen. onItemChosen() gets the
 * store outcome. On success it builds a PurchaseResultResponse, sends it through the EventBus with
 * this object as its listener, and starts the progress bar. onComplete() stops that bar, handles
 * event 1032 by reading a result code and a pack index from the payload, and shows the matching
 * message through PageHandler. It then requests rewards and releases slots 4 and 5. The static
 * dialog field is shared state that result 5 closes.
 */
package app.shop;

import app.analytics.Analytics;
import app.base.DebugLog;
import app.base.LoadRequest;
import app.base.ProgressBarController;
import app.charge.ChargeData;
import app.event.EventBus;
import app.event.EventListener;
import app.handler.PurchaseResultResponse;
import app.image.SelectionState;
import app.image.Strings;
import app.event.GameEvent;
import app.page.PageHandler;
import app.sound.SoundEffects;
import callback.ItemCallback;

public class PurchaseCallback implements EventListener, ItemCallback
{

	private final String logTag = "PurchaseGlobalCallback";

	/**
	 * Created on the first getInstance() call and reused afterwards.
	 */
	public static PurchaseCallback instance = null;
	private final int targetId = 9;
	public static SpecialWindow dialog = null;

	public PurchaseCallback()
	{

	}

	public static PurchaseCallback getInstance()
	{
		if (instance == null) {
			instance = new PurchaseCallback();
		}
		return instance;
	}

	/**
	 * Unknown names and null return -1. Diamond packs map to 1 through 6 by amount, and the two
	 * memberships map to 0 and 1. zhk_membership_30 and zhk_diamond_200 both give 1;
	 * onItemChosen() tells them apart by request type 5 or 2.
	 */
	public static int productIndex(String productName)
	{
		int index = -1;
		if (productName != null) {
			if (productName.equals("zhk_diamond_200")) {
				index = 1;
			}
			else if (productName.equals("zhk_diamond_550")) {
				index = 2;
			}
			else if (productName.equals("zhk_diamond_1200")) {
				index = 3;
			}
			else if (productName.equals("zhk_diamond_3600")) {
				index = 4;
			}
			else if (productName.equals("zhk_diamond_6800")) {
				index = 5;
			}
			else if (productName.equals("zhk_diamond_15000")) {
				index = 6;
			}
			else if (productName.equals("zhk_membership_15")) {
				index = 0;
			}
			else if (productName.equals("zhk_membership_30")) {
				index = 1;
			}
		}
		return index;
	}

	@Override
	public void onComplete(GameEvent response)
	{
		DebugLog.debug(logTag, "onNetworkResult");
		PageHandler pageHandler = PageHandler.getInstance();
		// The bar started in onItemChosen() is stopped first, for every outcome, including a null
		// response.
		ProgressBarController.getInstance().stop();
		if (response != null) {
			int nResultCode = 0;
			if (response.isSuccess()) {
				// Only event 1032 is handled here. Any other successful event is just recycled.
				nResultCode = response.getEventId();
				if (nResultCode == 1032) {
					// The order of the reads matters: the result code comes first, then the pack
					// index.
					int iResult = response.getPayload().readInt();
					int nIndex = response.getPayload().readInt();
					DebugLog.debug(logTag, "OnEvvoliaPurchaseResult 8 : " + iResult + ", " + nIndex);
					if (pageHandler == null) {
						pageHandler = PageHandler.getInstance();
					}
					// Result codes other than 2 to 5 show no message, but they still reach the
					// reward request and the slot release below.
					switch (iResult) {
						case 2:
						{
							// With a count of 550 and a bonus of 50, the text becomes "@@DIAMOND :
							// 550 + Bonus 50". The bonus part is added only when it is above 0.
							String strItem = "@@DIAMOND : " + ChargeData.getDiamondPacks().getCount(nIndex);
							if (ChargeData.getDiamondPacks().getBonusAmount(nIndex) > 0) {
								strItem += (" + Bonus " + ChargeData.getDiamondPacks().getBonusAmount(nIndex));
							}
							if (pageHandler != null) {
								// This passes 0 where results 3 and 4 pass 2000.
								pageHandler.sendStageEventPacket(targetId, 10044, new LoadRequest(Strings.getString(6, 3) + strItem, 0, true, null));
							}
							SoundEffects.getInstance().play(SelectionState.subSlotEight);
							String productName = ChargeData.getDiamondPacks().getProductName(nIndex);
							// The product name is passed as both of the first two arguments.
							Analytics.logPurchase(productName, productName, ChargeData.getDiamondPacks().getPrice(nIndex), 1);
							Analytics.logEvent("Screen_DiamondBuySuccess");
						}
							break;
						case 3:
						{
							if (pageHandler != null) {
								pageHandler.sendStageEventPacket(targetId, 10044, new LoadRequest(Strings.getString(6, 4), 2000, true, null));
							}
							SoundEffects.getInstance().play(SelectionState.subSlotEight);
						}
							break;
						case 4:
						{
							if (pageHandler != null) {
								pageHandler.sendStageEventPacket(targetId, 10044, new LoadRequest(Strings.getString(6, 5), 2000, true, null));
							}
							SoundEffects.getInstance().play(SelectionState.subSlotEight);
						}
							break;
						case 5:
						{
							// The shared dialog is reset and cleared before the message, so a
							// later result 5 with no dialog skips this step.
							if (dialog != null) {
								dialog.reset();
								dialog = null;
							}
							if (pageHandler != null) {
								pageHandler.sendStageEventPacket(targetId, 10044, new LoadRequest(Strings.getString(6, 50), 0, true, null));
							}
							SoundEffects.getInstance().play(SelectionState.subSlotEight);
						}
							break;
					}
					if (pageHandler != null) {
						// This runs after every 1032 result, whatever the code.
						pageHandler.sendRewardRequests();
						pageHandler.releaseSlots(4);
						pageHandler.releaseSlots(5);
					}
				}
			}
			else {
				// Failures with error code 0 show nothing.
				if (response.getErrorCode() != 0) {
					if (pageHandler != null) {
						pageHandler.showError(targetId, response.getErrorMessage(), response.getErrorCode());
					}
				}
			}
			// The response is recycled after all reads from it and only when it is non-null.
			response.recycle();
		}
	}

	@Override
	public void onItemChosen(String productId, int resultCode)
	{
		PageHandler pageHandler = PageHandler.getInstance();

		DebugLog.debug(logTag, "OnEvvoliaPurchaseResult = " + productId + ", " + resultCode);
		// A non-zero store result shows only the string (6, 68) message, for 5000, and sends
		// nothing.
		if (resultCode == 0) {
			DebugLog.debug(logTag, "OnEvvoliaPurchaseResult 1");
			EventBus eventBus = EventBus.getInstance();
			PurchaseResultResponse response = new PurchaseResultResponse();
			// productId is dereferenced here, so on this path it must not be null.
			if (productId.equals("zhk_membership_15") || productId.equals("zhk_membership_30")) {
				DebugLog.debug(logTag, "OnEvvoliaPurchaseResult 2 : " + productId + ", " + productIndex(productId));
				response.buildRequest(5, productIndex(productId));
				DebugLog.debug(logTag, "OnEvvoliaPurchaseResult 3");
			}
			else {
				DebugLog.debug(logTag, "OnEvvoliaPurchaseResult 4 : " + productId + ", " + productIndex(productId));
				response.buildRequest(2, productIndex(productId));
				DebugLog.debug(logTag, "OnEvvoliaPurchaseResult 5");
			}
			// The request is sent with this object passed as its listener.
			eventBus.send(response, this);
			DebugLog.debug(logTag, "OnEvvoliaPurchaseResult 6");
			// The bar is started after the send. onComplete() stops it at the top.
			ProgressBarController.getInstance().start();
			DebugLog.debug(logTag, "OnEvvoliaPurchaseResult 7");
		}
		else {
			DebugLog.debug(logTag, "OnEvvoliaPurchaseResult 99");
			if (pageHandler != null) {
				pageHandler.sendStageEventPacket(targetId, 10044, new LoadRequest(Strings.getString(6, 68), 5000, true, null));
			}
		}

	}
}
