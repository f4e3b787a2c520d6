/*
 * Exercises the photo wall grid: the first load of nine albums, the thumbnail download, paging by
 * pull-up to twelve, the end-of-list toast when nothing more comes, and opening an album in
 * GalnovikPhotoActivity with its picture paths. Each load finishes after the call that started it,
 * so the waits watch the grid adapter's count.
 */
package com.galnovik.wireless.jiayu.module.imagewall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.ServerTest;
import com.galnovik.wireless.jiayu.module.base.GalnovikPhotoActivity;
import com.galnovik.wireless.jiayu.widget.list.PullToRefreshGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PhotoWallActivityTest extends ServerTest {

	/**
	 * Builds a fresh cell from the adapter instead of reading an on-screen child, so positions
	 * beyond the visible ones can be read too.
	 */
	private static String name(GridView grid, int position) {
		View cell = grid.getAdapter().getView(position, null, grid);
		return ((TextView) cell.findViewById(R.id.iconname)).getText().toString();
	}

	private static void pullUpAtTheEnd(PullToRefreshGridView pull) {
		pullUp(pull);
	}

	@Test
	public void showsTheAlbumsAddsTheNextRangeOnPullUpAndOpensAnAlbum() throws Exception {
		PhotoWallActivity activity = Robolectric.buildActivity(PhotoWallActivity.class).setup().get();
		PullToRefreshGridView pull = (PullToRefreshGridView) activity.findViewById(R.id.gridview);
		GridView grid = pull.getRefreshableView();
		waitFor(() -> grid.getAdapter().getCount() == 9);
		assertEquals("美图", ((TextView) activity.findViewById(R.id.NavigateTitle)).getText().toString());
		assertEquals("二乔公园", name(grid, 0));
		// Idling the main looper lays out the grid, so getChildAt(0) exists before the thumbnail
		// is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		ImageView thumbnail = (ImageView) grid.getChildAt(0).findViewById(R.id.iconImg);
		// The width check ties the drawable to the downloaded 64-pixel image rather than to any
		// other bitmap.
		waitFor(() -> thumbnail.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth() == 64);

		pullUpAtTheEnd(pull);
		// A pull-up appends the next range after the existing albums: 9 becomes 12.
		waitFor(() -> grid.getAdapter().getCount() == 12);
		assertEquals("长江风光", name(grid, 7));
		assertEquals("农家采摘", name(grid, 11));
		pullUpAtTheEnd(pull);
		// A second pull-up brings no more albums: the up_to_end toast appears and the count stays
		// at 12.
		waitFor(() -> activity.getString(R.string.up_to_end).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(12, grid.getAdapter().getCount());

		// Position 2 opens that album, and its three picture paths are passed in order as the
		// "list" extra.
		grid.performItemClick(null, 2, 2);
		Intent photos = shadowOf(activity).getNextStartedActivity();
		assertEquals(GalnovikPhotoActivity.class.getName(), photos.getComponent().getClassName());
		assertEquals(Arrays.asList("/Content/images/spot.jpg", "/Content/images/scenic.jpg", "/Content/images/goods.jpg"),
				photos.getStringArrayListExtra("list"));
		// Building the viewer from the same Intent checks that the list is readable on the
		// receiving side, shown as 1/3.
		GalnovikPhotoActivity viewer = Robolectric.buildActivity(GalnovikPhotoActivity.class, photos).setup().get();
		assertEquals("1/3", ((TextView) viewer.findViewById(R.id.current_index)).getText().toString());
	}
}
