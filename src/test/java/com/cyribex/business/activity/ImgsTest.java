/*
 * Tests the local picture and video picker against a fake media store whose query returns the file
 * paths made in setUp, choosing the video paths when the URI path contains "video". The picker
 * groups paths by parent folder into one child of layout1 per folder, each holding a grid of
 * cells; cell reaches a grid cell by folder and position. The tag extra selects pictures (1) or
 * videos (2); finishing gives RESULT_OK with a "files" list, or result code 1001 when nothing is
 * chosen or the screen is cancelled.
 */
package com.cyribex.business.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyribex.business.AppRun;
import com.cyribex.business.util.PeopleInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The local picture picker (ImgsActivity): nothing in the app starts it, so it is started from its own Intent. */
@RunWith(RobolectricTestRunner.class)
public class ImgsTest {
	/**
	 * Static so the provider instance that Robolectric creates can read the paths that setUp
	 * writes.
	 */
	static String[] pictures, videos;

	/** The device's media store: the files made in setUp. */
	public static class Media extends AppRun.MediaStoreProvider {
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			// MatrixCursor.addRow needs exactly one value per projected column, so this answers
			// only a one-column projection, with one path per row.
			for (String path : uri.getPath().contains("video") ? videos : pictures) c.addRow(new Object[] {path});
			return c;
		}
	}

	@Before
	public void setUp() throws Exception {
		// PeopleInfo.loadBitAsynkList is static, so it is cleared to keep entries from an earlier
		// test out of this one.
		PeopleInfo.loadBitAsynkList.clear();
		File root = Environment.getExternalStorageDirectory();
		// Two pictures under DCIM/Camera and one under Download give two folders, Camera first;
		// the single video under Movies gives one folder.
		pictures = new String[] {file(root, "DCIM/Camera/a.png"), file(root, "DCIM/Camera/b.png"), file(root, "Download/c.png")};
		videos = new String[] {file(root, "Movies/v.mp4")};
		Robolectric.setupContentProvider(Media.class, "media");
	}

	private static String file(File root, String name) throws Exception {
		File f = new File(root, name);
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		// Each file is a real 40x40 PNG, so the picker can decode it when building thumbnails.
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f.getPath();
	}

	private static Activity open(int tag) throws Exception {
		Activity a = AppRun.launch(AppRun.to(ImgsActivity.class).putExtra("tag", tag));
		// Idling 500 ms gives the picker time to query the store and build its folder views.
		AppRun.idle(500);
		return a;
	}

	private static View cell(Activity a, int folder, int i) {
		// layout1 holds one child per folder, in the same order as the folder names checked in the
		// tests.
		ViewGroup template = (ViewGroup) ((ViewGroup) a.findViewById(R.id.layout1)).getChildAt(folder);
		return ((GridView) template.findViewById(R.id.gridView1)).getChildAt(i);
	}

	@Test
	public void picturesListedByFolderTickedUntickedAndReturned() throws Exception {
		Activity a = open(1);
		assertEquals("选择照片", ((TextView) a.findViewById(R.id.title)).getText().toString());
		ViewGroup folders = (ViewGroup) a.findViewById(R.id.layout1);
		assertEquals(2, folders.getChildCount());
		assertEquals("Camera", ((TextView) folders.getChildAt(0).findViewById(R.id.txt1)).getText().toString());
		assertEquals("Download", ((TextView) folders.getChildAt(1).findViewById(R.id.txt1)).getText().toString());
		assertEquals(2, ((GridView) folders.getChildAt(0).findViewById(R.id.gridView1)).getAdapter().getCount());

		final ViewGroup chosen = (ViewGroup) a.findViewById(R.id.selected_image_layout);
		Button count = (Button) a.findViewById(R.id.button3);
		// One picture ticked from each folder brings the count button to 2.
		cell(a, 0, 0).performClick();
		cell(a, 1, 0).performClick();
		assertTrue(((CheckBox) cell(a, 1, 0).findViewById(R.id.checkBox1)).isChecked());
		assertEquals("已选择(2)张", count.getText().toString());
		// Thumbnails in the selection bar fill in the background, so this waits up to 20 s for the
		// second one to get a drawable.
		assertTrue(AppRun.waitFor(20000, new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) chosen.getChildAt(1)).getDrawable() != null;
			}
		}));
		// untick in the grid, and by tapping a thumbnail in the selection bar
		cell(a, 0, 0).performClick();
		assertEquals("已选择(1)张", count.getText().toString());
		// b.png is ticked, then unticked by tapping its thumbnail at index 1 of the selection bar;
		// the count returns to 1 and its grid checkbox clears.
		cell(a, 0, 1).performClick();
		chosen.getChildAt(1).performClick();
		assertFalse(((CheckBox) cell(a, 0, 1).findViewById(R.id.checkBox1)).isChecked());
		assertEquals("已选择(1)张", count.getText().toString());

		a.findViewById(R.id.txt2).performClick();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// Only c.png, the one pick still ticked, comes back in the files list.
		assertEquals(Arrays.asList(pictures[2]), shadowOf(a).getResultIntent().getStringArrayListExtra("files"));
	}

	@Test
	public void videosListedWithTagTwoAndNothingChosenOrCancelGivesNoFiles() throws Exception {
		Activity a = open(2);
		assertEquals("选择视频", ((TextView) a.findViewById(R.id.title)).getText().toString());
		ViewGroup folders = (ViewGroup) a.findViewById(R.id.layout1);
		assertEquals(1, folders.getChildCount());
		assertEquals("Movies", ((TextView) folders.getChildAt(0).findViewById(R.id.txt1)).getText().toString());
		// txt2 with nothing ticked returns 1001 rather than RESULT_OK.
		a.findViewById(R.id.txt2).performClick();
		assertEquals(1001, shadowOf(a).getResultCode());

		Activity b = open(1);
		cell(b, 0, 0).performClick();
		// txt1 cancels with 1001 even though a picture is ticked, and image_load_flag is left
		// false.
		b.findViewById(R.id.txt1).performClick();
		assertTrue(b.isFinishing());
		assertEquals(1001, shadowOf(b).getResultCode());
		assertFalse(PeopleInfo.image_load_flag);
	}
}
