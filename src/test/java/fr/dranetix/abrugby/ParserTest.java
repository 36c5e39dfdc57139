/*
 * Unit tests of Parser, fed literal strings rather than written files. They check that XML tags
 * match whatever their case, that a truncated document still yields the items completed before the
 * break, and that both ranking tag names feed one list. They also check that calendar matches get
 * a year taken from their season, and that the live-match and advertisement JSON fill their
 * models, with an empty default for a missing minute and a quoted number read as an int.
 */
package fr.dranetix.abrugby;

import static org.junit.Assert.*;

import fr.dranetix.abrugby.models.Advertisement;
import fr.dranetix.abrugby.models.Classement;
import fr.dranetix.abrugby.models.LiveMatch;
import fr.dranetix.abrugby.models.Match;
import fr.dranetix.abrugby.models.News;
import fr.dranetix.abrugby.models.Photo;
import fr.dranetix.abrugby.utils.Config;
import fr.dranetix.abrugby.webservices.Parser;

import java.util.ArrayList;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParserTest {

	@Test
	public void tagsMatchWithoutRegardToCase() {
		// Upper-case and mixed-case tags are read like their lower-case names. The title's first
		// letter é becomes É, and hasPhoto 1 builds the photo URL from the id, 5.
		ArrayList<News> news = Parser.parseNewsResponse("<LIST><NEWS><IDNEWS>5</IDNEWS><Titre>éclair</Titre>"
				+ "<HASPHOTO>1</HASPHOTO></NEWS></LIST>");
		assertEquals(1, news.size());
		assertEquals(5, news.get(0).getIdNews());
		assertEquals("Éclair", news.get(0).getTitre());
		assertEquals(Config.SITE_BASE_URL + "images/actus/5_big.jpg", news.get(0).getUrlPhoto());
	}

	@Test
	public void aBrokenDocumentGivesTheItemsParsedSoFar() {
		// The third Photo is cut off inside idPhoto, yet the two complete photos, both in album 3,
		// are returned.
		ArrayList<Photo> photos = Parser.parsePhotoResponse("<List><Photo><idPhoto>1</idPhoto><categorie>3</categorie>"
				+ "</Photo><Photo><idPhoto>2</idPhoto><categorie>3</categorie></Photo><Photo><idPhoto>", 3);
		assertEquals(2, photos.size());
		assertEquals(2, photos.get(1).getIdPhoto());
	}

	@Test
	public void rankingsOfBothTournamentsAndMatchesWithTheirDates() {
		// ClassementTop14 and ClassementCE items go into the same list in document order, and the
		// negative diff is kept as -4.
		ArrayList<Classement> ranking = Parser.parseRankingResponse("<List><ClassementTop14><equipe>A</equipe>"
				+ "<diff>-4</diff></ClassementTop14><ClassementCE><equipe>B</equipe><position>2</position></ClassementCE></List>");
		assertEquals(2, ranking.size());
		assertEquals(-4, ranking.get(0).getDiff());
		assertEquals(2, ranking.get(1).getPosition());

		// A March match gets the second year of its season string.
		ArrayList<Match> matchs = Parser.parseCalendarResponse("<List><MatchWithResult><saison>2012-2013</saison>"
				+ "<date>Sam 16 mars</date><domicile>true</domicile><mois>Mars</mois></MatchWithResult></List>");
		assertEquals("2013", matchs.get(0).getYear());
		// The word true is not read as a home match; the calendar files in SeasonTest mark home
		// matches with 1.
		assertFalse(matchs.get(0).getDomicile());
		assertNotNull(matchs.get(0).getDateMatch());
	}

	@Test
	public void liveAndAdJson() throws JSONException {
		LiveMatch live = Parser.parseLiveMatchResponse("{\"match\":{\"id_home\":\"3\",\"id_visitor\":\"9\",\"score\":\"3 - 0\"},"
				+ "\"comments\":[{\"comment\":\"Coup d'envoi\"}]}");
		// The string id_visitor 9 is read as the int 9, and a comment with no minute gets an empty
		// minute.
		assertEquals(9, live.getIdVisitorTeam());
		assertEquals("", live.getLiveComments().get(0).getMinute());
		assertEquals("Coup d'envoi", live.getLiveComments().get(0).getComment());

		// The delay given as the string 2 becomes the int 2, and a null response gives a null ad
		// rather than an exception.
		Advertisement ad = Parser.parseAdResponse("{\"id\":4,\"imageUrl\":\"i\",\"linkUrl\":\"l\",\"delay\":\"2\"}");
		assertEquals(4, ad.getIdAd());
		assertEquals(2, ad.getDelay());
		assertNull(Parser.parseAdResponse(null));
	}
}
