/*
 * Builds HTML documents for printing and hands them to the print screen. A document is assembled
 * as one string in a fixed order: startDocument opens html, head, style, body and a centred block;
 * content is appended; endDocument closes those same elements, optionally after the footer.
 * printScores follows that order to lay out one score card per table, with pair names passed
 * through escapeHtml. It then calls startPrintActivity, which stores the name and HTML on the
 * shared Varie instance before starting PrintActivity.
 */
package app.print;

import android.app.Activity;
import android.content.Intent;

import it.dalnevia.dalnevia.Classi.Tavolo;
import it.dalnevia.dalnevia.PrintActivity;
import it.dalnevia.dalnevia.Varie;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * DalneVia class to send to print the score cards
 */

public class ScorePrinter
{



	/**
	 * Open a PrintActivity with the given document name and content.
	 * @param ct the calling activity
	 * @param filename the name of the document
	 * @param text the HTML content of the document
	 */
	public static void startPrintActivity(Activity ct, String filename, String text)
	{
		// Both values are written to the shared Varie singleton before the intent is fired, so
		// they are already in place when the new activity is started. A later call overwrites
		// them.
		Varie.getInstance().documentName = filename;
		Varie.getInstance().htmlContent = text;
		// The intent carries no extras; the document travels only through the two Varie fields set
		// above.
		ct.startActivity(new Intent(ct, PrintActivity.class));
	}


	/**
	 * Escapes the string replacing non-ASCII characters with the HTML escape sequence that generates
	 * the unicode character. For example the € (euro) character will be replaced with &#8364;
	 * @param txt the string to escape
	 * @return the escaped string
	 */
	public static String escapeHtml(String txt)
	{
		// A null or empty input returns an empty string rather than null, so callers can
		// concatenate the result directly. For example "Città" becomes "Citt&#224;", because à is
		// char 224, which is above 127.
		if(txt != null && txt.length() >0)
		{
			// Every char above 127 becomes a decimal numeric reference, e.g. € (U+20AC) gives
			// &#8364;. The output is therefore plain ASCII and prints the same under the
			// iso-8859-1 charset declared in startDocument. ASCII characters, < and & included,
			// pass through unchanged.
			StringBuilder builder = new StringBuilder();
			//escape all non-ascii characters
			for (char c : txt.toCharArray())
				if (c > 127)
				    builder.append("&#" + String.valueOf((int)c) + ";");
				else
					builder.append(c);
			// Each escaped char costs several output chars, so the result is never shorter than
			// the input.
			return(builder.toString());
		} else return("");
	}


	/**
	 * @return Returns the print footer
	 */
	public static String footer()
	{		
		// Built by plain string concatenation; the pieces are one horizontal rule and a one-row,
		// three-cell table.
		String retVal = "";

		// The date and time come from a single instant read once, so both cells always describe
		// the same moment.
		Calendar now = Calendar.getInstance();
		Date today = now.getTime();
        // SimpleDateFormat with only a pattern uses the default locale, and Calendar.getInstance
        // uses the default time zone, so the printed date and time follow the device settings.
        DateFormat df1 = new SimpleDateFormat("dd/MM/yyyy");
        DateFormat df2 = new SimpleDateFormat("HH:mm");

		// The rule and the table are 98% wide, matching the width used by openTable, so the footer
		// lines up with the data tables.
		retVal += "<br><hr style=\"width: 98%;\">";
		retVal += "<table style=\"width: 98%;\">";
		retVal += "<tr>";
		retVal += "<td align=\"left\" valign=\"middle\" style=\"width: 20%; font-size: xx-small;\">" + df1.format(today) + "</td>";
		// The middle cell is fixed text; only the outer two cells change between calls.
		retVal += "<td align=\"center\" valign=\"middle\" style=\"width: 60%; font-size: xx-small;\">DalneVia&copy; 2.6 - www.scorecards.example</td>";
		retVal += "<td align=\"right\" valign=\"middle\" style=\"width: 20%; font-size: xx-small;\">" + df2.format(today) + "</td>";
		retVal += "</tr>";
		retVal += "</table>";

		return retVal;
	}


	/**
	 * Returns the end of a document that's terminated by the given string e.g. &lt;/body&gt;&lt;/html&gt;
	 * @param printFooter true to append to the end the footer with version, web site and date
	 * @return the end of a document that's terminated by the given string e.g. &lt;/body&gt;&lt;/html&gt;
	 */
	public static String endDocument(boolean printFooter)
	{
		// Closes exactly what startDocument opens, namely center, body and html, so the two must
		// be used as a pair.
		String strDoc = "";

		// The footer goes inside the centred block, before it is closed, so it is centred like the
		// rest of the content.
		if (printFooter == true)
			strDoc += footer();

		strDoc += "</center>";
		strDoc += "</body>";
		strDoc += "</html>";

		return strDoc;
	}

	/**
	 * Returns a string that defines the doctype and html of the document
	 * @param documentTitle the title of the document to put in the window bar
	 * @return the start of a document that's terminated by the given string e.g. &lt;html&gt;&lt;body bgcolor=&quot;#FFFFFF&quot;&gt;
	 */
	public static String startDocument(String documentTitle)
	{
		// The returned string ends inside an open center element; endDocument must be appended to
		// close it.
		String strDoc = "";

		// The HTML 4.01 Transitional doctype allows the presentational attributes used throughout,
		// such as bgcolor, align, valign and width.
		strDoc += "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">"; 
		strDoc += "<html lang=\"it\">";
		strDoc += "<head>";
		strDoc += "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=iso-8859-1\">";
		// A null title gives an empty title element rather than the text "null".
		strDoc += "<title>" + (documentTitle != null ? documentTitle : "") + "</title>";

		//create the class for formatting tables
		strDoc += "<style type=\"text/css\">";
		// The Tabella class is shared by openTable and the score cards in printScores; the cells
		// draw 1px inset black borders and the table a 2px outset border, collapsed into single
		// lines.
		strDoc += "table.Tabella {";
		strDoc += "        border-width: 2px 2px 2px 2px;";
		strDoc += "        border-spacing: 0px;";
		strDoc += "        border-style: outset outset outset outset;";
		strDoc += "        border-color: black black black black;";
		strDoc += "        border-collapse: collapse;";
		strDoc += "        background-color: white;";
		strDoc += "    }";
		strDoc += "    ";
		strDoc += "    table.Tabella th {";
		strDoc += "        border-width: 1px 1px 1px 1px;";
		strDoc += "        padding: 1px 1px 1px 1px;";
		strDoc += "        border-style: inset inset inset inset;";
		strDoc += "        border-color: black black black black;";
		strDoc += "    }";
		strDoc += "    ";
		strDoc += "    table.Tabella td {";
		strDoc += "        border-width: 1px 1px 1px 1px;";
		strDoc += "        padding: 1px 5px 1px 5px;";
		strDoc += "        border-style: inset inset inset inset;";
		strDoc += "        border-color: black black black black;";
		strDoc += "    }";
		strDoc += "    ";
		strDoc += "    table.Tabella tr {";
		// This keeps each row of a Tabella table whole on one printed page instead of splitting it
		// across a page break.
		strDoc += "        page-break-inside: avoid;";
		strDoc += "    }";
		strDoc += "    ";
		strDoc += "    table.Tabella thead {";
		// With table-header-group, a thead is repeated at the top of every printed page the table
		// runs onto.
		strDoc += "        display: table-header-group;";
		strDoc += "    }";
		strDoc += " </style>";

		strDoc += "</head>";
		strDoc += "<body bgcolor=\"#FFFFFF\">";
		// Everything appended after this point is centred until endDocument closes the element.
		strDoc += "<center>";	

		// Null or empty titles add no heading, which is how printScores gets a document with no
		// heading.
		if (documentTitle != null && documentTitle.length() > 0)
			strDoc += "<h1 style=\"margin: 0 0 5px 0;\">" + documentTitle + "</h1>"; 

		return strDoc;
	}

	
	/***
	 * @return the string the opens the table
	 */
	public static String openTable()
	{
		// The string ends with THEAD still open; the caller must append the header rows and close
		// both thead and table.
		return("<table class=\"Tabella\" style=\"width: 98%; font-size: medium;\"><THEAD>");
	}
	
	
	
	
	
	
	

	/**
	 * Builds the score cards of the given tables and sends them to the PrintActivity.
	 * @param ct the Activity from which this method is called
	 * @param full
	 *            true to add the columns that convert the match points into victory points
	 * @param printGirone
	 *            true to print the girone of each table
	 * @param nomeTurno
	 *            the turno printed on each score card
	 * @param tableData
	 *            the list of tables to print
	 */
	public static void printScores(Activity ct, boolean full, boolean printGirone, String nomeTurno, ArrayList<Tavolo> tableData)
	{
		// The list size is also used below to decide which card gets no forced page break after
		// it.
		int NumTavoli = tableData.size();
		// Read once, the number of hands chooses both the rows labelled with a hand number and
		// which band table fills the M.P. column.
		int mazzateDisponibili = Varie.getInstance().torneo.smazzate;


		//do some initializations
		String footer = footer();

		// A null title gives an empty title element and no h1, so the first card starts right
		// after the opening center tag.
		StringBuilder stringBuilder = new StringBuilder(startDocument(null));

		// A single space stands in for the colspan attribute, so the attributes around it stay
		// separated; when full it becomes colspan="2" so each pair-name cell spans its own column
		// plus one of the two middle columns.
		String strColspan = " ";

		if(full)
			strColspan = " colspan=\"2\" ";


		//loop through all the tables to print
		for (Tavolo row : tableData)
		{
			//page break after each score card
			if (row.NumeroTavolo == NumTavoli)//don't print a page break after the last row
				stringBuilder.append("<div style=\"page-break-inside: avoid;\">");
			else
				stringBuilder.append("<div style=\"page-break-inside: avoid; page-break-after: always;\">");


			//make the intestation table of the score card 
			stringBuilder.append("<br><br>");
			// Each card is its own Tabella table at full width. It has four columns, or six when
			// full adds the M.P. and V.P. columns between the two pair columns.
			stringBuilder.append("<table class=\"Tabella\" style=\"width: 100%; font-size: 100%;\">");

			// first row: Turno and the names of the pairs
			stringBuilder.append("<tr>");
			stringBuilder.append("<td align=\"left\" valign=\"middle\" width=\"18%\" style=\"font-weight: bold; font-size: large;\">Turno:</td>");
			stringBuilder.append("<td align=\"center\" valign=\"middle\" width=\"18%\" style=\"font-weight: bold; font-size: large;\">" + nomeTurno + "</td>");

			// The fixed pair cell spans two rows, the turn row and the table row, and holds both
			// names of the pair separated by a line break. The names are escaped so accented
			// letters survive the iso-8859-1 page.
			stringBuilder.append("<td rowspan=\"2\"" + strColspan + "align=\"center\" valign=\"top\" width=\"32%\" style=\"font-weight: bold; border-width: 1px 1px 0px 1px; border-bottom-style: dotted;\">" + escapeHtml(row.CoppiaFissaA()) + "<br>" + escapeHtml(row.CoppiaFissaB()) + "</td>");
			stringBuilder.append("<td rowspan=\"2\"" + strColspan + "align=\"center\" valign=\"top\" width=\"32%\" style=\"font-weight: bold; border-width: 1px 1px 0px 1px; border-bottom-style: dotted;\">" + escapeHtml(row.CoppiaMobileA()) + "<br>" + escapeHtml(row.CoppiaMobileB()) + "</td>");
			stringBuilder.append("</tr>");

			// second row: Tavolo and number of table
			stringBuilder.append("<tr>");
			stringBuilder.append("<td align=\"left\" valign=\"middle\" style=\"font-weight: bold; font-size: large;\">Tavolo:</td>");
			// No cells for the pair columns here: the two rowspan cells from the first row still
			// occupy them.
			stringBuilder.append("<td align=\"center\" valign=\"middle\" style=\"font-weight: bold; font-size: large;\">" + row.NumeroTavolo + "</td>");
			stringBuilder.append("</tr>");

			// third row: Girone name and text
			stringBuilder.append("<tr>");
			// When printGirone is false a non-breaking space keeps the cell from collapsing, so
			// the card keeps the same height.
			stringBuilder.append("<td colspan=\"2\" style=\"border-bottom: 2px;\">" + (printGirone?"Girone: " + row.Girone:"&nbsp;") + "</td>");
			stringBuilder.append("<td" + strColspan + "style=\"text-align:center; font-size: small; border-bottom: 2px; border-top-style: dotted;\"><i>Coppia Fissa</i></td>");
			stringBuilder.append("<td" + strColspan + "style=\"text-align:center; font-size: small; border-bottom: 2px; border-top-style: dotted;\"><i>Coppia Mobile</i></td>");
			stringBuilder.append("</tr>");			

			// fourth row: first hand, BASE
			stringBuilder.append("<tr>");
			// This hand label spans rows four to six, so rows five and six begin with the
			// BASE/PUNTI/TOTALE column instead of a label cell.
			stringBuilder.append("<td width=\"18%\" rowspan=\"3\" align=\"center\" valign=\"middle\" style=\"font-weight: bold; font-size: large; border-bottom: 2px;\">I<br>MANO</td>");
			stringBuilder.append("<td width=\"18%\" align=\"left\" valign=\"bottom\" ><br>BASE:</td>");
			// In full mode the 32% pair column is split into 27% for writing plus two 5% heading
			// cells for M.P. and V.P.; otherwise both pair columns get 32%.
			if (full)
			{
				stringBuilder.append("<td width=\"27%\" align=\"left\" valign=\"bottom\" style=\"border-right: 2px;\">&nbsp;</td>");
				stringBuilder.append("<td width=\"5%\" align=\"center\" valign=\"middle\"  style=\"font-size: small;\">M.<br>P.</td>");
				stringBuilder.append("<td width=\"5%\" align=\"center\" valign=\"middle\"  style=\"font-size: small; border-right: 2px;\"><b>V.<br>P.</b></td>");
				stringBuilder.append("<td width=\"27%\" align=\"left\" valign=\"bottom\">&nbsp;</td>");
			} 
			else 
			{
				stringBuilder.append("<td width=\"32%\" align=\"left\" valign=\"bottom\" style=\"border-right: 2px\">&nbsp;</td>");
				stringBuilder.append("<td width=\"32%\" align=\"left\" valign=\"bottom\" style=\"border-right: 2px\">&nbsp;</td>");
			}
			stringBuilder.append("</tr>");

			// fifth row
			stringBuilder.append("<tr>");
			stringBuilder.append("<td align=\"left\" valign=\"bottom\"><br>PUNTI:</td>");
			// The + and = signs mark where players write values to add and the resulting total.
			stringBuilder.append("<td align=\"left\" valign=\"bottom\" style=\"border-right: 2px;\">+</td>");
			if (full)
			{
				// Row five heads the M.P. column with DA and A, the lower and upper ends of each
				// band below, while the V.P. cell stays blank.
				stringBuilder.append("<td align=\"center\" valign=\"middle\" style=\"font-size: small;\">DA<br>A</td>");
				stringBuilder.append("<td align=\"center\" valign=\"middle\" style=\"font-size: small; border-right:  2px;\">&nbsp;</td>");
			} 
			stringBuilder.append("<td align=\"left\" valign=\"bottom\">+</td>");
			stringBuilder.append("</tr>");

			// sixth row
			stringBuilder.append("<tr>");
			stringBuilder.append("<td align=\"left\" valign=\"bottom\" style=\"border-bottom: 2px;\"><br><b>TOTALE:</b></td>");
			stringBuilder.append("<td align=\"left\" valign=\"bottom\" style=\"border-right:  2px; border-bottom: 2px;\">=</td>");
			if (full)
			{
				// Any value other than 3 or 2, such as 4, 1 or 0, falls through to the four-hand
				// table. Each row reads two consecutive entries of the chosen array, starting here
				// with 0 and 1 and advancing by two per row, up to 18 and 19 on the fifteenth row.
				if(mazzateDisponibili == 3)
					stringBuilder.append("<td align=\"center\" valign=\"middle\" style=\"font-size: small;\">" + ScoreUtils.bandsThreeSmazzateTable0[0] + "<br>" + ScoreUtils.bandsThreeSmazzateTable0[1] + "</td>");
				else if(mazzateDisponibili == 2)
					stringBuilder.append("<td align=\"center\" valign=\"middle\" style=\"font-size: small;\">" + ScoreUtils.bandsTwoSmazzate[0] + "<br>" + ScoreUtils.bandsTwoSmazzate[1] + "</td>");
				else
					stringBuilder.append("<td align=\"center\" valign=\"middle\" style=\"font-size: small;\">" + ScoreUtils.bandsFourSmazzateTable0[0] + "<br>" + ScoreUtils.bandsFourSmazzateTable0[1] + "</td>");

				// The two victory-point figures in each row always sum to 20. They start at 10 and
				// 10 here, and each later row raises the top figure by one and lowers the bottom
				// one, up to 20 and 0.
				stringBuilder.append("<td align=\"center\" valign=\"middle\" style=\"font-size: small; border-right: 2px;\"><b>10<br>10</b></td>");
			}
			stringBuilder.append("<td align=\"left\" valign=\"bottom\" style=\"border-bottom: 2px;\">=</td>");
			stringBuilder.append("</tr>");


			// seventh row
			stringBuilder.append("<tr>");			
			// The second hand label is always printed, whatever the number of hands, and again
			// spans three rows.
			stringBuilder.append("<td rowspan=\"3\" align=\"center\" valign=\"middle\" style=\"font-weight: bold; font-size: large; border-bottom: 2px;\">II<br>MANO</td>");
			stringBuilder.append("<td align=\"left\" valign=\"bottom\"><br>BASE:</td>");
			stringBuilder.append("<td align=\"left\" valign=\"bottom\" style=\"border-right: 2px;\">+</td>");
			if (full)
			{
				if(mazzateDisponibili == 3)
					stringBuilder.append("<td align=\"center\" valign=\"middle\" style=\"font-size: small;\">" + ScoreUtils.bandsThreeSmazzateTable0[2] + "<br>" + ScoreUtils.bandsThreeSmazzateTable0[3] + "</td>");
				else if(mazzateDisponibili == 2)
					stringBuilder.append("<td align=\"center\" valign=\"middle\" style=\"font-size: small;\">" + ScoreUtils.bandsTwoSmazzate[2] + "<br>" + ScoreUtils.bandsTwoSmazzate[3] + "</td>");
				else
					stringBuilder.append("<td align=\"center\" valign=\"middle\" style=\"font-size: small;\">" + ScoreUtils.bandsFourSmazzateTable0[2] + "<br>" + ScoreUtils.bandsFourSmazzateTable0[3] + "</td>");

				// The band in this row is paired with 11 and 9, one step off the even split above.
				stringBuilder.append("<td align=\"center\" valign=\"middle\" style=\"font-size: small; border-right: 2px;\"><b>11<br>9</b></td>");
			}
			stringBuilder.append("<td align=\"left\" valign=\"bottom\">+</td>");
			stringBuilder.append("</tr>");

			// eighth row		
			stringBuilder.append("<tr>");
			stringBuilder.append("<td align=\"left\" valign=\"bottom\"><br>PUNTI:</td>");
			stringBuilder.append("<td align=\"left\" valign=\"bottom\" style=\"border-right: 2px;\">+</td>");
			if (full)
			{
				if(mazzateDisponibili == 3)
					stringBuilder.append("<td align=\"center\" valign=\"middle\" style=\"font-size: small;\">" + ScoreUtils.bandsThreeSmazzateTable0[4] + "<br>" + ScoreUtils.bandsThreeSmazzateTable0[5] + "</td>");
				else if(mazzateDisponibili == 2)
					stringBuilder.append("<td align=\"center\" valign=\"middle\" style=\"font-size: small;\">" + ScoreUtils.bandsTwoSmazzate[4] + "<br>" + ScoreUtils.bandsTwoSmazzate[5] + "</td>");
				else
					stringBuilder.append("<td align=\"center\" valign=\"middle\" style=\"font-size: small;\">" + ScoreUtils.bandsFourSmazzateTable0[4] + "<br>" + ScoreUtils.bandsFourSmazzateTable0[5] + "</td>");

				// Row eight uses array entries 4 and 5 with 12 and 8.
				stringBuilder.append("<td align=\"center\" valign=\"middle\" style=\"font-size: small; border-right: 2px;\"><b>12<br>8</b></td>");
			}
			stringBuilder.append("<td align=\"left\" valign=\"bottom\">+</td>");
			stringBuilder.append("</tr>");


			// ninth row
			stringBuilder.append("<tr>");
			stringBuilder.append("<td align=\"left\" valign=\"bottom\" style=\"border-bottom: 2px;\"><br><b>TOTALE</b>:</td>");
			stringBuilder.append("<td align=\"left\" valign=\"bottom\" style=\"border-bottom: 2px; border-right: 2px;\">=</td>");
			if (full)
			{
				if(mazzateDisponibili == 3)
					stringBuilder.append("<td align=\"center\" valign=\"middle\" style=\"font-size: small;\">" + ScoreUtils.bandsThreeSmazzateTable0[6] + "<br>" + ScoreUtils.bandsThreeSmazzateTable0[7] + "</td>");
				else if(mazzateDisponibili == 2)
					stringBuilder.append("<td align=\"center\" valign=\"middle\" style=\"font-size: small;\">" + ScoreUtils.bandsTwoSmazzate[6] + "<br>" + ScoreUtils.bandsTwoSmazzate[7] + "</td>");
				else
					stringBuilder.append("<td align=\"center\" valign=\"middle\" style=\"font-size: small;\">" + ScoreUtils.bandsFourSmazzateTable0[6] + "<br>" + ScoreUtils.bandsFourSmazzateTable0[7] + "</td>");

				// Row nine uses entries 6 and 7 with 13 and 7.
				stringBuilder.append("<td align=\"center\" valign=\"middle\" style=\"font-size: small; border-right: 2px;\"><b>13<br>7</b></td>");
			}
			stringBuilder.append("<td align=\"left\" valign=\"bottom\" style=\"border-bottom: 2px;\">=</td>");
			stringBuilder.append("</tr>");				

			// tenth row		
			stringBuilder.append("<tr>");
			// With fewer than three hands the label cell is still emitted blank with rowspan 3, so
			// the grid keeps the same shape.
			if (mazzateDisponibili >= 3) 
				stringBuilder.append("<td rowspan=\"3\" align=\"center\" valign=\"middle\" style=\"font-weight: bold; font-size: large; border-bottom: 2px;\">III<br>MANO</td>");
			else
				stringBuilder.append("<td rowspan=\"3\" align=\"center\" valign=\"middle\" style=\"font-weight: bold; font-size: large; border-bottom: 2px;\">&nbsp;</td>");
			stringBuilder.append("<td align=\"left\" valign=\"bottom\"><br>BASE:</td>");
			stringBuilder.append("<td align=\"left\" valign=\"bottom\" style=\"border-right: 2px;\">+</td>");
			if (full)
			{
				if(mazzateDisponibili == 3)
					stringBuilder.append("<td align=\"center\" valign=\"middle\" style=\"font-size: small;\">" + ScoreUtils.bandsThreeSmazzateTable0[8] + "<br>" + ScoreUtils.bandsThreeSmazzateTable0[9] + "</td>");
				else if(mazzateDisponibili == 2)
					stringBuilder.append("<td align=\"center\" valign=\"middle\" style=\"font-size: small;\">" + ScoreUtils.bandsTwoSmazzate[8] + "<br>" + ScoreUtils.bandsTwoSmazzate[9] + "</td>");
				else
					stringBuilder.append("<td align=\"center\" valign=\"middle\" style=\"font-size: small;\">" + ScoreUtils.bandsFourSmazzateTable0[8] + "<br>" + ScoreUtils.bandsFourSmazzateTable0[9] + "</td>");

				// Row ten uses entries 8 and 9 with 14 and 6.
				stringBuilder.append("<td align=\"center\" valign=\"middle\" style=\"font-size: small; border-right: 2px;\"><b>14<br>6</b></td>");
			}
			stringBuilder.append("<td align=\"left\" valign=\"bottom\">+</td>");
			stringBuilder.append("</tr>");

			// eleventh row
			stringBuilder.append("<tr>");
			stringBuilder.append("<td align=\"left\" valign=\"bottom\"><br>PUNTI:</td>");
			stringBuilder.append("<td align=\"left\" valign=\"bottom\" style=\"border-right: 2px\">+</td>");
			if (full)
			{
				if(mazzateDisponibili == 3)
					stringBuilder.append("<td align=\"center\" valign=\"middle\" style=\"font-size: small;\">" + ScoreUtils.bandsThreeSmazzateTable0[10] + "<br>" + ScoreUtils.bandsThreeSmazzateTable0[11] + "</td>");
				else if(mazzateDisponibili == 2)
					stringBuilder.append("<td align=\"center\" valign=\"middle\" style=\"font-size: small;\">" + ScoreUtils.bandsTwoSmazzate[10] + "<br>" + ScoreUtils.bandsTwoSmazzate[11] + "</td>");
				else
					stringBuilder.append("<td align=\"center\" valign=\"middle\" style=\"font-size: small;\">" + ScoreUtils.bandsFourSmazzateTable0[10] + "<br>" + ScoreUtils.bandsFourSmazzateTable0[11] + "</td>");

				// Row eleven uses entries 10 and 11 with 15 and 5.
				stringBuilder.append("<td align=\"center\" valign=\"middle\" style=\"font-size: small; border-right: 2px;\"><b>15<br>5</b></td>");
			}
			stringBuilder.append("<td align=\"left\" valign=\"bottom\">+</td>");
			stringBuilder.append("</tr>");

			// twelfth row
			stringBuilder.append("<tr>");
			stringBuilder.append("<td align=\"left\" valign=\"bottom\" style=\"border-bottom: 2px;\"><br><b>TOTALE</b>:</td>");
			stringBuilder.append("<td align=\"left\" valign=\"bottom\" style=\"border-bottom: 2px; border-right: 2px;\">=</td>");
			if (full)
			{
				if(mazzateDisponibili == 3)
					stringBuilder.append("<td align=\"center\" valign=\"middle\" style=\"font-size: small;\">" + ScoreUtils.bandsThreeSmazzateTable0[12] + "<br>" + ScoreUtils.bandsThreeSmazzateTable0[13] + "</td>");
				else if(mazzateDisponibili == 2)
					stringBuilder.append("<td align=\"center\" valign=\"middle\" style=\"font-size: small;\">" + ScoreUtils.bandsTwoSmazzate[12] + "<br>" + ScoreUtils.bandsTwoSmazzate[13] + "</td>");
				else
					stringBuilder.append("<td align=\"center\" valign=\"middle\" style=\"font-size: small;\">" + ScoreUtils.bandsFourSmazzateTable0[12] + "<br>" + ScoreUtils.bandsFourSmazzateTable0[13] + "</td>");

				// Row twelve uses entries 12 and 13 with 16 and 4.
				stringBuilder.append("<td align=\"center\" valign=\"middle\" style=\"font-size: small; border-right: 2px;\"><b>16<br>4</b></td>");
			}
			stringBuilder.append("<td align=\"left\" valign=\"bottom\" style=\"border-bottom: 2px\">=</td>");
			stringBuilder.append("</tr>");

			// thirteenth row
			stringBuilder.append("<tr>");
			// With four or more hands the label spans three rows. Otherwise a blank cell spans
			// only two rows, because the fifteenth row then needs its first column for the widened
			// TOTALE cell.
			if (mazzateDisponibili >= 4)
				stringBuilder.append("<td rowspan=\"3\" align=\"center\" valign=\"middle\" style=\"font-weight: bold; font-size: large; border-bottom: 2px;\">IV<br>MANO</td>");
			else
				stringBuilder.append("<td rowspan=\"2\" align=\"center\" valign=\"middle\" style=\"font-weight: bold; font-size: large;\">&nbsp;</td>");
			stringBuilder.append("<td align=\"left\" valign=\"bottom\"><br>BASE:</td>");
			stringBuilder.append("<td align=\"left\" valign=\"bottom\" style=\"border-right: 2px\">+</td>");
			if (full)
			{
				if(mazzateDisponibili == 3)
					stringBuilder.append("<td align=\"center\" valign=\"middle\" style=\"font-size: small;\">" + ScoreUtils.bandsThreeSmazzateTable0[14] + "<br>" + ScoreUtils.bandsThreeSmazzateTable0[15] + "</td>");
				else if(mazzateDisponibili == 2)
					stringBuilder.append("<td align=\"center\" valign=\"middle\" style=\"font-size: small;\">" + ScoreUtils.bandsTwoSmazzate[14] + "<br>" + ScoreUtils.bandsTwoSmazzate[15] + "</td>");
				else
					stringBuilder.append("<td align=\"center\" valign=\"middle\" style=\"font-size: small;\">" + ScoreUtils.bandsFourSmazzateTable0[14] + "<br>" + ScoreUtils.bandsFourSmazzateTable0[15] + "</td>");

				// Row thirteen uses entries 14 and 15 with 17 and 3.
				stringBuilder.append("<td align=\"center\" valign=\"middle\" style=\"font-size: small; border-right: 2px;\"><b>17<br>3</b></td>");
			}
			stringBuilder.append("<td align=\"left\" valign=\"bottom\"  style=\"border-right: 2px;\">+</td>");
			stringBuilder.append("</tr>");

			// fourteenth row
			stringBuilder.append("<tr>");	
			stringBuilder.append("<td align=\"left\" valign=\"bottom\"><br>PUNTI:</td>");
			stringBuilder.append("<td align=\"left\" valign=\"bottom\" style=\"border-right: 2px;\">+</td>");
			if (full)
			{
				if(mazzateDisponibili == 3)
					stringBuilder.append("<td align=\"center\" valign=\"middle\" style=\"font-size: small;\">" + ScoreUtils.bandsThreeSmazzateTable0[16] + "<br>" + ScoreUtils.bandsThreeSmazzateTable0[17] + "</td>");
				else if(mazzateDisponibili == 2)
					stringBuilder.append("<td align=\"center\" valign=\"middle\" style=\"font-size: small;\">" + ScoreUtils.bandsTwoSmazzate[16] + "<br>" + ScoreUtils.bandsTwoSmazzate[17] + "</td>");
				else
					stringBuilder.append("<td align=\"center\" valign=\"middle\" style=\"font-size: small;\">" + ScoreUtils.bandsFourSmazzateTable0[16] + "<br>" + ScoreUtils.bandsFourSmazzateTable0[17] + "</td>");

				// Row fourteen uses entries 16 and 17 with 18 and 2.
				stringBuilder.append("<td align=\"center\" valign=\"middle\" style=\"font-size: small; border-right: 2px;\"><b>18<br>2</b></td>");
			}
			stringBuilder.append("<td align=\"left\" valign=\"bottom\">+</td>");
			stringBuilder.append("</tr>");	

			//fifteenth row
			stringBuilder.append("<tr>");	
			// This choice must match the one at the thirteenth row. With four or more hands the
			// rowspan-3 label already fills the first column, so one cell is enough; otherwise
			// colspan 2 fills the column left free by the rowspan-2 cell.
			if (mazzateDisponibili >= 4)
				stringBuilder.append("<td align=\"left\" valign=\"bottom\" style=\"border-bottom: 2px;\"><br><b>TOTALE:</b></td>");
			else
				stringBuilder.append("<td colspan=\"2\" align=\"right\" valign=\"bottom\" style=\"border-bottom: 2px;\"><br><b>TOTALE:</b></td>");
			stringBuilder.append("<td align=\"left\" valign=\"bottom\" style=\"border-bottom: 2px; border-right: 2px;\"><br>=</td>");
			if (full)
			{
				if(mazzateDisponibili == 3)
					stringBuilder.append("<td align=\"center\" valign=\"middle\" style=\"font-size: small;\">" + ScoreUtils.bandsThreeSmazzateTable0[18] + "<br>" + ScoreUtils.bandsThreeSmazzateTable0[19] + "</td>");
				else if(mazzateDisponibili == 2)
					stringBuilder.append("<td align=\"center\" valign=\"middle\" style=\"font-size: small;\">" + ScoreUtils.bandsTwoSmazzate[18] + "<br>" + ScoreUtils.bandsTwoSmazzate[19] + "</td>");
				else
					stringBuilder.append("<td align=\"center\" valign=\"middle\" style=\"font-size: small;\">" + ScoreUtils.bandsFourSmazzateTable0[18] + "<br>" + ScoreUtils.bandsFourSmazzateTable0[19] + "</td>");

				// Row fifteen uses entries 18 and 19 with 19 and 1.
				stringBuilder.append("<td align=\"center\" valign=\"middle\" style=\"font-size: small; border-right: 2px;\"><b>19<br>1</b></td>");
			}
			stringBuilder.append("<td align=\"left\" valign=\"bottom\"><br>=</td>");
			stringBuilder.append("</tr>");	
			
			//sixteenth row
			stringBuilder.append("<tr>");	
			stringBuilder.append("<td colspan=\"2\" align=\"right\" valign=\"bottom\">Somma da sottrarre:</td>");
			stringBuilder.append("<td align=\"left\" valign=\"bottom\" style=\"border-right: 2px;\"><br><br></td>");
			if (full)
			{
				// Only one bound is shown here, entry 19, the same upper end as the row above.
				// Beyond that bound the split is 20 to 0.
				if(mazzateDisponibili == 3)
					stringBuilder.append("<td align=\"center\" valign=\"middle\" style=\"font-size: small;\">oltre<br>" + ScoreUtils.bandsThreeSmazzateTable0[19] + "</td>");
				else if(mazzateDisponibili == 2)
					stringBuilder.append("<td align=\"center\" valign=\"middle\" style=\"font-size: small;\">oltre<br>" + ScoreUtils.bandsTwoSmazzate[19] + "</td>");
				else
					stringBuilder.append("<td align=\"center\" valign=\"middle\" style=\"font-size: small;\">oltre<br>" + ScoreUtils.bandsFourSmazzateTable0[19] + "</td>");

				stringBuilder.append("<td align=\"center\" valign=\"middle\" style=\"font-size: small; border-right: 2px;\"><b>20<br>0</b></td>");
			}
			// The double line break gives the player writing space in this cell.
			stringBuilder.append("<td align=\"left\" valign=\"bottom\"><br><br></td>");
			stringBuilder.append("</tr>");	

			
			//seventeenth row
			stringBuilder.append("<tr>");	
			stringBuilder.append("<td colspan=\"2\" align=\"right\" valign=\"bottom\">DIFFERENZE:</td>");
			stringBuilder.append("<td align=\"left\" valign=\"bottom\"><br><br></td>");
			// In full mode one cell spans the M.P. and V.P. columns and prints the number of
			// hands, so the printed bands can be matched to the turn they belong to.
			if (full)				
				stringBuilder.append("<td colspan=\"2\" align=\"center\" valign=\"middle\" style=\"font-size: x-small; border-right: 2px; border-left: 2px;\"><i>Turno da " + mazzateDisponibili + "<br>smazzate</i></td>");
			stringBuilder.append("<td align=\"left\" valign=\"bottom\"><br><br></td>");
			stringBuilder.append("</tr>");	

			//eighteenth row
			stringBuilder.append("<tr>");
			stringBuilder.append("<td colspan=\"2\" align=\"right\" valign=\"bottom\"><b>VICTORY POINTS:</b></td>");
			// The two victory-point result cells are shaded grey to set them apart from the
			// working rows above.
			stringBuilder.append("<td align=\"left\" valign=\"bottom\" style=\"background-color: #dcdcdc;\"><br><br></td>");
			if (full)
				stringBuilder.append("<td colspan=\"2\" align=\"center\" valign=\"middle\" style=\"font-size: x-small; border-right: 2px; border-left: 2px;\"><b>&copy;<br>DalneVia</b></td>");				
			stringBuilder.append("<td align=\"left\" valign=\"bottom\" style=\"background-color: #dcdcdc;\"><br><br></td>");
			stringBuilder.append("</tr>");	

			//end of the matrix of data
			stringBuilder.append("</table>");

			// The same footer string, built once before the loop, goes under every card, so all
			// cards show the same date and time.
			stringBuilder.append(footer);
			//end the division
			stringBuilder.append("</div>");
		}

		// endDocument is called with false because each card already carries its own footer;
		// passing true would add a second footer after the last card.
		startPrintActivity(ct, "Scores", stringBuilder.append(endDocument(false)).toString());
	}
}
