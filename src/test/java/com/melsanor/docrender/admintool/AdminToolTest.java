package com.melsanor.docrender.admintool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.BeforeClass;
import org.junit.Test;

import com.melsanor.docrender.renderbroker.RenderBroker;

import tstuder.java.lib.component.table.SimpleTableRow;
import tstuder.java.lib.component.table.Table;

/**
 * One test for each job of the admin tool, then the error paths they rest on. The tool is built by
 * init() as an applet host builds it, against the Render Broker stand-in on the sample data.
 */
public class AdminToolTest {
	private static final int ROW_HEIGHT = 20; // Height of a table row of the table stand-in, its header being row -1
	private static String    m_broker;        // URL of the Render Broker stand-in started for the tests

	//-------------------------------------------------------------------------
	/*** 
	 * Start the Render Broker stand-in on a free port, also serving the files of stubs/
	 */
	@BeforeClass
	public static void startBroker() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		RenderBroker.main(new String[] { "stubs/renderbroker-data.txt", "" + port, "stubs" });
		m_broker = "http://localhost:" + port;
	}

	//-------------------------------------------------------------------------
	/*** 
	 * @return AdminTool	The tool initialized by an applet host passing these parameters
	 */
	private static AdminTool applet(String renderBroker, String columnSize) {
		AdminTool tool = new AdminTool();
		tool.setStub(new AppletStub() {
			public String getParameter(String name) { return name.equals("RENDERBROKER") ? renderBroker : columnSize; }
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return null; }
			public URL getCodeBase() { return null; }
			public AppletContext getAppletContext() { return null; }
			public void appletResize(int width, int height) { }
		});
		tool.init();
		return tool;
	}

	private static AdminTool applet() {
		return applet(m_broker + "/servlet/rpcrouter", "120");
	}

	//-------------------------------------------------------------------------
	/*** 
	 * @return List	The components inside a container, at any depth
	 */
	private static List<Component> components(Container container) {
		List<Component> list = new ArrayList<>();
		for (Component c : container.getComponents()) {
			list.add(c);
			if (c instanceof Container) list.addAll(components((Container)c));
		}
		return list;
	}

	private static <T> T find(Container tool, Class<T> type, Predicate<T> test) {
		for (Component c : components(tool))
			if (type.isInstance(c) && test.test(type.cast(c)))
				return type.cast(c);
		return null;
	}

	private static Button button(AdminTool tool, String label) {
		return find(tool, Button.class, b -> b.getLabel().equals(label));
	}

	private static Table table(AdminTool tool) {
		return find(tool, Table.class, t -> true);
	}

	private static TextField location(AdminTool tool) {
		return find(tool, TextField.class, TextField::isEditable);
	}

	private static String message(AdminTool tool) {
		return find(tool, TextField.class, f -> !f.isEditable()).getText();
	}

	private static void press(AdminTool tool, String label) {
		Button button = button(tool, label);
		button.dispatchEvent(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, label));
	}

	private static void choose(AdminTool tool, String label) {
		Checkbox box = find(tool, Checkbox.class, c -> c.getLabel().equals(label));
		box.dispatchEvent(new ItemEvent(box, ItemEvent.ITEM_STATE_CHANGED, box, ItemEvent.SELECTED));
	}

	private static void click(Table table, int row) {
		Component area = table.getDataArea();
		area.dispatchEvent(new MouseEvent(area, MouseEvent.MOUSE_PRESSED, 0, 0, 10, (row + 1) * ROW_HEIGHT + 5, 1, false));
	}

	//-------------------------------------------------------------------------
	/*** 
	 * @return List	The cells of each row of the shown table, read by clicking the rows one by one
	 */
	private static List<String[]> rows(AdminTool tool) {
		Table table = table(tool);
		List<String[]> rows = new ArrayList<>();
		for (click(table, 0); table.getSelectedIndex() == rows.size(); click(table, rows.size()))
			rows.add(((SimpleTableRow)table.getSelectedObjects()[0]).getStrings());
		return rows;
	}

	private static int findRow(List<String[]> rows, int cell, String value) {
		for (int i = 0; i < rows.size(); i++)
			if (rows.get(i)[cell].equals(value)) return i;
		return -1;
	}

	//-------------------------------------------------------------------------
	@Test
	public void startsAsProgramWithTheDefaults() {
		AdminTool.main(new String[0]);
		Frame frame = null;
		for (Frame f : Frame.getFrames())
			if (f.isVisible()) frame = f;
		assertEquals("Render Broker's administrative tool", frame.getTitle());
		AdminTool tool = (AdminTool)frame.getComponent(0);
		assertEquals("http://localhost:5098/servlet/rpcrouter", location(tool).getText());
		assertTrue(button(tool, "Enable/Disable Render Engine") != null);
		assertNull(button(tool, "Remove job"));
		frame.dispose();
	}

	@Test
	public void appletTakesItsParameters() {
		AdminTool tool = applet();
		assertEquals(m_broker + "/servlet/rpcrouter", location(tool).getText());
		assertEquals(5 * 120, table(tool).getDataArea().getPreferredSize().width);
		// A non-numeric size falls back to 250, and no parameter at all gives the defaults
		assertEquals(5 * 250, table(applet(m_broker + "/servlet/rpcrouter", "wide")).getDataArea().getPreferredSize().width);
		assertEquals("http://localhost:5098/servlet/rpcrouter", location(applet(null, null)).getText());
	}

	@Test
	public void listsRenderEngines() {
		AdminTool tool = applet();
		Table atStart = table(tool);
		assertEquals("Engine 1", rows(tool).get(0)[0]);
		press(tool, "Show Render Engine List");
		assertNotSame(atStart, table(tool));
		assertEquals(3, rows(tool).size());
	}

	@Test
	public void enablesAndDisablesRenderEngines() {
		AdminTool tool = applet();
		Button button = button(tool, "Enable/Disable Render Engine");
		assertFalse(button.isEnabled());
		// The sample data's first engine is enabled and its second disabled: both are flipped
		for (int i = 0; i < 2; i++) {
			Table table = table(tool);
			click(table, i);
			assertTrue(button.isEnabled());
			String before = ((SimpleTableRow)table.getSelectedObjects()[0]).getStrings()[4];
			press(tool, "Enable/Disable Render Engine");
			assertFalse(button.isEnabled());
			assertEquals(before.equals("Enabled") ? "Disabled" : "Enabled", rows(tool).get(i)[4]);
		}
	}

	@Test
	public void switchesBetweenEnginesAndJobs() {
		AdminTool tool = applet();
		choose(tool, "Jobs");
		assertNull(button(tool, "Enable/Disable Render Engine"));
		// The pending jobs are loaded at start, behind the Jobs view
		assertEquals("Job id", rows(tool).get(0)[0]);
		choose(tool, "Render Engines");
		assertNull(button(tool, "Remove job"));
		assertEquals("Engine 1", rows(tool).get(0)[0]);
	}

	@Test
	public void showsPendingJobsWithGreyJobRows() {
		AdminTool tool = applet();
		choose(tool, "Jobs");
		press(tool, "Show Pending Jobs");
		// Paint the table before its rows are read, as reading selects them
		Component area = table(tool).getDataArea();
		BufferedImage image = new BufferedImage(area.getPreferredSize().width, area.getPreferredSize().height, BufferedImage.TYPE_INT_RGB);
		area.paint(image.getGraphics());
		List<String[]> rows = rows(tool);
		assertTrue(findRow(rows, 1, "101") >= 0);
		for (int i = 0; i < rows.size(); i++)
			assertEquals(rows.get(i)[0].startsWith("Job id"), image.getRGB(1, (i + 1) * ROW_HEIGHT + 2) == Color.lightGray.getRGB());
	}

	@Test
	public void showsProcessedJobsWithoutRemoval() {
		AdminTool tool = applet();
		choose(tool, "Jobs");
		press(tool, "Show Processed Jobs");
		List<String[]> rows = rows(tool);
		click(table(tool), findRow(rows, 1, "99"));
		assertFalse(button(tool, "Remove job").isEnabled());
		assertEquals(-1, findRow(rows, 1, "101"));
	}

	@Test
	public void removesAPendingJob() {
		AdminTool tool = applet();
		choose(tool, "Jobs");
		List<String[]> rows = rows(tool);
		Table table = table(tool);
		Button remove = button(tool, "Remove job");
		// A document row keeps removal disabled, a job row enables it
		click(table, findRow(rows, 1, "brochure.doc"));
		assertFalse(remove.isEnabled());
		click(table, findRow(rows, 1, "103"));
		assertTrue(remove.isEnabled());
		press(tool, "Remove job");
		assertFalse(remove.isEnabled());
		rows = rows(tool);
		assertEquals(-1, findRow(rows, 1, "103"));
		assertTrue(findRow(rows, 1, "101") >= 0);
	}

	@Test
	public void pointsAtAnotherBroker() throws Exception {
		AdminTool tool = applet();
		location(tool).setText("nowhere");
		press(tool, "Show Render Engine List");
		assertTrue(message(tool).startsWith("Wrong Render Broker URL : java.net.MalformedURLException"));
		location(tool).setText(m_broker + "/servlet/none");
		press(tool, "Show Render Engine List");
		assertEquals("Error (sending SOAP request to Render Broker), Http return code : 404", message(tool));
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		location(tool).setText("http://localhost:" + socket.getLocalPort() + "/servlet/rpcrouter");
		press(tool, "Show Render Engine List");
		assertTrue(message(tool).startsWith("Exception (sending SOAP request to Render Broker) : java.net.ConnectException"));
		// An answer without a return element gives a single "Error" column and no row
		location(tool).setText(m_broker + "/renderbroker-data.txt");
		press(tool, "Show Render Engine List");
		assertEquals(120, table(tool).getDataArea().getPreferredSize().width);
		assertEquals(0, rows(tool).size());
		// The next request goes to the broker in the field
		location(tool).setText(m_broker.replace("localhost", "127.0.0.1") + "/servlet/rpcrouter");
		press(tool, "Show Render Engine List");
		assertEquals(3, rows(tool).size());
	}
}
