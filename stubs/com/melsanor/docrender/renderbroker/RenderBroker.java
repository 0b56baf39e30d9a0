package com.melsanor.docrender.renderbroker;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the Render Broker server, which commands render engines on other machines and is not
 * part of this project. It answers the admin tool's SOAP requests (urn:RenderBroker) from engines and
 * jobs kept in memory, read at start from a data file (see stubs/renderbroker-data.txt), and serves
 * the files of a folder by GET, so that an applet host can load the tool from it.
 * 
 * <pre>
 java com.melsanor.docrender.renderbroker.RenderBroker DATA_FILE [PORT [FOLDER]]	// PORT is 5098 by default
 * </pre>
 */
public class RenderBroker {
	private static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/"; // SOAP envelope namespace

	/**
	 * Tables by name, "engines", "pending" and "processed": the header row, then the data rows, each
	 * row its cells.
	 */
	private static Map<String, List<String[]>> m_tables = new HashMap<>();

	//-------------------------------------------------------------------------
	/*** 
	 * Read the data file and start answering on 127.0.0.1
	 * @param args		DATA_FILE [PORT [FOLDER]]
	 */
	public static void main(String[] args) throws IOException {
		// Read the tables: a "[name]" line starts one, "#" lines are comments, the others are rows
		List<String[]> table = null;
		for (String line : Files.readAllLines(new File(args[0]).toPath(), StandardCharsets.UTF_8)) {
			if (line.startsWith("["))
				m_tables.put(line.substring(1, line.indexOf(']')), table = new ArrayList<>());
			else if (!line.isBlank() && !line.startsWith("#"))
				table.add(line.split("\\$", -1));
		}
		// Answer the SOAP requests, and the files of the folder when one is given
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", args.length > 1 ? Integer.parseInt(args[1]) : 5098), 0);
		server.createContext("/servlet/rpcrouter", RenderBroker::answerSOAP);
		if (args.length > 2) {
			File folder = new File(args[2]);
			server.createContext("/", exchange -> answerFile(exchange, folder));
		}
		server.start();
	}

	//-------------------------------------------------------------------------
	/*** 
	 * Answer a SOAP request: one item per row of the table asked for, or a SOAP fault
	 * @param exchange	The HTTP request and its answer
	 */
	private static synchronized void answerSOAP(HttpExchange exchange) throws IOException {
		int httpCode = 200;
		String body;
		try {
			// The method is the first element of the SOAP body, its arguments are the elements in it
			Node node = DocumentBuilderFactory.newDefaultNSInstance().newDocumentBuilder().parse(exchange.getRequestBody())
				.getElementsByTagNameNS(SOAP_ENV, "Body").item(0).getFirstChild();
			while (!(node instanceof Element)) node = node.getNextSibling();
			Element method = (Element)node;
			String name = method.getLocalName();
			List<String[]> rows = null;

			if (name.equals("getEngines")) {
				rows = m_tables.get("engines");
			} else if (name.equals("getJobs")) {
				// 0 asks for the pending jobs, 1 for the processed ones
				rows = m_tables.get(new String[] { "pending", "processed" }[Integer.parseInt(argument(method, "processed"))]);
			} else if (name.equals("setEngineState")) {
				// Cell 2 is the engine's RMI name and cell 4 its state; 0 disables it, 1 enables it
				String[] engine = findRow(m_tables.get("engines"), 2, argument(method, "renderEngineRMI"));
				engine[4] = new String[] { "Disabled", "Enabled" }[Integer.parseInt(argument(method, "newState"))];
			} else if (name.equals("removeJob")) {
				// A job is its "Job id" row, holding the id in cell 1, and the document rows after it
				List<String[]> jobs = m_tables.get("pending");
				Iterator<String[]> it = jobs.listIterator(jobs.indexOf(findRow(jobs, 1, argument(method, "jobId"))));
				it.next();
				it.remove();
				while (it.hasNext() && !it.next()[0].startsWith("Job id")) it.remove();
			} else {
				throw new IllegalArgumentException("Unknown method " + name);
			}

			// The answer holds one item per row, the header first, cells joined by "$"
			StringBuilder items = new StringBuilder();
			for (int i = 0; rows != null && i < rows.size(); i++)
				items.append("<item xsi:type=\"xsd:string\">").append(String.join("$", rows.get(i))).append("</item>\n");
			body = "<ns1:" + name + "Response xmlns:ns1=\"urn:RenderBroker\">\n<return>\n" + items + "</return>\n</ns1:" + name + "Response>";
		} catch (Exception e) {
			httpCode = 500;
			body = "<SOAP-ENV:Fault>\n<faultcode>SOAP-ENV:Server</faultcode>\n<faultstring>" + e + "</faultstring>\n</SOAP-ENV:Fault>";
		}
		// Wrap the answer in a SOAP envelope
		send(exchange, httpCode, ("<?xml version='1.0' encoding='UTF-8'?>\n<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"" + SOAP_ENV
			+ "\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">\n<SOAP-ENV:Body>\n"
			+ body + "\n</SOAP-ENV:Body>\n</SOAP-ENV:Envelope>\n").getBytes(StandardCharsets.UTF_8));
	}

	//-------------------------------------------------------------------------
	/*** 
	 * @param method	The method element
	 * @param name		The name of the argument
	 * @return String	The text of the argument
	 */
	private static String argument(Element method, String name) {
		return method.getElementsByTagName(name).item(0).getTextContent().trim();
	}

	//-------------------------------------------------------------------------
	/*** 
	 * @param rows		The rows to search, the header first
	 * @param cell		The index of the cell to compare
	 * @param value		The value of that cell
	 * @return String []	The first data row holding the value in that cell
	 */
	private static String[] findRow(List<String[]> rows, int cell, String value) {
		for (String[] row : rows.subList(1, rows.size()))
			if (row.length > cell && row[cell].equals(value))
				return row;
		throw new IllegalArgumentException("Unknown " + value);
	}

	//-------------------------------------------------------------------------
	/*** 
	 * Answer a GET with the file of the folder at the request's path
	 * @param exchange	The HTTP request and its answer
	 * @param folder	The folder that holds the files
	 */
	private static void answerFile(HttpExchange exchange, File folder) throws IOException {
		File file = new File(folder, exchange.getRequestURI().getPath());
		if (file.isFile()) {
			exchange.getResponseHeaders().set("Content-Type", file.getName().endsWith(".jnlp") ? "application/x-java-jnlp-file" : "application/octet-stream");
			send(exchange, 200, Files.readAllBytes(file.toPath()));
		} else {
			send(exchange, 404, new byte[0]);
		}
	}

	//-------------------------------------------------------------------------
	/*** 
	 * Send an answer
	 * @param exchange	The HTTP request and its answer
	 * @param httpCode	The HTTP return code
	 * @param body		The body of the answer
	 */
	private static void send(HttpExchange exchange, int httpCode, byte[] body) throws IOException {
		exchange.sendResponseHeaders(httpCode, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
