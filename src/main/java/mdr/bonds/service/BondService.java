/*
 * Keeps a static, time-limited cache of bond rate tables keyed by bond type. getBondData checks
 * the cache age and calls initialize, which stamps the reload time and then fetches one HTML
 * widget per BOND_SUFFIX entry. Each page is parsed with Jsoup, and its first table becomes a list
 * of BondRate rows. The map is static, so every caller shares the same instance. Two more parsers
 * read other page layouts of class-selected tables, and getDataFromWeb returns a page as one
 * comma-joined string.
 */
package mdr.bonds.service;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mdr.bonds.model.BondRate;
import mdr.util.HTTPUtil;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class BondService {
	/**
	 * getBondData multiplies this by 60 * 1000, so 5 gives 300000 ms.
	 */
	private static final float RELOAD_TIME_MIN = 5; // minutes
	/**
	 * These values serve as map keys and as indexes into BOND_SUFFIX, so the order T, M, C must
	 * stay aligned with 0, 1, 2.
	 */
	public static final int BOND_TYPE_TREASURY = 0;
	public static final int BOND_TYPE_MUNICIPAL = 1;
	public static final int BOND_TYPE_CORPORATE = 2;
	public static final String[] BOND_SUFFIX = { "T", "M", "C" };

	private static Map<Integer, List<BondRate>> currentBondMap;
	private static Map<Integer, List<BondRate>> oldBondMap;
	/**
	 * Set before fetching, so a refresh that fails and leaves an older map in place is not retried
	 * until the reload time passes again; a null map is retried on every call.
	 */
	private static long lastReloadTime;

	// Get bond rates, reloading them when missing or older than the reload time
	public static Map<Integer, List<BondRate>> getBondData() {
		// Example: if loaded at time t, a call at t + 300001 ms reloads, while a call at t +
		// 300000 ms returns the cached map. Returns null if no page has ever loaded.
		if (currentBondMap == null
				|| (System.currentTimeMillis() - lastReloadTime) > RELOAD_TIME_MIN * 60
						* 1000) {
			initialize();
		}

		return currentBondMap;
	}

	// Initialize and load bond info.
	public static void initialize() {
		lastReloadTime = System.currentTimeMillis();
		tryAlternateDataSource();
	}

	/**
	 * Needs exactly three wrapper elements, taken in page order as keys 0, 1 and 2; any other
	 * count leaves the current map untouched. Each first-column cell gives the label, and its
	 * first four sibling cells give the values.
	 */
	private static void parseBondHtmlYhoo(Document doc) {
		Elements e = doc.getElementsByClass("yfirateswrp");
		if (e != null && e.size() == 3) {
			currentBondMap = new HashMap<Integer, List<BondRate>>();
			int type = 0;
			for (Element yelements : e) {
				Elements rows = yelements.select("td.yfifrstchld");
				List<BondRate> rateList;
				if (rows != null && rows.size() > 0) {
					rateList = new ArrayList<BondRate>();
					for (Element tds : rows) {
						String label = tds.text();
						Elements sibs = tds.siblingElements();
						if (sibs != null && sibs.size() >= 4) {
							String yield = sibs.get(0).text();
							String yday = sibs.get(1).text();
							String lweek = sibs.get(2).text();
							String lMonth = sibs.get(3).text();
							rateList.add(new BondRate(type, label, yield, yday,
									lweek, lMonth));
						}
					}
					currentBondMap.put(type, rateList);
				}
				// Advances even when a wrapper adds no entry, so later keys keep their page
				// position.
				type++;
			}

		}

	}

	/**
	 * Four tables give keys 0 to 3. Row 0 is the header, and rows with fewer than five cells are
	 * skipped.
	 */
	private static void parseBondHtmlBndsOnline(Document doc) {
		// Try to get data from Bonds online
		Elements e = doc.getElementsByClass("dataTable");
		// should have 4 data tables
		if (e != null && e.size() == 4) {
			currentBondMap = new HashMap<Integer, List<BondRate>>();
			int type = 0;
			for (Element element : e) {
				Elements erows = element.getElementsByTag("tr");
				List<BondRate> rateList;
				if (erows != null && erows.size() > 1) {
					rateList = new ArrayList<BondRate>();
					// Dont use the header row
					for (int i = 1; i < erows.size(); i++) {
						Element row = erows.get(i);
						Elements ecolumn = row.getElementsByTag("td");
						if (ecolumn != null && ecolumn.size() >= 5) {
							String mat = ecolumn.get(0).text();
							String yield = ecolumn.get(1).text();
							String yday = ecolumn.get(2).text();
							String lweek = ecolumn.get(3).text();
							String lMonth = ecolumn.get(4).text();
							rateList.add(new BondRate(type, mat, yield, yday,
									lweek, lMonth));
						}
					}
					currentBondMap.put(type, rateList);
				}
				type++;
			}
		}
	}

	/**
	 * Returns null on a non-200 status or any exception, after printing the stack trace. Lines are
	 * joined with commas, so a two-line body "a" and "b" becomes "a,b,".
	 */
	public static String getDataFromWeb() {
		HttpURLConnection con = null;
		try {
			URL url = new URL(
					"http://finance.yahoo.com/bonds/composite_bond_rates?bypass=true");
			con = (HttpURLConnection) url.openConnection();
			con.setRequestProperty("User-agent",
					"Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.4 (KHTML, like Gecko) Chrome/22.0.1229.94 Safari/537.4");
			con.connect();
			if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream is = con.getInputStream();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is));
				StringBuilder sb = new StringBuilder();
				String inLine;
				while ((inLine = reader.readLine()) != null) {
					sb.append(inLine + ",");
				}
				return sb.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
		return null;
	}

	/**
	 * Uses the loop index as the type key. A fresh map is started only when the treasury page (i =
	 * 0) parses. If that page fails, municipal and corporate lists overwrite their keys in the
	 * previous map, and the old treasury list stays.
	 */
	private static void tryAlternateDataSource() {
		Document doc;
		String html;
		for (int i = 0; i < BOND_SUFFIX.length; i++) {
			html = HTTPUtil
					.getStringFromWeb(
							"https://www.bexdata.com/Dotnet/YieldCenter/CompositeRatesWidget.aspx?GridID=GMS&BondCode="
									+ BOND_SUFFIX[i], null);
			if (html != null) {
				doc = Jsoup.parse(html);
				if (doc != null) {
					List<BondRate> rates = parseIntoBondRate(doc, i);
					// Also creates the map when none exists yet, so the first page that loads need
					// not be the treasury one.
					if (i == BOND_TYPE_TREASURY || currentBondMap == null)
						currentBondMap = new HashMap<Integer, List<BondRate>>();
					// A null result leaves the key absent rather than mapped to an empty list.
					if (rates != null)
						currentBondMap.put(i, rates);
				}
			}
		}
	}

	/**
	 * Reads only the first table. Returns null if there is no table or it has two rows or fewer.
	 * Otherwise it returns a list, possibly empty, built from row 2 onward from rows with at least
	 * five cells: cell 0 is the maturity and cells 1 to 4 fill yield, yday, lweek and lMonth.
	 */
	private static List<BondRate> parseIntoBondRate(Document doc, int type) {
		List<BondRate> rates;
		Elements e = doc.getElementsByTag("table");
		if (e != null && e.size() > 0) {
			Elements rows = e.get(0).getElementsByTag("tr");
			if (rows != null && rows.size() > 2) {
				rates = new ArrayList<BondRate>();
				// First 2 rows is irrelevant
				for (int i = 2; i < rows.size(); i++) {
					Element row = rows.get(i);
					Elements ecolumn = row.getElementsByTag("td");
					if (ecolumn != null && ecolumn.size() >= 5) {
						String mat = ecolumn.get(0).text();
						String yield = ecolumn.get(1).text();
						String yday = ecolumn.get(2).text();
						String lweek = ecolumn.get(3).text();
						String lMonth = ecolumn.get(4).text();
						rates.add(new BondRate(type, mat, yield, yday, lweek,
								lMonth));
					}
				}
				return rates;
			}
		}
		return null;
	}

}
