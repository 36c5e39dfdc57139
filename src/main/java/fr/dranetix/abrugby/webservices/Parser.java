/*
 * Turns text responses from the web services into model objects for the app. Six methods read XML
 * with an Android pull parser, and they all follow the same loop: a record object is opened when
 * its element starts, filled from its child tags, and added to the result list when that element
 * ends. Three methods read JSON with org.json: parseLiveMatchResponse builds one LiveMatch and
 * passes its comments array to parseLiveCommentResponse, and parseAdResponse builds one
 * Advertisement. Every method is static and keeps no state between calls.
 */
package fr.dranetix.abrugby.webservices;

import android.util.Log;
import android.util.Xml;

import fr.dranetix.abrugby.models.Advertisement;
import fr.dranetix.abrugby.models.Categorie;
import fr.dranetix.abrugby.models.Classement;
import fr.dranetix.abrugby.models.LiveComment;
import fr.dranetix.abrugby.models.LiveMatch;
import fr.dranetix.abrugby.models.Match;
import fr.dranetix.abrugby.models.News;
import fr.dranetix.abrugby.models.Photo;
import fr.dranetix.abrugby.models.Video;
import fr.dranetix.abrugby.utils.Config;
import fr.dranetix.abrugby.utils.Converter;
import fr.dranetix.abrugby.utils.TextFormatter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Holds only static parse methods. Each call creates its own parser and local variables, so calls
 * do not depend on each other.
 */
public class Parser {

	/**
	 * The private constructor stops instances from being made; callers use the static methods
	 * directly.
	 */
	private Parser() {
	}

	/**
	 * Builds Photo objects from a photo XML feed and keeps only those whose categorie equals
	 * idAlb. Returns the list gathered so far if XML or I/O parsing fails part way, and returns
	 * null if it fails before the document start is read. A null response throws
	 * NullPointerException from getBytes.
	 */
	public static ArrayList<Photo> parsePhotoResponse(String response, int idAlb) {
		ArrayList<Photo> photos = null;
		XmlPullParser parser = Xml.newPullParser();
		try {
			InputStream streamResponse = new ByteArrayInputStream(
					response.getBytes("UTF-8"));
			// Passing null as the encoding lets the parser work it out from the byte stream
			// itself, and the bytes given here are always UTF-8.
			parser.setInput(streamResponse, null);
			int eventType = parser.getEventType();
			Photo currentPhoto = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String name;
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					if (Config.DISPLAY_LOG) {
						Log.i("ABR", "Parser Photo Start ");
					}
					// The list is created only on the first START_DOCUMENT event, which is the
					// parser's initial state. Every add below checks for null because a failure
					// before this point leaves the list unset.
					photos = new ArrayList<Photo>();
					break;
				case XmlPullParser.START_TAG:
					name = parser.getName();
					// Tag names are compared without regard to case, so "photo" and "PHOTO" also
					// open a new record.
					if (name.equalsIgnoreCase("Photo")) {
						currentPhoto = new Photo();
					} else if (currentPhoto != null) {
						if (name.equalsIgnoreCase("idPhoto")) {
							// nextText reads the element's text and leaves the parser on its
							// END_TAG, so the END_TAG case below never sees field tags. A
							// non-numeric value throws NumberFormatException, which these catch
							// blocks do not handle, so it reaches the caller.
							currentPhoto.setIdPhoto(Integer.parseInt(parser
									.nextText()));
						} else if (name.equalsIgnoreCase("big")) {
							currentPhoto.setBig(parser.nextText());
						} else if (name.equalsIgnoreCase("vignette")) {
							currentPhoto.setVignette(parser.nextText());
						} else if (name.equalsIgnoreCase("categorie")) {
							currentPhoto.setCategorie(Integer.parseInt(parser
									.nextText()));
						} else if (name.equalsIgnoreCase("restant")) {
							currentPhoto.setRestant(parser.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					name = parser.getName();
					// The filter is applied only when the record closes, after categorie has been
					// read. For example, with idAlb 3, a photo whose categorie is 3 is added and
					// one whose categorie is 5 is dropped.
					if (name.equalsIgnoreCase("Photo") && currentPhoto != null
							&& currentPhoto.getCategorie() == idAlb
							&& photos != null) {
						photos.add(currentPhoto);
					}
					break;
				}
				// Moving to the next event at the bottom of the loop makes END_DOCUMENT the single
				// exit condition.
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			Log.e("ABR", "Erreur de parsage Photo : " + e.toString());
		} catch (UnsupportedEncodingException e) {
			Log.e("ABR", "Erreur de parsage Photo : " + e.toString());
		} catch (IOException e) {
			Log.e("ABR", "Erreur de parsage Photo : " + e.toString());
		}
		return photos;
	}

	/**
	 * Builds Video objects from VideoDM elements. Null is returned and partial results are kept
	 * under the same rules as the photo parser, but no filter is applied.
	 */
	public static ArrayList<Video> parseVideosResponse(String response) {
		ArrayList<Video> videos = null;
		XmlPullParser parser = Xml.newPullParser();
		try {
			InputStream streamResponse = new ByteArrayInputStream(
					response.getBytes("UTF-8"));
			parser.setInput(streamResponse, null);
			int eventType = parser.getEventType();
			Video currentVideo = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String name;
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					if (Config.DISPLAY_LOG) {
						Log.i("ABR", "Parser Video Start ");
					}
					videos = new ArrayList<Video>();
					break;
				case XmlPullParser.START_TAG:
					name = parser.getName();
					if (name.equalsIgnoreCase("VideoDM")) {
						currentVideo = new Video();
					} else if (currentVideo != null) {
						if (name.equalsIgnoreCase("created_time")) {
							// The creation time must match the day/month/year hour:minute:second
							// pattern. What happens on a mismatch is decided by
							// Converter.stringToDate.
							currentVideo.setCreated_time(Converter
									.stringToDate(parser.nextText(),
											"dd/MM/yyyy HH:mm:ss"));
						} else if (name.equalsIgnoreCase("thumbnail_small_url")) {
							currentVideo.setThumbnail_small_url(parser
									.nextText());
						} else if (name.equalsIgnoreCase("thumbnail_large_url")) {
							currentVideo.setThumbnail_large_url(parser
									.nextText());
						} else if (name.equalsIgnoreCase("description")) {
							currentVideo.setDescription(parser.nextText());
						} else if (name.equalsIgnoreCase("duration")) {
							// Duration is parsed as a whole number, so a value such as "12.5"
							// throws NumberFormatException out of this method.
							currentVideo.setDuration(Integer.parseInt(parser
									.nextText()));
						} else if (name.equalsIgnoreCase("title")) {
							currentVideo.setTitle(parser.nextText());
						} else if (name.equalsIgnoreCase("id_video")) {
							currentVideo.setId_video(parser.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					name = parser.getName();
					if (name.equalsIgnoreCase("VideoDM")
							&& currentVideo != null && videos != null) {
						videos.add(currentVideo);
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			Log.e("ABR", "Erreur de parsage Video : " + e.toString());
		} catch (UnsupportedEncodingException e) {
			Log.e("ABR", "Erreur de parsage Video : " + e.toString());
		} catch (IOException e) {
			Log.e("ABR", "Erreur de parsage Video : " + e.toString());
		}
		return videos;
	}

	/**
	 * Builds one Classement per standings row. Every numeric column is read with Integer.parseInt,
	 * so any non-integer cell ends the whole parse with an uncaught NumberFormatException.
	 */
	public static ArrayList<Classement> parseRankingResponse(String response) {
		ArrayList<Classement> classements = null;
		XmlPullParser parser = Xml.newPullParser();
		try {
			InputStream streamResponse = new ByteArrayInputStream(
					response.getBytes("UTF-8"));
			parser.setInput(streamResponse, null);
			int eventType = parser.getEventType();
			Classement currentClassement = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String name;
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					if (Config.DISPLAY_LOG) {
						Log.i("ABR", "Parser Ranking Start ");
					}
					classements = new ArrayList<Classement>();
					break;
				case XmlPullParser.START_TAG:
					name = parser.getName();
					// Two different element names open a record, so rows from both tables are
					// gathered into one list in document order, with no marker of which table each
					// row came from.
					if (name.equalsIgnoreCase("ClassementTop14")
							|| name.equalsIgnoreCase("ClassementCE")) {
						currentClassement = new Classement();
					} else if (currentClassement != null) {
						if (name.equalsIgnoreCase("equipe")) {
							currentClassement.setEquipe(parser.nextText());
						} else if (name.equalsIgnoreCase("position")) {
							currentClassement.setPosition(Integer
									.parseInt(parser.nextText()));
						} else if (name.equalsIgnoreCase("points")) {
							currentClassement.setPoints(Integer.parseInt(parser
									.nextText()));
						} else if (name.equalsIgnoreCase("joues")) {
							currentClassement.setJoues(Integer.parseInt(parser
									.nextText()));
						} else if (name.equalsIgnoreCase("bonus")) {
							currentClassement.setBonus(Integer.parseInt(parser
									.nextText()));
						} else if (name.equalsIgnoreCase("gagnes")) {
							currentClassement.setGagnes(Integer.parseInt(parser
									.nextText()));
						} else if (name.equalsIgnoreCase("perdus")) {
							currentClassement.setPerdus(Integer.parseInt(parser
									.nextText()));
						} else if (name.equalsIgnoreCase("nuls")) {
							currentClassement.setNuls(Integer.parseInt(parser
									.nextText()));
						} else if (name.equalsIgnoreCase("pour")) {
							currentClassement.setPour(Integer.parseInt(parser
									.nextText()));
						} else if (name.equalsIgnoreCase("contre")) {
							currentClassement.setContre(Integer.parseInt(parser
									.nextText()));
						} else if (name.equalsIgnoreCase("diff")) {
							currentClassement.setDiff(Integer.parseInt(parser
									.nextText()));
						} else if (name.equalsIgnoreCase("saison")) {
							currentClassement.setSaison(parser.nextText());
						} else if (name.equalsIgnoreCase("journee")) {
							currentClassement.setJournee(Integer.parseInt(parser
									.nextText()));
						} else if (name.equalsIgnoreCase("evolution")) {
							currentClassement.setEvolution(Integer
									.parseInt(parser.nextText()));
						}
					}
					break;
				case XmlPullParser.END_TAG:
					name = parser.getName();
					// The closing check uses the same two names as the opening check. An element
					// that opens a record always closes it, whatever its name.
					if (name.equalsIgnoreCase("ClassementTop14")
							|| name.equalsIgnoreCase("ClassementCE")) {
						if (currentClassement != null && classements != null) {
							classements.add(currentClassement);
						}
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			Log.e("ABR",
					"Erreur de parsage classement : " + e.toString());
		} catch (UnsupportedEncodingException e) {
			Log.e("ABR",
					"Erreur de parsage classement : " + e.toString());
		} catch (IOException e) {
			Log.e("ABR",
					"Erreur de parsage classement : " + e.toString());
		}
		return classements;
	}

	/**
	 * Converts each element of the array into a LiveComment from its minute and comment keys. A
	 * missing key gives optString's default instead of an error. An array element that is not an
	 * object makes getJSONObject throw JSONException.
	 */
	public static ArrayList<LiveComment> parseLiveCommentResponse(
			JSONArray contentJSON) throws JSONException {

		// An empty array gives an empty list, never null.
		ArrayList<LiveComment> liveCommentList = new ArrayList<LiveComment>();

		for (int i = 0; i < contentJSON.length(); i++) {
			JSONObject liveCommentJSON = contentJSON.getJSONObject(i);
			LiveComment liveComment = new LiveComment(
					liveCommentJSON.optString("minute"),
					liveCommentJSON.optString("comment"));
			liveCommentList.add(liveComment);
		}

		return liveCommentList;
	}

	/**
	 * Returns null when response is null. Otherwise it needs a "match" object and a "comments"
	 * array, and getJSONObject or getJSONArray throws JSONException if either is missing.
	 */
	public static LiveMatch parseLiveMatchResponse(String response)
			throws JSONException {

		LiveMatch liveMatch = null;
		if (response != null) {
			JSONObject liveMatchJSON = new JSONObject(response);

			// The team ids arrive as strings and are converted with Integer.parseInt. A missing id
			// key makes optString return a non-numeric default, so parseInt throws
			// NumberFormatException, which is not a JSONException.
			liveMatch = new LiveMatch(Integer.parseInt(liveMatchJSON
					.getJSONObject("match").optString("id_home")),
					Integer.parseInt(liveMatchJSON.getJSONObject("match")
							.optString("id_visitor")), liveMatchJSON
							.getJSONObject("match").optString("nom_home"),
					liveMatchJSON.getJSONObject("match").optString(
							"nom_visitor"),
					liveMatchJSON.getJSONObject("match").optString("score"),
					parseLiveCommentResponse(liveMatchJSON
							.getJSONArray("comments")));
		}
		return liveMatch;
	}

	/**
	 * Builds Categorie records from Categorie elements. The date must use the day/month/year
	 * hour:minute:second form. Failure and null rules are the same as in the other XML parsers.
	 */
	public static ArrayList<Categorie> parseCategoriesResponse(String response) {
		ArrayList<Categorie> categories = null;
		XmlPullParser parser = Xml.newPullParser();
		try {
			InputStream streamResponse = new ByteArrayInputStream(
					response.getBytes("UTF-8"));
			parser.setInput(streamResponse, null);
			int eventType = parser.getEventType();
			Categorie currentCategorie = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String name;
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					if (Config.DISPLAY_LOG) {
						Log.i("ABR", "Parser Categorie Start ");
					}
					categories = new ArrayList<Categorie>();
					break;
				case XmlPullParser.START_TAG:
					name = parser.getName();
					if (name.equalsIgnoreCase("Categorie")) {
						currentCategorie = new Categorie();
					} else if (currentCategorie != null) {
						if (name.equalsIgnoreCase("idCategorie")) {
							currentCategorie.setIdCategorie(Integer
									.parseInt(parser.nextText()));
						} else if (name.equalsIgnoreCase("titre")) {
							currentCategorie.setTitre(parser.nextText());
						} else if (name.equalsIgnoreCase("vignette")) {
							currentCategorie.setVignette(parser.nextText());
						} else if (name.equalsIgnoreCase("date")) {
							currentCategorie.setDate(Converter.stringToDate(
									parser.nextText(),
									"dd/MM/yyyy HH:mm:ss"));
						} else if (name.equalsIgnoreCase("restant")) {
							currentCategorie.setRestant(parser.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					name = parser.getName();
					if (name.equalsIgnoreCase("Categorie")
							&& currentCategorie != null && categories != null) {
						categories.add(currentCategorie);
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			Log.e("ABR",
					"Erreur de parsage Categorie : " + e.toString());
		} catch (UnsupportedEncodingException e) {
			Log.e("ABR",
					"Erreur de parsage Categorie : " + e.toString());
		} catch (IOException e) {
			Log.e("ABR",
					"Erreur de parsage Categorie : " + e.toString());
		}
		return categories;
	}

	/**
	 * Builds Match records from MatchWithResult elements. Each record is completed when its
	 * element closes, so all of its child fields are set before it is stored.
	 */
	public static ArrayList<Match> parseCalendarResponse(String response) {
		ArrayList<Match> matchs = null;
		XmlPullParser parser = Xml.newPullParser();
		try {
			InputStream streamResponse = new ByteArrayInputStream(
					response.getBytes("UTF-8"));
			parser.setInput(streamResponse, null);
			int eventType = parser.getEventType();
			Match currentMatch = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String name;
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					if (Config.DISPLAY_LOG) {
						Log.i("ABR", "Parser Calendar Start ");
					}
					matchs = new ArrayList<Match>();
					break;
				case XmlPullParser.START_TAG:
					name = parser.getName();
					if (name.equalsIgnoreCase("MatchWithResult")) {
						currentMatch = new Match();
					} else if (currentMatch != null) {
						if (name.equalsIgnoreCase("idMatch")) {
							currentMatch.setIdMatch(Integer.parseInt(parser
									.nextText()));
						} else if (name.equalsIgnoreCase("idEquipe")) {
							currentMatch.setIdEquipe(Integer.parseInt(parser
									.nextText()));
						} else if (name.equalsIgnoreCase("nomEquipe")) {
							currentMatch.setNomEquipe(parser.nextText());
						} else if (name.equalsIgnoreCase("resultEquipe")) {
							currentMatch.setResultEquipe(parser.nextText());
						} else if (name.equalsIgnoreCase("resultAB")) {
							currentMatch.setResultAB(parser.nextText());
						} else if (name.equalsIgnoreCase("date")) {
							currentMatch.setDateCondensedString(parser
									.nextText());
						} else if (name.equalsIgnoreCase("mois")) {
							currentMatch.setMonth(parser.nextText());
						} else if (name.equalsIgnoreCase("domicile")) {
							// Only the exact text "1" counts as a home match. Values such as "0",
							// "true" or " 1" all give false.
							currentMatch.setDomicile("1"
									.equals(parser.nextText()));
						} else if (name.equalsIgnoreCase("saison")) {
							currentMatch.setSaison(parser.nextText());
						} else if (name.equalsIgnoreCase("tv")) {
							currentMatch.setTv(parser.nextText());
						} else if (name.equalsIgnoreCase("lieu")) {
							currentMatch.setLieu(parser.nextText());
						} else if (name.equalsIgnoreCase("competition")) {
							currentMatch.setCompetition(parser.nextText());
						} else if (name.equalsIgnoreCase("restant")) {
							currentMatch.setRestant(parser.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					name = parser.getName();
					if (name.equalsIgnoreCase("MatchWithResult")
							&& currentMatch != null) {
						// setDateMatch runs once all child tags have been read, so it sees the
						// date and month values whatever order they came in. It runs even when the
						// list is null, before that list is checked.
						currentMatch.setDateMatch();
						if (matchs != null) {
							matchs.add(currentMatch);
						}
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			Log.e("ABR", "Erreur de parsage match : " + e.toString());
		} catch (UnsupportedEncodingException e) {
			Log.e("ABR", "Erreur de parsage match : " + e.toString());
		} catch (IOException e) {
			Log.e("ABR", "Erreur de parsage match : " + e.toString());
		}
		return matchs;
	}

	/**
	 * Builds News records from News elements, with titles passed through
	 * TextFormatter.capitalizeFirstChar. Unlike the other XML parsers, errors here are logged only
	 * when Config.DISPLAY_LOG is on.
	 */
	public static ArrayList<News> parseNewsResponse(String response) {
		ArrayList<News> news = null;
		XmlPullParser parser = Xml.newPullParser();
		try {
			InputStream streamResponse = new ByteArrayInputStream(
					response.getBytes("UTF-8"));
			parser.setInput(streamResponse, null);
			int eventType = parser.getEventType();
			News currentNews = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String name;
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					if (Config.DISPLAY_LOG) {
						Log.i("ABR", "Parser News Start");
					}
					news = new ArrayList<News>();
					break;
				case XmlPullParser.START_TAG:
					name = parser.getName();
					if (name.equalsIgnoreCase("News")) {
						currentNews = new News();
					} else if (currentNews != null) {
						if (name.equalsIgnoreCase("idNews")) {
							currentNews
									.setIdNews(Integer.parseInt(parser
											.nextText()));
						} else if (name.equalsIgnoreCase("titre")) {
							currentNews.setTitre(TextFormatter
									.capitalizeFirstChar(parser.nextText()));
						} else if (name.equalsIgnoreCase("texte")) {
							currentNews.setTexte(parser.nextText());
						} else if (name.equalsIgnoreCase("intro")) {
							currentNews.setIntro(parser.nextText());
						} else if (name.equalsIgnoreCase("date")) {
							currentNews.setDate(Converter.stringToDate(
									parser.nextText(),
									"dd/MM/yyyy HH:mm:ss"));
						} else if (name.equalsIgnoreCase("hasPhoto")) {
							currentNews.setHasPhoto("1"
									.equals(parser.nextText()));
							// The photo URL is built from the id read so far, so idNews must come
							// before hasPhoto inside a News element. Otherwise the URL uses
							// whatever id the record held at that moment. The URL is set whether
							// hasPhoto is "1" or not.
							currentNews.setUrlPhoto(currentNews.getIdNews());
						} else if (name.equalsIgnoreCase("restant")) {
							currentNews.setRestant(parser.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					name = parser.getName();
					if (name.equalsIgnoreCase("News") && currentNews != null
							&& news != null) {
						news.add(currentNews);
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			// When DISPLAY_LOG is off, a parse error here leaves no trace at all; the caller sees
			// only a partial or null list.
			if (Config.DISPLAY_LOG) {
				Log.e("ABR", "Erreur de parsage news: " + e.toString());
			}
		} catch (UnsupportedEncodingException e) {
			if (Config.DISPLAY_LOG) {
				Log.e("ABR", "Erreur de parsage news : " + e.toString());
			}
		} catch (IOException e) {
			if (Config.DISPLAY_LOG) {
				Log.e("ABR", "Erreur de parsage news : " + e.toString());
			}
		}
		return news;
	}

	/**
	 * Returns null for a null response. Otherwise it reads id, imageUrl, linkUrl and delay from
	 * one flat JSON object. Malformed JSON throws JSONException.
	 */
	public static Advertisement parseAdResponse(String response)
			throws JSONException {
		Advertisement ad = null;
		if (response != null) {
			JSONObject adJSON = new JSONObject(response);
	
			// id and delay are sent as text and converted with Integer.parseInt. Either key being
			// missing or non-numeric throws NumberFormatException out of this method.
			ad = new Advertisement(Integer.parseInt(adJSON
					.optString("id")), adJSON.optString("imageUrl"),
					adJSON.optString("linkUrl"), Integer
							.parseInt(adJSON.optString("delay")));
		}

		return ad;
	}
}
