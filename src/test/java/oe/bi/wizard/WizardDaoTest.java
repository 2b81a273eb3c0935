/*
 * Starts a real WizardDao service before each test, on a free port and over a new temporary
 * folder, and looks it up through the registry as a client would. Each test then calls one or more
 * remote operations through the stub and checks the results or the files on disk.
 */
package oe.bi.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import oe.bi.etl.obj.ChoiceInfo;

/**
 * Each job of WizardDao, called through RMI as a client reaches the service that WizardDaoImpl.main
 * starts, on a free port and a new folder for each test.
 */
public class WizardDaoTest
{
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private File folder;
	private WizardDao dao;

	@Before
	public void start() throws Exception
	{
		int port;
		// A ServerSocket on port 0 gets a free port from the system; closing it frees that port
		// for the registry that main then creates.
		try (ServerSocket socket = new ServerSocket(0))
		{
			port = socket.getLocalPort();
		}
		folder = new File(temp.getRoot(), "wizards");
		// Set before main exports the object, so the stub it hands out carries localhost as the
		// address to call back.
		System.setProperty("java.rmi.server.hostname", "localhost");
		WizardDaoImpl.main(new String[] {String.valueOf(port), folder.getPath()});
		dao = (WizardDao) LocateRegistry.getRegistry("localhost", port).lookup("WizardDao");
	}

	private static ChoiceInfo choices(String name, String value)
	{
		ChoiceInfo choiceInfo = new ChoiceInfo();
		choiceInfo.getChoices().put(name, value);
		return choiceInfo;
	}

	@Test
	public void clientReceivesTheStub()
	{
		assertEquals(WizardDaoImpl_Stub.class, dao.getClass());
	}

	@Test
	public void createThenCheckExist() throws Exception
	{
		assertFalse(dao.checkExist("sales"));
		dao.create(choices("measure", "amount"), "sales");
		assertTrue(dao.checkExist("sales"));
		assertTrue(new File(folder, "sales.xml").isFile());
	}

	@Test
	public void modifyIsReadBack() throws Exception
	{
		dao.create(choices("measure", "amount"), "sales");
		ChoiceInfo changed = choices("measure", "count");
		changed.setWizardname("sales");
		dao.modify(changed);
		// list holds only one wizard here because modify rewrote sales.xml rather than adding a
		// file, so index 0 is the changed one.
		assertEquals("count", ((ChoiceInfo) dao.list().get(0)).getChoices().get("measure"));
	}

	@Test
	public void deleteThenCheckExistIsFalse() throws Exception
	{
		dao.create(choices("measure", "amount"), "sales");
		dao.delete("sales");
		assertFalse(dao.checkExist("sales"));
	}

	@Test
	public void listReturnsWizardsInNameOrder() throws Exception
	{
		// "b" is created before "a", so the order asserted below comes from the sorting in list,
		// not from creation order.
		dao.create(choices("dimension", "year"), "b");
		dao.create(choices("dimension", "region"), "a");
		List wizards = dao.list();
		assertEquals(2, wizards.size());
		assertEquals("a", ((ChoiceInfo) wizards.get(0)).getWizardname());
		assertEquals("region", ((ChoiceInfo) wizards.get(0)).getChoices().get("dimension"));
		assertEquals("b", ((ChoiceInfo) wizards.get(1)).getWizardname());
	}

	@Test
	public void toXmlThenFromXmlKeepsNameAndChoices() throws Exception
	{
		ChoiceInfo choiceInfo = choices("dimension", "region");
		choiceInfo.setWizardname("sales");
		ChoiceInfo back = dao.fromXml(dao.toXml(choiceInfo));
		assertEquals("sales", back.getWizardname());
		// Map equality compares the entries, so this checks that the choices, and not just the
		// name, survive the XML round trip.
		assertEquals(choiceInfo.getChoices(), back.getChoices());
	}

	@Test
	public void folderErrorReachesTheCallerAsRemoteException() throws Exception
	{
		// temp.newFile() is a regular file, so using it as the folder makes writeString fail with
		// an IOException, which modify wraps. The object is called directly here, not through RMI.
		WizardDao broken = new WizardDaoImpl(temp.newFile());
		RemoteException e = assertThrows(RemoteException.class, () -> broken.create(choices("measure", "amount"), "x"));
		assertTrue(e.getCause() instanceof IOException);
	}
}
