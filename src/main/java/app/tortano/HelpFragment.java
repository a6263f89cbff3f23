/*
 * Builds a help screen whose buttons open store listings, a web page, a share chooser or a
 * printable set of score conversion tables. onCreateView inflates the layout and gives each button
 * a listener, which either starts a view intent directly or calls shareApp or
 * buildConversionTable. buildConversionTable builds a single HTML string: the ScorePrinter
 * document header, then tables filled from static band arrays in ScoreUtils, then the ScorePrinter
 * footer. It passes that string to ScorePrinter.startPrintActivity together with the hosting
 * activity. The only state the listeners share is the set of button fields, and these are assigned
 * only while onCreateView runs.
 */
package app.tortano;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.print.ScorePrinter;
import app.print.ScoreUtils;
import it.dalnevia.dalnevia.R;

/**
 * The conversion table listener is the only path into buildConversionTable, and it always passes
 * 0, so every table is printed in both sections.
 */
public class HelpFragment extends Fragment {

	/**
	 * These references are null until onCreateView assigns them from the inflated layout and
	 * attaches a click listener to each. Code that reads them before that point sees null.
	 */
	private Button voteButton = null;
	private Button donationButton = null;
	private Button conversionTableButton = null;
	private Button scoreButton = null;
	private Button shareButton = null;

	
	
	// nPlays 0 prints every table; 2, 3 or 4 only the tables for that number of smazzate
	private void buildConversionTable(int nPlays)
	{
		// The builder starts with the ScorePrinter header under the same title that is later
		// passed to the print activity. Everything appended afterwards sits between that header
		// and the footer from endDocument.
		StringBuilder sb = new StringBuilder(ScorePrinter.startDocument("Tabelle Conversione"));
		// The STANDARD block ends with page-break-after: always, so the ESTESA block starts on a
		// new printed page. Its page-break-inside: avoid keeps the block from being split across
		// pages.
		sb.append("<div style=\"page-break-inside: avoid; page-break-after: always;\">");
		sb.append("<b>STANDARD</b><br>");
		
		// The four smazzate table comes first in each section, so it never needs the separator
		// that the three and two smazzate tables add. An nPlays other than 0, 2, 3 or 4 skips
		// every table block and prints only the two section headings with empty divs.
		if (nPlays == 0 || nPlays == 4)
		{
			// Every table has six columns: DA, A and a label column in each half. Each half is 16%
			// + 16% + 18% = 50%, so the two halves fill the row.
			sb.append("<table class=\"Tabella\" style=\"width: 98%; font-size: medium;\">");
			sb.append("<tr>");
			// In this first header row, each DIFFERENZE cell uses colspan=2 to cover the DA and A
			// columns of its half. The second header row then names those two columns.
			sb.append("<td align=\"center\" valign=\"middle\" colspan=\"2\">DIFFERENZE</td><td>VICTORY<br>POINTS</td><td align=\"center\" valign=\"middle\" colspan=\"2\">DIFFERENZE</td><td>VICTORY<br>POINTS</td>");
			sb.append("</tr>");
			sb.append("<tr>");
			sb.append("<td align=\"center\" width=\"16%\">DA</td><td align=\"center\" width=\"16%\">A</td><td width=\"18%\">&nbsp;</td><td align=\"center\" width=\"16%\">DA</td><td align=\"center\" width=\"16%\">A</td><td width=\"18%\">&nbsp;</td>");
			sb.append("</tr>");
			sb.append("<tr>");
			// Data rows follow a fixed index pattern. Left-half row k (k from 0 to 5) shows
			// elements 2k and 2k+1 beside the label (10+k) - (10-k). Right-half row k (k from 0 to
			// 3) shows elements 12+2k and 13+2k beside (16+k) - (4-k). For k = 2 this gives
			// elements 4 and 5 with 12 - 8, and elements 16 and 17 with 18 - 2. Every array read
			// here must hold at least 20 elements, or reading index 19 throws
			// ArrayIndexOutOfBoundsException.
			sb.append("<td align=\"right\">" + ScoreUtils.bandsFourSmazzateTable0[0] + "</td><td align=\"right\">" + ScoreUtils.bandsFourSmazzateTable0[1] + "</td><td align=\"center\">10 - 10</td><td align=\"right\">" + ScoreUtils.bandsFourSmazzateTable0[12] + "</td><td align=\"right\">" + ScoreUtils.bandsFourSmazzateTable0[13] + "</td><td align=\"center\">16 - 4</td>");
			sb.append("</tr>");
			sb.append("<tr>");
			sb.append("<td align=\"right\">" + ScoreUtils.bandsFourSmazzateTable0[2] + "</td><td align=\"right\">" + ScoreUtils.bandsFourSmazzateTable0[3] + "</td><td align=\"center\">11 - 9</td><td align=\"right\">" + ScoreUtils.bandsFourSmazzateTable0[14] + "</td><td align=\"right\">" + ScoreUtils.bandsFourSmazzateTable0[15] + "</td><td align=\"center\">17 - 3</td>");
			sb.append("</tr>");
			sb.append("<tr>");
			sb.append("<td align=\"right\">" + ScoreUtils.bandsFourSmazzateTable0[4] + "</td><td align=\"right\">" + ScoreUtils.bandsFourSmazzateTable0[5] + "</td><td align=\"center\">12 - 8</td><td align=\"right\">" + ScoreUtils.bandsFourSmazzateTable0[16] + "</td><td align=\"right\">" + ScoreUtils.bandsFourSmazzateTable0[17] + "</td><td align=\"center\">18 - 2</td>");
			sb.append("</tr>");
			sb.append("<tr>");
			sb.append("<td align=\"right\">" + ScoreUtils.bandsFourSmazzateTable0[6] + "</td><td align=\"right\">" + ScoreUtils.bandsFourSmazzateTable0[7] + "</td><td align=\"center\">13 - 7</td><td align=\"right\">" + ScoreUtils.bandsFourSmazzateTable0[18] + "</td><td align=\"right\">" + ScoreUtils.bandsFourSmazzateTable0[19] + "</td><td align=\"center\">19 - 1</td>");
			sb.append("</tr>");
			sb.append("<tr>");
			// The 20 - 0 row has no second pair of elements. Its DA cell is the literal text
			// Oltre, and its A cell repeats element 19, the same value shown as the A of the 19 -
			// 1 row above it.
			sb.append("<td align=\"right\">" + ScoreUtils.bandsFourSmazzateTable0[8] + "</td><td align=\"right\">" + ScoreUtils.bandsFourSmazzateTable0[9] + "</td><td align=\"center\">14 - 6</td><td align=\"right\">Oltre</td><td align=\"right\">" + ScoreUtils.bandsFourSmazzateTable0[19] + "</td><td align=\"center\">20 - 0</td>");
			sb.append("</tr>");
			sb.append("<tr>");
			// Only the left half of this last row holds data. Its right half is a single caption
			// cell spanning three columns that names the number of smazzate for the table.
			sb.append("<td align=\"right\">" + ScoreUtils.bandsFourSmazzateTable0[10] + "</td><td align=\"right\">" + ScoreUtils.bandsFourSmazzateTable0[11] + "</td><td align=\"center\">15 - 5</td><td align=\"center\" colspan=\"3\">Tabella conversione 4 smazzate</td>");
			sb.append("</tr>");
			sb.append("</table>");
		}
		
		// Uses the same layout and index pattern as the four smazzate table, with values read from
		// bandsThreeSmazzateTable0.
		if (nPlays == 0 || nPlays == 3)
		{
			// The separator is drawn only when every table is printed. With nPlays 3 this table is
			// alone in its section and has no divider above it.
			if (nPlays == 0)
				sb.append("<br><hr><br>");
			
			sb.append("<table class=\"Tabella\" style=\"width: 98%; font-size: medium;\">");
			sb.append("<tr>");
			sb.append("<td align=\"center\" valign=\"middle\" colspan=\"2\">DIFFERENZE</td><td>VICTORY<br>POINTS</td><td align=\"center\" valign=\"middle\" colspan=\"2\">DIFFERENZE</td><td>VICTORY<br>POINTS</td>");
			sb.append("</tr>");
			sb.append("<tr>");
			sb.append("<td align=\"center\" width=\"16%\">DA</td><td align=\"center\" width=\"16%\">A</td><td width=\"18%\">&nbsp;</td><td align=\"center\" width=\"16%\">DA</td><td align=\"center\" width=\"16%\">A</td><td width=\"18%\">&nbsp;</td>");
			sb.append("</tr>");
			sb.append("<tr>");
			sb.append("<td align=\"right\">" + ScoreUtils.bandsThreeSmazzateTable0[0] + "</td><td align=\"right\">" + ScoreUtils.bandsThreeSmazzateTable0[1] + "</td><td align=\"center\">10 - 10</td><td align=\"right\">" + ScoreUtils.bandsThreeSmazzateTable0[12] + "</td><td align=\"right\">" + ScoreUtils.bandsThreeSmazzateTable0[13] + "</td><td align=\"center\">16 - 4</td>");
			sb.append("</tr>");
			sb.append("<tr>");
			sb.append("<td align=\"right\">" + ScoreUtils.bandsThreeSmazzateTable0[2] + "</td><td align=\"right\">" + ScoreUtils.bandsThreeSmazzateTable0[3] + "</td><td align=\"center\">11 - 9</td><td align=\"right\">" + ScoreUtils.bandsThreeSmazzateTable0[14] + "</td><td align=\"right\">" + ScoreUtils.bandsThreeSmazzateTable0[15] + "</td><td align=\"center\">17 - 3</td>");
			sb.append("</tr>");
			sb.append("<tr>");
			sb.append("<td align=\"right\">" + ScoreUtils.bandsThreeSmazzateTable0[4] + "</td><td align=\"right\">" + ScoreUtils.bandsThreeSmazzateTable0[5] + "</td><td align=\"center\">12 - 8</td><td align=\"right\">" + ScoreUtils.bandsThreeSmazzateTable0[16] + "</td><td align=\"right\">" + ScoreUtils.bandsThreeSmazzateTable0[17] + "</td><td align=\"center\">18 - 2</td>");
			sb.append("</tr>");
			sb.append("<tr>");
			sb.append("<td align=\"right\">" + ScoreUtils.bandsThreeSmazzateTable0[6] + "</td><td align=\"right\">" + ScoreUtils.bandsThreeSmazzateTable0[7] + "</td><td align=\"center\">13 - 7</td><td align=\"right\">" + ScoreUtils.bandsThreeSmazzateTable0[18] + "</td><td align=\"right\">" + ScoreUtils.bandsThreeSmazzateTable0[19] + "</td><td align=\"center\">19 - 1</td>");
			sb.append("</tr>");
			sb.append("<tr>");
			sb.append("<td align=\"right\">" + ScoreUtils.bandsThreeSmazzateTable0[8] + "</td><td align=\"right\">" + ScoreUtils.bandsThreeSmazzateTable0[9] + "</td><td align=\"center\">14 - 6</td><td align=\"right\">Oltre</td><td align=\"right\">" + ScoreUtils.bandsThreeSmazzateTable0[19] + "</td><td align=\"center\">20 - 0</td>");
			sb.append("</tr>");
			sb.append("<tr>");
			sb.append("<td align=\"right\">" + ScoreUtils.bandsThreeSmazzateTable0[10] + "</td><td align=\"right\">" + ScoreUtils.bandsThreeSmazzateTable0[11] + "</td><td align=\"center\">15 - 5</td><td align=\"center\" colspan=\"3\">Tabella conversione 3 smazzate</td>");
			sb.append("</tr>");
			sb.append("</table>");
		}
		
		// This is the two smazzate table of the STANDARD section, filled from bandsTwoSmazzate
		// with the same index pattern.
		if (nPlays == 0 || nPlays == 2)
		{
			if (nPlays == 0)
				sb.append("<br><hr><br>");
			
			sb.append("<table class=\"Tabella\" style=\"width: 98%; font-size: medium;\">");
			sb.append("<tr>");
			sb.append("<td align=\"center\" valign=\"middle\" colspan=\"2\">DIFFERENZE</td><td>VICTORY<br>POINTS</td><td align=\"center\" valign=\"middle\" colspan=\"2\">DIFFERENZE</td><td>VICTORY<br>POINTS</td>");
			sb.append("</tr>");
			sb.append("<tr>");
			sb.append("<td align=\"center\" width=\"16%\">DA</td><td align=\"center\" width=\"16%\">A</td><td width=\"18%\">&nbsp;</td><td align=\"center\" width=\"16%\">DA</td><td align=\"center\" width=\"16%\">A</td><td width=\"18%\">&nbsp;</td>");
			sb.append("</tr>");
			sb.append("<tr>");
			// Every row in this block reads bandsTwoSmazzate, which has no separate STANDARD and
			// ESTESA arrays the way the four and three smazzate tables do.
			sb.append("<td align=\"right\">" + ScoreUtils.bandsTwoSmazzate[0] + "</td><td align=\"right\">" + ScoreUtils.bandsTwoSmazzate[1] + "</td><td align=\"center\">10 - 10</td><td align=\"right\">" + ScoreUtils.bandsTwoSmazzate[12] + "</td><td align=\"right\">" + ScoreUtils.bandsTwoSmazzate[13] + "</td><td align=\"center\">16 - 4</td>");
			sb.append("</tr>");
			sb.append("<tr>");
			sb.append("<td align=\"right\">" + ScoreUtils.bandsTwoSmazzate[2] + "</td><td align=\"right\">" + ScoreUtils.bandsTwoSmazzate[3] + "</td><td align=\"center\">11 - 9</td><td align=\"right\">" + ScoreUtils.bandsTwoSmazzate[14] + "</td><td align=\"right\">" + ScoreUtils.bandsTwoSmazzate[15] + "</td><td align=\"center\">17 - 3</td>");
			sb.append("</tr>");
			sb.append("<tr>");
			sb.append("<td align=\"right\">" + ScoreUtils.bandsTwoSmazzate[4] + "</td><td align=\"right\">" + ScoreUtils.bandsTwoSmazzate[5] + "</td><td align=\"center\">12 - 8</td><td align=\"right\">" + ScoreUtils.bandsTwoSmazzate[16] + "</td><td align=\"right\">" + ScoreUtils.bandsTwoSmazzate[17] + "</td><td align=\"center\">18 - 2</td>");
			sb.append("</tr>");
			sb.append("<tr>");
			sb.append("<td align=\"right\">" + ScoreUtils.bandsTwoSmazzate[6] + "</td><td align=\"right\">" + ScoreUtils.bandsTwoSmazzate[7] + "</td><td align=\"center\">13 - 7</td><td align=\"right\">" + ScoreUtils.bandsTwoSmazzate[18] + "</td><td align=\"right\">" + ScoreUtils.bandsTwoSmazzate[19] + "</td><td align=\"center\">19 - 1</td>");
			sb.append("</tr>");
			sb.append("<tr>");
			sb.append("<td align=\"right\">" + ScoreUtils.bandsTwoSmazzate[8] + "</td><td align=\"right\">" + ScoreUtils.bandsTwoSmazzate[9] + "</td><td align=\"center\">14 - 6</td><td align=\"right\">Oltre</td><td align=\"right\">" + ScoreUtils.bandsTwoSmazzate[19] + "</td><td align=\"center\">20 - 0</td>");
			sb.append("</tr>");
			sb.append("<tr>");
			sb.append("<td align=\"right\">" + ScoreUtils.bandsTwoSmazzate[10] + "</td><td align=\"right\">" + ScoreUtils.bandsTwoSmazzate[11] + "</td><td align=\"center\">15 - 5</td><td align=\"center\" colspan=\"3\">Tabella conversione 2 smazzate</td>");
			sb.append("</tr>");
			sb.append("</table>");
		}
		
		// Closes the STANDARD div and opens the ESTESA div. This one has page-break-inside: avoid
		// but no page-break-after, so nothing after it forces a new page.
		sb.append("</div><div style=\"page-break-inside: avoid;\">");
		sb.append("<b>ESTESA</b><br>");
		
		// The ESTESA section uses the same selection rules and separators as the STANDARD section.
		// Its four and three smazzate tables read the Table1 arrays instead of Table0.
		if (nPlays == 0 || nPlays == 4)
		{
			sb.append("<table class=\"Tabella\" style=\"width: 98%; font-size: medium;\">");
			sb.append("<tr>");
			sb.append("<td align=\"center\" valign=\"middle\" colspan=\"2\">DIFFERENZE</td><td>VICTORY<br>POINTS</td><td align=\"center\" valign=\"middle\" colspan=\"2\">DIFFERENZE</td><td>VICTORY<br>POINTS</td>");
			sb.append("</tr>");
			sb.append("<tr>");
			sb.append("<td align=\"center\" width=\"16%\">DA</td><td align=\"center\" width=\"16%\">A</td><td width=\"18%\">&nbsp;</td><td align=\"center\" width=\"16%\">DA</td><td align=\"center\" width=\"16%\">A</td><td width=\"18%\">&nbsp;</td>");
			sb.append("</tr>");
			sb.append("<tr>");
			sb.append("<td align=\"right\">" + ScoreUtils.bandsFourSmazzateTable1[0] + "</td><td align=\"right\">" + ScoreUtils.bandsFourSmazzateTable1[1] + "</td><td align=\"center\">10 - 10</td><td align=\"right\">" + ScoreUtils.bandsFourSmazzateTable1[12] + "</td><td align=\"right\">" + ScoreUtils.bandsFourSmazzateTable1[13] + "</td><td align=\"center\">16 - 4</td>");
			sb.append("</tr>");
			sb.append("<tr>");
			sb.append("<td align=\"right\">" + ScoreUtils.bandsFourSmazzateTable1[2] + "</td><td align=\"right\">" + ScoreUtils.bandsFourSmazzateTable1[3] + "</td><td align=\"center\">11 - 9</td><td align=\"right\">" + ScoreUtils.bandsFourSmazzateTable1[14] + "</td><td align=\"right\">" + ScoreUtils.bandsFourSmazzateTable1[15] + "</td><td align=\"center\">17 - 3</td>");
			sb.append("</tr>");
			sb.append("<tr>");
			sb.append("<td align=\"right\">" + ScoreUtils.bandsFourSmazzateTable1[4] + "</td><td align=\"right\">" + ScoreUtils.bandsFourSmazzateTable1[5] + "</td><td align=\"center\">12 - 8</td><td align=\"right\">" + ScoreUtils.bandsFourSmazzateTable1[16] + "</td><td align=\"right\">" + ScoreUtils.bandsFourSmazzateTable1[17] + "</td><td align=\"center\">18 - 2</td>");
			sb.append("</tr>");
			sb.append("<tr>");
			sb.append("<td align=\"right\">" + ScoreUtils.bandsFourSmazzateTable1[6] + "</td><td align=\"right\">" + ScoreUtils.bandsFourSmazzateTable1[7] + "</td><td align=\"center\">13 - 7</td><td align=\"right\">" + ScoreUtils.bandsFourSmazzateTable1[18] + "</td><td align=\"right\">" + ScoreUtils.bandsFourSmazzateTable1[19] + "</td><td align=\"center\">19 - 1</td>");
			sb.append("</tr>");
			sb.append("<tr>");
			sb.append("<td align=\"right\">" + ScoreUtils.bandsFourSmazzateTable1[8] + "</td><td align=\"right\">" + ScoreUtils.bandsFourSmazzateTable1[9] + "</td><td align=\"center\">14 - 6</td><td align=\"right\">Oltre</td><td align=\"right\">" + ScoreUtils.bandsFourSmazzateTable1[19] + "</td><td align=\"center\">20 - 0</td>");
			sb.append("</tr>");
			sb.append("<tr>");
			sb.append("<td align=\"right\">" + ScoreUtils.bandsFourSmazzateTable1[10] + "</td><td align=\"right\">" + ScoreUtils.bandsFourSmazzateTable1[11] + "</td><td align=\"center\">15 - 5</td><td align=\"center\" colspan=\"3\">Tabella conversione 4 smazzate</td>");
			sb.append("</tr>");
			sb.append("</table>");
		}
		
		// The values come from bandsThreeSmazzateTable1. As before, the separator is added only
		// when nPlays is 0.
		if (nPlays == 0 || nPlays == 3)
		{
			if (nPlays == 0)
				sb.append("<br><hr><br>");
			
			sb.append("<table class=\"Tabella\" style=\"width: 98%; font-size: medium;\">");
			sb.append("<tr>");
			sb.append("<td align=\"center\" valign=\"middle\" colspan=\"2\">DIFFERENZE</td><td>VICTORY<br>POINTS</td><td align=\"center\" valign=\"middle\" colspan=\"2\">DIFFERENZE</td><td>VICTORY<br>POINTS</td>");
			sb.append("</tr>");
			sb.append("<tr>");
			sb.append("<td align=\"center\" width=\"16%\">DA</td><td align=\"center\" width=\"16%\">A</td><td width=\"18%\">&nbsp;</td><td align=\"center\" width=\"16%\">DA</td><td align=\"center\" width=\"16%\">A</td><td width=\"18%\">&nbsp;</td>");
			sb.append("</tr>");
			sb.append("<tr>");
			sb.append("<td align=\"right\">" + ScoreUtils.bandsThreeSmazzateTable1[0] + "</td><td align=\"right\">" + ScoreUtils.bandsThreeSmazzateTable1[1] + "</td><td align=\"center\">10 - 10</td><td align=\"right\">" + ScoreUtils.bandsThreeSmazzateTable1[12] + "</td><td align=\"right\">" + ScoreUtils.bandsThreeSmazzateTable1[13] + "</td><td align=\"center\">16 - 4</td>");
			sb.append("</tr>");
			sb.append("<tr>");
			sb.append("<td align=\"right\">" + ScoreUtils.bandsThreeSmazzateTable1[2] + "</td><td align=\"right\">" + ScoreUtils.bandsThreeSmazzateTable1[3] + "</td><td align=\"center\">11 - 9</td><td align=\"right\">" + ScoreUtils.bandsThreeSmazzateTable1[14] + "</td><td align=\"right\">" + ScoreUtils.bandsThreeSmazzateTable1[15] + "</td><td align=\"center\">17 - 3</td>");
			sb.append("</tr>");
			sb.append("<tr>");
			sb.append("<td align=\"right\">" + ScoreUtils.bandsThreeSmazzateTable1[4] + "</td><td align=\"right\">" + ScoreUtils.bandsThreeSmazzateTable1[5] + "</td><td align=\"center\">12 - 8</td><td align=\"right\">" + ScoreUtils.bandsThreeSmazzateTable1[16] + "</td><td align=\"right\">" + ScoreUtils.bandsThreeSmazzateTable1[17] + "</td><td align=\"center\">18 - 2</td>");
			sb.append("</tr>");
			sb.append("<tr>");
			sb.append("<td align=\"right\">" + ScoreUtils.bandsThreeSmazzateTable1[6] + "</td><td align=\"right\">" + ScoreUtils.bandsThreeSmazzateTable1[7] + "</td><td align=\"center\">13 - 7</td><td align=\"right\">" + ScoreUtils.bandsThreeSmazzateTable1[18] + "</td><td align=\"right\">" + ScoreUtils.bandsThreeSmazzateTable1[19] + "</td><td align=\"center\">19 - 1</td>");
			sb.append("</tr>");
			sb.append("<tr>");
			sb.append("<td align=\"right\">" + ScoreUtils.bandsThreeSmazzateTable1[8] + "</td><td align=\"right\">" + ScoreUtils.bandsThreeSmazzateTable1[9] + "</td><td align=\"center\">14 - 6</td><td align=\"right\">Oltre</td><td align=\"right\">" + ScoreUtils.bandsThreeSmazzateTable1[19] + "</td><td align=\"center\">20 - 0</td>");
			sb.append("</tr>");
			sb.append("<tr>");
			sb.append("<td align=\"right\">" + ScoreUtils.bandsThreeSmazzateTable1[10] + "</td><td align=\"right\">" + ScoreUtils.bandsThreeSmazzateTable1[11] + "</td><td align=\"center\">15 - 5</td><td align=\"center\" colspan=\"3\">Tabella conversione 3 smazzate</td>");
			sb.append("</tr>");
			sb.append("</table>");
		}
		
		// This two smazzate table reads the same bandsTwoSmazzate array as the STANDARD section,
		// so both sections print identical figures for two smazzate.
		if (nPlays == 0 || nPlays == 2)
		{
			if (nPlays == 0)
				sb.append("<br><hr><br>");
					
			sb.append("<table class=\"Tabella\" style=\"width: 98%; font-size: medium;\">");
			sb.append("<tr>");
			sb.append("<td align=\"center\" valign=\"middle\" colspan=\"2\">DIFFERENZE</td><td>VICTORY<br>POINTS</td><td align=\"center\" valign=\"middle\" colspan=\"2\">DIFFERENZE</td><td>VICTORY<br>POINTS</td>");
			sb.append("</tr>");
			sb.append("<tr>");
			sb.append("<td align=\"center\" width=\"16%\">DA</td><td align=\"center\" width=\"16%\">A</td><td width=\"18%\">&nbsp;</td><td align=\"center\" width=\"16%\">DA</td><td align=\"center\" width=\"16%\">A</td><td width=\"18%\">&nbsp;</td>");
			sb.append("</tr>");
			sb.append("<tr>");
			sb.append("<td align=\"right\">" + ScoreUtils.bandsTwoSmazzate[0] + "</td><td align=\"right\">" + ScoreUtils.bandsTwoSmazzate[1] + "</td><td align=\"center\">10 - 10</td><td align=\"right\">" + ScoreUtils.bandsTwoSmazzate[12] + "</td><td align=\"right\">" + ScoreUtils.bandsTwoSmazzate[13] + "</td><td align=\"center\">16 - 4</td>");
			sb.append("</tr>");
			sb.append("<tr>");
			sb.append("<td align=\"right\">" + ScoreUtils.bandsTwoSmazzate[2] + "</td><td align=\"right\">" + ScoreUtils.bandsTwoSmazzate[3] + "</td><td align=\"center\">11 - 9</td><td align=\"right\">" + ScoreUtils.bandsTwoSmazzate[14] + "</td><td align=\"right\">" + ScoreUtils.bandsTwoSmazzate[15] + "</td><td align=\"center\">17 - 3</td>");
			sb.append("</tr>");
			sb.append("<tr>");
			sb.append("<td align=\"right\">" + ScoreUtils.bandsTwoSmazzate[4] + "</td><td align=\"right\">" + ScoreUtils.bandsTwoSmazzate[5] + "</td><td align=\"center\">12 - 8</td><td align=\"right\">" + ScoreUtils.bandsTwoSmazzate[16] + "</td><td align=\"right\">" + ScoreUtils.bandsTwoSmazzate[17] + "</td><td align=\"center\">18 - 2</td>");
			sb.append("</tr>");
			sb.append("<tr>");
			sb.append("<td align=\"right\">" + ScoreUtils.bandsTwoSmazzate[6] + "</td><td align=\"right\">" + ScoreUtils.bandsTwoSmazzate[7] + "</td><td align=\"center\">13 - 7</td><td align=\"right\">" + ScoreUtils.bandsTwoSmazzate[18] + "</td><td align=\"right\">" + ScoreUtils.bandsTwoSmazzate[19] + "</td><td align=\"center\">19 - 1</td>");
			sb.append("</tr>");
			sb.append("<tr>");
			sb.append("<td align=\"right\">" + ScoreUtils.bandsTwoSmazzate[8] + "</td><td align=\"right\">" + ScoreUtils.bandsTwoSmazzate[9] + "</td><td align=\"center\">14 - 6</td><td align=\"right\">Oltre</td><td align=\"right\">" + ScoreUtils.bandsTwoSmazzate[19] + "</td><td align=\"center\">20 - 0</td>");
			sb.append("</tr>");
			sb.append("<tr>");
			sb.append("<td align=\"right\">" + ScoreUtils.bandsTwoSmazzate[10] + "</td><td align=\"right\">" + ScoreUtils.bandsTwoSmazzate[11] + "</td><td align=\"center\">15 - 5</td><td align=\"center\" colspan=\"3\">Tabella conversione 2 smazzate</td>");
			sb.append("</tr>");
			sb.append("</table>");
		}
		
		// Closes the ESTESA div. Each branch above appends only complete tables, so this div is
		// the only tag still open at this point.
		sb.append("</div>");
		// Appends the ScorePrinter footer, which pairs with the header from startDocument at the
		// top of the method.
		sb.append(ScorePrinter.endDocument(true));
		
		// Passes the finished HTML to ScorePrinter as one string, together with the hosting
		// activity and the same title used in the header.
		ScorePrinter.startPrintActivity(getActivity(), "Tabelle Conversione", sb.toString());	
	}
	
	/**
	 * Offers the store link as plain text to whichever app the user picks, with a subject line for
	 * apps that support one.
	 */
	private void shareApp(View v)
	{
		// An implicit ACTION_SEND intent of type text/plain matches any activity that accepts
		// shared plain text. EXTRA_TEXT carries the link, and EXTRA_SUBJECT is used by targets
		// such as mail apps.
		Intent sendIntent = new Intent();
    	sendIntent.setAction(Intent.ACTION_SEND);
    	sendIntent.setType("text/plain");
    	sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=example.cardscore.cardscore");
    	sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Installa CardScore per Android");
    	// createChooser makes the system show a picker with the given title every time, so a
    	// default sharing app is not reused silently.
    	startActivity(Intent.createChooser(sendIntent, "Scegli applicazione"));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to container
		// itself. Passing true would make inflate return the container instead of the new layout.
		View view = inflater.inflate(R.layout.fragment_aiuto, container, false);
		// Each lookup assumes the layout has a view with that id. A missing id makes findViewById
		// return null, and the setOnClickListener call then throws NullPointerException. The cast
		// also requires the view to be a Button.
		voteButton = (Button) view.findViewById(R.id.buttonVota);
		voteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=example.cardscore.cardscore"));
				startActivity(goToMarket);
			}
		});
		
		scoreButton = (Button) view.findViewById(R.id.buttonSegnapunti);
		scoreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=example.cardscore.segnapuntiburraco"));
				startActivity(goToMarket);
			}
		});
		
		// The share button does not open a store listing or web page; it goes through the chooser
		// built in shareApp.
		shareButton = (Button) view.findViewById(R.id.buttonCondividi);
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Calls shareApp, which builds the intent outside the listener.
				shareApp(v);
			}
		});
		
		// The donation button opens a web page instead of a store listing. It builds its intent
		// with the two-argument Intent constructor, which sets the same action and data that
		// setData would.
		donationButton = (Button) view.findViewById(R.id.buttonDonazione);
		donationButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The https URI is handled by a browser. The part after # points at an anchor on
				// that page.
				Intent goToWeb = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.cardscore.example#donazione"));
				startActivity(goToWeb);
			}
		});
		
		// This view is kept as a local View, not a Button field. setOnClickListener is defined on
		// View, so no cast is needed.
		View bcaButton = view.findViewById(R.id.buttonBca);
		bcaButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=example.cardscore.burracoconamici"));
				startActivity(goToMarket);
			}
		});
		
		// Only this listener reaches buildConversionTable.
		conversionTableButton = (Button) view.findViewById(R.id.buttonTabellaConversione);
		conversionTableButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passing 0 prints all six tables, three in each section. A value of 2, 3 or 4
				// would print one table per section.
				buildConversionTable(0);
			}
		});
		
		// Returns the inflated view with its listeners attached. Each anonymous listener keeps a
		// reference to this fragment instance, and its startActivity and getActivity calls go
		// through that instance.
		return view;
	}
	
	

}
