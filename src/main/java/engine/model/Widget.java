/*
 * Builds a tree of rectangles whose bounds are stored relative to the parent and resolved to
 * screen positions by walking up the parent chain. Each widget keeps its children in a compact
 * array. draw sorts that array by depth and paints it in order, while dispatchToChildren walks it
 * from the last slot back. Raised children, added through addChildOnTop and counted in
 * pendingCount, capture every touch reaching their parent. setBounds passes old and new sizes down
 * so children can re-layout. reset marks a widget destroyed, after which guarded methods return
 * neutral values until the parent's update sweeps it out.
 */
package engine.model;

import app.media.MathUtils;
import app.render.Gl2dDraw;

public class Widget {
	private Rect2 bounds;
	private int uniqueId;
	private boolean enabled;
	private boolean visible;
	private Widget parent;
	/**
	 * Live children sit in slots 0 to childCount-1 after each removeChild shift; the array grows
	 * one slot at a time and is not shortened while live, so trailing slots may be null.
	 */
	protected Widget[] children;
	private boolean raised;
	protected int childCount;
	private int frames;
	protected int kind;
	private int lifetime;
	private int tag;
	private int paddingX;
	private int paddingY;
	/**
	 * Number of raised children added through addChildOnTop that are still attached; setParent and
	 * removeChild give it back, and decrementPending keeps it from going below 0.
	 */
	private int pendingCount;
	private boolean alignH;
	private boolean alignV;
	private boolean stretchH;
	private boolean stretchV;
	private boolean noClip;
	private float clipPadding;
	private int alignFlags;
	private boolean noParentX;
	private boolean noParentY;
	private float depth;
	private boolean clipChildren;
	/**
	 * Set only by reset; afterwards the guards make getters return 0, false, null or -1, and the
	 * parent's update detaches the widget.
	 */
	public boolean destroyed;
	private boolean deferredLayout;
	/**
	 * -1 means no background fill; any other value is used by draw as the fill colour, with
	 * offsetY as the alpha.
	 */
	private int offsetX;
	private int offsetY;
	/**
	 * Shared counter; each constructor call hands out the next value as uniqueId.
	 */
	private static int idCounter = 1;
	/**
	 * Read by the parent's dispatchToChildren when transformed is true, to map raw touch
	 * coordinates into this widget's design space.
	 */
	protected float pivotX;
	protected float pivotY;
	protected float scaleX;
	protected float scaleY;
	protected boolean transformed;

	public Widget() {
		this.init3();
	}

	/**
	 * Counts non-null children of the given kind in array order and returns the skip-th; with
	 * kinds [1, 0, 1] and skip 1 it returns the third child.
	 */
	private Widget getChildByKind(int kind0, int skip) {
		int i;
		if (this.destroyed) {
			return null;
		}
		if (this.children == null) {
			return null;
		}
		for (i = 0; i < this.children.length; ++i) {
			Widget child = this.children[i];
			if (child == null || child.kind != kind0) {
				continue;
			}
			if (skip == 0) {
				return this.children[i];
			}
			--skip;
		}
		return null;
	}

	private int decrementPending() {
		if (this.destroyed) {
			return 0;
		}
		--this.pendingCount;
		if (this.pendingCount < 0) {
			this.pendingCount = 0;
		}
		return this.pendingCount;
	}

	private void detachChildQuietly(Widget child) {
		if (this.destroyed) {
			return;
		}
		this.removeChild(child);
	}

	private void init3() {
		if (this.destroyed) {
			return;
		}
		this.uniqueId = idCounter++;
		this.bounds = new Rect2();
		// Starts with no background fill; see draw.
		this.offsetX = -1;
		this.visible = true;
		this.enabled = true;
		this.depth = 0;
		this.kind = 0;
	}

	private int incrementPending() {
		if (this.destroyed) {
			return 0;
		}
		++this.pendingCount;
		return this.pendingCount;
	}

	public int getWidth() {
		if (this.destroyed) {
			return 0;
		}
		return (int)this.bounds.width;
	}

	/**
	 * The parent's absolute X is added unless noParentX is set, and its paddingX unless noParentY
	 * is set. A child at left 5 under a parent at absolute 100 with padding 10 lands at 115. Each
	 * level truncates to int.
	 */
	public int getAbsoluteX() {
		if (this.destroyed) {
			return 0;
		}
		float px = 0;
		if (this.parent != null) {
			if (!this.noParentX) {
				px += (float)this.parent.getAbsoluteX();
			}
			if (!this.noParentY) {
				px += (float)this.parent.getPaddingXValue();
			}
		}
		if (this.bounds == null) {
			return 0;
		}
		return (int)(this.bounds.left + px);
	}

	/**
	 * Returns a new Rect2 on each call, built from the int-truncated absolute position and the
	 * stored size.
	 */
	public Rect2 getAbsoluteBounds() {
		if (this.destroyed) {
			return null;
		}
		Rect2 offs = new Rect2();
		float absX = this.getAbsoluteX();
		float absY = this.getAbsoluteY();
		offs.set(absX, absY, this.bounds.width, this.bounds.height);
		return offs;
	}

	public Bounds getAbsoluteRect() {
		if (this.destroyed) {
			return null;
		}
		Bounds data = new Bounds();
		int absX = this.getAbsoluteX();
		int absY = this.getAbsoluteY();
		data.set(absX, absY, (int)this.bounds.width, (int)this.bounds.height);
		return data;
	}

	/**
	 * Mirrors getAbsoluteX, with the same two flags gating the parent's absolute Y and its
	 * paddingY.
	 */
	public int getAbsoluteY() {
		if (this.destroyed) {
			return 0;
		}
		float py = 0;
		if (this.parent != null) {
			if (!this.noParentX) {
				py += (float)this.parent.getAbsoluteY();
			}
			if (!this.noParentY) {
				py += (float)this.parent.getPaddingYValue();
			}
		}
		if (this.bounds == null) {
			return 0;
		}
		return (int)(this.bounds.top + py);
	}

	/**
	 * Only kind-1 children are visited, which addItem creates as TimerWidget; returns the first
	 * whose timer id matches, or null once they run out.
	 */
	public TimerWidget getItemById(int id) {
		int n = 0;
		while (true) {
			TimerWidget child = (TimerWidget)this.getChildByKind(1, n++);
			if (child == null) {
				break;
			}
			if (child.getTimerId() != id) {
				continue;
			}
			return child;
		}
		return null;
	}

	/**
	 * Follows getParent to the top; returns null rather than this when the widget has no parent.
	 */
	public Widget getRootParent() {
		if (this.destroyed) {
			return null;
		}
		Widget root = this;
		Widget w;
		do {
			w = root.getParent();
			if (w != null) {
				root = w;
			}
		} while (w != null);
		if (root == this) {
			return null;
		}
		return root;
	}

	/**
	 * Needs this widget visible and enabled and every ancestor visible; ancestors' enabled flags
	 * are not consulted.
	 */
	public boolean isInteractable() {
		if (this.destroyed) {
			return false;
		}
		if (!this.visible) {
			return false;
		}
		if (this.parent != null && !this.parent.isVisibleInTree()) {
			return false;
		}
		return this.enabled;
	}

	public int getTag() {
		if (this.destroyed) {
			return 0;
		}
		return this.tag;
	}

	public boolean isVisibleInTree() {
		if (this.destroyed) {
			return false;
		}
		if (this.parent != null && !this.parent.isVisibleInTree()) {
			return false;
		}
		return this.visible;
	}

	public Rect2 getBounds() {
		if (this.destroyed) {
			return null;
		}
		return this.bounds;
	}

	/**
	 * Removes the first slot holding this exact child and shifts later slots left, so [A, B, C]
	 * with childCount 3 becomes [A, C, null] with childCount 2; the array length stays the same.
	 */
	public void removeChild(Widget child) {
		if (this.destroyed) {
			return;
		}
		if (child == null) {
			return;
		}
		if (this.children == null) {
			return;
		}
		for (int i = 0; i < this.children.length; ++i) {
			if (this.children[i] != child) continue;
			// A raised child gives back its share of pendingCount here. A child that already reset
			// itself returned it through setParent(null) and now reports isRaised false, so it is
			// not counted twice.
			if (this.children[i].isRaised()) {
				this.children[i].setRaised(false);
				this.decrementPending();
			}
			this.children[i] = null;
			--this.childCount;
			for (int shift = i; shift < this.childCount; ++shift) {
				this.children[shift] = this.children[shift + 1];
			}
			this.children[this.childCount] = null;
			break;
		}
	}

	/**
	 * onDetach runs first while the parent link is still set. destroyed is raised before
	 * setParent(null), so the attach hook is skipped; that call also returns a raised widget's
	 * pending count to the parent.
	 */
	public void reset() {
		if (this.destroyed) {
			return;
		}
		if (this.parent != null) {
			this.parent.onDetach(this);
		}
		this.destroyed = true;
		this.setParent(null);
		this.visible = false;
		this.enabled = true;
		this.raised = false;
		this.frames = 0;
		this.pendingCount = 0;
		this.resetChildren();
		this.tag = 0;
		this.kind = 0;
		this.bounds = null;
		this.children = null;
	}

	/**
	 * Builds a fresh press event (action 0) whose current, previous, down and raw positions all
	 * equal the touch point, with zero deltas; the dispatch result is dropped.
	 */
	public void dispatchPointerDown(int pointerId, float touchX, float touchY) {
		TouchEvent ev = new TouchEvent();
		ev.pointerId = pointerId;
		ev.action = 0;
		ev.x = (int)touchX;
		ev.y = (int)touchY;
		ev.prevX = (int)touchX;
		ev.prevY = (int)touchY;
		ev.downX = (int)touchX;
		ev.downY = (int)touchY;
		ev.rawX = (int)touchX;
		ev.rawY = (int)touchY;
		ev.dx = 0;
		ev.dy = 0;
		this.dispatchEvent(ev);
	}

	public void setBounds(float x, float y, float width, float height) {
		if (this.destroyed) {
			return;
		}
		// offs is the same object as bounds, so the old width and height must be read before
		// bounds.set overwrites them.
		Rect2 offs = this.getBounds();
		float ox = offs.width;
		float oy = offs.height;
		this.bounds.set(x, y, width, height);
		if (this.children == null) {
			return;
		}
		for (int i = 0; i < this.children.length; ++i) {
			if (this.children[i] == null) continue;
			// Each child gets this widget's new and old sizes so anchored or stretched children
			// can re-layout.
			this.children[i].drawNormal(width, height, ox, oy);
		}
	}

	/**
	 * Offsets are relative to the parent because bounds are parent-relative, and only the parent's
	 * size is used. Flag 0x10 adds the parent's halfWidth minus half of width, 0x20 does the same
	 * vertically, and 8 and 2 add the leftover width and height. Set bits add up. With no parent
	 * the widget fills (0, 0, width, height).
	 */
	public void alignTo(float width, float height, int flags) {
		if (this.destroyed) {
			return;
		}
		Widget wid = this.parent;
		if (wid == null) {
			this.bounds.set(0, 0, width, height);
			return;
		}
		Rect2 offs = wid.getAbsoluteBounds();
		float newX = 0;
		float newY = 0;
		if ((flags & 0x10) == 16) {
			newX += offs.halfWidth - width / 2;
		}
		if ((flags & 0x20) == 32) {
			newY += offs.halfHeight - height / 2;
		}
		// Example: parent width 200, own width 50 gives 150.
		if ((flags & 8) == 8) {
			newX += offs.width - width;
		}
		if ((flags & 2) == 2) {
			newY += offs.height - height;
		}
		this.setBounds(newX, newY, width, height);
	}

	public void setOffset(int x, int y) {
		if (this.destroyed) {
			return;
		}
		this.offsetX = x;
		this.offsetY = y;
	}

	public void setDepth2(float value) {
		if (this.destroyed) {
			return;
		}
		this.depth = value;
	}

	public void setClip(boolean clip, float clipPadding) {
		if (this.destroyed) {
			return;
		}
		this.clipChildren = clip;
		this.clipPadding = clipPadding;
	}

	public void setRaised(boolean raise) {
		if (this.destroyed) {
			return;
		}
		this.raised = raise;
	}

	public void setPaddingX(int padding) {
		if (this.destroyed) {
			return;
		}
		this.paddingX = padding;
	}

	public void setPaddingY(int padding) {
		if (this.destroyed) {
			return;
		}
		this.paddingY = padding;
	}

	public void setParent(Widget parentobj) {
		// The pending count is returned to the old parent before the link changes, since only that
		// parent counted this raised widget.
		if (this.parent != null && this.raised) {
			this.parent.decrementPending();
		}
		this.parent = parentobj;
		if (this.destroyed) {
			return;
		}
		// onAttach2 may receive null when a live widget is detached with setParent(null).
		this.onAttach2(parentobj);
	}

	/**
	 * Grows the array by exactly one slot when full, copying and clearing the old slots. With
	 * length 2 and childCount 2, the new array has length 3 and obj goes to index 2. No duplicate
	 * check is made.
	 */
	public void addChild(Widget obj) {
		if (this.destroyed) {
			return;
		}
		if (obj == null) {
			return;
		}
		int index = this.childCount;
		if (this.children == null) {
			this.children = new Widget[1];
		} else if (this.children.length == index) {
			Widget[] temp = new Widget[index + 1];
			for (int i = 0; i < this.children.length; ++i) {
				temp[i] = this.children[i];
				this.children[i] = null;
			}
			this.children = temp;
		}
		++this.childCount;
		this.children[index] = obj;
		this.children[index].setParent(this);
	}

	public void setTag(int val) {
		if (this.destroyed) {
			return;
		}
		this.tag = val;
	}

	/**
	 * Raised children capture every touch reaching this parent in dispatchToChildren, and
	 * pendingCount records them for countPendingTree.
	 */
	public void addChildOnTop(Widget obj) {
		if (this.destroyed) {
			return;
		}
		if (obj == null) {
			return;
		}
		this.addChild(obj);
		obj.setRaised(true);
		this.incrementPending();
	}

	public void setVisible(boolean vis) {
		if (this.destroyed) {
			return;
		}
		this.visible = vis;
	}

	public TimerWidget addItem(long time, int owner, TimerListener listener) {
		TimerWidget widget = new TimerWidget(time, owner, listener);
		// Kind 1 is what getItemById looks for.
		widget.kind = 1;
		this.addChild(widget);
		return widget;
	}

	public void setClipEnabled(boolean enable) {
		this.setClip(enable, 0);
	}

	public int update() {
		if (this.destroyed) {
			return 0;
		}
		// A lifetime of 0 means unlimited; a lifetime of 3 counts down over three calls, and the
		// third call resets the widget.
		if (this.lifetime > 0 && --this.lifetime == 0) {
			this.reset();
			return 0;
		}
		// Hidden subtrees are neither updated nor counted in frames.
		if (!this.isVisibleInTree()) {
			return 0;
		}
		if (this.children != null) {
			int i;
			for (i = 0; i < this.children.length; ++i) {
				if (this.children[i] != null && !this.children[i].destroyed && this.children[i].isVisibleInTree()) {
					this.children[i].update();
				}
				// A child's update can reset this widget or clear its children, so both are
				// checked after every child.
				if (this.destroyed) {
					return 0;
				}
				if (this.children == null) {
					return 0;
				}
			}
			for (i = 0; i < this.children.length; ++i) {
				if (this.children[i] != null && this.children[i].destroyed) {
					// removeChild shifts the next child into slot i, so i is stepped back to
					// examine that slot again.
					this.detachChildQuietly(this.children[i]);
					--i;
				}
				if (this.destroyed) {
					return 0;
				}
				if (this.children == null) {
					return 0;
				}
			}
		}
		++this.frames;
		return 0;
	}

	public void setLifetime(int frames) {
		this.lifetime = frames;
	}

	public int getLifetime() {
		return this.lifetime;
	}

	public int getSubtreeState() {
		if (this.destroyed) {
			return -1;
		}
		if (this.findVisibleLeaf() == 0) {
			return 0;
		}
		return -1;
	}

	/**
	 * Stretching scales size by the parent's growth: width 50 under a parent going from 200 to 400
	 * becomes 100. With 0x10, left 75 gives 75 - 100 + 200 - 25 = 150, keeping the child's centre
	 * at the parent's centre. 8 and 2 keep the distance to the far edge. An old size of 0 with
	 * stretching gives Infinity or NaN in float math.
	 */
	protected void drawAligned(float newWidth, float newHeight, float oldWidth, float oldHeight, boolean alignH, boolean alignV, boolean stretchH, boolean stretchV, int flags) {
		if (this.destroyed) {
			return;
		}
		Rect2 data = this.getBounds();
		if (data == null) {
			return;
		}
		float newX = 0;
		float newY = 0;
		float newW = stretchH ? data.width * newWidth / oldWidth : data.width;
		float newH = stretchV ? data.height * newHeight / oldHeight : data.height;
		if (alignH) {
			newX = (flags & 0x10) == 16 ? data.left - oldWidth / 2 + newWidth / 2 + (data.width - newW) / 2 : (flags & 8) == 8 ? data.left - oldWidth + newWidth + (data.width - newW) : data.left;
		} else {
			newX = data.left;
		}
		if (alignV) {
			newY = (flags & 0x20) == 32 ? data.top - oldHeight / 2 + newHeight / 2 + (data.height - newH) / 2 : (flags & 2) == 2 ? data.top - oldHeight + newHeight + (data.height - newH) : data.top;
		} else {
			newY = data.top;
		}
		this.setBounds(newX, newY, newW, newH);
	}

	/**
	 * Scans children from last to first. Per child it tries a raised interactable child, then, if
	 * raised children are pending below, a visible child whose subtree holds some, then a
	 * non-raised interactable child; the first path reporting 0 wins.
	 */
	public int findVisibleLeaf() {
		if (this.destroyed) {
			return -1;
		}
		if (this.children == null) {
			return -1;
		}
		int prepCount = this.countPendingTree();
		for (int i = this.children.length - 1; i >= 0; --i) {
			if (this.children[i] == null) continue;
			if (this.children[i].destroyed) continue;
			if (this.children[i].isRaised() && this.children[i].isInteractable() && this.children[i].getSubtreeState() == 0) {
				return 0;
			}
			if (prepCount > 0 && this.children[i].isVisibleInTree() && this.children[i].countPendingTree() > 0 && this.children[i].findVisibleLeaf() == 0) {
				return 0;
			}
			if (!this.children[i].isRaised() && this.children[i].isInteractable() && this.children[i].getSubtreeState() == 0) {
				return 0;
			}
			if (this.children == null) {
				return -1;
			}
		}
		return -1;
	}

	/**
	 * -1 means destroyed or not consumed, -2 hidden or not interactable, and 0 consumed by a
	 * child.
	 */
	public int dispatchEvent(TouchEvent ev) {
		if (this.destroyed) {
			return -1;
		}
		if (!this.isVisibleInTree()) {
			return -2;
		}
		if (this.dispatchToChildren(ev) == 0) {
			return 0;
		}
		if (!this.isInteractable()) {
			return -2;
		}
		return -1;
	}

	public int dispatchToChildren(TouchEvent event) {
		if (this.destroyed) {
			return -1;
		}
		// With clipping on, touches outside this widget are rejected except for pointer id 1.
		if (this.clipChildren && event.pointerId != 1 && !this.containsPoint(event)) {
			return -1;
		}
		if (this.children == null) {
			return -1;
		}
		int prepCount = this.countPendingTree();
		// Last slot first, so the child that draw paints last is offered the touch first.
		for (int i = this.children.length - 1; i >= 0; --i) {
			if (this.children[i] == null) continue;
			if (this.children[i].destroyed) continue;
			int oldX = event.x;
			int oldY = event.y;
			if (this.children[i].transformed) {
				// map the raw position into the child's scaled design space
				event.x = (int)((float)(event.rawX - this.children[i].pivotX) * (float)GameRenderer.sharedScene.designWidth / this.children[i].scaleX);
				// Example: rawY 300, pivotY 100, designHeight 800 and scaleY 400 give 200 * 800 /
				// 400 = 400.
				event.y = (int)((float)(event.rawY - this.children[i].pivotY) * (float)GameRenderer.sharedScene.designHeight / this.children[i].scaleY);
			}
			// A raised child ends the search even when not interactable, so siblings below never
			// see the touch; remapped coordinates are not restored on this path.
			if (this.children[i].isRaised()) {
				if (this.children[i].isInteractable()) {
					this.children[i].dispatchEvent(event);
				}
				return 0;
			}
			// While raised children are pending in this subtree, only a visible child whose
			// subtree holds one gets the event, routed straight to its children, and it counts as
			// consumed.
			if (prepCount > 0) {
				if (this.children[i].isVisibleInTree() && this.children[i].countPendingTree() > 0) {
					this.children[i].dispatchToChildren(event);
					return 0;
				}
			} else if (this.children[i].isInteractable() && this.children[i].dispatchEvent(event) == 0) {
				return 0;
			}
			// Restoring x and y keeps one child's remapping from leaking to the next.
			event.x = oldX;
			event.y = oldY;
			if (this.children == null) {
				return -1;
			}
		}
		return -1;
	}

	/**
	 * Passes the absolute bounds and a 1-by-1 box at the event's x and y to
	 * MathUtils.boxesOverlap; x and y may already be remapped by the parent.
	 */
	public boolean containsPoint(TouchEvent ev) {
		if (this.destroyed) {
			return false;
		}
		Rect2 rect = this.getAbsoluteBounds();
		if (MathUtils.boxesOverlap(rect.left, rect.top, 0, rect.width, rect.height, 1, ev.x, ev.y, 0, 1, 1, 1)) {
			return true;
		}
		return false;
	}

	public void refreshChildren() {
		if (this.destroyed) {
			return;
		}
		if (this.children == null) {
			return;
		}
		for (int i = 0; i < this.children.length; ++i) {
			if (this.children[i] == null) continue;
			this.children[i].refreshChildren();
		}
	}

	/**
	 * Has no destroyed guard, so reset can still call it after marking this widget destroyed.
	 */
	public void resetChildren() {
		if (this.children == null) {
			return;
		}
		for (int i = 0; i < this.children.length; ++i) {
			if (this.children[i] == null) continue;
			this.children[i].reset();
		}
	}

	/**
	 * Layout applies here unless deferredLayout is set, in which case drawOverlay applies it
	 * instead.
	 */
	public void drawNormal(float newWidth, float newHeight, float oldWidth, float oldHeight) {
		if (this.destroyed) {
			return;
		}
		if (!this.deferredLayout && (this.alignH || this.alignV || this.stretchH || this.stretchV)) {
			this.drawAligned(newWidth, newHeight, oldWidth, oldHeight, this.alignH, this.alignV, this.stretchH, this.stretchV, this.alignFlags);
		}
	}

	public void invalidateChildren() {
		if (this.destroyed) {
			return;
		}
		if (this.children == null) {
			return;
		}
		for (int i = 0; i < this.children.length; ++i) {
			if (this.children[i] == null) continue;
			this.children[i].invalidateChildren();
		}
	}

	public void draw(Gl2dDraw canvas) {
		int j;
		boolean swapped;
		Bounds rect;
		float vx;
		float vy;
		float vw;
		float vh;
		if (this.destroyed) {
			return;
		}
		if (!this.isVisibleInTree()) {
			return;
		}
		// The clip rectangle is saved so it can be restored after each clipped child.
		float prevX = canvas.clipX;
		float prevY = canvas.clipY;
		float prevW = canvas.clipW;
		float prevH = canvas.clipH;
		rect = this.getAbsoluteRect();
		if (this.offsetX != -1) {
			int oldColor = canvas.getTextColor();
			int oldAlpha = canvas.getAlpha();
			canvas.setTextColor(this.offsetX);
			canvas.setAlpha(this.offsetY);
			canvas.fillRectGlow(rect.left, rect.top, rect.width, rect.height);
			canvas.setTextColor(oldColor);
			canvas.setAlpha(oldAlpha);
		}
		if (this.children == null) {
			return;
		}
		// sort children by depth, moving empty slots towards the end
		int count = this.childCount;
		// Bubble sort over the first childCount slots by ascending depth. The strict comparison
		// leaves equal depths in insertion order. The reordered array also sets touch priority in
		// dispatchToChildren.
		while (--count > 0) {
			for (int j2 = 0; j2 < count; ++j2) {
				swapped = false;
				Widget w = this.children[j2];
				if (w == null) {
					swapped = true;
				}
				if (!(swapped || this.children[j2] == null || this.children[j2 + 1] == null || !(this.children[j2].depth > this.children[j2 + 1].depth))) {
					swapped = true;
				}
				if (!swapped) continue;
				Widget tmp = this.children[j2];
				this.children[j2] = this.children[j2 + 1];
				this.children[j2 + 1] = tmp;
			}
		}
		for (j = 0; j < this.children.length; ++j) {
			vx = rect.left;
			vy = rect.top;
			vw = rect.width;
			vh = rect.height;
			if (this.children[j] == null || this.children[j].destroyed || !this.children[j].isVisibleInTree()) {
				if (this.children == null) {
					return;
				}
				continue;
			}
			// Children marked noClip skip both the overlap test and the viewport clip. With
			// clipPadding 4 and a 100x50 rect at (10, 20), the clip is (14, 24, 92, 42).
			if (this.clipChildren) {
				if (!this.children[j].noClip) {
					Bounds offs = this.children[j].getAbsoluteRect();
					if (!MathUtils.boxesOverlap(vx + this.clipPadding, vy + this.clipPadding, 0, vw - this.clipPadding * 2, vh - this.clipPadding * 2, 1, offs.left, offs.top, 0, offs.width, offs.height, 1)) {
						continue;
					}
				}
			}
			if (this.clipChildren && !this.children[j].noClip) {
				canvas.clipViewport(vx + this.clipPadding, vy + this.clipPadding, vw - this.clipPadding * 2, vh - this.clipPadding * 2);
			}
			this.children[j].draw(canvas);
			if (this.clipChildren && !this.children[j].noClip) {
				canvas.setViewport(prevX, prevY, prevW, prevH);
			}
			// A child's draw may reset this widget, so the loop stops once children is gone.
			if (this.children == null) {
				return;
			}
		}
	}

	public void finishChildren() {
		if (this.destroyed) {
			return;
		}
		if (this.children == null) {
			return;
		}
		for (int i = 0; i < this.children.length; ++i) {
			if (this.children[i] == null) continue;
			this.children[i].finishChildren();
		}
	}

	/**
	 * First match in array order, which draw's depth sort can change.
	 */
	public Widget getChildByTag(int tag) {
		if (this.destroyed) {
			return null;
		}
		if (this.children == null) {
			return null;
		}
		for (int i = 0; i < this.children.length; ++i) {
			if (this.children[i] == null || this.children[i].tag != tag) continue;
			return this.children[i];
		}
		return null;
	}

	public Widget getNthChildByTag(int tag, int skip) {
		if (this.destroyed) {
			return null;
		}
		if (this.children == null) {
			return null;
		}
		for (int i = 0; i < this.children.length; ++i) {
			if (this.children[i] == null) continue;
			if (this.children[i].tag == tag) {
				if (skip == 0) {
					return this.children[i];
				}
				--skip;
			}
		}
		return null;
	}

	/**
	 * Recurses into every non-null child, hidden or destroyed ones included.
	 */
	public void drawOverlay(float newWidth, float newHeight, float oldWidth, float oldHeight) {
		if (this.deferredLayout && (this.alignH || this.alignV || this.stretchH || this.stretchV)) {
			this.drawAligned(newWidth, newHeight, oldWidth, oldHeight, this.alignH, this.alignV, this.stretchH, this.stretchV, this.alignFlags);
		}
		if (this.children == null) {
			return;
		}
		for (int i = 0; i < this.children.length; ++i) {
			if (this.children[i] == null) continue;
			this.children[i].drawOverlay(newWidth, newHeight, oldWidth, oldHeight);
		}
	}

	/**
	 * Counts non-null, non-destroyed children; visibility is ignored.
	 */
	public int countVisibleChildren() {
		if (this.destroyed) {
			return 0;
		}
		if (this.children == null) {
			return 0;
		}
		int cCount = 0;
		for (int i = 0; i < this.children.length; ++i) {
			if (this.children[i] == null) continue;
			if (this.children[i].destroyed) continue;
			++cCount;
		}
		return cCount;
	}

	public int getFrames() {
		if (this.destroyed) {
			return 0;
		}
		return this.frames;
	}

	public boolean isRaised() {
		if (this.destroyed) {
			return false;
		}
		return this.raised;
	}

	protected int getPaddingXValue() {
		if (this.destroyed) {
			return 0;
		}
		return this.paddingX;
	}

	protected int getPaddingYValue() {
		if (this.destroyed) {
			return 0;
		}
		return this.paddingY;
	}

	public Widget getParent() {
		if (this.destroyed) {
			return null;
		}
		return this.parent;
	}

	/**
	 * Sums pendingCount over this widget and every non-destroyed descendant.
	 */
	public int countPendingTree() {
		if (this.destroyed) {
			return 0;
		}
		int startCount = this.pendingCount;
		if (this.children == null) {
			return startCount;
		}
		for (int i = 0; i < this.children.length; ++i) {
			if (this.children[i] == null) continue;
			if (this.children[i].destroyed) continue;
			startCount += this.children[i].countPendingTree();
		}
		return startCount;
	}

	public int getHeight() {
		if (this.destroyed) {
			return 0;
		}
		return (int)this.bounds.height;
	}

	public int getMarginBottom() {
		if (this.destroyed) {
			return 0;
		}
		return (int)this.bounds.halfHeight;
	}

	public int getMarginRight() {
		if (this.destroyed) {
			return 0;
		}
		return (int)this.bounds.halfWidth;
	}

	/**
	 * Called on the parent by a child's reset before the link is cleared; empty here.
	 */
	public void onDetach(Widget obj) {
	}

	public void onAttach2(Widget obj) {
	}

	/**
	 * init3 must run first so bounds exists before setBounds; children is still null, so no
	 * re-layout happens.
	 */
	public Widget(float x, float y, float width, float height) {
		this.init3();
		this.setBounds(x, y, width, height);
	}
}
