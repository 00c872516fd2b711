/*
 * Covers the loan document upload screen and the audit state screen against a local backend. setUp
 * selects user 4 through PeopleInfo.id, installs a fake media store returning one picture or one
 * 45-second clip, and uses reflection to point the screen's two static storage folders into the
 * emulated external storage. Tests add photos and clips by clicking popup buttons, taking the
 * started camera or picker Intent, and delivering a result with receiveResult; then they save and
 * check which files and state the server stored. NATIVE graphics mode keeps real pixels in the
 * written and uploaded bitmaps, which the colour check relies on.
 */
package com.cyribex.business.activity;

import static com.cyribex.business.AppRun.served;
import static com.cyribex.business.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import com.cyribex.business.AppRun;
import com.cyribex.business.util.PeopleInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Job 2: uploading the loan documents; job 3: the audit state screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoanDocumentsTest {
	private BackendServer server;

	/** The phone's media store: a gallery of one picture and one 45-second clip, and the scan Android asks for before the camera writes a file. */
	public static class Gallery extends AppRun.MediaStoreProvider {
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			// The requested projection is ignored: every query gets the _data path and a duration
			// in milliseconds, 45000 for the clip and 0 for the picture.
			MatrixCursor c = new MatrixCursor(new String[] { "_data", "duration" });
			boolean video = uri.getPath().contains("video");
			c.addRow(new Object[] { ext(video ? "DCIM/long.mp4" : "DCIM/pic.png").getPath(), video ? 45000 : 0 });
			return c;
		}

		/**
		 * Every call, whatever its method, answers with the same content URI under EXTRA_STREAM.
		 */
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/1"));
			return b;
		}
	}

	@Before
	public void setUp() throws Exception {
		server = AppRun.backend();
		AppRun.loggedOut();
		PeopleInfo.id = 4; // zhaomin: refused at the first audit, asked for sfzphoto and yhls
		Robolectric.setupContentProvider(Gallery.class, "media");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a phone with its storage
		// the screen keeps its copies under /sdcard/cloudar/, on a phone the external storage
		for (String name : new String[] { "myPath1", "myPath2" }) {
			// myPath1 gets the photos folder and myPath2 the videos folder, each ending in a
			// slash; the fields are static, so they apply to every ApproveDatumActivity launched
			// in the test.
			Field path = ApproveDatumActivity.class.getDeclaredField(name);
			path.setAccessible(true);
			path.set(null, ext(name.endsWith("1") ? "cloudar/photos/" : "cloudar/videos/").getPath() + "/");
		}
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void documentsAreUploadedAndTheAuditStarts() throws Exception {
		Activity a = open();
		assertEquals("        姓名： 赵敏", text(a, R.id.txt_jiekname));
		assertEquals("紧急联系人电话：  13800000104", text(a, R.id.txt_jinjlxrdh));
		assertEquals("身份证照片不清晰，银行流水不足六个月，请补交。", text(a, R.id.txt_ztxxsm));
		assertTrue(a.findViewById(R.id.txt_ztxxsm).isShown());
		// Sections are hidden by a layout height of 0; for user 4 only the ID photo and bank
		// statement sections have a height.
		for (int id : new int[] { R.id.sfzphoto_outer, R.id.yhls_outer }) assertTrue(height(a, id) != 0);
		for (int id : new int[] { R.id.hkbzp_outer, R.id.qitaxx_outer, R.id.jkrsp_outer, R.id.wzdwsp_outer }) assertEquals(0, height(a, id));

		// A 60x40 JPEG of colour 0xFF3366CC is written before the camera result arrives; the pixel
		// check after upload compares against this colour.
		picture(ext("shclphoto.png"));
		a.findViewById(R.id.sfzphoto_plus).performClick();
		assertTrue(a.findViewById(R.id.popup_layout1).isShown());
		Intent shoot = started(a, R.id.popup_takephoto);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shoot.getAction());
		shadowOf(a).receiveResult(shoot, Activity.RESULT_OK, new Intent());
		assertFalse(a.findViewById(R.id.bottom_layout).isShown());
		assertEquals(2, row(a, R.id.sfzphoto_layout).getChildCount()); // the photo and a new "+"

		picture(ext("DCIM/pic.png"));
		// A media URI the fake store resolves to DCIM/pic.png, reused for each gallery pick below.
		Intent gallery = new Intent().setData(Uri.parse("content://media/external/images/media/7"));
		a.findViewById(R.id.yhls_plus).performClick();
		Intent chooser = started(a, R.id.popup_photos);
		// The chooser wraps the real picker Intent under EXTRA_INTENT, whose type limits it to
		// images.
		assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
		shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, gallery);
		row(a, R.id.yhls_layout).getChildAt(1).performClick(); // the new "+": a second photo, then removed by a long press
		shadowOf(a).receiveResult(started(a, R.id.popup_photos), Activity.RESULT_OK, gallery);
		View second = row(a, R.id.yhls_layout).getChildAt(1);
		// A long press removes a thumbnail by setting it to GONE.
		second.performLongClick();
		assertEquals(View.GONE, second.getVisibility());
		row(a, R.id.sfzphoto_layout).getChildAt(1).performClick(); // the first section's new "+": a document without a path adds nothing
		Intent document = new Intent().setData(Uri.parse("content://com.android.providers.media.documents/document/image%3A7"));
		shadowOf(a).receiveResult(started(a, R.id.popup_photos), Activity.RESULT_OK, document);
		assertEquals(2, row(a, R.id.sfzphoto_layout).getChildCount());
		shadowOf(a).receiveResult(started(a, R.id.popup_photos), Activity.RESULT_OK, gallery);
		assertEquals(3, row(a, R.id.sfzphoto_layout).getChildCount());

		a.findViewById(R.id.txt_save).performClick();
		assertTrue(a.findViewById(R.id.progressBar).isShown());
		assertEquals(MainActivityFinish.class.getName(), AppRun.nextStarted(8000).getComponent().getClassName());
		assertEquals("恭喜您，提交成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		// Samples pixel (30, 20) of the uploaded photo: the red and blue distances from 0x33 and
		// 0xCC must sum to under 12, allowing for JPEG loss.
		byte[] up = served("kaochakh/4/sfzphoto/sfzphoto1.png");
		int pixel = BitmapFactory.decodeByteArray(up, 0, up.length).getPixel(30, 20);
		assertTrue(Integer.toHexString(pixel), Math.abs(Color.red(pixel) - 0x33) + Math.abs(Color.blue(pixel) - 0xCC) < 12);
		// Uploads land under kaochakh/<user id>/<section>/; the checks require some numbered files
		// to exist and yhls3 to be absent.
		assertNotNull(served("kaochakh/4/yhls/yhls2.png"));
		assertNull(served("kaochakh/4/yhls/yhls3.png"));
		assertNotNull(served("kaochakh/4/sfzphoto/sfzphoto4.png"));
		// After a successful save, the stored audit state becomes 销售正在审核.
		assertEquals("销售正在审核", new JSONArray(new String(served("queryKaochakhInfo?userid=4"))).getJSONObject(0).getString("shzts"));
	}

	@Test
	public void videoTabTakesOneClipPerSectionAndRefusesLongOnes() throws Exception {
		PeopleInfo.id = 2; // lina: no section named, so all twenty show
		Activity a = open();
		assertTrue(height(a, R.id.jkrsp_outer) != 0);
		// The photo tab starts shown; navi2 hides its headers and layout1 and shows the video
		// tab's headers and layout2.
		assertShown(a, true, R.id.naviUp1, R.id.naviUp2, R.id.layout1);
		assertShown(a, false, R.id.naviBottom1, R.id.naviBottom2, R.id.layout2);
		a.findViewById(R.id.navi2).performClick();
		assertShown(a, false, R.id.naviUp1, R.id.naviUp2, R.id.layout1);
		assertShown(a, true, R.id.naviBottom1, R.id.naviBottom2, R.id.layout2);

		// Eight bytes beginning an MP4 ftyp box are written to shclvideo.mp4 before the recording
		// result is delivered.
		Files.write(ext("shclvideo.mp4").toPath(), new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' });
		a.findViewById(R.id.fwsp_view1).performClick();
		assertTrue(a.findViewById(R.id.popup_layout2).isShown());
		Intent record = started(a, R.id.popup_takevideo);
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, record.getAction());
		shadowOf(a).receiveResult(record, Activity.RESULT_OK, new Intent());
		// A recorded clip hides the section's add view (view1) and shows view2 in its place.
		assertShown(a, false, R.id.fwsp_view1);
		assertShown(a, true, R.id.fwsp_view2);

		ext("DCIM").mkdirs();
		// The fake store reports 45000 ms for any video, over the 30-second limit, so this pick is
		// refused and the add view stays; zzsps2 is later absent on the server.
		Files.write(ext("DCIM/long.mp4").toPath(), new byte[] { 1, 2, 3 });
		a.findViewById(R.id.zzsps_view1).performClick();
		shadowOf(a).receiveResult(started(a, R.id.popup_videos), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/video/media/9")));
		assertEquals("视频长度大于30秒，请重新选择", ShadowToast.getTextOfLatestToast());
		assertShown(a, true, R.id.zzsps_view1);
		a.findViewById(R.id.jkrsp_view1).performClick();
		shadowOf(a).receiveResult(started(a, R.id.popup_takevideo), Activity.RESULT_OK, new Intent());
		// Recording fwsp again means fwsp3 is uploaded and fwsp1 is not.
		a.findViewById(R.id.fwsp_update).performClick(); // the first clip recorded again
		shadowOf(a).receiveResult(started(a, R.id.popup_takevideo), Activity.RESULT_OK, new Intent());

		a.findViewById(R.id.txt_save).performClick();
		assertEquals(MainActivityFinish.class.getName(), AppRun.nextStarted(8000).getComponent().getClassName());
		assertNotNull(served("kaochakh/2/jkrsp/jkrsp2.mp4"));
		assertNotNull(served("kaochakh/2/fwsp/fwsp3.mp4"));
		assertNull(served("kaochakh/2/fwsp/fwsp1.mp4"));
		assertNull(served("kaochakh/2/zzsps/zzsps2.mp4"));
	}

	@Test
	public void failedSubmitSaysSoAndStays() throws Exception {
		PeopleInfo.id = 1; // zhangwei has no application: the server refuses the state change
		Activity a = AppRun.launch(ApproveDatumActivity.class);
		// With no application and no documents, the server refuses the state change; the progress
		// bar must be hidden again after the failure toast.
		a.findViewById(R.id.txt_save).performClick();
		assertTrue(AppRun.waitFor(5000, () -> "提交失败，请重新提交！".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(a.findViewById(R.id.progressBar).isShown());
		ShadowToast.reset();
		// With the server stopped, a second save fails the same way and starts no screen.
		server.stop();
		a.findViewById(R.id.txt_save).performClick();
		assertTrue(AppRun.waitFor(8000, () -> "提交失败，请重新提交！".equals(ShadowToast.getTextOfLatestToast())));
		assertNull(shadowOf(a).getNextStartedActivity());
		assertFalse(a.isFinishing());
		server = AppRun.backend();

		PeopleInfo.id = 4; // an upload that fails is no success, though the audit could start
		Activity b = open();
		picture(ext("shclphoto.png"));
		b.findViewById(R.id.sfzphoto_plus).performClick();
		shadowOf(b).receiveResult(started(b, R.id.popup_takephoto), Activity.RESULT_OK, new Intent());
		// Deleting the screen's kept copies under cloudar/photos makes the photo upload fail, and
		// the stored state stays 销售审核未通过.
		for (File kept : ext("cloudar/photos").listFiles()) kept.delete();
		ShadowToast.reset();
		b.findViewById(R.id.txt_save).performClick();
		assertTrue(AppRun.waitFor(8000, () -> "提交失败，请重新提交！".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("销售审核未通过", new JSONArray(new String(served("queryKaochakhInfo?userid=4"))).getJSONObject(0).getString("shzts"));
	}

	@Test
	public void auditStateShowsEachOfItsThreeStates() throws Exception {
		// Indexed by state - 1: only marks[state - 1] is shown, progress_half is used only in
		// state 1, and only state 3 shows txt3, which leads back to ApproveDatumActivity; the
		// other states use desc2 to go to NewMainActivity.
		String[] texts = { "您已成功上传了相关材料，我们将在2个工作日内进行审核，审核通过后会以电话的形式通知给您。",
				"您已成功通过了资料审核，工作人员会在一个工作日内联系您！", "您没有通过此次材料审核，请重新提交！" };
		int[] marks = { R.id.naviUp, R.id.naviMiddle, R.id.naviDown };
		for (int state = 1; state <= 3; state++) {
			Activity a = AppRun.launch(AppRun.to(ApproveStateActivity.class)
					.putExtra("state", String.valueOf(state)));
			assertEquals(texts[state - 1], text(a, R.id.txt2));
			for (int i = 0; i < 3; i++) assertEquals(i == state - 1, a.findViewById(marks[i]).isShown());
			assertEquals(state == 1 ? R.drawable.progress_half : R.drawable.progress_whole,
					shadowOf(a.findViewById(R.id.progressBar).getBackground()).getCreatedFromResId());
			assertEquals(state == 3, a.findViewById(R.id.txt3).isShown());
			a.findViewById(state == 3 ? R.id.txt3 : R.id.desc2).performClick();
			assertEquals((state == 3 ? ApproveDatumActivity.class : NewMainActivity.class).getName(),
					AppRun.nextStarted(500).getComponent().getClassName());
			assertTrue(a.isFinishing());
		}
	}

	private static Activity open() throws Exception {
		Activity a = AppRun.launch(ApproveDatumActivity.class);
		// A non-empty name means the application record has loaded into the screen.
		assertNotNull(AppRun.waitFor(5000, () -> text(a, R.id.txt_jiekname).length() > 0));
		return a;
	}

	private static File ext(String path) {
		return new File(Environment.getExternalStorageDirectory(), path);
	}

	private static void picture(File f) throws Exception {
		f.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xFF3366CC);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
	}

	private static Intent started(Activity a, int button) {
		a.findViewById(button).performClick();
		// getNextStartedActivity consumes the Intent, so each call returns the start caused by
		// this click and not an earlier one.
		return shadowOf(a).getNextStartedActivity();
	}

	private static void assertShown(Activity a, boolean shown, int... ids) {
		for (int id : ids) assertEquals(shown, a.findViewById(id).isShown());
	}

	/** The last row of thumbnails in a section. */
	private static ViewGroup row(Activity a, int section) {
		ViewGroup layout = (ViewGroup) a.findViewById(section);
		// A section can hold several rows of thumbnails; the tests read the last one, which holds
		// the newest thumbnails and its "+".
		return (ViewGroup) layout.getChildAt(layout.getChildCount() - 1);
	}

	private static int height(Activity a, int id) {
		// Sections are hidden through LayoutParams.height rather than visibility, so the height is
		// what tells hidden sections from shown ones.
		return a.findViewById(id).getLayoutParams().height;
	}
}
