/*
 * Stand-in for the Baidu map SDK's MapView (the SDK can't be had here; no tiles are
 * rendered): a view that holds the overlays and draws them on a blank light ground around
 * the centre kept by its MapController, with a plain linear scale set by the zoom level.
 * Popups are real child views laid out at their point. A tap near an ItemizedOverlay item
 * calls that overlay's onTap(index); elsewhere it calls onTap(GeoPoint, MapView).
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {

	private static final int GROUND_COLOR = 0xFFF2EFE9;

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private boolean builtInZoomControls;
	private boolean destroyed;
	private float downX, downY;

	public MapView(Context context) {
		super(context);
		setWillNotDraw(false);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	/** The centre kept by the controller. */
	public GeoPoint getMapCenter() {
		return controller.getCenter();
	}

	/** The zoom level kept by the controller. */
	public float getZoomLevel() {
		return controller.getZoom();
	}

	/** Only remembered: the stand-in shows no zoom buttons. */
	public void setBuiltInZoomControls(boolean on) {
		builtInZoomControls = on;
	}

	public void refresh() {
		requestLayout();
		invalidate();
	}

	public void destroy() {
		destroyed = true;
		removeAllViews();
	}

	/**
	 * Does nothing in this stub, whereas Baidu's MapView pauses and resumes its map engine with
	 * the activity.
	 */
	public void onPause() {
	}

	public void onResume() {
	}

	/** Screen position of a point: linear from the centre, 256 * 2^zoom pixels per 360 degrees. */
	Point toPixels(GeoPoint p) {
		GeoPoint c = controller.getCenter();
		double scale = scale();
		int x = (int) Math.round(getWidth() / 2.0 + (p.getLongitudeE6() - c.getLongitudeE6()) / 1E6 * scale);
		int y = (int) Math.round(getHeight() / 2.0 - (p.getLatitudeE6() - c.getLatitudeE6()) / 1E6 * scale);
		return new Point(x, y);
	}

	GeoPoint fromPixels(float x, float y) {
		GeoPoint c = controller.getCenter();
		double scale = scale();
		double lon = c.getLongitudeE6() / 1E6 + (x - getWidth() / 2.0) / scale;
		double lat = c.getLatitudeE6() / 1E6 - (y - getHeight() / 2.0) / scale;
		return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lon * 1E6));
	}

	private double scale() {
		return 256.0 * Math.pow(2, controller.getZoom()) / 360.0;
	}

	void centreChanged() {
		refresh();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(GROUND_COLOR);
		if (destroyed) {
			return;
		}
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			overlay.draw(canvas, this);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// In this stub drags and pinches neither pan nor zoom, unlike Baidu's MapView. Only a tap
		// that ends within the touch slop of where it began reaches the overlays.
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
				tap(event.getX(), event.getY());
			}
			return true;
		default:
			return true;
		}
	}

	private void tap(float x, float y) {
		if (destroyed) {
			return;
		}
		GeoPoint p = fromPixels(x, y);
		List<Overlay> copy = new ArrayList<Overlay>(overlays);
		for (int i = copy.size() - 1; i >= 0; i--) {
			if (!(copy.get(i) instanceof ItemizedOverlay)) {
				continue;
			}
			ItemizedOverlay<?> itemized = (ItemizedOverlay<?>) copy.get(i);
			int index = itemized.hitItem(this, x, y);
			boolean handled = index >= 0 ? itemized.onTap(index) : itemized.onTap(p, this);
			if (handled) {
				return;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);
		measureChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
	}

	/** A popup sits centred above its point, its bottom yOffset pixels over it. */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			Point p;
			int yOffset = 0;
			if (child.getLayoutParams() instanceof PointParams) {
				PointParams params = (PointParams) child.getLayoutParams();
				p = toPixels(params.point);
				yOffset = params.yOffset;
			} else {
				p = new Point(getWidth() / 2, getHeight() / 2);
			}
			int left = p.x - w / 2;
			int top = p.y - yOffset - h;
			child.layout(left, top, left + w, top + h);
		}
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/** Layout of a popup child: the point it belongs to. */
	static class PointParams extends ViewGroup.LayoutParams {
		final GeoPoint point;
		final int yOffset;

		PointParams(GeoPoint point, int yOffset) {
			super(WRAP_CONTENT, WRAP_CONTENT);
			this.point = point;
			this.yOffset = yOffset;
		}
	}
}
