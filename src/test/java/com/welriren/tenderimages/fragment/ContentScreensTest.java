/*
 * Runs MainActivity under Robolectric against the local stub server and checks which pager screen
 * appears and what its page buttons do. When /api/app lists post ids, the external post pager is
 * shown. When it gives an empty list or fails, the local wallpaper pager is shown. Each test calls
 * launch() and waits for a fragment in the container. It then uses item() and loaded() to reach a
 * page whose image and share button are ready before clicking anything. Tests override a path's
 * reply with StubServer.answerNext before launching, and they count post fetches through
 * StubServer.requests.
 */
package com.welriren.tenderimages.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.welriren.photoeditor.PhotoEditor;
import com.welriren.photoeditor.fragments.PhotoEditorMainFragment;
import com.welriren.tenderimages.MainActivity;
import com.welriren.tenderimages.R;
import com.welriren.tenderimages.TestSupport;
import com.welriren.tenderimages.fragment.content.FragmentImageViewMain;
import com.welriren.tenderimages.fragment.content.FragmentImageViewPagerAdapter;
import com.welriren.tenderimages.fragment.content.FragmentImageViewPagerItem;
import com.welriren.tenderimages.fragment.content.external.FragmentExternalImageViewMain;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** The wallpaper (local) and post (external) pager screens, run from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class ContentScreensTest {
	/**
	 * Replaced on every launch(), so the helpers always read from the newest activity.
	 */
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		// downloadAndEdit counts new files in the public Downloads directory, which needs external
		// storage reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Notification extras are added only when origin is non-null, so launch(null, null) is a plain
	 * start.
	 */
	private Fragment launch(String origin, String itemId) throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		if (origin != null) {
			intent.putExtra("notificationOrigin", origin).putExtra("notificationItemId", itemId);
		}
		activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// The result of idleUntil is not checked here. On a timeout this returns null, and the
		// caller's instanceof assertion fails instead.
		TestSupport.idleUntil(() -> content() != null, 10000);
		return content();
	}

	private Fragment content() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.containerFrameLayout);
	}

	private ViewPager pager() {
		return (ViewPager) activity.findViewById(R.id.imagePagerViewContainer);
	}

	private Fragment item(int position) {
		return ((FragmentImageViewPagerAdapter) pager().getAdapter()).getItem(position);
	}

	/** Waits until the page shows its image and its share button is enabled; returns the page view. */
	private View loaded(final int position) throws Exception {
		assertTrue("page " + position + " loaded", TestSupport.idleUntil(() -> {
			View v = item(position).getView();
			return v != null && ((ImageView) v.findViewById(R.id.fragmentImageView)).getDrawable() != null
					&& v.findViewById(R.id.shareImageButton).isEnabled();
		}, 15000));
		// The view is read again after the wait, because it may not have existed when the lambda
		// was built.
		return item(position).getView();
	}

	/**
	 * Counts the recorded /api/post requests whose "id" parameter equals id.
	 */
	private int postRequests(String id) {
		int n = 0;
		for (Map<String, String> r : StubServer.requests("/api/post")) {
			if (id.equals(r.get("id"))) n++;
		}
		return n;
	}

	private File[] downloads() {
		// listFiles gives null when the directory is missing or is not a directory; that case is
		// mapped to an empty array so counts start at 0.
		File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles();
		return files == null ? new File[0] : files;
	}

	/** Clicks download and edit on a loaded page: a new file in Downloads with a toast, then the editor. */
	private void downloadAndEdit(View page) throws Exception {
		// Exactly one new file and the success toast are expected per click.
		int before = downloads().length;
		page.findViewById(R.id.downloadImageButton).performClick();
		TestSupport.idleFor(200);
		assertEquals(before + 1, downloads().length);
		assertEquals(activity.getString(R.string.successfully_downloaded), ShadowToast.getTextOfLatestToast());

		page.findViewById(R.id.editImageButton).performClick();
		TestSupport.idleUntil(() -> content() instanceof PhotoEditorMainFragment, 5000);
		assertTrue(content() instanceof PhotoEditorMainFragment);
		// assertSame requires the editor to receive the very Bitmap object the page shows, not a
		// copy.
		assertSame(((BitmapDrawable) ((ImageView) page.findViewById(R.id.fragmentImageView)).getDrawable()).getBitmap(),
				PhotoEditor.getBitmap());
	}

	@Test
	public void externalPagerShowsPostsInOrderFetchedOnceAndOpensAtNotificationPost() throws Exception {
		// With no extras and the server's default answer, the external pager opens with posts 101,
		// 102 and 103 in that order.
		assertTrue(launch(null, null) instanceof FragmentExternalImageViewMain);
		assertEquals(3, pager().getAdapter().getCount());
		for (int i = 0; i < 3; i++) {
			assertEquals(Arrays.asList("101", "102", "103").get(i), item(i).getArguments().getString("postId"));
		}
		View page = loaded(0);
		// After loading, the progress bar must be INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, page.findViewById(R.id.imageProgressBar).getVisibility());
		loaded(1);
		// The fetch count for post 102 is recorded once its page has loaded.
		int fetched = postRequests("102");
		assertTrue(fetched >= 1);

		// A launch from an external notification opens at that post; 102 comes from the cache.
		launch("external", "103");
		// Post 103 is the third entry, so the pager must open at index 2.
		assertEquals(2, pager().getCurrentItem());
		loaded(2);
		loaded(1);
		// Showing 102 again after the relaunch makes no new request, so the post must come from a
		// cache kept beyond the first activity.
		assertEquals(fetched, postRequests("102"));
	}

	@Test
	public void externalPageSharesDownloadsEditsAndSharesToFacebook() throws Exception {
		launch(null, null);
		View page = loaded(0);
		// The stub server's share link for post 101.
		String shareUrl = "http://127.0.0.1:8089/share/101";

		page.findViewById(R.id.shareImageButton).performClick();
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals(shareUrl, sent.getStringExtra(Intent.EXTRA_TEXT));

		// No Facebook app installed: the browser sharer opens.
		page.findViewById(R.id.facebookImageButton).performClick();
		Intent facebook = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, facebook.getAction());
		// The browser fallback appends the share URL to the sharer address as is, without
		// encoding.
		assertEquals(Uri.parse("https://www.facebook.com/sharer/sharer.php?u=" + shareUrl), facebook.getData());

		downloadAndEdit(page);
	}

	@Test
	public void failedPostOrImageShowsErrorDialog() throws Exception {
		// Post 999 fails to load, and the screen reports error_unknown.
		StubServer.answerNext("/api/app", 200, "[\"999\"]");
		launch(null, null);
		assertTrue(TestSupport.idleUntil(() -> dialogMessage(R.string.error_unknown), 10000));

		StubServer.answerNext("/api/app", 200, "[\"998\"]");
		// The post itself loads, but its image URL points to a missing file. This must give the
		// connection error, and the share button must stay disabled.
		StubServer.answerNext("/api/post", 200, "{\"id\":\"998\",\"title\":\"t\","
				+ "\"imageUrl\":\"http://127.0.0.1:8089/images/missing.jpg\",\"shareUrl\":\"s\"}");
		launch(null, null);
		assertTrue(TestSupport.idleUntil(() -> dialogMessage(R.string.error_internet_connection), 10000));
		assertFalse(item(0).getView().findViewById(R.id.shareImageButton).isEnabled());
	}

	private boolean dialogMessage(int id) {
		// Looks only at the latest AlertDialog. A missing dialog gives false, so idleUntil keeps
		// waiting.
		android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d != null && activity.getString(id).equals(String.valueOf(shadowOf(d).getMessage()));
	}

	@Test
	public void emptyOrFailedAnswerShowsLocalWallpapersAndOpensAtNotificationWallpaper() throws Exception {
		// An empty id list falls back to the three local wallpapers, opening at index 0.
		StubServer.answerNext("/api/app", 200, "[]");
		assertTrue(launch(null, null) instanceof FragmentImageViewMain);
		assertEquals(3, pager().getAdapter().getCount());
		assertEquals(0, pager().getCurrentItem());
		loaded(0);

		// A 500 reply also falls back to the local pager. A local notification for
		// big_wallpaper_3.jpg then opens at index 2.
		StubServer.answerNext("/api/app", 500, "oops");
		assertTrue(launch("local", "big_wallpaper_3.jpg") instanceof FragmentImageViewMain);
		assertEquals(2, pager().getCurrentItem());
		loaded(2);
	}

	@Test
	public void localPageSharesCopiedAssetDownloadsAndEdits() throws Exception {
		StubServer.answerNext("/api/app", 200, "[]");
		launch(null, null);
		View page = loaded(0);

		page.findViewById(R.id.shareImageButton).performClick();
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		// The shared stream is a file URI for a copy of the asset, keeping the asset's name.
		File shared = new File(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals("big_wallpaper_1.jpg", shared.getName());
		assertTrue(shared.length() > 0);

		// Downloads cannot be written (a file stands in its place): no success toast.
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		// A plain file is put where the Downloads directory should be, so the download cannot
		// write there. It is removed again before downloadAndEdit needs the real directory.
		dir.getParentFile().mkdirs();
		dir.delete();
		assertTrue(dir.createNewFile());
		int toasts = ShadowToast.shownToastCount();
		page.findViewById(R.id.downloadImageButton).performClick();
		TestSupport.idleFor(200);
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertTrue(dir.delete());

		downloadAndEdit(page);
		// The saved file only has to end with the asset name, so a prefix is allowed.
		assertTrue(Arrays.stream(downloads()).anyMatch(f -> f.getName().endsWith("big_wallpaper_1.jpg")));

		// A page whose image fails to load offers no edit.
		activity.getSupportFragmentManager().beginTransaction()
				.replace(R.id.containerFrameLayout, FragmentImageViewPagerItem.newInstance("missing.jpg")).commit();
		TestSupport.idleFor(500);
		assertFalse(content().getView().findViewById(R.id.editImageButton).isEnabled());
	}

	@Test
	public void everyTenthPageChangeAsksForTransitionInterstitial() throws Exception {
		StubServer.answerNext("/api/app", 200, "[]");
		launch(null, null);
		TestSupport.idleFor(300);
		int dialogs = ShadowDialog.getShownDialogs().size();
		// Setting i % 2 alternates 1, 0, 1, …, 1, so each of the nine calls is a real page change
		// starting from 0, and none of them may open a dialog.
		for (int i = 1; i <= 9; i++) {
			pager().setCurrentItem(i % 2, false);
		}
		TestSupport.idleFor(300);
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		// The tenth change, to page 2, must open exactly one new dialog.
		pager().setCurrentItem(2, false);
		assertTrue(TestSupport.idleUntil(() -> ShadowDialog.getShownDialogs().size() == dialogs + 1, 5000));
	}
}
