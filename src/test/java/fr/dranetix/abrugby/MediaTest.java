/*
 * Robolectric tests of the video and photo screens. Each test writes the XML that the screen
 * reads, opens the screen from the main menu, and checks what the grids show and which activity a
 * tap starts with which extras. openGrid waits until a grid holds the expected number of cells,
 * because the data arrives asynchronously. photo builds one photo item tied to an album id, and
 * startSlideShow launches the slide show directly with an album id and a photo index. The
 * failing-path tests write no data, or turn the network off, and then check the error text or
 * toast.
 */
package fr.dranetix.abrugby;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MediaTest extends AppTestCase {

	/**
	 * Opens the menu entry, then polls until the grid reports count cells; reading rows earlier
	 * would find a grid that is still empty while the fetch runs.
	 */
	private GridView openGrid(MainActivity activity, int entry, int count) throws Exception {
		openMenu(activity, entry);
		GridView grid = (GridView) page(activity).getView().findViewById(R.id.gridview);
		waitFor(count + " cells", () -> grid.getCount() == count);
		return grid;
	}

	@Test
	public void videosAreNewestFirstAndATapOpensThePlayerOnThatVideo() throws Exception {
		String thumb = writeImage("v.png");
		// The two dates differ by a month, so the newer item, Récente (x2), must come first in the
		// grid even though it is written second.
		write("videos.xml", xml(item("VideoDM", "id_video", "x1", "title", "Ancienne", "created_time", "01/11/2026 10:00:00",
				"thumbnail_large_url", thumb), item("VideoDM", "id_video", "x2", "title", "Récente", "created_time",
				"02/12/2026 10:00:00", "thumbnail_large_url", thumb)));
		MainActivity activity = startMain();
		GridView grid = openGrid(activity, R.id.videos_menu_bt, 2);
		assertEquals("Récente", text(row(grid, 0), R.id.title));
		assertEquals("Ancienne", text(row(grid, 1), R.id.title));
		ImageView image = (ImageView) row(grid, 0).findViewById(R.id.thumb);
		// The thumbnail loads asynchronously; a BitmapDrawable shows that the written image was
		// decoded into the cell.
		waitFor("the thumbnail", () -> image.getDrawable() instanceof BitmapDrawable);

		// Tapping cell 0 must start the player on that cell's id, x2, not on the id of the first
		// item in the file.
		grid.performItemClick(row(grid, 0), 0, 0);
		Intent player = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
		assertEquals("x2", player.getStringExtra("video_id"));
	}

	@Test
	public void aFailedVideosFetchShowsItsError() throws Exception {
		// No videos.xml is written, so the fetch fails and the empty view shows the error; only
		// its fixed prefix is checked.
		MainActivity activity = startMain();
		openMenu(activity, R.id.videos_menu_bt);
		waitFor("the error text", () -> text(page(activity).getView(), R.id.emptyListTv)
				.startsWith("Erreur lors de la récupération des Videos : "));
	}

	@Test
	public void thePlayerLoadsTheVideoAndBackLeavesIt() throws Exception {
		// The player is built directly with a video_id extra, and setup takes it through create,
		// start and resume.
		ActivityController<VideoPlayerActivity> controller = Robolectric
				.buildActivity(VideoPlayerActivity.class, new Intent(mContext, VideoPlayerActivity.class).putExtra("video_id", "x2"))
				.setup();
		WebView player = (WebView) controller.get().findViewById(R.id.dmWebVideoView);
		// The loaded embed URL ends with the video_id extra.
		assertEquals("http://www.dailymotion.com/embed/video/x2", shadowOf(player).getLastLoadedUrl());
		controller.get().onBackPressed();
		assertTrue(controller.get().isFinishing());
		// The activity is torn down before the page-view record that carries the video id is
		// awaited.
		controller.pause().stop().destroy();
		waitRecord("type=page", "page=Vidéo", "id=x2");
	}

	/**
	 * Builds one Photo item whose big and thumbnail URLs end in its id and whose categorie field
	 * holds the album it belongs to.
	 */
	private static String photo(int id, int album) {
		return item("Photo", "idPhoto", "" + id, "big", "http://p.example/big" + id, "vignette", "http://p.example/v" + id,
				"categorie", "" + album);
	}

	@Test
	public void albumsAreNewestFirstAndATapShowsOnlyThatAlbumsPhotos() throws Exception {
		// Album 8 is dated later than album 7, so it leads the grid, and its date cell shows only
		// the day part of the timestamp.
		write("categories.xml", xml(item("Categorie", "idCategorie", "7", "titre", "Ancien", "date", "01/11/2026 10:00:00"),
				item("Categorie", "idCategorie", "8", "titre", "Récent", "date", "02/12/2026 10:00:00")));
		// Photos 1 and 3 belong to album 7 and photos 2 and 4 to album 8, so opening album 7 must
		// give two cells with photo 3 second.
		write("photos.xml", xml(photo(1, 7), photo(2, 8), photo(3, 7), photo(4, 8)));
		MainActivity activity = startMain();
		GridView albums = openGrid(activity, R.id.photos_menu_bt, 2);
		assertEquals("Récent", text(row(albums, 0), R.id.categorie_title));
		assertEquals("02/12/2026", text(row(albums, 0), R.id.categorie_date));
		assertEquals("Ancien", text(row(albums, 1), R.id.categorie_title));

		// Because of the newest-first order, row 1 is album 7 (Ancien). idle lets the fragment
		// transaction run before the page is read.
		albums.performItemClick(row(albums, 1), 1, 0);
		idle();
		assertEquals(AlbumDetailsGridFragment.class, page(activity).getClass());
		GridView photos = (GridView) page(activity).getView().findViewById(R.id.gridview);
		waitFor("the album's photos", () -> photos.getAdapter() != null);
		assertEquals(2, photos.getCount());
		// Position 1 holds photo 3, the second photo of album 7 in file order.
		assertEquals("http://p.example/v3", ((fr.dranetix.abrugby.models.Photo) photos.getItemAtPosition(1)).getVignette());

		photos.performItemClick(row(photos, 1), 1, 0);
		Intent slideShow = shadowOf(activity).getNextStartedActivity();
		assertEquals(SlideShowActivity.class.getName(), slideShow.getComponent().getClassName());
		// The slide show receives the album id, 7, and the tapped position within that album, 1,
		// rather than a photo id.
		assertEquals(7, slideShow.getIntExtra("album_id", 0));
		assertEquals(1, slideShow.getIntExtra("photo_index", 0));
	}

	/**
	 * Starts the slide show from an intent that carries album_id and photo_index, without going
	 * through the main activity.
	 */
	private SlideShowActivity startSlideShow(int album, int index) {
		return Robolectric.buildActivity(SlideShowActivity.class, new Intent(mContext, SlideShowActivity.class)
				.putExtra("album_id", album).putExtra("photo_index", index)).setup().get();
	}

	@Test
	public void theSlideShowOpensOnTheTappedPhotoAndASingleTapClosesIt() throws Exception {
		// Album 7 holds photos 1, 3 and 5, so the pager must have three pages and open on index 1,
		// which is photo 3.
		write("photos.xml", xml(photo(1, 7), photo(2, 8), photo(3, 7), photo(5, 7)));
		SlideShowActivity slideShow = startSlideShow(7, 1);
		ViewPager pager = (ViewPager) slideShow.findViewById(R.id.pager);
		waitFor("the photos", () -> pager.getAdapter() != null);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());

		long now = SystemClock.uptimeMillis();
		// A down and an up 50 ms apart at the same point make a single tap. The activity does not
		// finish at once, but within the 500 ms that idleFor advances.
		pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		assertFalse(slideShow.isFinishing());
		idleFor(500);
		assertTrue(slideShow.isFinishing());
	}

	@Test
	public void theSlideShowClosesWithAToastWhenThePhotosCannotBeHad() throws Exception {
		// With no photos.xml written the fetch fails, a toast with the error prefix appears, and
		// the activity finishes.
		SlideShowActivity failed = startSlideShow(7, 0);
		waitFor("the toast", () -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Erreur lors de la récupération des Photos : "));
		assertTrue(failed.isFinishing());

		// With the network off, the activity is already finishing when setup returns, and the
		// toast names the missing data connection instead of a fetch error.
		setNetwork(mContext, false);
		assertTrue(startSlideShow(7, 0).isFinishing());
		assertEquals("Erreur lors de la récupération des Photos, connexion de données indisponible",
				ShadowToast.getTextOfLatestToast());
	}
}
