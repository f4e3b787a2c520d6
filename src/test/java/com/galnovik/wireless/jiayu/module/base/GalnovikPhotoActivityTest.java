/*
 * Opens GalnovikPhotoActivity with three image paths in the "list" extra. It checks the one-based
 * page counter, that the first picture is fetched, decoded to 64 by 48 and saved to disk, and that
 * paging moves the counter.
 */
package com.galnovik.wireless.jiayu.module.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.wireless.jiayu.R;
import com.galnovik.wireless.jiayu.ServerTest;
import com.galnovik.wireless.jiayu.consts.Const;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GalnovikPhotoActivityTest extends ServerTest {

	@Test
	public void showsTheListedPicturesOneAPage() throws Exception {
		// Created up front because the activity saves the fetched image below Const.APPPATH, and
		// the file check further down looks there.
		new File(Const.APPPATH).mkdirs();
		ArrayList<String> list = new ArrayList<String>(Arrays.asList(
				"/Content/images/scenic.jpg", "/Content/images/hotel.jpg", "/Content/images/food.jpg"));
		GalnovikPhotoActivity activity = Robolectric.buildActivity(GalnovikPhotoActivity.class,
				new Intent().putExtra("list", list)).setup().get();
		TextView index = (TextView) activity.findViewById(R.id.current_index);
		assertEquals("1/3", index.getText().toString());

		ViewPager pager = (ViewPager) activity.findViewById(R.id.galnovik_pic_view);
		ImageView first = (ImageView) pager.getChildAt(0).findViewById(R.id.content_view_image);
		waitFor(() -> first.getDrawable() instanceof BitmapDrawable);
		Bitmap bitmap = ((BitmapDrawable) first.getDrawable()).getBitmap();
		assertEquals(64, bitmap.getWidth());
		assertEquals(48, bitmap.getHeight());
		// The saved file's name is APPPATH plus "/Images" plus the image path with "galnovik"
		// appended: /Content/images/scenic.jpg becomes Images/Content/images/scenic.jpggalnovik.
		assertTrue(new File(Const.APPPATH + "/Images/Content/images/scenic.jpggalnovik").isFile());

		// Index 1 shows "2/3": the counter is the item index plus one, over the list size.
		pager.setCurrentItem(1);
		assertEquals("2/3", index.getText().toString());
	}
}
