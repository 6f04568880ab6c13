/*
 * A labeled row that shows an editable minimum and maximum and, between them, the value for the
 * current step. Tapping the min or max label opens text entry; a submitted number replaces that
 * bound, the listener is told, and all labels are redrawn. setStepIndex moves the step and redraws
 * without notifying the listener. The three labels are found again by tags 1, 2 and 3.
 */
package app.menu;

import android.app.Activity;

import engine.model.TextLabel;
import engine.model.TextSubmitListener;
import engine.model.Widget;

public class RangeSlider extends Widget
{
	private float minValue, maxValue;
	private int stepCount, stepIndex;
	private String label;
	private RangeChangeListener changeListener;
	
	public RangeSlider(Activity context, int tag, float x, float y, String label, float min, float max, int stepIndex, int stepCount, RangeChangeListener listener)
	{
		super(x, y, 900, 50);
		setTag(tag);
		this.label = label;
		minValue = min;
		maxValue = max;
		this.stepCount = stepCount;
		this.stepIndex = stepIndex;
		changeListener = listener;
		
		TextLabel label2 = new TextLabel(0, 0, 80, 50, label, 48, 0xffffff, 30);
		addChild(label2);
		
		TextLabel minLabel = new TextLabel(100, 0, 100, 50, "" + (int)minValue, 48, 0xffffff, 40);
		minLabel.setTag(1);
		minLabel.setLabelState(true, "최소값", context, 6, new TextSubmitListener()
		{
			public void onSubmit(String text)
			{
				try
				{
					// If the text is not an integer the bound keeps its old value, yet the
					// listener is still notified and the labels refreshed.
					minValue = Integer.parseInt(text);
				}
				catch(Exception ex) {}
				
				notifyChanged();
				refreshLabels();
			}
		});
		addChild(minLabel);
		
		TextLabel label3 = new TextLabel(200, 0, 50, 50, "~", 48, 0xffffff, 40);
		addChild(label3);
		
		TextLabel maxLabel = new TextLabel(250, 0, 100, 50, "" + (int)maxValue, 48, 0xffffff, 40);
		maxLabel.setTag(2);
		maxLabel.setLabelState(true, "최대값", context, 6, new TextSubmitListener()
		{
			public void onSubmit(String text)
			{
				try
				{
					maxValue = Integer.parseInt(text);
				}
				catch(Exception ex) {}
				
				notifyChanged();
				refreshLabels();
			}
		});
		addChild(maxLabel);
		
		TextLabel valueLabel = new TextLabel(400, 0, 100, 50, "" + (int)currentValue(), 48, 0xffff00, 50);
		valueLabel.setTag(3);
		addChild(valueLabel);
		
		// Must run after all three tagged labels are added, since refreshLabels looks them up by
		// tag; values are cast to int for display, so 2.7 shows as 2.
		refreshLabels();
	}
	
	public void notifyChanged()
	{
		if(changeListener != null)
		{
			changeListener.onRangeChanged(this);
		}
	}
	
	public void refreshLabels()
	{
		((TextLabel)getChildByTag(1)).setLabel("" + (int)minValue);
		((TextLabel)getChildByTag(2)).setLabel("" + (int)maxValue);
		((TextLabel)getChildByTag(3)).setLabel("" + (int)currentValue());
	}
	
	public void setStepIndex(int idx)
	{
		stepIndex = idx;
		refreshLabels();
	}
	
	public float getMaxValue()
	{
		return maxValue;
	}
	
	public float getMinValue()
	{
		return minValue;
	}
	
	// linear interpolation from min to max over the steps, step 1 giving min
	public float currentValue()
	{
		// Example: min 10, max 50, stepCount 5, stepIndex 3 gives 10 + 40 * 2 / 4 = 30, and
		// stepIndex equal to stepCount gives the max. The division is in float, so stepCount must
		// be above 1 for a finite result.
		return minValue + (maxValue - minValue) * (stepIndex - 1) / (stepCount - 1);
	}
}
