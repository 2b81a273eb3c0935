/*
 * Declares a remote RMI contract for storing, checking, listing and deleting wizard selections by
 * name, and for converting them to and from XML text.
 */
package oe.bi.wizard;

import java.rmi.RemoteException;
import java.util.List;

import oe.bi.etl.obj.ChoiceInfo;

/**
 * Because it extends Remote, each method declares RemoteException, which callers must handle.
 */
public interface WizardDao extends java.rmi.Remote
{
	public void create(ChoiceInfo choiceInfo, String wizardname) throws RemoteException;
	public boolean checkExist(String wizardname) throws RemoteException;
	public void modify(ChoiceInfo choiceInfo) throws RemoteException;
	public void delete(String wizardname) throws RemoteException;
	public List list() throws RemoteException;

    /**
     * Converts a ChoiceInfo to an XML string; fromXml goes the other way.
     */
    public String toXml(ChoiceInfo choiceInfo) throws RemoteException;
    public ChoiceInfo fromXml(String wizardxml) throws RemoteException;

}
