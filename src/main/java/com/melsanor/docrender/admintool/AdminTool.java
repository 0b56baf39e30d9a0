package com.melsanor.docrender.admintool;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextComponent;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.StringTokenizer;
import java.util.Vector;

import tstuder.java.lib.component.table.ColumnDefinition;
import tstuder.java.lib.component.table.DataArea;
import tstuder.java.lib.component.table.SimpleTableRow;
import tstuder.java.lib.component.table.Table;
import tstuder.java.lib.graphics.BorderBottomRight;

/**
 * This Applet allows to monitor the Render Broker server. Render Engine can be listed, disabled or enabled, and jobs can be 
 * viewed and removed. The Render Broker location can be change, in order to be able to manage several Render Broker server.
 * 
 * <pre>
 <applet code="AdminTool.class" width="420" height="300">
	<param name="RENDERBROKER" value="http://host/servlet/rpcrouter">	// http URL where the Render Broker can be reached to send SOAP method
	<param name="TABLE_COLUMN_SIZE" value="100">						// optional, size of the table columns in pixels
 </applet>
 * </pre>
 */
public class AdminTool extends Applet {
	private static final String PARAM_RENDERBROKER    = "RENDERBROKER";    // Name of the Render Broker location parameter
	private static final String PARAM_COLUMN_SIZE     = "TABLE_COLUMN_SIZE"; // Name of the Table column size parameter
	private static final String JOB_ID_TEXT           = "Job id"; // Prefix marking a row of the jobs table that holds a job id
	/**
	 * Set by init from TABLE_COLUMN_SIZE. Any integer is taken as is, and non-numeric text falls
	 * back to 250.
	 */
	private              int    m_columnSize      = 250; // Column size in pixels, 250 by default

	private Panel     m_dummyJobsPanel    = new Panel(); // Placeholder for the jobs table part of the interface
	private Panel     m_dummyEnginesPanel = new Panel(); // Placeholder for the engines table part of the interface
	private Panel     m_centerPanel = null;        // Panel located in the center of the interface and which can
	                                               // be easily remove/add/exchanged
	private Panel     m_jobsPanel = null;          // Jobs table, (contains also the task buttons)
	/**
	 * Must be set before every getJobs request, because createJobsTable reads it to decide whether
	 * rows can be selected for removal. It is true only for the pending list ("0").
	 */
	private boolean   m_bJobsInProcessTable = false; // Used to detect if this jobs table is the pending job table
	private Panel     m_enginesPanel = null;       // Render Engines table, (contains also the task buttons)

	private Table     m_renderEnginesTable = null; // table component used to show the Render Engines
	private Table     m_jobsTable          = null; // table component used to show the jobs
	private Button    m_removeJob          = null; // Button used to remove a job
	private Button    m_enableDisableRe	   = null; // Button used to enable/disable a Render Engine
	/**
	 * Holds Integer data-row indices of the current jobs table. It is cleared before each getJobs
	 * parse, so the indices always refer to the table being built.
	 */
	private Vector    m_jobIdsRows         = new Vector(); // list the rows index which are pending job (Used to remove a job)
	private TextField m_rbLocation         = new TextField(); // Render Broker URL location field

	//-------------------------------------------------------------------------
	/*** 
    * Initialize the applet, get parameters, build the interface and fill the tables
    * @see java.applet.Applet#init()
    */
	public void init() {
		// Get the Render Broker location and display it in the text field, if not specify, an default value is set
		try {
			// When run through main there is no applet stub, so getParameter throws
			// NullPointerException and the localhost default below is used.
			String str = getParameter( PARAM_RENDERBROKER );
			if (str != null) m_rbLocation.setText(str);
			else             m_rbLocation.setText("http://localhost:5098/servlet/rpcrouter");    
		} catch(NullPointerException e) {
			m_rbLocation.setText("http://localhost:5098/servlet/rpcrouter");
		}
		// Get the jobs and Render Engines table column size
		try {
			// Same NullPointerException path when run from main, in which case the size stays 250.
			String str = getParameter( PARAM_COLUMN_SIZE );
			if (str != null) {
				try {
					m_columnSize = Integer.parseInt(str);
				} catch(NumberFormatException e) {
					m_columnSize = 250;
				}
			}
		} catch(NullPointerException e) {
			m_columnSize = 250;
		}
		// Create the jobs panel
		m_jobsPanel = new Panel(new BorderLayout());
		// Add the task buttons related to the jobs on the south
		m_jobsPanel.add(createJobButtonsPanel(), BorderLayout.SOUTH);
		// Add a dummy panel on the center, future jobs table is located there
		m_jobsPanel.add(m_dummyJobsPanel, BorderLayout.CENTER);

		// Create the engines panel
		m_enginesPanel = new Panel(new BorderLayout());
		// Add the task buttons related to the engines on the south
		m_enginesPanel.add(createRenderEngineButtonsPanel(), BorderLayout.SOUTH);
		// Add a dummy panel on the center, future engines table is located there
		m_enginesPanel.add(m_dummyEnginesPanel, BorderLayout.CENTER);

		// Create a panel on the center
		m_centerPanel = new Panel(new BorderLayout());
		// Add the engines panel on it (default look)
		m_centerPanel.add(m_enginesPanel, BorderLayout.CENTER);

		// Set the default layout
		setLayout(new BorderLayout());
		// Add the topPanel on the north (checkbox selection to show either the engine or jobs table)
		add(createTopPanel(), BorderLayout.NORTH);
		// Add the center panel on the center
		add(m_centerPanel, BorderLayout.CENTER);
		
		// Get the initial Render Engine list and list render engines
		sendSOAPMethod("getEngines", m_enginesPanel, null, null);
		// Get the pending jobs 
		m_bJobsInProcessTable = true;
		// The pending jobs table is built now although the Engines view is shown first; it only
		// becomes visible when the Jobs checkbox is selected.
		sendSOAPMethod("getJobs", m_jobsPanel, "0", null);
		// Display everything
		validate();
	}

	//-------------------------------------------------------------------------
	/*** 
	 * Create the lower panel containing the Render Engine buttons
	 * @return	Panel	The panel containing the task buttons
	 */
	private Panel createRenderEngineButtonsPanel() {
		// Panel containing the buttons
		Panel buttonsPanel  = null;
		// Panel holding one row of buttons
		Container pContainer;

		// Create the buttons and add them to the panels
		m_enableDisableRe = new Button();
		m_enableDisableRe.setLabel("Enable/Disable Render Engine");
		m_enableDisableRe.addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent e) { 
				// Find the selected row
				Object [] selectedRows = m_renderEnginesTable.getSelectedObjects();
				// Column 2 of the selected row is sent as the engine RMI and column 4 is compared
				// with "Enabled", so this relies on the column order returned by getEngines. A
				// selection exists here because the button is only enabled by a SELECTED event on
				// the engines table.
				String sRMI = ""+((SimpleTableRow)selectedRows[0]).getStrings()[2];

				// An engine shown as "Enabled" is sent state "0" (block); any other text sends "1"
				// (unblock).
				if ((""+((SimpleTableRow)selectedRows[0]).getStrings()[4]).equals("Enabled"))  
					sendSOAPMethod("setEngineState", m_enginesPanel, sRMI, "0");
				else
					sendSOAPMethod("setEngineState", m_enginesPanel, sRMI, "1");

				// Refresh the Render Engine list
				sendSOAPMethod("getEngines", m_enginesPanel, null, null);

				// Disable the button
				m_enableDisableRe.setEnabled(false);
				// Display everything
				m_enginesPanel.validate();
			} 
		}); 

		Button showEngines = new Button();
		showEngines.setLabel("Show Render Engine List");
		showEngines.addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent e) { 

				// Refresh the Render Engine list
				sendSOAPMethod("getEngines", m_enginesPanel, null, null);

				// Disable the button
				m_enableDisableRe.setEnabled(false);
				// Display everything
				m_enginesPanel.validate();
			} 
		}); 

		// create the panel with two rows (one for the top buttons, one for the bottom buttons)
		buttonsPanel  = new Panel(new GridLayout(2,1));

		// Add the EnableDisable button
		pContainer = new Panel(new FlowLayout());
		pContainer.add(m_enableDisableRe);
		buttonsPanel.add(pContainer);
		// The EnableDisable button should be disabled by default
		m_enableDisableRe.setEnabled(false);

		// Add the Show Render Engine button
		pContainer = new Panel(new FlowLayout());
		pContainer.add(showEngines);
		buttonsPanel.add(pContainer);

		// Callers add this panel first, so it is component 0 and the table slot is component 1.
		// Every remove(1) on the engines panel depends on that order.
		return buttonsPanel;
	}

	//-------------------------------------------------------------------------
	/*** 
    * Create the lower panel containing buttons jobs
    * @return	Panel	The panel containing the task buttons
    */
	private Panel createJobButtonsPanel() {
		// Panel containing the buttons
		Panel buttonsPanel  = null;
		// Panel holding one row of buttons
		Container pContainer;

		// Create the buttons and add them to the panels
		m_removeJob = new Button();
		m_removeJob.setLabel("Remove job");
		m_removeJob.addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent e) { 
				// Find the selected row
				Object [] selectedRows = m_jobsTable.getSelectedObjects();
				// Column 1 of the selected row is sent as the job id. The button is only enabled
				// for rows whose index is in m_jobIdsRows.
				String jobId = ""+((SimpleTableRow)selectedRows[0]).getStrings()[1];
				
				// Delete the job
				sendSOAPMethod("removeJob", m_jobsPanel, jobId, null);
				// Show the pending jobs
				m_bJobsInProcessTable = true;
				// Refresh the running jobs
				sendSOAPMethod("getJobs", m_jobsPanel, "0", null);

				// Disable the button
				m_removeJob.setEnabled(false);
				// Display everything
				m_jobsPanel.validate();
			} 
		}); 
		
		Button pendingJobsButton = new Button();
		pendingJobsButton.setLabel("Show Pending Jobs");
		pendingJobsButton.addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent e) { 
				// Show the pending jobs 
				m_bJobsInProcessTable = true;
				// Refresh the running jobs
				sendSOAPMethod("getJobs", m_jobsPanel, "0", null);

				// Disable the button
				m_removeJob.setEnabled(false);
				// Display everything
				m_jobsPanel.validate();
			} 
		}); 
		
		Button processedJobsButton = new Button();
		processedJobsButton.setLabel("Show Processed Jobs");
		processedJobsButton.addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent e) { 
				// Show the processed jobs
				m_bJobsInProcessTable = false;
				// "1" asks for processed jobs. With m_bJobsInProcessTable false, the rebuilt table
				// gets no selection listener, so Remove job stays disabled.
				sendSOAPMethod("getJobs", m_jobsPanel, "1", null);

				// Disable the button
				m_removeJob.setEnabled(false);
				// Display everything
				m_jobsPanel.validate();
			} 
		}); 

		// create the panel with two rows (one for the top buttons, one for the bottom buttons)
		buttonsPanel  = new Panel(new GridLayout(2,1));

		// Add the RemoveJob button
		pContainer = new Panel(new FlowLayout());
		pContainer.add(m_removeJob);
		buttonsPanel.add(pContainer);
		// The RemoveJob button should be disabled by default
		m_removeJob.setEnabled(false);

		// Add the pending jobs button
		pContainer = new Panel(new FlowLayout());
		pContainer.add(pendingJobsButton);
		pContainer.add(processedJobsButton);
		buttonsPanel.add(pContainer);

		// Added first by init, so it is component 0 of the jobs panel and the table slot is
		// component 1, which remove(1) relies on.
		return buttonsPanel;
	}

	//-------------------------------------------------------------------------
	/*** 
	 * Return the top panel, displaying the Render Broker URL, and selection radiobuttons (Jobs or Engines)
	 * @return Panel	The top panel (see description above)
	 */
	private Panel createTopPanel() {
		// Create the top panel and its content (GridLayout)
		Panel topPanel = new Panel(new GridLayout(2,1));
		Container locationPanel = new Panel();
		Label la = new Label();
		CheckboxGroup cg = new CheckboxGroup();
		Checkbox engines, jobs;

		locationPanel.setLayout(new FlowLayout());
		la.setText("Render Broker's location : ");

		locationPanel.add(la);
		locationPanel.add(m_rbLocation);
		m_rbLocation.setEditable(true);

		engines = new Checkbox("Render Engines", cg, true);
		engines.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// The CheckboxGroup makes the two boxes exclusive, and only the newly chosen box
				// gets SELECTED, so each swap runs once.
				if(e.getStateChange() == ItemEvent.SELECTED) {
					// Remove the one displayed, "Jobs"
					m_centerPanel.remove(m_jobsPanel);
					// Display the one selected, "Engines"
					m_centerPanel.add(m_enginesPanel, BorderLayout.CENTER); 
					// getComponent(0) below is the buttons panel, and its children 0 and 1 are its
					// two FlowLayout rows. They are repainted one by one after the swap.
					m_centerPanel.validate();

					// Display to avoid problems of paint stuff
					m_enginesPanel.repaint();
					((Panel)m_enginesPanel.getComponent(0)).getComponent(0).repaint();
					((Panel)m_enginesPanel.getComponent(0)).getComponent(1).repaint();
					m_enginesPanel.getComponent(0).paintAll(m_enginesPanel.getGraphics());
					// Repaint the placeholder if no table exists yet
					if (m_renderEnginesTable == null)                               
						m_dummyEnginesPanel.repaint();
					// Display everything
					m_centerPanel.repaint();
				}
			}
		});
		jobs    = new Checkbox("Jobs"         , cg, false);
		jobs.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if(e.getStateChange() == ItemEvent.SELECTED) {
					// Remove the one displayed, "Engines"
					m_centerPanel.remove(m_enginesPanel);

					// Display the one selected, "Jobs"
					m_centerPanel.add(m_jobsPanel, BorderLayout.CENTER); 
					// Same component layout as the engines branch: child 0 is the buttons panel
					// with its two rows.
					m_centerPanel.validate();

					// Display to avoid problems of paint stuff
					m_jobsPanel.repaint();
					((Panel)m_jobsPanel.getComponent(0)).getComponent(0).repaint();
					((Panel)m_jobsPanel.getComponent(0)).getComponent(1).repaint();
					m_jobsPanel.getComponent(0).paintAll(m_jobsPanel.getGraphics());
					// Repaint the placeholder if no table exists yet
					if (m_jobsTable == null)
						m_dummyJobsPanel.repaint();
					// Display everything
					m_centerPanel.repaint();
				}
			}
		});

		Container selectionPanel = new Panel(new FlowLayout());
		selectionPanel.add(engines);
		selectionPanel.add(jobs);
		topPanel.add(locationPanel);
		topPanel.add(selectionPanel);

		return topPanel;
	}

	//-------------------------------------------------------------------------
	/*** 
    * Create the Jobs table
	 * @param arrayOfVectors	[0] : Array containing the columns names
	 *                          [1] : Two dimensional array containing the relevant data of the table
    */
	private void createJobsTable(Vector arrayOfVectors) {
		// Jobs table content
		String columnNames[] = (String[])arrayOfVectors.elementAt(0);
		Vector   vecColNames = new Vector(columnNames.length);

		Object [][] data = (Object [][]) arrayOfVectors.elementAt(1);
		Vector vecData = new Vector(data.length);

		// Create the column definitions
		ColumnDefinition curColumnDef;
		for(int i=0; i<columnNames.length; i++) {
			curColumnDef = new ColumnDefinition(columnNames[i]);
			curColumnDef.setWidthInPixels(m_columnSize);
			vecColNames.addElement(curColumnDef);
		}

		for(int i=0; i<data.length; i++) {
			// Rows
			String row[] = new String[columnNames.length];
			boolean bJobIdRow = false;
			// Add this row
			for(int j=0; j<columnNames.length; j++) {
				// Each data row has exactly columnNames.length cells, because getOutputObjectArray
				// pads missing ones with "-".
				row[j] = (String)data[i][j];
				// Only the first cell decides the gray highlight, while m_jobIdsRows is filled
				// when any cell starts with the prefix.
				if ((j == 0) && (row[j].startsWith(JOB_ID_TEXT)))
					bJobIdRow = true;
			}
			if (bJobIdRow) {
				vecData.addElement( new SimpleTableRow(row, Color.lightGray, null) );
			} else
				vecData.addElement( new SimpleTableRow(row) );
		}
		// Remove any previous panel
		m_jobsPanel.remove(1);
		m_jobsTable = new Table(vecColNames, vecData );
		m_jobsTable.setHorizontalScrollMode(1); 
		m_jobsTable.setVerticalScrollMode(1); 
		m_jobsTable.setShowCheckmarks(false);
		// Called through the class, so the setting applies to every table's data area, including
		// the engines table.
		DataArea.setGridLinesColor(Color.darkGray);
		m_jobsTable.setSelectionMode(0);
		DataArea.setReferenceColumnBorder(new BorderBottomRight());
		m_jobsTable.setBackground(Color.white);
		
		// Add a listener if this table is the in process table
		if (m_bJobsInProcessTable)
			m_jobsTable.addItemListener(new ItemListener(){
				public void itemStateChanged(ItemEvent e){
					boolean bJobRow = false;
					// Check if this job is in the list of the in processing jobs
					for(int i=0; i<m_jobIdsRows.size(); i++) { 
						// Row indices match because getOutputObjectArray counts data items in the
						// same order the rows are added here.
						if (((Integer)m_jobIdsRows.elementAt(i)).intValue() == m_jobsTable.getSelectedIndex()) {
							bJobRow = true;
							if(e.getStateChange() == ItemEvent.SELECTED)
								m_removeJob.setEnabled(true);
							else
								m_removeJob.setEnabled(false);
							break;
						}
					}
					// Selecting a row that holds no job id keeps removal disabled.
					if(!bJobRow) {
						m_removeJob.setEnabled(false);
					}
				}
			});
		
		// Add the table to the Jobs panel
		m_jobsPanel.add(m_jobsTable, BorderLayout.CENTER);
	}

	//-------------------------------------------------------------------------
	/*** 
    * Create the Render Engines table
	 * @param arrayOfVectors	[0] : Array containing the columns names
	 *                          [1] : Two dimensional array containing the relevant data of the table
    */
	private void createEnginesTable(Vector arrayOfVectors) throws Exception {
		// Render Engines table content
		String columnNames[] = (String[])arrayOfVectors.elementAt(0);
		Vector   vecColNames = new Vector(columnNames.length);

		Object [][] data = (Object [][]) arrayOfVectors.elementAt(1);
		Vector vecData = new Vector(data.length);

		// Create the column definitions
		ColumnDefinition curColumnDef;
		for(int i=0; i<columnNames.length; i++) {
			curColumnDef = new ColumnDefinition(columnNames[i]);
			curColumnDef.setWidthInPixels(m_columnSize);
			vecColNames.addElement(curColumnDef);
		}

		for(int i=0; i<data.length; i++) {
			// Rows
			String row[] = new String[columnNames.length];

			// Add this row
			for(int j=0; j<columnNames.length; j++)
				row[j] = (String)data[i][j];

			vecData.addElement( new SimpleTableRow(row) );
		}
		// Remove any previous panel
		m_enginesPanel.remove(1);
		m_renderEnginesTable = new Table(vecColNames, vecData );
		m_renderEnginesTable.setHorizontalScrollMode(1); 
		m_renderEnginesTable.setVerticalScrollMode(1); 
		DataArea.setGridLinesColor(Color.darkGray);
		m_renderEnginesTable.setSelectionMode(0);
		DataArea.setReferenceColumnBorder(new BorderBottomRight());
		m_renderEnginesTable.setBackground(Color.white);
		m_renderEnginesTable.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e){
				if(e.getStateChange() == ItemEvent.SELECTED)
					m_enableDisableRe.setEnabled(true);
				else
					m_enableDisableRe.setEnabled(false);
			}
		});

		// Add the table to the Render Engines panel
		m_enginesPanel.add(m_renderEnginesTable, BorderLayout.CENTER);
	}

	//-------------------------------------------------------------------------
	/*** 
    * Return the output object array. [0] : column headers, [1] : tables values
    * @return	Vector	[0] : Array containing the columns names
	 *                  [1] : Two dimensional array containing the relevant data of the table
    */
	private Vector getOutputObjectArray(String outputMessage, boolean bCheckJobId) {

		// The response is read by plain string search, not an XML parser. Everything before
		// "<return" is dropped. If it is absent, the result is a single "Error" column with no
		// rows.
		int idx = outputMessage.indexOf("<return");
		String headerStr;
		int nbCols = 1;
		String[] columnNames = {"Error"};
		String item;
		int idx2, idx3;
		int itemCnt = 0;
		StringTokenizer st;
		Vector vec        = new Vector();
		Vector arrayOfVec = new Vector();

		boolean bFirstElement = true;
		// Read every <item> tag
		if (idx != -1) {
			// Point to the beginning of the return tag
			outputMessage = outputMessage.substring(idx);
			while((idx = outputMessage.indexOf("<item")) != -1) {
				headerStr = outputMessage.substring(idx);
				// "<item" may carry attributes, so the content starts after the next ">".
				if ((idx2 = headerStr.indexOf(">")) == -1) {
					vec.addElement("Error in returned message");
					break;
				} else {
					outputMessage = headerStr.substring(idx2+1);
					if ((idx3 = outputMessage.indexOf("</item>")) == -1) {
						vec.addElement("Error in returned message");
						break;
					} else {
						// An empty item is skipped entirely. It counts neither as the header nor
						// as a data row, and does not advance itemCnt.
						if (idx3 != 0) {
							item = outputMessage.substring(0,idx3);

							st = new StringTokenizer(item, "$");
							// The first non-empty item is the header. Its "$"-separated tokens,
							// trimmed, become the column names and set nbCols.
							if (bFirstElement) {
								Vector vecColumnNames = new Vector();
								bFirstElement = false;
								nbCols = 0;
								// First item (it is the header, so get the column names
								while (st.hasMoreTokens()) {
									vecColumnNames.addElement(st.nextToken().trim());
									nbCols++;
								}
								columnNames = new String[nbCols];
								vecColumnNames.copyInto(columnNames);
							} else {
								// Exactly nbCols values are taken per row. With header "Job
								// id$Name$State", item "Job id 7$a" gives "Job id 7", "a", "-".
								// Extra tokens are ignored.
								for(int j=0; j<nbCols; j++) {
									if (st.hasMoreTokens()) {
										item  = st.nextToken().trim();
										if (bCheckJobId) {
											// itemCnt is the index of the current data row, stored
											// when any of its cells starts with the job id prefix.
											if (item.startsWith(JOB_ID_TEXT))
												m_jobIdsRows.addElement(new Integer(itemCnt));
										}
										vec.addElement(item);
									}
									else
										vec.addElement("-");
								}
								itemCnt++;
							}
						}
					}
				}
			}
		}

		// The flat list is cut into rows of nbCols. For example, 6 values with 3 columns give 2
		// rows, and a remainder is dropped by the integer division.
		Object [][] data = new Object[vec.size()/nbCols][nbCols];
		for(int i=0; i<vec.size()/nbCols; i++)
			for(int j=0; j<nbCols; j++)
				data[i][j] = vec.elementAt((i*nbCols)+j);

		arrayOfVec.addElement( columnNames );
		arrayOfVec.addElement( data        );
		return arrayOfVec;
	}

	//-------------------------------------------------------------------------
	/*** 
    * Send a SOAP method to the Render Broker
	 * @param method	SOAP method to send
	 * @param panel		The panel to refresh with the receipt
	 * @param arg1		first string argument (processed flag for getJobs, job id for removeJob, engine RMI for setEngineState)
	 * @param arg2		second string argument (new state for setEngineState)
	 *
	 * @return true if the SOAP method has successfully been sent, false otherwise
    */
	private boolean sendSOAPMethod(String method, Panel panel, String arg1, String arg2) {
		boolean bOK        = true;
		int availableBytes = 0;
		int httpCode       = -1;
		URL myServletUrl = null;
		ByteArrayOutputStream soapMsgBuff = null;
		URLConnection servletConnection           = null;
		String responseMessage = "";
		TextComponent tc    = null;
		int idx;

		try {
			try
			{
				// The field is read on every call, so editing the location retargets the next
				// request without reloading.
				myServletUrl  = new URL( m_rbLocation.getText() );
			} catch (MalformedURLException ex) {
				tc = new TextField();
				tc.setText("Wrong Render Broker URL : " + ex.toString());
				tc.setEditable(false);

				// Replace the table by this message
				panel.remove(1);
				panel.add(tc, BorderLayout.CENTER);
				return false;
			}

			soapMsgBuff = new ByteArrayOutputStream();
			if (method.equals("getJobs"))
				writeGetJobs(soapMsgBuff, arg1);
			else if (method.equals("getEngines"))
				writeGetEngines(soapMsgBuff);
			else if (method.equals("removeJob"))
				writeRemoveJob(soapMsgBuff, arg1);
			else
				writeSetEngineState(soapMsgBuff, arg1, arg2);
			
			// set up our connection to the server
			availableBytes       = soapMsgBuff.size( );
			// Request properties must be set before getOutputStream, which opens the connection.
			// The connect() call after the write has no further effect.
			servletConnection    = myServletUrl.openConnection( );
			servletConnection.setDoOutput(true);
			servletConnection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			// The length is the byte count of the already written buffer, so the message is built
			// completely before connecting.
			servletConnection.setRequestProperty("Content-Length", ""+availableBytes);
			servletConnection.getOutputStream().write( soapMsgBuff.toByteArray( ) );
			servletConnection.connect();

			// get the header information
			String statusLine = servletConnection.getHeaderField(0);

			if (statusLine != null) {
				int space = 32;// char "space"
				// The status line is expected as "HTTP/1.x 200 OK". Its first space is at index 8,
				// and the three characters after the spaces are parsed (here "200"). Without a
				// status line httpCode stays -1, and that value is what the error text shows.
				if( (idx = statusLine.indexOf( space )) > 7 ) {
					while (statusLine.charAt(idx) == space) idx++;
					httpCode = Integer.parseInt(statusLine.substring(idx, idx+3));
				}
			}

			if(httpCode == 200) {
				char[] cbuf = new char[512];
				InputStreamReader isr = new InputStreamReader(servletConnection.getInputStream());
				int read;

				// Get the response of the SOAP request
				while( (read = isr.read(cbuf, 0, 512)) != -1) {
					// The whole response body accumulates in responseMessage, which is then parsed as
					// the table data.
					responseMessage += new String(cbuf, 0, read);
				}

				if (method.equals("getJobs")) {
					// Cleared before parsing so stale indices from the previous table cannot
					// enable removal. Job ids are tracked only for the pending list ("0"), so arg1
					// must not be null for getJobs.
					m_jobIdsRows.removeAllElements();
					createJobsTable(getOutputObjectArray(responseMessage, arg1.equals("0")));
				} else if (method.equals("getEngines")) {
					// The response of removeJob and setEngineState is not parsed; their callers
					// request a fresh list afterwards.
					createEnginesTable(getOutputObjectArray(responseMessage, false));
				}

			} else {
				// if there is an error then write the http return code
				tc = new TextField();
				tc.setText("Error (sending SOAP request to Render Broker), Http return code : " + httpCode);
				tc.setEditable(false);

				// Replace the table by this message
				panel.remove(1);
				panel.add(tc, BorderLayout.CENTER);
				bOK = false;
			}
		} catch (Exception e) {
			// Any failure, including a malformed response caught while building a table, replaces
			// the table slot with the message.
			tc = new TextField();
			tc.setText("Exception (sending SOAP request to Render Broker) : " + e.toString());
			tc.setEditable(false);

			// Replace the table by this message
			panel.remove(1);
			panel.add(tc, BorderLayout.CENTER);
			bOK = false;
		}
		return bOK;
	}

	//-------------------------------------------------------------------------
	/*** 
    * Write the SOAP message of the getJobs method
	 * @param soapMsgBuff		Output stream to which write the SOAP method
	 * @param processed			String which specifies if the job needed is the pending one or a processed one
    */
	private void writeGetJobs(ByteArrayOutputStream soapMsgBuff, String processed) {
		// create the message writer
		PrintWriter filePW = new PrintWriter(soapMsgBuff);

		// write out our getJobs message
		filePW.println("<?xml version='1.0' encoding='UTF-8'?>" );
		filePW.println("<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">");

		filePW.println("<SOAP-ENV:Body>");
		filePW.println("<m:getJobs xmlns:m=\"urn:RenderBroker\" SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">");
		filePW.println("<processed xsi:type=\"xsd:int\">" + processed +"</processed>");
		filePW.println("</m:getJobs>");
		filePW.println("</SOAP-ENV:Body>");

		filePW.println("</SOAP-ENV:Envelope>");
		filePW.flush();
		// Closing a ByteArrayOutputStream has no effect, so the caller can still read its size and
		// bytes.
		filePW.close();
	}

	//-------------------------------------------------------------------------
	/*** 
    * Write the SOAP message of the getEngines method
	 * @param soapMsgBuff		Output stream to which write the SOAP method
    */
	private void writeGetEngines(ByteArrayOutputStream soapMsgBuff) {
		// create the message writer
		PrintWriter filePW = new PrintWriter(soapMsgBuff);

		// write out our getEngines message
		filePW.println("<?xml version='1.0' encoding='UTF-8'?>" );
		filePW.println("<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">");

		filePW.println("<SOAP-ENV:Body>");
		filePW.println("<m:getEngines xmlns:m=\"urn:RenderBroker\" SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">");
		filePW.println("</m:getEngines>");
		filePW.println("</SOAP-ENV:Body>");

		filePW.println("</SOAP-ENV:Envelope>");
		filePW.flush();
		filePW.close();
	}

	//-------------------------------------------------------------------------
	/*** 
    * Write the SOAP message of the setEngineState method
	 * @param soapMsgBuff		Output stream to which write the SOAP method
	 * @param sRMI				remote interface of the engine to block/unblock
	 * @param newState			"0" to block, "1" to unblock
    */
	private void writeSetEngineState(ByteArrayOutputStream soapMsgBuff, String sRMI, String newState) {
		// create the message writer
		PrintWriter filePW = new PrintWriter(soapMsgBuff);

		// write out our setEngineState message
		filePW.println("<?xml version='1.0' encoding='UTF-8'?>" );
		filePW.println("<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">");

		filePW.println("<SOAP-ENV:Body>");
		filePW.println("<m:setEngineState xmlns:m=\"urn:RenderBroker\" SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">");
		filePW.println("<renderEngineRMI xsi:type=\"xsd:string\">" + sRMI +"</renderEngineRMI>");
		filePW.println("<newState xsi:type=\"xsd:int\">" + newState +"</newState>");
		filePW.println("</m:setEngineState>");
		filePW.println("</SOAP-ENV:Body>");

		filePW.println("</SOAP-ENV:Envelope>");
		filePW.flush();
		filePW.close();
	}

	//-------------------------------------------------------------------------
	/*** 
    * Write the SOAP message of the removeJob method
	 * @param soapMsgBuff		Output stream to which write the SOAP method
	 * @param jobId				Id of the job to remove
    */
	private void writeRemoveJob(ByteArrayOutputStream soapMsgBuff, String jobId) {
		// create the message writer
		PrintWriter filePW = new PrintWriter(soapMsgBuff);

		// write out our removeJob message
		filePW.println("<?xml version='1.0' encoding='UTF-8'?>" );
		filePW.println("<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">");

		filePW.println("<SOAP-ENV:Body>");
		filePW.println("<m:removeJob xmlns:m=\"urn:RenderBroker\" SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">");
		filePW.println("<jobId xsi:type=\"xsd:int\">" + jobId +"</jobId>");
		filePW.println("</m:removeJob>");
		filePW.println("</SOAP-ENV:Body>");

		filePW.println("</SOAP-ENV:Envelope>");
		filePW.flush();
		filePW.close();
	}

	//-------------------------------------------------------------------------
	/*** 
    * main method (which create a basic frame to display the applet)
	 * @param args		String [] the parameter passed to the main method
    */
	public static void main(String[] args) {
		Frame         f = new Frame();
		AdminTool   adminTool = new AdminTool();
		// init runs without an applet stub and before the applet is in a frame, so the parameter
		// defaults apply.
		adminTool.init();
		// Display everything...
		f.setLayout(new BorderLayout());
		f.add(adminTool);
		f.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// Closing the window ends the whole JVM.
				System.exit(0);
			}
		});

		f.setSize(new Dimension(700,600));
		f.setTitle("Render Broker's administrative tool");
		f.setVisible(true);
	}
}
