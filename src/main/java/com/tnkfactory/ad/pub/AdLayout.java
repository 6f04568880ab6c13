/*
 * A RelativeLayout that hosts a sticker view and wires its children to listeners by role:
 * animated, click, touch, video or tap. It keeps name-to-id and name-to-animation maps so callers
 * can find, toggle and recolor children by name. Events go out through eventHandler as Handler
 * messages: tag taps as what 1 with the parsed tag in arg1, video progress as seconds plus 100.
 * setupViews, run by the constructor, must come before findViewByName or toggleView, since those
 * read the maps it assigns. setHandler must be called for any event to leave the layout, and it
 * also passes the handler to every Effect and StageMap descendant.
 */
package com.tnkfactory.ad.pub;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.tnkfactory.ad.Logger;
import com.tnkfactory.ad.pub.internal.AdAction;
import com.tnkfactory.ad.pub.internal.AnimatedViewClickListener;
import com.tnkfactory.ad.pub.internal.AnimationFactory;
import com.tnkfactory.ad.pub.internal.Effect;
import com.tnkfactory.ad.pub.internal.RenderPass;
import com.tnkfactory.ad.pub.internal.StageGrid;
import com.tnkfactory.ad.pub.internal.TapClickListener;
import com.tnkfactory.ad.pub.internal.TextCodec;
import com.tnkfactory.ad.pub.internal.VideoClickListener;
import com.tnkfactory.ad.pub.internal.ViewFinder;
import com.tnkfactory.ad.pub.views.StageMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class AdLayout extends RelativeLayout {

    /**
     * The last animated view found in setupViews; revealHandler makes it visible when its delayed
     * message arrives.
     */
    public View                delayedView    = null;
    //AdLayout should know views with direction
    public ArrayList<String>   leftViews      = null;
    public ArrayList<String>   rightViews     = null;
    public ArrayList<String>   topViews       = null;
    public ArrayList<String>   bottomViews    = null;

    public Set<AdAction>       actions        = null;
    public Map<String, Integer> viewIdsByName  = null;
    public Map<String, String> animationsByName = null;
    public ArrayList<View>     animatedViews  = null;

    public Handler             eventHandler   = null;

    /**
     * Runs on the main looper and shows delayedView for any message, whatever its what value.
     */
    public Handler             revealHandler  = new Handler(Looper.getMainLooper()) {

                                                  @Override
                                                  public void handleMessage(Message msg)
                                                  {
                                                      super.handleMessage(msg);

                                                      if (delayedView != null) {
                                                          delayedView.setVisibility(View.VISIBLE);
                                                      }
                                                  }
                                              };

    /**
     * Relies on animatedViews, which setupViews assigns.
     */
    private void showAnimatedViews()
    {
        Iterator<View> views = animatedViews.iterator();
        while (views.hasNext()) {
            View view = views.next();
            view.setVisibility(View.VISIBLE);
        }
    }

    // Hides the animated views and shows them again after (seconds + 1) seconds.
    public final void hideAnimatedViews(long seconds)
    {
        if (seconds < 0L) {
            return;
        }
        // A negative value returns without hiding anything; otherwise one extra second is added,
        // so 4 becomes 5000 ms.
        long delay = (seconds + 1L) * 1000L;
        for (View view : animatedViews) {
            view.setVisibility(View.GONE);
        }
        // Each call posts its own reveal, so overlapping calls show the views at the earliest
        // scheduled time.
        new Handler(Looper.getMainLooper()).postDelayed(() -> showAnimatedViews(), delay);
    }

    /**
     * Used for touch views when tapMode is non-zero; a single tap-up sends the view's tag as an
     * event through sendTagIdEvent.
     */
    public final class SingleTapTouchListener implements View.OnTouchListener{
        public GestureDetector gestureDetector;

        public SingleTapTouchListener(View closureView){
            if(!closureView.isClickable()) closureView.setClickable(true);

            gestureDetector = new GestureDetector(closureView.getContext(), new GestureDetector.SimpleOnGestureListener(){
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    AdLayout.sendTagIdEvent(AdLayout.this, closureView);
                    return true;
                }
            });
        }
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return gestureDetector.onTouchEvent(event);
        }
    }

    public AdLayout(Context aContext, View aStickerView, Set<View> aAnimatedViews,
            Set<View> aClickViews, Set<View> aTouchViews, Set<View> aVideoViews, Set<View> aTapViews, Set<AdAction> aActions,
            Map<String, String> aAnimationsByName, Map<String, Integer> aViewsIdsByName, Map<String, String> aViewsDirectionsByName, AdOptions op)
    {
        super(aContext);

        setupViews(aStickerView, aAnimatedViews, aClickViews, aTouchViews, aVideoViews, aTapViews, aActions, aAnimationsByName, aViewsIdsByName, aViewsDirectionsByName, op);

    }

    public final void setupViews(View aStickerView, Set<View> aAnimatedViews,
            Set<View> aClickViews, Set<View> aTouchViews, Set<View> aVideoViews, Set<View> aTapViews, Set<AdAction> aActions,
            Map<String, String> aAnimationsByName, Map<String, Integer> aViewsIdsByName, Map<String, String> aViewsDirectionsByName,
            AdOptions op)
    {
        viewIdsByName   = aViewsIdsByName;
        animationsByName= aAnimationsByName;
        actions         = aActions;
        // Copies the set into a list so showAnimatedViews and hideAnimatedViews iterate a list
        // this layout owns.
        animatedViews   = new ArrayList<View>(aAnimatedViews);

        addView(aStickerView);

        // Each animated view inside this layout is shown and given a click listener, and
        // delayedView ends as the last one iterated. When closeSetting is null, each such view
        // also queues a reveal message after 10000 ms.
        for (View sticker : aAnimatedViews) {
            // findViewById searches this layout and its descendants, so views outside the added
            // sticker view are skipped.
            if (findViewById(sticker.getId()) == null) continue;
            sticker.setVisibility(View.VISIBLE);
            delayedView = sticker;

            sticker.setOnClickListener(new AnimatedViewClickListener(this));

            if (op.closeSetting == null) {
                revealHandler.sendEmptyMessageDelayed(0, 10*1_000);
            }

        }

        for(View view : aClickViews) {
            if (findViewById(view.getId()) == null) continue;
            view.setOnClickListener(new RenderPass(this));
        }

        // With tapMode 0, touch views get a plain click listener; any other value uses
        // gesture-based single-tap detection.
        int tapMode = op.tapMode;

        for(View view : aTouchViews) {
            if (findViewById(view.getId()) == null) continue;
            if (tapMode == 0)
                view.setOnClickListener(new StageGrid (this));
            else
                view.setOnTouchListener(new SingleTapTouchListener(view));
        }

        for (View view : aVideoViews) {
            if (findViewById(view.getId()) == null) continue;
            // RenderContext views get a video action listener instead of a click listener.
            if (view instanceof RenderContext)
                ((RenderContext)view).setVideoActionListener(new LayoutVideoActionListener(this));
            else
                view.setOnClickListener(new VideoClickListener(this));
        }

        for(View view : aTapViews) {
            if (findViewById(view.getId()) == null) continue;
            view.setOnClickListener(new TapClickListener(this));
        }


        // View's direction
        if (aViewsDirectionsByName.size() > 0)
        {
            leftViews = new ArrayList<String>();
            rightViews = new ArrayList<String>();
            topViews = new ArrayList<String>();
            bottomViews = new ArrayList<String>();

            // Buckets views by the first letter of their direction, so "bottom" goes to
            // bottomViews; null, empty or other values are skipped.
            for(String viewName : aViewsDirectionsByName.keySet())
            {
                String direction = aViewsDirectionsByName.get(viewName);
                if (direction == null || direction.length() == 0)
                    continue;
                ArrayList<String> views = null;
                if (direction.startsWith("l"))
                    views = leftViews;
                else if (direction.startsWith("r"))
                    views = rightViews;
                else if (direction.startsWith("t"))
                    views = topViews;
                else if (direction.startsWith("b"))
                    views = bottomViews;
                else
                    continue;
                views.add(viewName);
            }
        }
        // Set Video Progress Listener
        View videoProgressView = findViewByName(TextCodec.decode("c77c179fed549e"));
        if (videoProgressView instanceof RenderContext) {
            ((RenderContext) videoProgressView).setVideoProgressListener(new RenderContext.VideoProgressListener() {

                @Override
                public void onProgress(int viewed_sec)
                {
                    Logger.d("##### on Progress " + viewed_sec);
                    if (eventHandler != null) {
                        eventHandler.sendEmptyMessage(viewed_sec + 100);
                    }
                }
            });
        }
        View videoProgressView2 = findViewByName(TextCodec.decode("c77c1899fc458469f6"));
        if (videoProgressView2 instanceof VideoPlayerView) {
            ((VideoPlayerView) videoProgressView2).setVideoProgressListener(new VideoPlayerView.ProgressListener() {

                @Override
                public void onProgress(int viewed_sec)
                {
                    if (eventHandler != null) {
                        eventHandler.sendEmptyMessage(viewed_sec + 100);
                    }
                }
            });
        }
    }

    /**
     * The tag must be a String or null because the cast sits outside the try; a null or
     * non-numeric tag gives state 0.
     */
    public static void sendTagIdEvent(AdLayout self, View view)
    {
        int state = 0;
        if (view != null) {
            String tag = (String)view.getTag();
            try  {
                state = Integer.parseInt(tag);
            } catch(Exception ex) {
                // do nothing
            }
        }
        if (self.eventHandler != null) {
            // Message carries what 1, arg1 the parsed tag and arg2 0.
            Message msg = self.eventHandler.obtainMessage(1, state, 0);
            self.eventHandler.sendMessage(msg);
        }
    }

    /**
     * Does nothing until setHandler has supplied a handler.
     */
    public static void dispatchEvent(AdLayout self, int eventId) {

        if (self.eventHandler != null) {
            self.eventHandler.sendEmptyMessage(eventId);
        }
    }

    /**
     * The view's tag is treated as the name of another view to toggle; a null tag does nothing.
     */
    public static void onTagClick(AdLayout self, View view)
    {
        String tag = (String) view.getTag();
        if (tag != null) {
            self.toggleView(tag);
        }
    }

    /**
     * Returns null when the name has no id or no view with that id lies under this layout.
     */
    public final View findViewByName(String viewName)
    {
        Integer viewId = viewIdsByName.get(viewName);
        if (viewId != null) {
            return findViewById(viewId);
        } 
        return null;
    }

    /**
     * For a RenderContext with a player, it fires a tag click if enabled, then pauses playback as
     * if by the user. For other views, INVISIBLE becomes VISIBLE with a show animation and VISIBLE
     * becomes INVISIBLE with a hide animation chosen by direction. GONE views are left as they
     * are, and visibility still changes when no animation is found.
     */
    public final void toggleView(String viewName) {

        View view = findViewByName(viewName);
        if (view == null) return;

        if (view instanceof RenderContext) {
            RenderContext v = (RenderContext) view;
            
            if(v.player == null )return;

            if (v.videoActionListener != null && v.tagClickEnabled) {
                // Assumes videoActionListener is a LayoutVideoActionListener and routes the click
                // through the layout it carries.
                onTagClick(((LayoutVideoActionListener)v.videoActionListener).layout, v);
            }

            v.paused = true;
            v.pausedByUser = true;
            v.player.pause();
            ToggleButton playToggle = v.playToggle;
            if (playToggle != null) {
                playToggle.setChecked(true);
                // Checking the toggle reflects the paused state, and the controls are hidden after
                // 700 ms.
                v.scheduleHideControls(700L);
            }
            
        } else {
            Animation anim = null;

            if (view.getVisibility() == View.INVISIBLE) {
                view.setVisibility(View.VISIBLE);
                String direction = animationsByName.get(viewName);
                anim = AnimationFactory.showAnimation(direction);
                if (anim == null) {
                    return;
                }
            } else if (view.getVisibility() == View.VISIBLE) {
                view.setVisibility(View.INVISIBLE);
                String direction = animationsByName.get(viewName);
                if (direction != null) {
                    // Trimmed, so " left" matches, but only the exact lowercase names pick an
                    // animation; any other value hides the view without one.
                    switch (direction.trim()) {
                        case "top":
                            anim = AnimationFactory.hideTopAnimation();
                            break;
                        case "left":
                            anim = AnimationFactory.hideLeftAnimation();
                            break;
                        case "right":
                            anim = AnimationFactory.hideRightAnimation();
                            break;
                        case "bottom":
                            anim = AnimationFactory.hideBottomAnimation();
                            break;
                        default:
                            break;

                    }
                }
                if (anim == null) {
                    return;
                }
            } else {
                return;
            }
            view.startAnimation(anim);
        }

    }

    /**
     * Only Effect and StageMap views present at call time receive the handler; ones added later
     * keep whatever handler they had.
     */
    public final void setHandler(Handler handler) {
        eventHandler = handler;

        for (Effect effect : (ArrayList<Effect>) (ArrayList) ViewFinder.findAll(this, Effect.class)) {
            effect.setHandler(eventHandler);
        }
        for (StageMap stageMap : (ArrayList<StageMap>) (ArrayList) ViewFinder.findAll(this, StageMap.class)) {
            stageMap.setHandler(eventHandler);
        }
    }

    /**
     * Unknown names are ignored.
     */
    public final void setViewBackground(String viewName, int color)
    {
        View view = findViewByName(viewName);
        if (view != null) {
            view.setBackgroundColor(color);
        }
    }

}
