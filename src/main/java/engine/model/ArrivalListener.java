/*
 * Callback for an ElasticSprite whose target area was touched before it had arrived.
 */
package engine.model;

public interface ArrivalListener {
	
	public void onArrived(ElasticSprite sprite);
}
