/*
 * Stores each wizard's choices as an XML file in one folder and serves those operations over RMI.
 * create stamps the name onto the ChoiceInfo and passes it to modify, which writes toXml of it to
 * that name's file. list reads every .xml file back through fromXml and sorts the results by
 * wizard name. The folder is the only shared state, and each IOException is wrapped in a
 * RemoteException so that it reaches the remote caller.
 */
package oe.bi.wizard;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oe.bi.etl.obj.ChoiceInfo;

/**
 * The server of WizardDao: keeps each wizard as the file &lt;wizardname&gt;.xml, holding toXml of its
 * ChoiceInfo, in one folder. Its clients receive a WizardDaoImpl_Stub.
 */
public class WizardDaoImpl extends UnicastRemoteObject implements WizardDao
{
	private static final long serialVersionUID = 1L;

	private final File folder;

	public WizardDaoImpl(File folder) throws RemoteException
	{
		this.folder = folder;
	}

	/**
	 * The file name is the wizard name plus ".xml", so "sales" maps to sales.xml inside the
	 * folder; checkExist, modify and delete all locate their file through this.
	 */
	private File file(String wizardname)
	{
		return new File(folder, wizardname + ".xml");
	}

	public void create(ChoiceInfo choiceInfo, String wizardname) throws RemoteException
	{
		// The name is set on the caller's object before writing, because modify takes the file
		// name from getWizardname.
		choiceInfo.setWizardname(wizardname);
		modify(choiceInfo);
	}

	public boolean checkExist(String wizardname) throws RemoteException
	{
		return file(wizardname).isFile();
	}

	public void modify(ChoiceInfo choiceInfo) throws RemoteException
	{
		try
		{
			// writeString encodes in UTF-8 and replaces any existing file, so create on a name
			// already in use overwrites that wizard.
			Files.writeString(file(choiceInfo.getWizardname()).toPath(), toXml(choiceInfo));
		}
		catch (IOException e)
		{
			throw new RemoteException("cannot write wizard " + choiceInfo.getWizardname(), e);
		}
	}

	public void delete(String wizardname) throws RemoteException
	{
		try
		{
			Files.deleteIfExists(file(wizardname).toPath());
		}
		catch (IOException e)
		{
			throw new RemoteException("cannot delete wizard " + wizardname, e);
		}
	}

	public List list() throws RemoteException
	{
		// Keys come from the name stored inside each file, not from the file name; the TreeMap
		// sorts them, and a later file with the same stored name replaces an earlier one.
		Map wizards = new TreeMap();
		try (DirectoryStream<Path> files = Files.newDirectoryStream(folder.toPath(), "*.xml"))
		{
			for (Path file : files)
			{
				ChoiceInfo wizard = fromXml(Files.readString(file));
				wizards.put(wizard.getWizardname(), wizard);
			}
		}
		catch (IOException e)
		{
			throw new RemoteException("cannot read the wizards in " + folder, e);
		}
		return new ArrayList(wizards.values());
	}

	public String toXml(ChoiceInfo choiceInfo) throws RemoteException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		XMLEncoder encoder = new XMLEncoder(out);
		encoder.writeObject(choiceInfo);
		// close flushes the encoder, so the XML in out is complete only after this call.
		encoder.close();
		return out.toString(StandardCharsets.UTF_8);
	}

	public ChoiceInfo fromXml(String wizardxml) throws RemoteException
	{
		XMLDecoder decoder = new XMLDecoder(new ByteArrayInputStream(wizardxml.getBytes(StandardCharsets.UTF_8)));
		try
		{
			return (ChoiceInfo) decoder.readObject();
		}
		finally
		{
			// Closing in finally runs even when readObject throws or the cast fails.
			decoder.close();
		}
	}

	/**
	 * Starts the service: an RMI registry on the port args[0] (1099), with a WizardDaoImpl over the
	 * folder args[1] (wizards) bound in it as WizardDao.
	 */
	public static void main(String[] args) throws Exception
	{
		// With no arguments the port is 1099 and the folder is "wizards", relative to the working
		// directory.
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 1099;
		File folder = new File(args.length > 1 ? args[1] : "wizards");
		// Creating the folder up front means that list and modify do not fail on a fresh start.
		folder.mkdirs();
		LocateRegistry.createRegistry(port).rebind("WizardDao", new WizardDaoImpl(folder));
		System.out.println("WizardDao bound on port " + port + ", wizards in " + folder.getAbsolutePath());
	}
}
