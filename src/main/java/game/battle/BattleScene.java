/*
 * Battle overlay sprite that holds a full-size coloured backdrop, a centred VS label and two side
 * countdowns, plus the two player panels once they are spawned. Every child is found again by a
 * fixed tag. Callers send per-side damage, score and health to the left panel for side 0 and to
 * the right panel for any other side. update counts ticks while the left unit is in certain
 * states. Past 100 ticks the scene blinks a prompt and reports onScoreReached until resetBars
 * marks the panels out. A finished countdown either ends the stage through the GameStage parent or
 * starts the timer that leads to onTimeout and onBattleEnd, and reset5 restores the opening state.
 */
package game.battle;

import app.image2.ImageCache;
import app.render.Gl2dDraw;
import app.result.CountdownDialog;
import app.result.CountdownListener;
import engine.model.AnimatedSprite;
import engine.model.ColoredSprite;
import engine.model.Rect2;
import engine.model.TextLabel;
import engine.model.TimerListener;
import engine.model.TimerWidget;
import engine.model.TouchEvent;
import game.stage.GameStage;
import game.stage.Player2;

public class BattleScene extends AnimatedSprite implements CountdownListener, TimerListener {
      /**
       * update counts this up and reset5 sets it back to 0. Once it is above 100 it drives the
       * blinking prompt and the onScoreReached calls.
       */
      private int tickCount;
      // Set once the panels have slid out: from then on the touches and the back key are the
      // stage's.
      private boolean barsOut;
      /**
       * The tags are final ints with constant initializers, so they can serve as case labels in
       * onCountdownFinished.
       */
      private final int slotVersus = 1;
      private final int slotBanner = 2;
      private final int slotLeftPlayer = 3;
      private final int slotRightPlayer = 4;
      private final int slotAction = 5;
      private final int slotLeftBuy = 6;
      private final int slotRightBuy = 7;
      /**
       * May be null; each callback site checks it before calling.
       */
      private BattleListener listener;

      public BattleScene(float width, float height, BattleListener listener) {
          super(0f, 0f, width, height);
          this.listener = listener;
          // Full-size backdrop tagged slotBanner. reset5 gives it this same alpha tween again, and
          // resetBars applies it with the last two values swapped.
          ColoredSprite bg = new ColoredSprite(0f, 0f, width, height, 0, 128);
          bg.setTag(slotBanner);
          bg.setAlphaTween(0, 15, 0, 0, 0, 0, 255);
          this.addChild(bg);

          float cx = width / 2.0f;
          float cy = height / 2.0f;
          // The label is 300 by 300 and offset by 150, so its centre sits on the scene centre.
          TextLabel vs = new TextLabel(cx - 150.0f, cy - 150.0f, 300.0f, 300.0f, "VS", 48, 0xffff, 130);
          vs.setTag(slotVersus);
          this.addChild(vs);

          // Side countdowns sit at one quarter and three quarters of the width, and both report to
          // onCountdownFinished. spawnWeapon resets the one for the side it fills.
          CountdownDialog bBuy = new CountdownDialog(width * 1.0f / 4.0f, cy, 30, this);
          bBuy.setTag(slotLeftBuy);
          this.addChild(bBuy);
          CountdownDialog aBuy = new CountdownDialog(width * 3.0f / 4.0f, cy, 30, this);
          aBuy.setTag(slotRightBuy);
          this.addChild(aBuy);
      }

      /**
       * Side 0 means the left panel and any other value the right one. Nothing happens while that
       * panel is absent, and addScore and addHealth route the same way.
       */
      public void applyDamage(int side, long a, long b, int c) {
          if (side == 0) {
              if (this.getChildByTag(slotLeftPlayer) != null) {
                  ((PlayerPanel) this.getChildByTag(slotLeftPlayer)).applyDamage(a, b, c);
              }
          } else if (this.getChildByTag(slotRightPlayer) != null) {
              ((PlayerPanel) this.getChildByTag(slotRightPlayer)).applyDamage(a, b, c);
          }
      }

      /**
       * Returns null when that side's panel has not been spawned; update relies on this to skip
       * counting.
       */
      public Player2 getUnit(int side) {
          if (side == 0) {
              if (this.getChildByTag(slotLeftPlayer) != null) {
                  return ((PlayerPanel) this.getChildByTag(slotLeftPlayer)).getUnit();
              }
          } else if (this.getChildByTag(slotRightPlayer) != null) {
              return ((PlayerPanel) this.getChildByTag(slotRightPlayer)).getUnit();
          }
          return null;
      }

      /**
       * Marks the panels out, which stops the threshold handling in getSubtreeState, dispatchEvent
       * and draw. It then reverses the backdrop fade and tweens the panels from their resting x
       * (10 and 720, where spawnWeapon places them) to -590 and 1320.
       */
      public void resetBars() {
          this.barsOut = true;
          if (this.getChildByTag(slotBanner) != null) {
              ((AnimatedSprite) this.getChildByTag(slotBanner)).setAlphaTween(0, 15, 0, 0, 0, 255, 0);
          }
          if (this.getChildByTag(slotLeftPlayer) != null) {
              ((AnimatedSprite) this.getChildByTag(slotLeftPlayer)).setPositionTween(0, 30, 1, 0, 0, 10.0f, 30.0f, -590.0f, 30.0f);
          }
          if (this.getChildByTag(slotRightPlayer) != null) {
              ((AnimatedSprite) this.getChildByTag(slotRightPlayer)).setPositionTween(0, 30, 1, 0, 0, 720.0f, 30.0f, 1320.0f, 30.0f);
          }
      }

      /**
       * Re-creates the centred VS label if it is gone, then resets the action countdown if
       * addTimer has added one.
       */
      public void showVersus() {
          if (this.getChildByTag(slotVersus) == null) {
              Rect2 bounds = this.getAbsoluteBounds();
              TextLabel vs = new TextLabel(bounds.halfWidth - 150.0f, bounds.halfHeight - 150.0f, 300.0f, 300.0f, "VS", 48, 0xffff, 130);
              vs.setTag(slotVersus);
              this.addChild(vs);
          }
          if (this.getChildByTag(slotAction) != null) {
              this.getChildByTag(slotAction).reset();
          }
      }

      /**
       * 0 when that side's panel has not been spawned.
       */
      public int getScore(int side) {
          PlayerPanel panel = (PlayerPanel) this.getChildByTag(side == 0 ? slotLeftPlayer : slotRightPlayer);
          return panel == null ? 0 : panel.getScore();
      }

      public void addScore(int side, int a) {
          if (side == 0) {
              if (this.getChildByTag(slotLeftPlayer) != null) {
                  ((PlayerPanel) this.getChildByTag(slotLeftPlayer)).addScore(a);
              }
          } else if (this.getChildByTag(slotRightPlayer) != null) {
              ((PlayerPanel) this.getChildByTag(slotRightPlayer)).addScore(a);
          }
      }

      /**
       * Each call adds another centred countdown tagged slotAction. When that countdown finishes,
       * onCountdownFinished starts the timer and slides the panels out.
       */
      public void addTimer(int timeout) {
          Rect2 bounds = this.getAbsoluteBounds();
          CountdownDialog timer = new CountdownDialog(bounds.halfWidth, bounds.halfHeight, timeout, this);
          timer.setTag(slotAction);
          this.addChild(timer);
          if (this.getChildByTag(slotVersus) != null) {
              this.getChildByTag(slotVersus).reset();
          }
      }

      /**
       * Resets that side's countdown, then adds a panel at its resting position and tweens it in
       * from -490 (left) or 1220 (right) at y 30.
       */
      public void spawnWeapon(int side, Player2 context) {
          PlayerPanel unit;
          if (side == 0) {
              if (this.getChildByTag(slotLeftBuy) != null) {
                  this.getChildByTag(slotLeftBuy).reset();
              }
              unit = new PlayerPanel(10.0f, 30.0f, context);
              unit.setTag(slotLeftPlayer);
              unit.setPositionTween(0, 50, 2, 0, 0, -490.0f, 30.0f, 10.0f, 30.0f);
          } else {
              if (this.getChildByTag(slotRightBuy) != null) {
                  this.getChildByTag(slotRightBuy).reset();
              }
              unit = new PlayerPanel(720.0f, 30.0f, context);
              unit.setTag(slotRightPlayer);
              unit.setPositionTween(0, 50, 2, 0, 0, 1220.0f, 30.0f, 720.0f, 30.0f);
          }
          this.addChild(unit);
      }

      public void addHealth(int side, int a) {
          if (side == 0) {
              if (this.getChildByTag(slotLeftPlayer) != null) {
                  ((PlayerPanel) this.getChildByTag(slotLeftPlayer)).addHealth(a);
              }
          } else if (this.getChildByTag(slotRightPlayer) != null) {
              ((PlayerPanel) this.getChildByTag(slotRightPlayer)).addHealth(a);
          }
      }

      /**
       * Returns the scene to its opening state: panels not out, count at 0, scene visible and VS
       * label present. The backdrop fades in again, and any existing panels are tweened back in
       * the same way spawnWeapon does.
       */
      public void reset5() {
          this.barsOut = false;
          this.tickCount = 0;
          Rect2 bounds = this.getAbsoluteBounds();
          this.setVisible(true);
          if (this.getChildByTag(slotVersus) == null) {
              TextLabel vs = new TextLabel(bounds.halfWidth - 150.0f, bounds.halfHeight - 150.0f, 300.0f, 300.0f, "VS", 48, 0xffff, 130);
              vs.setTag(slotVersus);
              this.addChild(vs);
          }
          if (this.getChildByTag(slotBanner) != null) {
              ((AnimatedSprite) this.getChildByTag(slotBanner)).setAlphaTween(0, 15, 0, 0, 0, 0, 255);
          }
          if (this.getChildByTag(slotLeftPlayer) != null) {
              ((AnimatedSprite) this.getChildByTag(slotLeftPlayer)).setPositionTween(0, 50, 2, 0, 0, -490.0f, 30.0f, 10.0f, 30.0f);
          }
          if (this.getChildByTag(slotRightPlayer) != null) {
              ((AnimatedSprite) this.getChildByTag(slotRightPlayer)).setPositionTween(0, 50, 2, 0, 0, 1220.0f, 30.0f, 720.0f, 30.0f);
          }
      }

      @Override
      public void onTimeout(TimerWidget widget, int tag) {
          // The scene is hidden before the listener is notified, so the listener already sees it
          // invisible.
          this.setVisible(false);
          if (this.listener != null) {
              this.listener.onBattleEnd(this);
          }
      }

      @Override
      public void onCountdownFinished(CountdownDialog timer) {
          // The action countdown passes this scene, as its TimerListener, to addItem with 1000L
          // and then marks the panels out. The buy countdowns end the stage through the parent,
          // which must be a GameStage, with 5 and 1 swapped between the right and left sides.
          switch (timer.getTag()) {
              case slotAction:
                  this.addItem(1000L, 0, this);
                  this.resetBars();
                  break;
              case slotRightBuy:
                  ((GameStage) this.getParent()).finishStage(5, 1);
                  break;
              case slotLeftBuy:
                  ((GameStage) this.getParent()).finishStage(1, 5);
                  break;
          }
      }

      @Override
      public int update() {
          // Only the left unit's state is checked. Ticks count in states 1, 3, 4 and 5, and they
          // do not count while the left panel is missing.
          Player2 ctx = this.getUnit(0);
          if (ctx != null) {
              int state = ctx.state;
              if (state == 1 || state == 3 || state == 4 || state == 5) {
                  this.tickCount++;
              }
          }
          return super.update();
      }

      @Override
      public int getSubtreeState() {
          int result = super.getSubtreeState();
          // A child result other than -1 wins. Once tickCount passes 100, the listener is notified
          // on every call, not just once, until the panels are out.
          if (result != -1 || this.barsOut) {
              return result;
          } else if (this.tickCount > 100) {
              if (this.listener != null) {
                  this.listener.onScoreReached(this);
              }
              // Example: with tickCount at 101 and no child claiming the call, the listener fires
              // and 0 is returned.
              return 0;
          } else {
              return -1;
          }
      }

      @Override
      public int dispatchEvent(TouchEvent event) {
          int result = super.dispatchEvent(event);
          // Until the panels are out, events no child handles are still consumed, since this
          // returns 0 either way. Only action 0 after the threshold notifies the listener.
          if (result != -1 || this.barsOut) {
              return result;
          } else if (event.action == 0 && this.tickCount > 100) {
              if (this.listener != null) {
                  this.listener.onScoreReached(this);
              }
              return 0;
          } else {
              return 0;
          }
      }

      @Override
      public void draw(Gl2dDraw gl) {
          super.draw(gl);
          // Blinks the prompt: past 100 ticks it draws while tickCount % 20 is 0 to 9, so 105
          // draws and 115 does not. The prompt is centred horizontally, 100 above the bottom edge.
          if (!this.barsOut && this.tickCount > 100 && this.tickCount % 20 < 10) {
              Rect2 b = this.getAbsoluteBounds();
              gl.drawTexture(ImageCache.resultImages[2], b.left + b.halfWidth, b.top + b.height - 100.0f, 48);
          }
      }
  }
