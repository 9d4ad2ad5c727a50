package com.game.comm.utils;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class AndrUtils {

	/**
	 * Text of the first element named tag, "" when there is none. A malformed document throws.
	 */
	public static String parseStatusXml(String xml, String tag) throws Exception {
		NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml))).getElementsByTagName(tag);
		// getTextContent joins the text of all descendants: "<a><b>x</b>y</a>" gives "xy" for tag
		// a.
		return nodes.getLength() > 0 ? nodes.item(0).getTextContent() : "";
	}
}
